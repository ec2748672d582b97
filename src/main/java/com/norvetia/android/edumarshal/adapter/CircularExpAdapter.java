/*
 * Feeds an ExpandableListView of circulars. Each group row shows a title and a date, and it
 * expands to exactly one child row holding the circular's title, content and two action links.
 * Three lists are read at the same position: groups for the header, ch_list for the child text,
 * and circular_list for attachment ids, circular id and author. Tapping the download link starts
 * one download per attachment id, and the downloader class is chosen by the running Android
 * version. Tapping the communication link opens CircularReplyActivity for that circular. The lists
 * must line up by index, because nothing is looked up by id.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.CircularReplyActivity;
import com.norvetia.android.edumarshal.model.CircularChild;
import com.norvetia.android.edumarshal.model.TeacherCircularListGroup;
import com.norvetia.android.edumarshal.model.TeacherCircularListModel;

import java.util.ArrayList;

public class CircularExpAdapter extends BaseExpandableListAdapter  {
    private int height;
    /**
     * Full circular records, read at the group position for attachment ids, circular id and
     * addedBy; the click handlers index it directly, so it must have an entry for every group that
     * can be expanded.
     */
    private ArrayList<TeacherCircularListModel> circular_list ;
    private ArrayList<TeacherCircularListGroup> groups;
    /**
     * Child content with one entry per group, indexed by group position rather than by child
     * position.
     */
    private ArrayList<CircularChild> ch_list ;
    private Context context;
    private Url apiUrl;


    public CircularExpAdapter(Activity context, ArrayList<TeacherCircularListGroup> groups, ArrayList<CircularChild> childs, ArrayList<TeacherCircularListModel> circular_list, String baseURL, int height) {
        this.context = context;
        this.circular_list = circular_list;
        this.groups = groups;
        this.ch_list = childs;
        this.height = height;
        apiUrl = new Url();

    }

    /**
     * Each group has a single child (getChildrenCount returns 1), so the child is looked up by
     * groupPosition alone.
     */
    public Object getChild(int groupPosition, int childPosition) {

        return ch_list.get(groupPosition);
    }

    /**
     * Child ids reuse the group position; with one child per group, each child still gets a
     * different id.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View convertView, ViewGroup viewGroup) {

        final CircularChild child = (CircularChild) getChild(groupPosition, childPosition);

        // Inflates only when no recycled row is given; a recycled row keeps the texts, visibility
        // and listeners from its last bind, so they are all set again below.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.parent_circular_list_child_item, viewGroup, false);

        }

        TextView titletv = convertView.findViewById(R.id.circular_list_title);
        TextView contenttv = convertView.findViewById(R.id.circular_list_content);
        TextView attachmentTv = convertView.findViewById(R.id.circular_list_download);
        TextView noAttachmentTv = convertView.findViewById(R.id.no_circular_list_download);
        TextView circular_communication = convertView.findViewById(R.id.circular_communication);


        // The body runs only when i equals groupPosition, so the loop reads circular_list at that
        // one index; if groupPosition is past the end of circular_list, neither branch runs and
        // both attachment labels keep their earlier visibility.
        for (int i = 0; i < circular_list.size(); i++) {

            if (i == groupPosition) {
                ArrayList<String> blobIdList = circular_list.get(i).getBlobIdList();


                // With no attachment ids, the no-attachment label takes the place of the download
                // link, so the UI only offers the download click when the list has ids.
                if (blobIdList.isEmpty()) {
                    attachmentTv.setVisibility(View.GONE);
                    noAttachmentTv.setVisibility(View.VISIBLE);
                } else {
                    noAttachmentTv.setVisibility(View.GONE);
                    attachmentTv.setVisibility(View.VISIBLE);
                }

                Log.d("blob", String.valueOf(blobIdList));
            }
        }


        // The handler reads circular_list when it is clicked, not when the row is bound, so it
        // sees the entry as it is at that moment.
        attachmentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> blobIdList = circular_list.get(groupPosition).getBlobIdList();
                String circularId = circular_list.get(groupPosition).getCircularIdArray();

                Log.d("CircularId: ", circularId);
                Log.d("BlobCount: ", String.valueOf(blobIdList.size()));
                // Each blob id gets its own request; for example, ids "12" and "15" give two
                // requests, to volleyApi() + "fileblob/12" and to volleyApi() + "fileblob/15".
                for (int i = 0; i < blobIdList.size(); i++) {

                    String blobId = blobIdList.get(i);


                    String BlobUrl = apiUrl.volleyApi() + "fileblob/" + blobId;

                    Log.d("Blob URL: ", BlobUrl);
                    // Checks run newest first: API 34 and above uses DownloadTaskU, API 29 to 33
                    // uses DownloadTaskQ, and anything older runs DownloadCircularFromUrl with the
                    // plain string instead of a URL object.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        DownloadTaskU downloadTaskU = new DownloadTaskU(context);
                        downloadTaskU.downloadFile(Utils.stringToURL(BlobUrl));
                    }else if(Build.VERSION.SDK_INT >= 29) {
                        DownloadTaskQ downloadTaskQ = new DownloadTaskQ(context);
                        downloadTaskQ.downloadFile(Utils.stringToURL(BlobUrl));
                    }
                    else {
                        // Below Android Q (API 29)
                        String uRL = BlobUrl;
                        DownloadCircularFromUrl downloadCircularFromUrl = new DownloadCircularFromUrl(context);
                        downloadCircularFromUrl.execute(uRL);
                    }
                }
            }
        });

        // Opens the reply screen with the circular's author and id in the extras, under the keys
        // "addedBy" and "circularId"; context is the Activity given to the constructor.
        circular_communication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String addedBy = circular_list.get(groupPosition).getAddedBy();
                String circularId = circular_list.get(groupPosition).getCircularIdArray();

                Intent intent = new Intent(context, CircularReplyActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("addedBy", addedBy);
                bundle.putString("circularId", circularId);

                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });




        // The child text comes from ch_list, while the attachment state and the actions come from
        // circular_list, both at groupPosition.
        titletv.setText(child.getTitle());
        contenttv.setText(child.getContent());

        return convertView;
    }


    /**
     * Fixed at one child per group, which is what lets getChild and getChildId ignore
     * childPosition.
     */
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * The group count comes from groups alone, so ch_list and circular_list need matching entries
     * for each index below it.
     */
    public int getGroupCount() {
        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View convertView, ViewGroup viewGroup) {

        TeacherCircularListGroup group = (TeacherCircularListGroup) getGroup(groupPosition);

        // Reuses the recycled header row when one is given and only sets its title and date text.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.circular_list_group_item, null);
        }

        TextView titletv = convertView.findViewById(R.id.circular_list_title);
        TextView datetv = convertView.findViewById(R.id.circular_list_date);


        titletv.setText(group.getTitle());
        datetv.setText(group.getDate());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }
}
