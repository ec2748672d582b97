/*
 * Shows teacher events as an expandable list in which each group row is an event heading and
 * expands to exactly one detail row. Group rows come from groups and detail rows from ch_list,
 * both read at the same group position. userAddedBy is read at that position too, so all three
 * lists must run in parallel and be at least as long as groups. A group whose userAddedBy entry
 * equals userIdString has its title and date drawn in the black text colour. Other groups keep the
 * text colours their layout gives them.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.model.EventChild;
import com.norvetia.android.edumarshal.model.TeacherEventListGroup;
import com.norvetia.android.edumarshal.model.TeacherEventListModel;

import java.util.ArrayList;
import java.util.List;

public class TeacherEventExpAdapter extends BaseExpandableListAdapter {

    List<TeacherEventListModel> getReverseSortedList;
    private Context context;
    private ArrayList<TeacherEventListGroup> groups;
    private ArrayList<EventChild> ch_list;
    private Url apiUrl;
    private String finalUrl;
    private ArrayList<TeacherEventListModel> circular_list = new ArrayList<TeacherEventListModel>();
    ArrayList<ArrayList<String>> bId = new ArrayList<>();
    String currentList = "";
    private String partUrl;
    private String userIdString;
    ArrayList<String> userAddedBy;

    /**
     * Keeps references to the caller's lists rather than copies, so later changes to those lists
     * show once the list is redrawn.
     */
    public TeacherEventExpAdapter(Context context, ArrayList<TeacherEventListGroup> groups, ArrayList<EventChild> ch_list, ArrayList<TeacherEventListModel> circularlist, String userIdStr, ArrayList<String> userAddedBy) {
        this.context = context;
        this.circular_list = circularlist;
        this.groups = groups;
        this.ch_list = ch_list;
        this.userIdString = userIdStr;
        this.userAddedBy = userAddedBy;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // childPosititon is ignored because each group has one child, so group 3 always gets
        // ch_list element 3.
        return this.ch_list.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fixed at one, which is what lets getChild and getChildId work from the group position
        // alone.
        return 1;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final EventChild child = (EventChild) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.event_list_child_item, parent, false);
        }

        TextView title = (TextView) convertView.findViewById(R.id.event_list_title);
        TextView start = (TextView) convertView.findViewById(R.id.event_list_start_date);
        TextView end = (TextView) convertView.findViewById(R.id.event_list_end_date);
        TextView event_type = (TextView) convertView.findViewById(R.id.event_list_event_type);

        title.setText(child.getTitle());
        start.setText(child.getStartDate());
        end.setText(child.getEndDate());

        // Type codes are compared as exact text: "1" becomes Personal, "2" becomes Organisation
        // and "3" becomes Teacher and Employees.
        if(child.getEventType().equals("1")){
            event_type.setText("Personal");
        }else if(child.getEventType().equals("2")){
            event_type.setText("Organisation");
        }else if(child.getEventType().equals("3")){
            event_type.setText("Teacher and Employees");
        }

        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        final TeacherEventListGroup group = (TeacherEventListGroup) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.circular_list_group_item, null);
        }

        TextView title = (TextView) convertView.findViewById(R.id.circular_list_title);
        TextView date = (TextView) convertView.findViewById(R.id.circular_list_date);
        // The first time a row view is inflated, its default text colours are saved in the views'
        // tags. Recycled views already carry the tag and skip this step, so the else branch below
        // can restore the defaults after the view was painted black for another group.
        if (title.getTag() == null) {
            title.setTag(title.getTextColors());
            date.setTag(date.getTextColors());
        }
        // Compares the adder id at this group position with userIdString. A match paints title and
        // date black; otherwise the saved default colours are put back, because a recycled view
        // may still be black from another group.
        if (userAddedBy.get(groupPosition).equals(userIdString)) {
            title.setText(group.getTitle());
            title.setTextColor(context.getResources().getColor(R.color.text_black));
            date.setText(group.getDate());
            date.setTextColor(context.getResources().getColor(R.color.text_black));
        } else {
            title.setText(group.getTitle());
            title.setTextColor((ColorStateList) title.getTag());
            date.setText(group.getDate());
            date.setTextColor((ColorStateList) date.getTag());
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the positions themselves, as returned by getGroupId and getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Detail rows cannot be selected.
        return false;
    }

}
