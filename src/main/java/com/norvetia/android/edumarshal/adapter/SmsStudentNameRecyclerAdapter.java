/*
 * Shows a checkable list of students, each row with a name, an admission number and a checkbox,
 * built from four CheckModelClass lists that are matched by index. The name, admission number, SMS
 * mobile number and user id lists all describe the student at the same position. Ticking a row
 * marks the name entry as selected and appends that student's user id and mobile number to two
 * string lists owned by the caller. Unticking removes them, leaving the caller with the current
 * recipients.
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

public class SmsStudentNameRecyclerAdapter extends RecyclerView.Adapter<SmsStudentNameRecyclerAdapter
        .MyViewHolder> {
    Context context;
    ArrayList<CheckModelClass> stName=new ArrayList<>();
    ArrayList<CheckModelClass> admissionNumber=new ArrayList<>();
    ArrayList<CheckModelClass>smsMobileNum=new ArrayList<>();
    ArrayList<CheckModelClass>userIdList=new ArrayList<>();
    BaseActivity activity;
    /**
     * This list and updatedUserId are the caller's own objects, kept by reference, so the clicks
     * below edit the caller's data directly.
     */
    ArrayList<String> updatedSmsNumber = new ArrayList<>();
    ArrayList<String> updatedUserId = new ArrayList<>();

    public SmsStudentNameRecyclerAdapter(Context context, ArrayList<CheckModelClass> stName,
                                         ArrayList<CheckModelClass>admissionNumber, ArrayList<CheckModelClass> smsMobileNum,
                                         ArrayList<CheckModelClass>userIdList,
                                         ArrayList<String> updatedSmsNumber,ArrayList<String> updatedUserId){
        this.stName=stName;
        this.admissionNumber=admissionNumber;
        this.context=context;
        this.activity=activity;
        this.smsMobileNum=smsMobileNum;
        this.userIdList=userIdList;
        this.updatedSmsNumber=updatedSmsNumber;
        this.updatedUserId=updatedUserId;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sms_employeelist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.studentName.setText(stName.get(position).getName());
        holder.admissionNum.setText(admissionNumber.get(position).getName());
        // The click handler reads this tag back to find the row, instead of relying on the
        // bind-time position.
        holder.checkBox.setTag(position);
        // The check state comes from the model, so a recycled row shows this student's selection
        // and not the previous one.
        holder.checkBox.setChecked(stName.get(position).isSelected());
        // Only students whose SMS number is neither the text "null" nor empty can be ticked. For
        // example, a number of "" disables the box.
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
                // Storing the flag on the name entry keeps the tick across rebinds.
                stName.get(id).setSelected(checkBox.isChecked());
                if(checkBox.isChecked()){
                    // Adds both values unless the user id and the number are already both in the
                    // lists, so repeated ticks do not pile up.
                    if(!updatedUserId.contains(userIdList.get(id).getName())
                            ||!updatedSmsNumber.contains(smsMobileNum.get(id).getName())){
                        updatedUserId.add(userIdList.get(id).getName());
                        updatedSmsNumber.add(smsMobileNum.get(id).getName());
                    }
                }
                else {

                    // remove(Object) takes out only the first matching string from each list.
                    updatedUserId.remove(userIdList.get(id).getName());
                    updatedSmsNumber.remove(smsMobileNum.get(id).getName());

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the name list, so the other lists must be at least this long.
        return stName.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView studentName,admissionNum;
        CheckBox checkBox;


        public MyViewHolder(View itemView) {
            super(itemView);
            this.studentName=(TextView)itemView.findViewById(R.id.text1);
            this.admissionNum=(TextView)itemView.findViewById(R.id.text2);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);


        }
    }

}
