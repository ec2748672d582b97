/*
 * Offers two variants of a multi-select student picker dialog that edit caller-owned lists in
 * place and write a comma-joined summary into the host activity's student_name_textview. stName
 * and studentId are index-aligned inputs; updatedList and studentIdUpdated hold the chosen names
 * and ids and are also handed to DiaryStudentNameAdapter, so row taps and the select-all,
 * select-none and checkbox controls act on the same lists. Pressing OK builds the summary from
 * those lists and closes the dialog; the first variant also sizes the list from a pixel height and
 * shortens long summaries.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.adapter.DiaryStudentNameAdapter;
import com.norvetia.android.edumarshal.model.CheckModelClass;

import java.util.ArrayList;

public class StudentNameDialog
{
    /**
     * Recreated on every call; the bulk selection handlers notify it after changing selections.
     */
    DiaryStudentNameAdapter listViewAdapter;
    /**
     * Reset at each OK press before the summary is built.
     */
    String item = "";
    TextView txtView;
    /**
     * context must be an Activity, since it is cast to find the summary view; studentId must be at
     * least as long as stName because the loops index both.
     */
    public void showDialog(Context context, final ArrayList<CheckModelClass> stName, int height, final ArrayList<String> updatedList, final ArrayList<String> studentId, final ArrayList<String> studentIdUpdated)
    {
        txtView = ((Activity)context).findViewById(R.id.student_name_textview);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.diary_student_name_list_popup, new LinearLayout(context), false);
        ListView studentList = (ListView) dialogView.findViewById(R.id.list);
        TextView okButton = (TextView) dialogView.findViewById(R.id.button_ok);
        TextView selectAll = (TextView) dialogView.findViewById(R.id.textview_selectall);
        TextView selectNone = (TextView) dialogView.findViewById(R.id.textview_selectnone);
        final TextView studentSize = (TextView) dialogView.findViewById(R.id.size_of_student);
        final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.checkbox_all);

        // The list gets height minus 300 pixels, e.g. 1200 gives 900.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) studentList.getLayoutParams();
        // Changes the height to the specified *pixels*
        params.height = height - 300;
        studentSize.setText(String.valueOf(stName.size()));
        studentList.setLayoutParams(params);
        listViewAdapter = new DiaryStudentNameAdapter(context, stName, updatedList, studentId, studentIdUpdated);
        studentList.setLayoutParams(params);
        studentList.setAdapter(listViewAdapter);

        checkBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Checking adds each student not yet chosen, tested by id so repeated clicks add
                // no duplicates; unchecking removes each student's name and id by value, one
                // occurrence each.
                if (checkBox.isChecked()) {
                    for (int i = 0; i < stName.size(); i++) {
                        stName.get(i).setSelected(true);

                        if (!studentIdUpdated.contains(studentId.get(i))) {
                            updatedList.add(stName.get(i).getName());
                            studentIdUpdated.add(studentId.get(i));
                        }
                    }
                    listViewAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < stName.size(); i++) {
                        stName.get(i).setSelected(false);

                        updatedList.remove(stName.get(i).getName());
                        studentIdUpdated.remove(studentId.get(i));
                    }
                    listViewAdapter.notifyDataSetChanged();
                }
            }
        });

        // Same effect as checking the box, but leaves the checkbox state unchanged.
        selectAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                for (int i = 0; i < stName.size(); i++) {
                    stName.get(i).setSelected(true);

                    if (!studentIdUpdated.contains(studentId.get(i))) {
                        updatedList.add(stName.get(i).getName());
                        studentIdUpdated.add(studentId.get(i));
                    }
                }
                listViewAdapter.notifyDataSetChanged();
            }
        });

        // Same effect as unchecking the box, leaving the checkbox as it is.
        selectNone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                for (int i = 0; i < stName.size(); i++) {
                    stName.get(i).setSelected(false);

                    updatedList.remove(stName.get(i).getName());
                    studentIdUpdated.remove(studentId.get(i));
                }
                listViewAdapter.notifyDataSetChanged();
            }
        });

        dialog.setContentView(dialogView);

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Joins the first studentIdUpdated.size() names with ", ", skipping the separator
                // after the last element of updatedList; the handlers here add to and remove from
                // both lists together.
                item = "";
                for (int i=0; i<studentIdUpdated.size(); i++)
                {
                    item = item + updatedList.get(i);
                    if (i != updatedList.size() - 1) {
                        item += ", ";
                    }
                }
                // Summaries over 25 characters are cut to 25 plus "...": "Alpha, Bravo, Delta,
                // Gamma" (26) becomes "Alpha, Bravo, Delta, Gamm...". Nothing selected gives an
                // empty string.
                if(item.length() > 25){
                    String str = item.substring(0, 25);
                    item = str + "...";
                    txtView.setText(item);
                }else {
                    txtView.setText(item);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same picker with a different layout: the list keeps its layout height and the summary is
     * written without truncation.
     */
    public void showDialogForEConnect(Context context, final ArrayList<CheckModelClass> stName, int height, final ArrayList<String> updatedList, final ArrayList<String> studentId, final ArrayList<String> studentIdUpdated)
    {
        txtView = ((Activity)context).findViewById(R.id.student_name_textview);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.student_name_list_popup, new LinearLayout(context), false);
        ListView studentList = dialogView.findViewById(R.id.list);
        Button okButton = dialogView.findViewById(R.id.button_ok);
        TextView selectAll = dialogView.findViewById(R.id.textview_selectall);
        TextView selectNone = dialogView.findViewById(R.id.textview_selectnone);
        final TextView studentSize = dialogView.findViewById(R.id.size_of_student);
        final CheckBox checkBox = dialogView.findViewById(R.id.checkbox_all);

        studentSize.setText(String.valueOf(stName.size()));
        listViewAdapter = new DiaryStudentNameAdapter(context, stName, updatedList, studentId, studentIdUpdated);
        studentList.setAdapter(listViewAdapter);

        // Same selection logic as the checkbox handler in showDialog.
        checkBox.setOnClickListener(v -> {
if(checkBox.isChecked()) {
    for(int i=0;i<stName.size();i++)
    {
        stName.get(i).setSelected(true);

            if (!studentIdUpdated.contains(studentId.get(i))) {
                updatedList.add(stName.get(i).getName());
                studentIdUpdated.add(studentId.get(i));
            }


    }
    listViewAdapter.notifyDataSetChanged();
}

    else {
    for(int i=0;i<stName.size();i++)
    {
        stName.get(i).setSelected(false);


            updatedList.remove(stName.get(i).getName());
            studentIdUpdated.remove(studentId.get(i));


    }
    listViewAdapter.notifyDataSetChanged();
}



        });

        selectAll.setOnClickListener(v -> {
            for(int i=0;i<stName.size();i++)
            {
                stName.get(i).setSelected(true);

                    if (!studentIdUpdated.contains(studentId.get(i))) {
                        updatedList.add(stName.get(i).getName());
                        studentIdUpdated.add(studentId.get(i));
                    }


            }
            listViewAdapter.notifyDataSetChanged();
        });

        selectNone.setOnClickListener(v -> {
        for(int i=0;i<stName.size();i++){
            stName.get(i).setSelected(false);

                updatedList.remove(stName.get(i).getName());
                studentIdUpdated.remove(studentId.get(i));

        }
        listViewAdapter.notifyDataSetChanged();
        });
        dialog.setContentView(dialogView);

        // Builds the same comma-joined summary as showDialog but sets it in full, however long.
        okButton.setOnClickListener(v ->
        {
            item = "";
            for (int i = 0; i < studentIdUpdated.size(); i++)
            {
                item = item + updatedList.get(i);
                if (i != updatedList.size() - 1)
                item += ", ";
            }
        txtView.setText(item);
        dialog.dismiss();
        });
        dialog.show();
    }

}
