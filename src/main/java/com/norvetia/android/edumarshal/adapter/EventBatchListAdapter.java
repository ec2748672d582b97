/*
 * Multi-select list of batches, where each row shows a batch name from stBatch and a checkbox.
 * Checking or unchecking a box sets the selected flag on the stBatchId entry at the same position.
 * It also adds or removes that entry's name in BatchIdUpdated. BatchIdUpdated is the list passed
 * to the constructor, so the caller sees the selection as it changes.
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

public class EventBatchListAdapter extends ArrayAdapter {
    Context context;
    ArrayList<CheckModelClass> stBatch;
    ArrayList<CheckModelClass> stBatchId;
    /**
     * Holds selected batch names with no duplicates, since each add is guarded by contains; the
     * constructor replaces it with the caller's list.
     */
    public ArrayList<String> BatchIdUpdated = new ArrayList<>();
    LayoutInflater inflater;

    public EventBatchListAdapter(Context context, ArrayList<CheckModelClass> stBatch, ArrayList<CheckModelClass> stBatchId, ArrayList<String> stBatchIds){
        // The row count follows stBatch; stBatchId must have at least as many entries, because the
        // same position indexes both.
        super(context, R.layout.event_batch_list, stBatch);
        this.context = context;
        this.stBatch = stBatch;
        this.stBatchId = stBatchId;
        this.BatchIdUpdated = stBatchIds;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.event_batch_list, parent, false);
            holder = new ViewHolder();
            holder.studentBatch = (TextView) convertView.findViewById(R.id.text1);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            // The listener is attached once per inflated row and reads the position from the
            // checkbox tag instead of capturing it, so a recycled row updates the entry it
            // currently shows.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int getPosition = (Integer) buttonView.getTag();
                    stBatchId.get(getPosition).setSelected(buttonView.isChecked());

                    // The contains check keeps one copy of each name; remove deletes the first
                    // match and does nothing if the name is absent.
                    if (isChecked == true){
                        if (!BatchIdUpdated.contains(stBatchId.get(getPosition).getName())) {
                            BatchIdUpdated.add(stBatchId.get(getPosition).getName());
                        }
                    }else {
                        BatchIdUpdated.remove(stBatchId.get(getPosition).getName());

                    }
                }
            });
            // The holder is stored as the default tag for reuse; the two views are also stored
            // under their ids.
            convertView.setTag(holder);
            convertView.setTag(R.id.text1, holder.studentBatch);
            convertView.setTag(R.id.checkbox, holder.checkBox);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag must be set before setChecked, because setChecked fires the listener when the
        // state changes: a row recycled from position 0 to 5 must update entry 5, not entry 0.
        holder.checkBox.setTag(position);
        holder.studentBatch.setText(stBatch.get(position).getName());
        holder.checkBox.setChecked(stBatchId.get(position).isSelected());

        return convertView;
    }

    private static class ViewHolder {
        TextView studentBatch;
        CheckBox checkBox;
    }
}
