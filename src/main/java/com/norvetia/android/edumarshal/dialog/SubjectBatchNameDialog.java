/*
 * Shows a popup list of batch-subject entries and mirrors the user's choices into three
 * caller-owned lists: names, subject ids and batch ids. Select all and Select none change those
 * lists directly and then refresh the adapter, which receives the same lists. Pressing OK joins
 * the chosen names into a comma-separated label on the host activity's text view. For type "3", it
 * also shows or hides the student layout depending on whether exactly one subject is chosen.
 */
package com.norvetia.android.edumarshal.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.adapter.DiarySubjectBatchAdapter;
import com.norvetia.android.edumarshal.model.BatchSubjectModel;

import java.util.ArrayList;

public class SubjectBatchNameDialog {

    DiarySubjectBatchAdapter diarySubjectBatchAdapter;
    TextView txtView;
    LinearLayout hideStudent;

    /**
     * The OK handler builds this text. It is a field because the anonymous listener cannot
     * reassign a local variable of showDialog.
     */
    String item = "";
    public void showDialog(Activity activity, final ArrayList<BatchSubjectModel> batchAndSubjectArray, int height, final ArrayList<String> batchSubjectIdArray, final ArrayList<String> batchIdArray, final ArrayList<String> updatedBatchSubjectList, final ArrayList<String> batchIdUpdated, final ArrayList<String> subjectidUpdated, final String type){
        // Both views are looked up in the calling activity's layout, not the popup, so the
        // activity must contain these ids or findViewById yields null views for the OK handler.
        txtView = (TextView)activity.findViewById(R.id.batch_subject_name_textview);
        hideStudent = (LinearLayout)activity.findViewById(R.id.hide_student_name_layout);

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.diary_subject_batch_name_list_popup,
                new LinearLayout(activity), false);

        ListView listView = (ListView)layout.findViewById(R.id.list);

        TextView okButton = (TextView)layout.findViewById(R.id.button_ok);

        TextView selectAll = (TextView)layout.findViewById(R.id.textview_selectall);
        TextView selectNone = (TextView)layout.findViewById(R.id.textview_selectnone);

        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)listView.getLayoutParams();
        // The list is as tall as the given height less 300 pixels, so a height of 1500 gives a
        // 1200-pixel list.
        llp.height = height - 300;
        listView.setLayoutParams(llp);
        String hh = String.valueOf(batchAndSubjectArray.size());
        listView.setLayoutParams(llp);

        diarySubjectBatchAdapter = new DiarySubjectBatchAdapter(activity, batchAndSubjectArray, batchSubjectIdArray, batchIdArray, updatedBatchSubjectList, batchIdUpdated, subjectidUpdated);
        listView.setAdapter(diarySubjectBatchAdapter);

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three input lists are read at the same index, so batchSubjectIdArray and
                // batchIdArray need at least as many entries as batchAndSubjectArray.
                for(int i=0;i<batchAndSubjectArray.size();i++){
                    batchAndSubjectArray.get(i).setSelected(true);
                    // The row is appended only when Utils.indexOfPair returns a negative index for
                    // this subject id and batch id pair. It goes into all three updated lists
                    // together so they stay index-aligned.
                    if(Utils.indexOfPair(subjectidUpdated, batchIdUpdated, batchSubjectIdArray.get(i), batchIdArray.get(i)) < 0){
                        updatedBatchSubjectList.add(batchAndSubjectArray.get(i).getBatchSubjectName());
                        subjectidUpdated.add(batchSubjectIdArray.get(i));
                        batchIdUpdated.add(batchIdArray.get(i));
                    }
                }
                diarySubjectBatchAdapter.notifyDataSetChanged();
            }
        });
        selectNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(int i=0;i<batchAndSubjectArray.size();i++){
                    batchAndSubjectArray.get(i).setSelected(false);
                    // remove(Object) drops the first equal element from each list and does nothing
                    // when the value is absent, so rows that were never chosen leave the lists
                    // unchanged.
                    updatedBatchSubjectList.remove(batchAndSubjectArray.get(i).getBatchSubjectName());
                    subjectidUpdated.remove(batchSubjectIdArray.get(i));
                    batchIdUpdated.remove(batchIdArray.get(i));
                }
                diarySubjectBatchAdapter.notifyDataSetChanged();
            }
        });

        dialog.setContentView(layout);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ", " goes between names but not after the last one, so the names A and B give
                // "A, B".
                for(int i=0;i<subjectidUpdated.size();i++){
                    item = item + updatedBatchSubjectList.get(i);
                    if(i != updatedBatchSubjectList.size() -1){
                        item = item + ", ";
                    }
                }
                // A label over 25 characters keeps its first 25 and gains "...", so a 30-character
                // label shows as 28 characters.
                if(item.length() > 25){
                    item = item.substring(0,25) + "...";
                    txtView.setText(item);
                }
                else{
                    txtView.setText(item);
                }

                // For type "3", the student layout appears only when exactly one subject id is
                // selected. Zero or several hide it.
                if(type.equals("3")){
                    if(subjectidUpdated.size() == 1){
                        hideStudent.setVisibility(View.VISIBLE);
                    }
                    else if(subjectidUpdated.size() != 1){
                        hideStudent.setVisibility(View.GONE);
                    }
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
