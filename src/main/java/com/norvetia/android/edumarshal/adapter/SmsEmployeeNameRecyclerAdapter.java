/*
 * Shows a checkable list of employees, each row with a name, a number and a checkbox, built from
 * four CheckModelClass lists that are matched by index. The entries at one position in the name,
 * number, SMS mobile number and employee id lists describe the same employee. The row count comes
 * from the name list, so the other three must be at least as long. Ticking a box records the
 * choice on the name entry and adds that row's mobile number and id to two string lists owned by
 * the caller. Unticking removes them, so the caller reads the final recipients from its own lists.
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

public class SmsEmployeeNameRecyclerAdapter extends RecyclerView.Adapter<SmsEmployeeNameRecyclerAdapter
        .MyViewHolder> {

    private Context context;
    /**
     * Holds the per-row selection flag as well as the display name, so ticks survive scrolling and
     * rebinding.
     */
    private ArrayList<CheckModelClass> employeeName = new ArrayList<>();
    private ArrayList<CheckModelClass> employeeNumber = new ArrayList<>();
    /**
     * A row's text here decides whether its checkbox can be used at all, and the same text is what
     * gets collected when the row is ticked.
     */
    private ArrayList<CheckModelClass>smsMobileNum=new ArrayList<>();
    private ArrayList<CheckModelClass>employeeId=new ArrayList<>();
    private BaseActivity activity;
    /**
     * The constructor stores the caller's own list object, not a copy, so every add and remove
     * below is seen by whoever built the adapter.
     */
    private ArrayList<String> updatedSmsNumber = new ArrayList<>();
    private ArrayList<String> updatedUserId = new ArrayList<>();

    public SmsEmployeeNameRecyclerAdapter(Context context, ArrayList<CheckModelClass> employeeName,
                                          ArrayList<CheckModelClass> employeeNumber,ArrayList<CheckModelClass>smsMobileNum
                                         ,ArrayList<CheckModelClass> employeeId ,ArrayList<String> updatedSmsNumber,
                                          ArrayList<String> updatedUserId) {

        this.context=context;
        this.activity=activity;
        this.employeeName=employeeName;
        this.employeeNumber=employeeNumber;
        this.smsMobileNum=smsMobileNum;
        this.employeeId=employeeId;
        this.updatedSmsNumber=updatedSmsNumber;
        this.updatedUserId=updatedUserId;


    }

    @Override
    public SmsEmployeeNameRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sms_employeelist, parent, false);
        return new SmsEmployeeNameRecyclerAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.EmployeeName.setText(employeeName.get(position).getName());
        holder.EmployeeNumber.setText(employeeNumber.get(position).getName());
        // The tag carries the row position on the view itself.
        holder.checkBox.setTag(position);
        // The checked state is read from the model rather than left on the view, so a recycled row
        // does not show the previous employee's tick.
        holder.checkBox.setChecked(employeeName.get(position).isSelected());
        // A box is enabled only when the SMS number is neither the literal text "null" nor empty;
        // an employee whose number arrived as "null" cannot be picked.
        if(!smsMobileNum.get(position).getName()
                .equals("null")&&!smsMobileNum.get(position).getName().equals("")) {
            holder.checkBox.setEnabled(true);
        }
        else {
            holder.checkBox.setEnabled(false);

        }

        holder.checkBox.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox=(CheckBox)v;
                int id=(Integer) checkBox.getTag();
                // Writing the flag back to the model is what lets the rebind step restore the tick
                // later.
                employeeName.get(position).setSelected(checkBox.isChecked());
                if(checkBox.isChecked()){
                    // Both values are appended unless the id and the number are already both
                    // present, so a second tick on the same row adds nothing.
                    if(!updatedUserId.contains(employeeId.get(position).getName())
                            ||!updatedSmsNumber.contains(smsMobileNum.get(position).getName())){

                        updatedSmsNumber.add(smsMobileNum.get(position).getName());
                        updatedUserId.add(employeeId.get(position).getName());

                    }
                }
                else {
                    // ArrayList.remove(Object) drops only the first equal string, so one untick
                    // removes one entry from each list.
                    updatedSmsNumber.remove(smsMobileNum.get(position).getName());
                    updatedUserId.remove(employeeId.get(position).getName());
                }




            }
        });

    }

    @Override
    public int getItemCount() {
        // Rows are counted from the name list, so all four lists must line up with it.
        return employeeName.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView EmployeeName,EmployeeNumber;
        CheckBox checkBox;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.EmployeeName=(TextView)itemView.findViewById(R.id.text1);
            this.EmployeeNumber=(TextView)itemView.findViewById(R.id.text2);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);

        }



    }

}
