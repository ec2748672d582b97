/*
 * Backs a list of batch-and-subject rows with checkboxes, and keeps three caller-owned lists
 * (names, subject ids, batch ids) in step with what is ticked. Each row reads its label and
 * checked state from a BatchSubjectModel, and its subject and batch ids come from two further
 * lists at the same position. Ticking a row adds its name and id pair to the updated lists unless
 * the pair is already there. Unticking removes the entry at the matching index from all three
 * lists, so they stay aligned.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.BaseActivity;
import com.norvetia.android.edumarshal.model.BatchSubjectModel;

import java.util.ArrayList;

public class DiarySubjectBatchAdapter extends ArrayAdapter {
    ArrayList<String> updatedBatchSubjectList;
    ArrayList<String> batchSubjectIdArray;
    ArrayList<String> batchIdArray;
    ArrayList<String> batchIdUpdated;
    ArrayList<String> subjectidUpdated;
    Context context;
    ArrayList<BatchSubjectModel> batchAndSubjectArray;
    BaseActivity activity;

    /**
     * The list arguments are kept by reference, so the caller that passed them in sees the changes
     * made by the checkbox listener.
     */
    public DiarySubjectBatchAdapter(Context context, ArrayList<BatchSubjectModel> batchAndSubjectArray,
                                    ArrayList<String> batchSubjectIdArray, ArrayList<String> batchIdArray,
                                    ArrayList<String> updatedBatchSubjectList,
                                    ArrayList<String> batchIdUpdated, ArrayList<String> subjectidUpdated) {
        super(context, R.layout.diary_student_name_listview, batchAndSubjectArray);
        this.context = context;
        this.batchAndSubjectArray = batchAndSubjectArray;
        this.updatedBatchSubjectList = updatedBatchSubjectList;
        this.batchSubjectIdArray = batchSubjectIdArray;
        this.batchIdArray = batchIdArray;
        this.batchIdUpdated = batchIdUpdated;
        this.subjectidUpdated = subjectidUpdated;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.diary_student_name_listview, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.text1);
            viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);

            // The listener is attached only once, when the row view is first inflated, and stays
            // on the view as it is recycled for other positions. It therefore reads the row's
            // position from the checkbox tag instead of capturing it.
            viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int getPosition = (Integer) buttonView.getTag();
                    // Storing the state in the model lets a recycled row show the right tick when
                    // it is bound again.
                    batchAndSubjectArray.get(getPosition).setSelected(buttonView.isChecked());
                    if (isChecked) {
                        // A non-negative result is treated as the index of an existing entry for
                        // this subject and batch pair, so ticking the same pair twice adds
                        // nothing.
                        if (Utils.indexOfPair(subjectidUpdated, batchIdUpdated, batchSubjectIdArray.get(getPosition), batchIdArray.get(getPosition)) >= 0) {
                            Log.d("subjectidUpdated", String.valueOf(subjectidUpdated));
                        } else {
                            updatedBatchSubjectList.add(batchAndSubjectArray.get(getPosition).getBatchSubjectName());
                            subjectidUpdated.add(batchSubjectIdArray.get(getPosition));
                            batchIdUpdated.add(batchIdArray.get(getPosition));
                        }
                    } else {
                        int i = Utils.indexOfPair(subjectidUpdated, batchIdUpdated, batchSubjectIdArray.get(getPosition), batchIdArray.get(getPosition));
                        if (i >= 0) {
                            // Removing the same index from all three lists keeps them parallel.
                            // For example, with pairs at 0, 1 and 2 and the match at 1, entry 2
                            // moves down to 1 in each list.
                            updatedBatchSubjectList.remove(i);
                            subjectidUpdated.remove(i);
                            batchIdUpdated.remove(i);
                        }
                    }
                }
            });

            convertView.setTag(viewHolder);
            convertView.setTag(R.id.text1, viewHolder.text);
            convertView.setTag(R.id.checkbox, viewHolder.checkbox);
        } else {
            // Only the holder tag is read back here; the two keyed tags set above are not read in
            // this class.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The tag must be set before setChecked, because setChecked may fire the listener, which
        // needs this row's position and not the one the recycled view last showed.
        viewHolder.checkbox.setTag(position);
        viewHolder.text.setText(batchAndSubjectArray.get(position).getBatchSubjectName());

        viewHolder.checkbox.setChecked(batchAndSubjectArray.get(position).isSelected());

        return convertView;
    }

    private static class ViewHolder {
        TextView text;
        CheckBox checkbox;
    }
}
