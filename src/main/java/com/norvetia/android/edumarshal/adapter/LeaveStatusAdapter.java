/*
 * Shows the steps of a teacher leave request as badges, each with a status phrase, usually with a
 * person's name, on a coloured background. onBindViewHolder turns the model's numeric status into
 * a phrase and drawable. statusText then applies the text, a white text colour and the background
 * to the holder's one text view.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.TeachersLeaveStatusModel;

import java.util.ArrayList;

public class LeaveStatusAdapter extends RecyclerView.Adapter<LeaveStatusAdapter.MyViewHolder> {

    Context context;
    ArrayList<TeachersLeaveStatusModel> statusModels;

    public LeaveStatusAdapter(Context context, ArrayList<TeachersLeaveStatusModel> statusModels) {
        this.context = context;
        this.statusModels = statusModels;
    }

    /**
     * Static, so holders keep no reference to the adapter; binding uses only the status view.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView statusName;
        TextView status;

        public MyViewHolder(@NonNull View itemView) {
            super( itemView );
            status = (TextView) itemView.findViewById( R.id.status );
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from( parent.getContext() );
        View view = inflater.inflate( R.layout.leave_status_model_layout, parent, false );

        return new MyViewHolder( view );
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TeachersLeaveStatusModel model = statusModels.get( position );

        int status = model.getStatus(); // 1 for pending   2 for approved  4 for rejected
        // Besides the codes noted above, 3 shows "Forward by" with the name and 5 shows "Deleted"
        // with no name.
        switch (status) {
            case 1:
                statusText( "Pending from "+model.getName(), "#ffffff", R.drawable.background_blue_due, holder);
                break;
            case 2:
                statusText( "Approved by "+model.getName(),"#ffffff",R.drawable.background_green_acc,holder );
                break;

            case 3:
                statusText("Forward by "+model.getName(), "#ffffff", R.drawable.background_fd, holder);
                break;

            case 4:
                statusText( "Rejected by "+model.getName(), "#ffffff",R.drawable.rejected_background,holder );
                break;

            case 5:
                statusText("Deleted", "#ffffff", R.drawable.background_green, holder );
                break;

        }


    }

    /**
     * s is the badge text and s1 a hex colour for Color.parseColor, so "#ffffff" gives white; a
     * string parseColor cannot read makes it throw IllegalArgumentException.
     */
    private void statusText(String s, String s1, int backgroundResource, MyViewHolder holder) {
        holder.status.setText( s );
        holder.status.setTextColor( Color.parseColor( s1 ) );
        holder.status.setBackgroundResource( backgroundResource );
    }




    @Override
    public int getItemCount() {
        // Count follows the list's current size, so callers must notify this adapter after
        // changing it.
        return statusModels.size();
    }

}
