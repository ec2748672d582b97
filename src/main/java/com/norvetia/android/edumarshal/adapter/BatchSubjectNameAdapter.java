/*
 * Lists batch-subject names with a checkbox each, saving every checkbox's state on its model so
 * rows can be recycled safely. A ViewHolder is created once per inflated row and stored as the
 * view's tag. A recycled view gets its holder back from that tag instead of calling findViewById
 * again. One listener is attached per inflated row and finds its model through the checkbox's tag.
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
import com.norvetia.android.edumarshal.model.BatchAndSubjectModel;

import java.util.ArrayList;

public class BatchSubjectNameAdapter extends ArrayAdapter {
    Context context;
    ArrayList<BatchAndSubjectModel> modelArrayList;

    public BatchSubjectNameAdapter(Context context, ArrayList<BatchAndSubjectModel> modelArrayList) {
        super(context, R.layout.diary_student_name_listview, modelArrayList);
        /**********  Take passed values  **********/
        this.context = context;
        this.modelArrayList = modelArrayList;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.diary_student_name_listview, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.text = convertView.findViewById(R.id.text1);
            viewHolder.checkbox = convertView.findViewById(R.id.checkbox);
            // The listener outlives any single position because the row is reused. That is why it
            // reads the index from the tag instead of capturing position.
            viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    int getPosition = (Integer) compoundButton.getTag();  // Here we get the position that we have set for the checkbox using setTag.
                    modelArrayList.get(getPosition).setSelected(compoundButton.isChecked()); // Set the value of checkbox to maintain its state.
                }
            });
            // The holder is the plain tag read back on reuse. The two keyed tags also keep the
            // text view and checkbox under their ids.
            convertView.setTag(viewHolder);
            convertView.setTag(R.id.text1, viewHolder.text);
            convertView.setTag(R.id.checkbox, viewHolder.checkbox);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // This must run before setChecked below, which can fire the listener. For example, when a
        // row moves from position 2 to position 9, the tag is already 9. The listener then writes
        // model 9's own value back to it, and model 2 is left alone.
        viewHolder.checkbox.setTag(position); // This line is important.

        viewHolder.text.setText(modelArrayList.get(position).getBatchSubjectName());
        viewHolder.checkbox.setChecked(modelArrayList.get(position).isSelected());
        return convertView;
    }

    private static class ViewHolder {
        CheckBox checkbox;
        TextView text;
    }
}
