/*
 * Checkbox list of SMS batches. Each row's label comes from stBatch, and its checked state and
 * name come from stBatchId at the same index. Ticking a box adds that entry's name to
 * BatchIdUpdated, and unticking removes it, so the list the caller passed in tracks the current
 * selection. Rows are recycled through a ViewHolder kept in the row's tag.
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
import com.norvetia.android.edumarshal.activities.BaseActivity;
import com.norvetia.android.edumarshal.model.CheckModelClass;

import java.util.ArrayList;

public class SmsBatchListAdapter extends ArrayAdapter {

    Context context;
    BaseActivity activity;
    LayoutInflater inflater;
    /**
     * The constructor replaces this initial list with the caller's list, so the caller sees every
     * add and remove.
     */
    public ArrayList<String> BatchIdUpdated = new ArrayList<>();
    ArrayList<CheckModelClass> stBatch;
    ArrayList<CheckModelClass> stBatchId;

    public SmsBatchListAdapter(Context context, ArrayList<CheckModelClass> stBatch, ArrayList<CheckModelClass> stBatchId, ArrayList<String> BatchIdUpdated) {
        super(context, R.layout.sms_batch_list, stBatch);
        this.context = context;
        this.activity = activity;
        this.stBatch = stBatch;
        this.stBatchId = stBatchId;
        this.BatchIdUpdated = BatchIdUpdated;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SmsBatchListAdapter.ViewHolder holder = null;
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sms_batch_name_list, parent, false);
            holder = new SmsBatchListAdapter.ViewHolder();
            holder.studentBatch = convertView.findViewById(R.id.text1);
            holder.checkBox = convertView.findViewById(R.id.checkbox);
            // The listener is attached once, when the row is created. It reads the row's current
            // position from the checkbox tag, so it still changes the right entry after the row is
            // recycled.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int getPosition = (Integer) buttonView.getTag();
                    stBatchId.get(getPosition).setSelected(buttonView.isChecked());
                    if (isChecked) {
                        // The contains check keeps each name in the list at most once. Removal
                        // drops that single occurrence.
                        if (!BatchIdUpdated.contains(stBatchId.get(getPosition).getName())) {
                            BatchIdUpdated.add(stBatchId.get(getPosition).getName());
                        }
                    } else {
                        BatchIdUpdated.remove(stBatchId.get(getPosition).getName());
                    }
                }
            });
            convertView.setTag(holder);
            convertView.setTag(R.id.text1, holder.studentBatch);
            convertView.setTag(R.id.checkbox, holder.checkBox);
        } else {
            holder = (SmsBatchListAdapter.ViewHolder) convertView.getTag();
        }
        // The tag must be set before setChecked. setChecked can fire the listener, which reads the
        // tag; with the old tag it would change another row's entry. With the new tag it only
        // re-applies the stored state, adding or removing that name to match.
        holder.checkBox.setTag(position);
        holder.studentBatch.setText(stBatch.get(position).getName());
        holder.checkBox.setChecked(stBatchId.get(position).isSelected());
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter. One instance is kept per recycled row view.
     */
    private static class ViewHolder {
        TextView studentBatch;
        CheckBox checkBox;
    }
}
