/*
 * Shows a list of EventsModel objects as rows, each giving the event title with its start and end
 * dates. The rows are display only: onBindViewHolder sets text and attaches no click handlers. The
 * adapter keeps the caller's list without copying it, and MyViewHolder finds each row's three text
 * views once.
 */
package com.norvetia.android.edumarshal.adapter.Admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IAdminEvents;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.activities.Admin.AdminViewEventsActivity;
import com.norvetia.android.edumarshal.model.EventsModel;

import java.util.ArrayList;

public class AdminEventRecyclerAdapter extends RecyclerView.Adapter<AdminEventRecyclerAdapter.MyViewHolder> {

    Context context;
    ArrayList<EventsModel> eventsArray;
    IAdminEvents listener;

    /**
     * The activity argument is stored in an IAdminEvents field, so AdminViewEventsActivity has to
     * implement that interface.
     */
    public AdminEventRecyclerAdapter(Context context, AdminViewEventsActivity listener, ArrayList<EventsModel> eventsArray){
        this.context = context;
        this.listener = listener;
        this.eventsArray = eventsArray;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row comes from admin_event_list; RecyclerView attaches it to the parent itself.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_event_list, parent, false);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The dates are set exactly as the getters return them, with no parsing or formatting
        // here.
        holder.title.setText(eventsArray.get(position).getEventTitle());
        holder.start_date.setText(eventsArray.get(position).getStartDate());
        holder.end_date.setText(eventsArray.get(position).getEndDate());


    }

    @Override
    public int getItemCount() {
        // The row count follows the list size; an empty list shows no rows.
        return eventsArray.size();
    }

    /**
     * Holds the title, start-date and end-date views for one row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, start_date, end_date;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            start_date = itemView.findViewById(R.id.start_date);
            end_date = itemView.findViewById(R.id.end_date);


        }
    }
}
