/*
 * Binds a list of EConnectModel meetings into RecyclerView rows. Each row shows a profile picture
 * loaded from the server's fileblob path, a title, start and end dates, and a meeting-type label.
 * Row actions go back to the listing screen through IEConnectListingActivity: the delete icon asks
 * it to delete the row's meeting, and the connect button asks it to start classes. Connect only
 * does this when the network is up and the model allows joining. Otherwise it shows the model's
 * error message in a modal alert, or a toast when there is no connection.
 */
package com.norvetia.android.edumarshal.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IEConnectListingActivity;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.EConnectListingActivity;
import com.norvetia.android.edumarshal.model.EConnectModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EConnectAdapter extends RecyclerView.Adapter<EConnectAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<EConnectModel> eConnectModels;

    private Dialog loginDialog;
    String meetingId;
    String zLoginEmail = "";
    String zLoginPassword = "";
    String zUserId = "";
    String zMeetingId = "";
    boolean isZoomDetails = false;


    /**
     * Callback target for delete and join actions. The constructor takes the concrete
     * EConnectListingActivity, so only that activity type can host this adapter.
     */
    IEConnectListingActivity ieConnectListingActivity;


    public EConnectAdapter(Context context, EConnectListingActivity ieConnectListingActivity,
                           ArrayList<EConnectModel> eConnectModels) {
        this.context = context;
        this.eConnectModels = eConnectModels;
        this.ieConnectListingActivity = ieConnectListingActivity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.e_connect_list_item, parent, false);

        return new MyViewHolder(view);
    }

    @SuppressLint({"SetTextI18n", "ResourceAsColor"})
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // The picture URL is the base URL plus "fileblob/" plus the profile picture id. Picasso
        // shows the avatar drawable while loading and also if the load fails.
        String url = Constants.base_url + "fileblob/" + eConnectModels.get(position).getProfilePictureId();

        Picasso.with(context).load(url)
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(holder.imageViewIcon);

        int background_resource;

        // Backgrounds alternate by position: rows 0, 2 and 4 get the blue oval, and rows 1, 3 and
        // 5 get the yellow one.
        if (position % 2 == 0) {
            background_resource = R.drawable.bg_oval_blue;
        } else {
            background_resource = R.drawable.bg_oval_yellow;
        }

        holder.rv_layout.setBackground(ContextCompat.getDrawable(context, background_resource));

        holder.title.setText(eConnectModels.get(position).getTitle());

        // Each date line is two spans in one TextView: a label in button_color, then the value in
        // text_black. setText comes before append so a recycled row starts from cleared text
        // instead of adding to the old dates.
        holder.startDate.setText(Utils.returnSpannableText("Start Date: ", ContextCompat.getColor(context, R.color.button_color)));
        holder.startDate.append(Utils.returnSpannableText(eConnectModels.get(position).getMeetingStartDateTime(), ContextCompat.getColor(context, R.color.text_black)));
        holder.endDate.setText(Utils.returnSpannableText("End Date: ", ContextCompat.getColor(context, R.color.button_color)));
        holder.endDate.append(Utils.returnSpannableText(eConnectModels.get(position).getMeetingEndDateTime(), ContextCompat.getColor(context, R.color.text_black)));



        // Assignment type "5" is labelled a Zoom meeting and "6" another meeting. Any other value
        // clears the label so a recycled row keeps no stale text.
        if(eConnectModels.get(position).getAssignmentType().equals("5")){
            holder.meetingType.setText("Zoom Meeting");
        }else if(eConnectModels.get(position).getAssignmentType().equals("6"))
        {
            holder.meetingType.setText("Other Meeting");
        }else
        holder.meetingType.setText("");

        // Connect is hidden when the zoom response data is empty or is the literal text "null",
        // which is a string and not a Java null. In every other case it is made visible again,
        // which matters for recycled rows.
        if(eConnectModels.get(position).getZoomResData().equals("null") || eConnectModels.get(position).getZoomResData().equals("")){
            holder.connect.setVisibility(View.GONE);
        } else {
            holder.connect.setVisibility(View.VISIBLE);
        }

        // Deletion is left entirely to the listing activity. The adapter neither removes the item
        // from its list nor notifies itself here.
        holder.delete_icon.setOnClickListener(view -> {
            ieConnectListingActivity.deleteMeeting(eConnectModels.get(position));
        });

        holder.connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked first. isShowJoinButton then decides between starting
                // the class through the activity and showing the model's own error message.
                if(Utils.isNetWorkAvailable(context)) {
                    if (eConnectModels.get(position).isShowJoinButton()) {
                        ieConnectListingActivity.startClasses(eConnectModels.get(position));
                    } else {
                        String messageText = eConnectModels.get(position).getErrorMessage();
                        showAlertDialog(messageText);
                    }
                }else{
                    Toast.makeText(context,R.string.internet_error,Toast.LENGTH_SHORT).show();
                }



            }
        });

    }


    private void redirectBrowserOrApp(String redirectionURL ) {

        String url_updated;
        if (redirectionURL.startsWith("https://") || redirectionURL.startsWith("http://")) {
            url_updated = redirectionURL;
        } else {
            url_updated = "https://" + redirectionURL;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_updated));
        context.startActivity(intent);
    }

    /**
     * The alert cannot be cancelled with back or an outside touch. The Ok button, which only
     * dismisses it, is the only way to close it. The title is set on the built dialog rather than
     * on the builder.
     */
    private void showAlertDialog(String messageText) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(messageText).setCancelable(false).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Alert");
        alertDialog.show();
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list's size, so whoever changes that list must notify
        // the adapter.
        return eConnectModels.size();
    }


    /**
     * Looks up the row's views once, when the row is inflated. live_tv is hidden here and nothing
     * in binding shows it, so the live label stays hidden in this list.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title, connect, description, readMore, startDate, endDate,meetingType;
        RelativeLayout rv_layout;
        ImageView imageViewIcon;

        TextView live_tv;

        ImageView delete_icon;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            connect = itemView.findViewById(R.id.connect);
            description = itemView.findViewById(R.id.description);
            readMore = itemView.findViewById(R.id.tv_read_more);
            startDate = itemView.findViewById(R.id.startDate);
            endDate = itemView.findViewById(R.id.endDate);
            meetingType = itemView.findViewById(R.id.meeting_type);
            rv_layout = itemView.findViewById(R.id.rv_layout);
            live_tv = itemView.findViewById(R.id.live_tv);
            imageViewIcon = itemView.findViewById(R.id.imageViewIcon);
            delete_icon =itemView.findViewById(R.id.delete_icon);

            live_tv.setVisibility(View.GONE);

        }
    }
}
