/*
 * Lists batches with checkboxes and keeps a list of checked batch ids that the caller shares.
 * Names come from stBatch, while each row's selected flag and id come from stBatchId at the same
 * index. Checking a row adds its id if it is not already in the list, and unchecking removes it.
 * Rows are recycled through a ViewHolder kept in the view's tag, and one listener per inflated row
 * finds its index through the checkbox tag.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.CheckModelClass;

import java.util.ArrayList;

public class CircularBatchListAdapter extends ArrayAdapter {
    /**
     * The constructor replaces this empty list with the caller's list, so changes made here are
     * seen by the caller.
     */
    public ArrayList<String> BatchIdUpdated = new ArrayList<>();
    Context context;
    ArrayList<CheckModelClass> stBatch;
    ArrayList<CheckModelClass> stBatchId;
    LayoutInflater inflater;

    public CircularBatchListAdapter(Context context, ArrayList<CheckModelClass> modelBatch, ArrayList<CheckModelClass> modelBatchId, ArrayList<String> batchIdUpdated) {
        super(context, R.layout.sms_batch_list, modelBatch);
        /********** Take passed values **********/
        this.context = context;
        this.stBatch = modelBatch;
        this.stBatchId = modelBatchId;
        this.BatchIdUpdated = batchIdUpdated;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.sms_batch_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.studentBatch = convertView.findViewById(R.id.text1);
            viewHolder.checkBox = convertView.findViewById(R.id.checkbox);

            // One listener is set per inflated row and stays in place as the row is reused, so it
            // cannot rely on a captured position.
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    int getPosition = (Integer) compoundButton.getTag();  // Here we get the position that we have set for the checkbox using setTag.
                    stBatchId.get(getPosition).setSelected(compoundButton.isChecked()); // Set the value of checkbox to maintain its state.

                    // The contains check keeps each id in the list only once, even when a row's
                    // checkbox is set to true more than once.
                    if (b == true) {
                        if (!BatchIdUpdated.contains(stBatchId.get(getPosition).getName())) {
                            BatchIdUpdated.add(stBatchId.get(getPosition).getName());
                        }
                    } else {
                        // remove(Object) takes out the first equal string and does nothing when
                        // the id is absent.
                        BatchIdUpdated.remove(stBatchId.get(getPosition).getName());
                    }
                }
            });


            convertView.setTag(viewHolder);
            convertView.setTag(R.id.text1, viewHolder.studentBatch);
            convertView.setTag(R.id.checkbox, viewHolder.checkBox);
        } else {
            // reuse the holder stored in the view's tag
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // This must come before setChecked, which may fire the listener. For example, a recycled
        // box that was checked and is now bound to an unselected row fires with b false. The
        // listener then removes only this row's id, which was not in the list anyway.
        viewHolder.checkBox.setTag(position); // This line is important to get the position

        viewHolder.studentBatch.setText(stBatch.get(position).getName());
        viewHolder.checkBox.setChecked(stBatchId.get(position).isSelected());
        return convertView;
    }


    // we need to create a separate class ViewHolder to maintain every row's state.
    static class ViewHolder {
        TextView studentBatch;
        CheckBox checkBox;
    }
}
