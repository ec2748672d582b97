/*
 * Lists students as checkable rows showing a name and an admission number, with the checked state
 * kept on each AddStudentModelList item. The row count and all shown values come from
 * addStudentModelLists. Checking or unchecking a row stores the state in its model and recolours
 * the whole row, so choices survive view recycling.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.AddStudentModelList;

import java.util.ArrayList;

public class AddStudentAdapter extends RecyclerView.Adapter<AddStudentAdapter.MyViewHolder> {

  Context context;
  ArrayList<AddStudentModelList> addStudentModelLists;
  private ArrayList<String> studentNameArray;
  private ArrayList<String> studentIdArray;

  public AddStudentAdapter(Context context, ArrayList<String> studentNameArray, ArrayList<String> studentIdArray, ArrayList<AddStudentModelList> addStudentModelLists) {
    this.context = context;
    this.studentIdArray = studentIdArray;
    this.studentNameArray = studentNameArray;
    this.addStudentModelLists = addStudentModelLists;
  }

  @Override
  public AddStudentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View holder = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_row, parent, false);
    return new MyViewHolder(holder);
  }

  @Override
  public void onBindViewHolder(final AddStudentAdapter.MyViewHolder holder, int position) {
    AddStudentModelList model = addStudentModelLists.get(position);
    holder.textView.setText(model.getStudentNameArray());
    holder.admNo.setText(model.getAdmissionNumber());
      // The listener is attached before setChecked below, so a recycled row's old listener is
      // replaced first and a state change caused by setChecked updates this row's model and
      // colour.
      holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
              // isChecked() equals b here, so the model holds the new state before the colour is
              // chosen from it.
              model.setSelected(compoundButton.isChecked());
              if(b) {
                // Selected rows get the colour #33ffbd and unselected rows are reset to white.
                holder.view.setBackgroundColor(model.isSelected() ? Color.parseColor("#33ffbd") : Color.parseColor("#ffffff"));
              }else {
                  holder.view.setBackgroundColor(model.isSelected() ? Color.parseColor("#33ffbd") : Color.parseColor("#ffffff"));
              }
          }
      });
      // Restores this item's stored choice on a reused row.
      holder.checkbox.setChecked(model.isSelected());

  }

  @Override
  public int getItemCount() {
    // The row count is the model list's size; the list must not be null.
    return addStudentModelLists.size();
  }


  public class MyViewHolder extends RecyclerView.ViewHolder {
      CheckBox checkbox;
      private View view;

      private TextView textView;
      private TextView admNo;

    public MyViewHolder(View view) {
      super(view);
      // The root view is kept so the check listener can recolour the whole row.
      this.view = view;
      textView = view.findViewById(R.id.text_view);
      admNo = view.findViewById(R.id.text_view_adm_no);
      checkbox = view.findViewById(R.id.c_checkbox);



    }

  }
}
