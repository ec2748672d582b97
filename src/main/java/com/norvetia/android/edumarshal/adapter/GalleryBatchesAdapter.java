/*
 * Shows a checkable list of batches and keeps a list of selected batch names, passed in by the
 * caller, in step with the checkboxes. Displayed names come from stBatch, while the checked state
 * lives in the matching stBatchId entries. Each click updates that entry's selected flag and adds
 * or removes its name in stUpdatedBatchId, which is changed in place.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.BaseActivity;
import com.norvetia.android.edumarshal.model.CheckModelClass;

import java.util.ArrayList;

public class GalleryBatchesAdapter extends RecyclerView.Adapter<GalleryBatchesAdapter.MyViewHolder> {

  public class MyViewHolder extends RecyclerView.ViewHolder {
    TextView text;
    CheckBox checkBox;


    public MyViewHolder(View view) {
      super(view);
    text = (TextView) view.findViewById(R.id.text1);
    checkBox = (CheckBox) view.findViewById(R.id.checkbox);

    }
  }

  Context context;
  ArrayList<CheckModelClass>stBatch;
  ArrayList<CheckModelClass>stBatchId;
  /**
   * This list is shared with the caller, and its entries are names of stBatchId items, not of
   * stBatch items.
   */
  ArrayList<String>stUpdatedBatchId;
  BaseActivity activity;

  public GalleryBatchesAdapter(Context context, ArrayList<CheckModelClass> stBatch,
                               ArrayList<CheckModelClass> stBatchId,ArrayList<String> stUpdatedBatchId) {
    this.context=context;
    this.stBatch=stBatch;
    this.stBatchId=stBatchId;
    this.stUpdatedBatchId=stUpdatedBatchId;
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.teachers_gallery_batch_adapter, parent, false);

    return new MyViewHolder(itemView);
  }

  @Override
  public int getItemCount() {
    return stBatch.size();
  }


  @Override
  public void onBindViewHolder(GalleryBatchesAdapter.MyViewHolder holder, int position) {

    holder.text.setText(stBatch.get(position).getName());

    // The tag holds the currently bound position, so the click handler reads the row index from
    // the clicked view itself.
    holder.checkBox.setTag(position);
    // Checked state is restored from the model on every bind; setChecked does not fire an
    // OnClickListener, so rebinding never alters the lists.
    holder.checkBox.setChecked(stBatchId.get(position).isSelected());

    holder.checkBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        CheckBox cb = (CheckBox)v;
        int pos = (int) cb.getTag();
        stBatchId.get(pos).setSelected(cb.isChecked());
        if(cb.isChecked()){

          // The contains check keeps a name from being added twice, and remove(Object) below
          // deletes only its first occurrence.
          if(!stUpdatedBatchId.contains(stBatchId.get(pos).getName()))
          stUpdatedBatchId.add(stBatchId.get(pos).getName());

        }
        else{
          stUpdatedBatchId.remove(stBatchId.get(pos).getName());
        }

      }
    });

   }


}
