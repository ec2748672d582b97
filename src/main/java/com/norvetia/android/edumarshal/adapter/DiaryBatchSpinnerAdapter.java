/*
 * Spinner adapter for batch names. The closed spinner renders its selection through getView and
 * getCustomView, and the open list renders through getDropDownView. Both inflate the same layout
 * and tag the text view with its position. The entry at position 0 can be shown as the selection
 * but is hidden in the drop-down list. stBatchId is kept alongside stBatch and indexed the same
 * way.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.BaseActivity;

import java.util.ArrayList;

public class DiaryBatchSpinnerAdapter extends ArrayAdapter {
    BaseActivity activity;
    TextView batch;
    Context context;
    LayoutInflater inflater;
    ArrayList<String> stBatch;
    ArrayList<String> stBatchId;

    public DiaryBatchSpinnerAdapter(Context context, ArrayList<String> stBatch, ArrayList<String> stBatchId) {
        // Only stBatch is registered with ArrayAdapter, so the item count is its size.
        super(context, R.layout.diary_batch_name_spinner, stBatch);
        this.stBatch = stBatch;
        this.context = context;
        this.stBatchId = stBatchId;
    }

    /**
     * Each call inflates a fresh row and overwrites the inflater and batch fields, so those fields
     * only ever refer to the most recently built row.
     */
    private View getCustomView(int i, View view, ViewGroup viewGroup) {
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = this.inflater.inflate(R.layout.diary_batch_name_spinner, viewGroup, false);
        this.batch = (TextView) inflate.findViewById(R.id.text1);
        this.batch.setTag(i);
        this.batch.setText(this.stBatch.get(i));
        return inflate;
    }

    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = this.inflater.inflate(R.layout.diary_batch_name_spinner, viewGroup, false);
        this.batch = (TextView) inflate.findViewById(R.id.text1);
        this.batch.setTag(i);
        String str = this.stBatch.get(i);
        // Only the text view at position 0 is set to GONE; its row still exists in the drop-down
        // but shows no text.
        if (i == 0) {
            this.batch.setVisibility(View.GONE);
        }
        this.batch.setText(str);
        // Width fills the drop-down and height wraps, so the row at position 0 shrinks to whatever
        // remains visible once its text is gone.
        inflate.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return inflate;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        return getCustomView(i, view, viewGroup);
    }
}
