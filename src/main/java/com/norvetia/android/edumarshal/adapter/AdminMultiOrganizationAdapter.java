/*
 * Displays one row per organization model. Each row shows a logo loaded with Picasso from the
 * server's file endpoint, plus text for name, id, email, location, student count, fee total and
 * royalty. onCreateViewHolder inflates the row and the holder caches its views. On every bind,
 * onBindViewHolder rebuilds the base address from Url, starts the logo load and sets each text
 * field from the model at that position.
 */
package com.norvetia.android.edumarshal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.model.AdminMultiOrganizationModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdminMultiOrganizationAdapter extends RecyclerView.Adapter<AdminMultiOrganizationAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<AdminMultiOrganizationModel> organizationModels;
    /**
     * Base API address and the Url object it comes from. Both are reassigned on every bind, not
     * set up in the constructor.
     */
    private String partUrl;
    private Url apiUrl;

    public AdminMultiOrganizationAdapter(Context context, ArrayList<AdminMultiOrganizationModel> organizationModels) {
        this.context = context;
        this.organizationModels = organizationModels;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView organizationName, id, email, location, totalCount, totalFee, totalRoyalty;

        public MyViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.organization_logo);
            organizationName = view.findViewById(R.id.organization_name);
            id = view.findViewById(R.id.id);
            email = view.findViewById(R.id.email);
            location = view.findViewById(R.id.location);
            totalCount = view.findViewById(R.id.total_count);
            totalFee = view.findViewById(R.id.total_fees);
            totalRoyalty = view.findViewById(R.id.royalty_fees);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_organization_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        apiUrl = new Url();
        // volleyApi() supplies the base address; "fileblob/" and the logo id are appended to it to
        // form the image address.
        partUrl = apiUrl.volleyApi();

        // The image address is base + "fileblob/" + logo id, so a logo id of 42 requests base +
        // "fileblob/42".
        int iconId = organizationModels.get(position).getLogoId();
        // Picasso shows the avatar drawable while the request runs and keeps it if the load fails.
        // The view therefore shows the avatar, not the previous row's logo, until this load
        // finishes.
        Picasso.with(context).load(partUrl + "fileblob/" + iconId)
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(holder.imageView);

        holder.organizationName.setText(organizationModels.get(position).getName());
        holder.id.setText(organizationModels.get(position).getMultiOrganizationId());
        holder.email.setText(organizationModels.get(position).getEmail());
        holder.location.setText(organizationModels.get(position).getLocation());

        // These three values go to setText as the model returns them, with no formatting done
        // here.
        holder.totalCount.setText(organizationModels.get(position).getTotalStudentCount());
        holder.totalFee.setText(organizationModels.get(position).getTotalFee());
        holder.totalRoyalty.setText(organizationModels.get(position).getRoyaltyAmount());
    }

    @Override
    public int getItemCount() {
        return organizationModels.size();
    }
}
