/*
 * Lists students with outstanding fees from five parallel string lists that share one index: name,
 * admission number, total fee, outstanding amount and a short profile label. onBindViewHolder
 * reads every list at the bound position and adds a caption to each value. It also gives the
 * profile label a background built by Utils.drawCircle from a colour returned by
 * Utils.randomColor.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Utils;

import java.util.ArrayList;

public class AdminStudentWiseDefaulterAdapter extends RecyclerView.Adapter<AdminStudentWiseDefaulterAdapter.MyViewHolder> {
    private Context context;
    /**
     * The five lists are read together, so each must hold at least getItemCount() entries; a
     * shorter list throws IndexOutOfBoundsException when a row past its end is bound.
     */
    private ArrayList<String> studentNameArray;
    private ArrayList<String> admissionNumberArray;
    private ArrayList<String> totalAmountArray;
    private ArrayList<String> outStandingAmountArray;
    private ArrayList<String> profileNameArray;

    public AdminStudentWiseDefaulterAdapter(Context context, ArrayList<String> studentNameArray, ArrayList<String> admissionNumberArray, ArrayList<String> totalAmountArray, ArrayList<String> outStandingAmountArray,ArrayList<String> profileNameArray) {
        this.context = context;
        this.studentNameArray = studentNameArray;
        this.admissionNumberArray = admissionNumberArray;
        this.totalAmountArray = totalAmountArray;
        this.outStandingAmountArray = outStandingAmountArray;
        this.profileNameArray = profileNameArray;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_defaulter_status, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.name.setText(studentNameArray.get(position));
        // Values are prefixed with their captions; for example, admission number 1234 is shown as
        // "Adm.No: 1234".
        holder.admNo.setText("Adm.No: " + admissionNumberArray.get(position));
        holder.totalAmount.setText("Total Fee: " + totalAmountArray.get(position));
        holder.outStandingAmt.setText("Outstanding Amount: " + outStandingAmountArray.get(position));
        holder.firstCharName.setText(profileNameArray.get(position));

        // A colour is requested on every bind and passed as both arguments to Utils.drawCircle, so
        // a row's background may change each time it is rebound while scrolling.
        int randomColor = Utils.randomColor();
        holder.firstCharName.setBackground(Utils.drawCircle(randomColor, randomColor));
    }

    @Override
    public int getItemCount() {
        // The row count comes from admissionNumberArray alone; the lengths of the other lists are
        // not checked.
        return admissionNumberArray.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, admNo, totalAmount, outStandingAmt, firstCharName;

        public MyViewHolder(@NonNull View view) {
            super(view);

            name = view.findViewById(R.id.name);
            admNo = view.findViewById(R.id.adm_no);
            totalAmount = view.findViewById(R.id.total_amt);
            outStandingAmt = view.findViewById(R.id.outstanding_amt);
            firstCharName = view.findViewById(R.id.first_char_name);
        }
    }
}
