/*
 * Shows assignments in an expandable list where each group has exactly one child. Group rows show
 * a Group's name and date. The child row shows the Child's title and content, and uses the
 * AssignmentModel at the same position for three things: it picks whether the download label or
 * the "no download" label is visible, downloads every attachment blob on tap, and opens
 * AssignmentSubmitActivity on submit. groups, ch_list and assignments are matched by index, so a
 * group position must be valid in all three for its row to be complete.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.AssignmentSubmitActivity;
import com.norvetia.android.edumarshal.model.AssignmentModel;
import com.norvetia.android.edumarshal.model.Child;
import com.norvetia.android.edumarshal.model.Group;

import java.util.ArrayList;
import java.util.List;

public class ExpandListAdapter extends BaseExpandableListAdapter {

	private Context context;

	private ArrayList<Group> groups;

	private ArrayList<Child> ch_list;
    private ArrayList<String>  currentList;
    private Url apiUrl;
    private String partUrl,finalUrl;
    /**
     * Assignments in group order: the entry at index N supplies the blob IDs and submit details
     * for group N.
     */
    ArrayList<AssignmentModel> assignments =new ArrayList<>();
    List<AssignmentModel> getReverseSortedList;
    ArrayList<ArrayList<String>> bId = new ArrayList<>();
    String batchId,orgId;

    public ExpandListAdapter(Context context,
                             ArrayList<Group> groups,
                             ArrayList<Child> ch_list,
                             ArrayList<AssignmentModel> assignments, String batchId, String orgID) {
        this.context = context;
        this.assignments = assignments;
        this.groups = groups;
        this.ch_list = ch_list;
        this.batchId= batchId;
        this.orgId = orgID;
    }

	public Object getChild(int groupPosition, int childPosition) {
		// Returns the Child at the group's index. Each group has one child, so childPosition plays
		// no part.
		return ch_list.get(groupPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// The group position doubles as the child ID, which stays unique because each group has a
		// single child.
		return groupPosition;
	}

	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final Child child = (Child) getChild(groupPosition, childPosition);

		final TextView assignmentTitle;
		TextView assignmentContent;
		TextView assignmentDownload,nodownload;
		TextView assignmentSubmit;
		LinearLayout ll_attachments;

		// A passed convertView is reused, so every visibility and listener below is set again for
		// the current group.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.child_item, parent, false);

		}

		assignmentTitle = (TextView) convertView
				.findViewById(R.id.assignment_title);
		assignmentContent = (TextView) convertView
				.findViewById(R.id.assignment_content);
		assignmentDownload = (TextView) convertView
				.findViewById(R.id.assignment_download);
		nodownload= (TextView) convertView
				.findViewById(R.id.no_Assignment_download);
		ll_attachments = (LinearLayout) convertView
				.findViewById(R.id.attachments);
		assignmentSubmit=(TextView)convertView.findViewById(R.id.assignment_submit);

		// Only the assignment whose index equals groupPosition changes anything. If groupPosition
		// is past the end of assignments, the labels keep whatever state the reused view had.
		for (int i =0;i<assignments.size(); i++){
            currentList=assignments.get(i).getBlobIdList();

            for(int j=0; j<currentList.size();j++){
                if(i==groupPosition){
                    // Each blob entry overwrites the labels, so the last entry decides. For
                    // ["a1","null"] the second entry wins and the "no download" label shows. The
                    // strings "null" and "[]" count as no attachment, and an empty blob list
                    // leaves the labels untouched.
                    if(!currentList.get(j).equals("null") && !currentList.get(j).equals("[]")){

                        nodownload.setVisibility(View.GONE);
                        assignmentDownload.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        assignmentDownload.setVisibility(View.GONE);
                        nodownload.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

		// For assignment Attachments
            assignmentDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i =0;i<assignments.size(); i++) {
						if (i == groupPosition) {
                            ArrayList<String> blob=assignments.get(i).getBlobIdList();
                            // One download starts per blob ID of the tapped group's assignment, so
                            // three IDs start three downloads.
                            for(int k=0; k<blob.size(); k++){
                                String blobId=blob.get(k);
								apiUrl = new Url();
								partUrl = apiUrl.volleyApi();
								// The URL is the API base from Url.volleyApi(), then "fileblob/",
								// then the blob ID. With base B and ID 7 the request goes to B +
								// "fileblob/7".
								finalUrl = partUrl + "fileblob/" + blobId;
								// Picks a downloader by platform level. API 34 and up uses
								// DownloadTaskU, API 29 to 33 uses DownloadTaskQ, and older
								// releases pass the raw URL string to DownloadFileFromURL.
								if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
									new DownloadTaskU(context).downloadFile(Utils.stringToURL(finalUrl));
								}else {
									if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
										new DownloadTaskQ(context).downloadFile(Utils.stringToURL(finalUrl));
									}else {
										new DownloadFileFromURL(context).execute(finalUrl);
									}
								}

							}

						}
					}

				}
			});

		assignmentTitle.setText(child.getTitle());
		assignmentContent.setText(child.getContent());

		assignmentSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit screen receives the assignment's ID, title, content and subject names
                // under the keys currentListId, title, content and subject.
                for (int i =0;i<assignments.size(); i++) {
                    if (i == groupPosition) {
                        String assignmentId = assignments.get(i).getAssignmentId();
                        String title = assignments.get(i).getTitle();
                        String content = assignments.get(i).getContent();
                        String subject=assignments.get(i).getSubjectNameArray();
                        Intent intent = new Intent(context, AssignmentSubmitActivity.class);
                        intent.putExtra("currentListId", assignmentId);
                        intent.putExtra("title", title);
                        intent.putExtra("content", content);
						intent.putExtra("subject",subject);
                        context.startActivity(intent);

                    }
                }
            }
        });

		return convertView;
	}

    private void showPopupAction(final TextView v, final int groupPosition) {

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i =0;i<assignments.size(); i++) {
                    if (i == groupPosition) {
                        String assignmentId = assignments.get(i).getAssignmentId();
                        String title = assignments.get(i).getTitle();
                        String content = assignments.get(i).getContent();
						String subject=assignments.get(i).getSubjectNameArray();
                        Intent intent = new Intent(context, AssignmentSubmitActivity.class);
                        intent.putExtra("currentListId", assignmentId);
                        intent.putExtra("title", title);
                        intent.putExtra("content", content);
						intent.putExtra("subject",subject);
                        context.startActivity(intent);
                    }
                }
            }
        });

    }

    public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child row, whatever the group.
		return 1;
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		// Group IDs are positions and hasStableIds reports true, so the list treats the same
		// position as the same item across data changes.
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Group group = (Group) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.group_item, null);
		}
        TextView tv = (TextView) convertView.findViewById(R.id.group_name);
        TextView tv_date=(TextView)convertView.findViewById(R.id.assign_date);
        tv.setText(group.getName());
        tv_date.setText(group.getDate());
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

}
