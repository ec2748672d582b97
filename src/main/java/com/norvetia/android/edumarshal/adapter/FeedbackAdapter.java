/*
 * Renders a feedback form as a list in which each row shows a question's description and one input
 * widget chosen by its DataModel's view type. Each bind creates the widget anew inside a fresh
 * horizontal container and swaps it into the row's placeholder layout, so widgets never move from
 * one row to another.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.DataModel;

import java.util.ArrayList;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<DataModel> data;

    public FeedbackAdapter(Context context, ArrayList<DataModel> data) {
        this.context = context;
        this.data = data;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView desc;
        /**
         * The view slot receives the generated input; description is looked up here but is not
         * touched during binding.
         */
        LinearLayout description, view;

        public MyViewHolder(View view) {
            super(view);
            desc = (TextView) view.findViewById(R.id.desc);
            description = (LinearLayout) view.findViewById(R.id.description);
            this.view = (LinearLayout) view.findViewById(R.id.view);

        }
    }


    @Override
    public FeedbackAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feedback_list_item, parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FeedbackAdapter.MyViewHolder holder, final int position) {
        holder.desc.setText(data.get(position).getDescription());

        LinearLayout l1 = new LinearLayout(context);
        l1.setOrientation(LinearLayout.HORIZONTAL);
        String views=data.get(position).getView();
        // Matching is exact and case-sensitive against "CheckBox", "Spinner" and "EditText". Any
        // other value, such as "checkbox", leaves the container empty, so the row shows only its
        // description; a null view type throws NullPointerException.
        if(views.equals("CheckBox")){
            CheckBox c1=new CheckBox(context);
            l1.addView(c1);
        }else if (views.equals("Spinner")){
            Spinner s1=new Spinner(context);
            l1.addView(s1);
        }else if(views.equals("EditText")){
            EditText e1=new EditText(context);
            l1.addView(e1);
        }
        // a recycled holder still carries the input of its previous item
        holder.view.removeAllViews();
        holder.view.addView(l1);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
