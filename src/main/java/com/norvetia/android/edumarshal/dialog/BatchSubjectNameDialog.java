/*
 * Shows a list of batch and subject entries with select-all and select-none shortcuts, then writes
 * the names of the chosen entries, comma-separated, into a text view of the hosting activity.
 * Selection state lives on the model objects passed in, so the adapter, the shortcut buttons and
 * the OK handler all work on that same list.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.adapter.BatchSubjectNameAdapter;
import com.norvetia.android.edumarshal.model.BatchAndSubjectModel;

import java.util.ArrayList;

public class BatchSubjectNameDialog {
    String item ="";
    TextView txtView;
    BatchSubjectNameAdapter batchSubjectNameAdapter;
    LinearLayout hideStudent;

    /**
     * The context must be an Activity, because the target text view is looked up on it. height
     * sizes the list in pixels, less a 300-pixel allowance for the rest of the popup.
     */
    public void showDialog(Context context, int height, final ArrayList<BatchAndSubjectModel> modelArrayList) {

        txtView = ((Activity) context).findViewById(R.id.batch_subject_name_textview);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addView = inflater.inflate(R.layout.diary_subject_batch_name_list_popup,
                new LinearLayout(context), false);

        ListView listView = (ListView) addView.findViewById(R.id.list);
        TextView okButton = (TextView) addView.findViewById(R.id.button_ok);
        TextView selectAll =(TextView) addView.findViewById(R.id.textview_selectall);
        TextView selectNone =(TextView) addView.findViewById(R.id.textview_selectnone);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        // For example, a height of 1920 gives a 1620-pixel list. Values of 300 or below give zero
        // or negative numbers, and LayoutParams reads negative ones as its special size constants.
        params.height = height - 300;
        listView.setLayoutParams(params);

        String value = String.valueOf(modelArrayList.size());
        listView.setLayoutParams(params);
        batchSubjectNameAdapter = new BatchSubjectNameAdapter(context, modelArrayList);
        listView.setAdapter(batchSubjectNameAdapter);

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks every model as selected in place, then redraws through the adapter, which
                // was given this same list. The change stays on the caller's models even if the
                // dialog is closed by an outside touch without pressing OK.
                for (int i = 0; i < modelArrayList.size(); i++) {
                    modelArrayList.get(i).setSelected(true);
                }
                batchSubjectNameAdapter.notifyDataSetChanged();

            }
        });

        selectNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < modelArrayList.size(); i++) {
                    modelArrayList.get(i).setSelected(false);
                }
                batchSubjectNameAdapter.notifyDataSetChanged();
            }
        });

        dialog.setContentView(addView);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the summary, so pressing OK again rebuilds it instead of appending to the
                // old text.
                item = "";
                for(int i=0; i<modelArrayList.size(); i++)
                {
                    if(modelArrayList.get(i).isSelected())
                    {
                        // Adds a comma and space only before the second and later names, so
                        // choosing A and C yields "A, C". The text view is updated on each match
                        // and ends with the full string. If nothing is selected, it keeps its
                        // previous text.
                        item += (item.isEmpty() ? "" : ", ") + modelArrayList.get(i).getBatchSubjectName();
                        txtView.setText(item);

                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
