/*
 * Shows leave types as cards with the type name and remaining balance, cycling each card's
 * background through three drawables by position. Cards are inflated from leave_balance_card, the
 * holder looks up its three views once, and binding reads the model at the given position from the
 * list passed to the constructor.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.LeaveTypeModel;

import java.util.ArrayList;

public class LeaveBalanceAdapter extends RecyclerView.Adapter<LeaveBalanceAdapter.ViewHolder> {

    private ArrayList<LeaveTypeModel> leaveTypeModelArrayList;
    Context context;

    public LeaveBalanceAdapter(Context context, ArrayList<LeaveTypeModel> leaveTypeModelArrayList) {
        this.context = context;
        this.leaveTypeModelArrayList = leaveTypeModelArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.leave_balance_card,viewGroup,false);
        LeaveBalanceAdapter.ViewHolder viewHolder = new LeaveBalanceAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        LeaveTypeModel leaveTypeModel = leaveTypeModelArrayList.get(i);
        viewHolder.balance.setText( leaveTypeModel.getLeave_balance() );
        viewHolder.leaveType.setText( leaveTypeModel.getLeave_type_name() );

        // Position modulo 3 picks the drawable, so position 4 gives 4 % 3 = 1 and
        // background_leave_balance2. The three cases cover every non-negative position, so a
        // recycled card always loses its old background.
        switch(i%3) {
            case 0:
                viewHolder.cardbg.setBackgroundResource( R.drawable.background_leave_balance );
                break;
            case 1:
                viewHolder.cardbg.setBackgroundResource( R.drawable.background_leave_balance2 );
                break;
            case 2:
                viewHolder.cardbg.setBackgroundResource( R.drawable.background_leave_balance3 );
                break;
        }



    }

    @Override
    public int getItemCount() {
        // Count follows the list's current size, so after changing that list the caller must
        // notify this adapter before rows match.
        return leaveTypeModelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView balance;
        private TextView leaveType;
        /**
         * Layout whose background carries the rotating drawable.
         */
        private RelativeLayout cardbg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            balance = itemView.findViewById( R.id.leave_balance );
            leaveType = itemView.findViewById( R.id.leave_type );
            cardbg = itemView.findViewById( R.id.card_background );
        }
    }

}
