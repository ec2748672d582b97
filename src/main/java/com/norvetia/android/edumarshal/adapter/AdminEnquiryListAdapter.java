/*
 * Renders admin enquiry records as rows showing a photo, student name, father name, mobile number,
 * counselor, a created-on label and a status. The photo is loaded by Picasso from the
 * Url.volleyApi() base address plus "fileblob/" plus the record's blob id, with the avatar
 * drawable as placeholder and fallback. Binding only fills in text and the image; no click
 * handling is attached. The record list is shared by reference with the caller.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.InternetDetector;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.model.AdminEnquiryDataModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class  AdminEnquiryListAdapter extends RecyclerView.Adapter<AdminEnquiryListAdapter.MyViewHolder>  {
    private Context context;
    private Url apiUrl;
    private String partUrl;
    private Boolean isInternetPresent = false;
    private InternetDetector cd;
    private ArrayList<AdminEnquiryDataModel> adminEnquiryDataModels;
    private DialogsUtils dialogsUtils;




    /**
     * The list is stored without copying, and getItemCount reads it directly.
     */
    public AdminEnquiryListAdapter(Context context, ArrayList<AdminEnquiryDataModel> adminEnquiryDataModel) {
        this.context = context;
        this.adminEnquiryDataModels = adminEnquiryDataModel;
    }

    @Override
    public AdminEnquiryListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.enquiry_list_item, parent, false);
        final AdminEnquiryListAdapter.MyViewHolder viewHolder = new AdminEnquiryListAdapter.MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AdminEnquiryListAdapter.MyViewHolder holder, final int i) {

        // Each bind rebuilds the Url, InternetDetector and DialogsUtils helpers and refreshes the
        // connectivity flag from the current context.
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        cd = new InternetDetector(context);
        dialogsUtils = new DialogsUtils();
        isInternetPresent = cd.isConnectingToInternet();
        String blobId = adminEnquiryDataModels.get(i).getBlobId();
        // The URL is built by concatenation: the base address, then "fileblob/", then the blob id.
        Picasso.with(context).load(partUrl + "fileblob/" + blobId).
                placeholder(R.drawable.avatar).error(R.drawable.avatar)
                .into(holder.profilePic);
        holder.studentName.setText(adminEnquiryDataModels.get(i).getStudentName());
        holder.fatherName.setText(adminEnquiryDataModels.get(i).getFatherName());
        holder.mobile.setText(adminEnquiryDataModels.get(i).getMobile());
        holder.counselor.setText(adminEnquiryDataModels.get(i).getCounselor());
        // The created-on label is written into the view whose id is collection.
        holder.createdOnLable.setText(adminEnquiryDataModels.get(i).getCreatedOnLable());
        holder.status.setText(adminEnquiryDataModels.get(i).getStatus());

    }


    @Override
    public int getItemCount() {
        return adminEnquiryDataModels.size();
    }


    /**
     * Holds the row's views, found once per inflated enquiry_list_item layout; the created-on
     * label is bound to the view with id collection.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView profilePic, more;
        TextView studentName, fatherName, mobile, counselor, createdOnLable, status;

        public MyViewHolder(View view) {
            super(view);
            profilePic = (ImageView) view.findViewById(R.id.student_pic);
            more = (ImageView) view.findViewById(R.id.action);
            studentName = (TextView) view.findViewById(R.id.studentName);
            fatherName = (TextView) view.findViewById(R.id.fatherName);
            mobile = (TextView) view.findViewById(R.id.mobileNumber);
            counselor = (TextView) view.findViewById(R.id.counselor);
            createdOnLable = (TextView) view.findViewById(R.id.collection);
            status = (TextView) view.findViewById(R.id.status);
        }
    }
}
