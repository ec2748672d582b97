/*
 * Drives an expandable calendar list. Its group rows are header titles, and its child rows are
 * CalendarModalClass entries found in a map under that title. Styling follows group position:
 * group 0 uses the holiday background and header color, group 1 the event ones, and every later
 * group a shared button style. Child lookups go from the header list to the map to the entry list,
 * so each header needs a map entry. getChildrenCount reports 0 for a header with no entry, so the
 * list never asks for its children.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.CalendarModalClass;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<String> _listDataHeader; // header titles
	// child data keyed by header title
	private HashMap<String, ArrayList<CalendarModalClass>> _listDataChild;
	/**
	 * Reassigned on each getChild call, so it holds only the latest child's values.
	 */
	ArrayList<String> events;

	public ExpandableListAdapter(Context context, ArrayList<String> listDataHeader,
			HashMap<String, ArrayList<CalendarModalClass>> listChildData) {
		this.context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	/**
	 * Leaves context, headers and map unset, so the other methods need data from the
	 * three-argument constructor before use.
	 */
	public ExpandableListAdapter() {
	}

	@Override
	public ArrayList getChild(int groupPosition, int childPosititon) {
		// Builds a new three-item list in the fixed order date, month, reason for the child at the
		// given positions.
		events = new ArrayList<String>();
		events .add(this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon).getdate());
		events .add(this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon).getMonth());
		events .add(this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon).getReason());
		return events;

	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child IDs are positions within their group. hasStableIds reports false, so these IDs are
		// not relied on across data changes.
		return childPosition;
	}
	@Override
	public View getChildView(int groupPosition,  int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.attendance_activity_list_view, null);
		}
		LinearLayout layout =(LinearLayout) convertView.findViewById(R.id.ll_attendance_activity_list_view);
		TextView txtDate = (TextView)convertView.findViewById(R.id.attendance_date);
		TextView txtMonth =(TextView)convertView.findViewById(R.id.attendance_month);
		TextView txtReason =(TextView)convertView.findViewById(R.id.attendance_reason);
		// Each branch sets both background and text colors, so a reused row from another group
		// does not keep its old look.
		if (groupPosition == 0){
			layout.setBackground(context.getDrawable(R.drawable.calendar_holiday_bg_new_ui));
			txtDate.setTextColor(context.getResources().getColor(R.color.text_dark));
			txtMonth.setTextColor(context.getResources().getColor(R.color.text_dark));

		}
		else if(groupPosition == 1){
			layout.setBackground(context.getDrawable(R.drawable.calendar_event_bg_new_ui));
			txtDate.setTextColor(context.getResources().getColor(R.color.text_light));
			txtMonth.setTextColor(context.getResources().getColor(R.color.text_light));
		}
		else {
			layout.setBackground(context.getDrawable(R.drawable.button_rounded));
			txtDate.setTextColor(context.getResources().getColor(R.color.text_light));
			txtMonth.setTextColor(context.getResources().getColor(R.color.text_light));
		}

			// Date, month and reason each do their own lookup through header, map and list at the
			// same group and child positions.
			txtDate.setText(getDate(groupPosition, childPosition));
		txtMonth.setText(getMonth(groupPosition, childPosition));
		txtReason.setText(getReason(groupPosition, childPosition));
		String date = getDate(groupPosition, childPosition);
		String month =getMonth(groupPosition, childPosition);
		String reason =getReason(groupPosition, childPosition);


		return convertView;
	}
	/**
	 * Throws NullPointerException if the header has no map entry, and IndexOutOfBoundsException if
	 * childPosititon is past that header's list.
	 */
	private String getDate(int groupPosition, int childPosititon) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon).getdate();
	}

	private String getMonth(int groupPosition, int childPosititon) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon).getMonth();
	}

	private String getReason(int groupPosition, int childPosititon) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon).getReason();
	}
	@Override
	public int getChildrenCount(int groupPosition) {

		// Checks if there are any children for the given group position.
		ArrayList<CalendarModalClass> children = _listDataChild.get(_listDataHeader.get(groupPosition));
		// A missing entry gives 0 children and a log line naming the header instead of a
		// NullPointerException. An empty list also gives 0.
		if (children == null) {
			Log.e("ExpandableListAdapter", "No children found for group: " + _listDataHeader.get(groupPosition));
			return 0; // Returns 0 immediately if no children are found.
		}

		return children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_group, null);
		}
		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		// Uses the same position rule as the children: group 0 gets the holiday color, group 1 the
		// event color, and group 2 and above the button color.
		if (groupPosition == 0){
			lblListHeader.setTextColor(context.getResources().getColor(R.color.holiday_color));
		}
		else if(groupPosition == 1){
			lblListHeader.setTextColor(context.getResources().getColor(R.color.event_bg_color));
		}
		else {
			lblListHeader.setTextColor(context.getResources().getColor(R.color.button_color));
		}
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle);

		return convertView;
	}


	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
