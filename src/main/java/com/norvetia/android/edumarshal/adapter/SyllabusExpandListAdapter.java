/*
 * Backs an expandable list of syllabus entries: each group row shows a SyllabusGroup's title and
 * date and expands to exactly one child row built from the Child at the same index. The groups,
 * ch_list and syllabus lists are all read by position, so index i in each must describe the same
 * entry. The child row also reads the blob id list of syllabus entry i to choose between a
 * download link and a no-download label. Clicking the link starts one DownloadSyllabusFromURL task
 * per blob id.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.model.Child;
import com.norvetia.android.edumarshal.model.SyllabusGroup;
import com.norvetia.android.edumarshal.model.SyllabusModel;

import java.util.ArrayList;
import java.util.List;

public class SyllabusExpandListAdapter extends BaseExpandableListAdapter {
    List<SyllabusModel> getReverseSortedList;
    private ArrayList<SyllabusGroup> groups;
    private ArrayList<Child> ch_list;
    private Context context;
    private Url apiUrl;
    private String finalUrl, partUrl;
    /**
     * Replaced by the list passed to the constructor, so the initial empty list is never read.
     */
    private ArrayList<SyllabusModel> syllabus = new ArrayList<SyllabusModel>();
    /**
     * Shared scratch field, overwritten for every syllabus entry while a child view is bound.
     */
    private ArrayList<String> currentList;
    ArrayList<ArrayList<String>> bId = new ArrayList<ArrayList<String>>();

    public SyllabusExpandListAdapter(Context context, ArrayList<SyllabusGroup> groups,
                                     ArrayList<Child> ch_list, ArrayList<SyllabusModel> syllabus) {
        this.context = context;
        this.syllabus = syllabus;
        this.groups = groups;
        this.ch_list = ch_list;
    }

    /**
     * childPosition is ignored because each group has a single child, which is ch_list at the
     * group's index; ch_list needs at least getGroupCount() entries.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return ch_list.get(groupPosition);
    }

    /**
     * The child id is the group position, which is unique because each group has only one child.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SyllabusGroup item = (SyllabusGroup) getGroup(groupPosition);
        // Inflates only when no recycled view is offered; otherwise the recycled row's text is
        // overwritten below.
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.syllabus_group_item, null);
        }
        TextView header = convertView.findViewById(R.id.syllabus_title);
        TextView header2 = convertView.findViewById(R.id.syllabus_date);
        header.setText(item.getTitle());
        header2.setText(item.getDate());
        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Child ci = (Child) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.syllabus_child_item, parent, false);
        }

        TextView title = (TextView) convertView.findViewById(R.id.syllabus_title);
        TextView content = (TextView) convertView.findViewById(R.id.syllabus_content);
        TextView syllabusDownload = (TextView) convertView.findViewById(R.id.syllabus_download);
        TextView noSyllabusDownload = (TextView) convertView.findViewById(R.id.no_syllabus_download);
        LinearLayout attachments = (LinearLayout) convertView.findViewById(R.id.syllabus_attachments);


        // Only the syllabus entry at groupPosition affects the views, and each of its blob ids
        // sets visibility in turn, so the last id decides. For example, ids ["a", "[]"] end with
        // the no-download label shown. An empty list leaves both views as they were inflated or
        // recycled.
        for (int s = 0; s < syllabus.size(); s++) {
            currentList = syllabus.get(s).getBlobIdList();
            for (int k = 0; k < currentList.size(); k++) {
                if (s == groupPosition) {
                    if (currentList.get(k).equals("") || currentList.get(k).equals("null") ||
                            currentList.get(k).equals("[]")) {
                        syllabusDownload.setVisibility(View.GONE);
                        noSyllabusDownload.setVisibility(View.VISIBLE);
                    } else {
                        noSyllabusDownload.setVisibility(View.GONE);
                        syllabusDownload.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // The listener is rebuilt on every bind and captures groupPosition, so a recycled row
        // downloads for the group it currently shows.
        syllabusDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int s = 0; s < syllabus.size(); s++) {
                    if (s == groupPosition) {
                        ArrayList<String> currentList = syllabus.get(s).getBlobIdList();
                        for (int k = 0; k < currentList.size(); k++) {
                            String blobId = currentList.get(k);
                            apiUrl = new Url();
                            partUrl = apiUrl.volleyApi();
                            // Each blob id gets its own URL under the volleyApi base, and a
                            // separate download task is started for each id.
                            finalUrl = partUrl + "fileblob/" + blobId;
                            new DownloadSyllabusFromURL(context).execute(finalUrl);

                        }
                    }
                }
            }
        });

        title.setText(ci.getTitle());
        content.setText(ci.getContent());

        return convertView;
    }

    /**
     * Ids are positions, so they match entries only while the groups list keeps its order.
     */
    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
