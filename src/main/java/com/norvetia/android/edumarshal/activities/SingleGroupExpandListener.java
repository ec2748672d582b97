/*
 * Collapses whichever group of the activity's ExpandableListView was open when a different group
 * expands, and records the newly opened group in the activity's shared lastExpandedPosition field.
 */
package com.norvetia.android.edumarshal.activities;

import android.widget.ExpandableListView;

// keeps only one syllabus group expanded at a time
class SingleGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    final SyllabusActivity activity;

    SingleGroupExpandListener(final SyllabusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // -1 means no group is open yet, and re-expanding the open group collapses nothing.
        if (activity.lastExpandedPosition != -1
                && groupPosition != activity.lastExpandedPosition) {
            activity.ExpandList.collapseGroup(activity.lastExpandedPosition);
        }
        activity.lastExpandedPosition = groupPosition;
    }

}
