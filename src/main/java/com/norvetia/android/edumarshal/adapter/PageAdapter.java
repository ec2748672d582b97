/*
 * Supplies one TimeTableFragment per tab of a FragmentPagerAdapter. For a tab index it picks that
 * index's entry from eventListAll, eventListAllTeacher, eventListRepAllTeacher and hasBreakAll,
 * and passes them with the shared period, start-time and end-time lists to
 * TimeTableFragment.getArrays.
 */
package com.norvetia.android.edumarshal.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvetia.android.edumarshal.fragments.TimeTableFragment;

import java.util.ArrayList;

public class PageAdapter extends FragmentPagerAdapter {

    /**
     * Tab count returned by getCount; each outer list must have at least this many entries or
     * getItem throws IndexOutOfBoundsException.
     */
    int mNumOfTabs;
    ArrayList<ArrayList<String>> eventListAll;
    ArrayList<String>  mon;
    ArrayList<ArrayList<String>> eventListAllTeacher;
    ArrayList<String> monTeacher;
    ArrayList<ArrayList<String>> eventListRepAllTeacher;
    ArrayList<String> repMonTeacher;
    ArrayList<String> periodList ;
    ArrayList<ArrayList<String>> hasBreakAll;
    ArrayList<String>hasBreak;
    Integer position;
    ArrayList<String> startTimeList;
    ArrayList<String> endTimeList;
    public PageAdapter(FragmentManager fm, int NumOfTabs, ArrayList<ArrayList<String>> eventListallList, ArrayList<ArrayList<String>> eventListAllTeacher, ArrayList<ArrayList<String>> eventListRepAllTeacher, ArrayList<String> periodList , ArrayList <ArrayList<String>> hasBreakAll, Integer position, ArrayList<String> startTimeList, ArrayList<String> endTimeList)  {
        super(fm);

        this.mNumOfTabs = NumOfTabs;
        this.eventListAll=eventListallList;
        this.periodList=periodList;
        this.position= position;
        this.eventListAllTeacher=eventListAllTeacher;
        this.eventListRepAllTeacher=eventListRepAllTeacher;
        this.hasBreakAll=hasBreakAll;
        this.startTimeList=startTimeList;
        this.endTimeList=endTimeList;

    }

    @Override
    public Fragment getItem(int position) {

            // The picked lists go into fields that each call overwrites, so only the values passed
            // to getArrays matter for a tab; the parameter position shadows the position field.
            mon=eventListAll.get(position);
            monTeacher=eventListAllTeacher.get(position);
            repMonTeacher=eventListRepAllTeacher.get(position);
            hasBreak=hasBreakAll.get(position);

            return TimeTableFragment.getArrays(periodList, mon, monTeacher, repMonTeacher,hasBreak,startTimeList, endTimeList);

    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
