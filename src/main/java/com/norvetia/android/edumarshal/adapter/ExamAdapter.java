/*
 * Supplies one examination fragment per pager tab from parallel per-tab lists. The constructor
 * stores outer lists indexed by tab. getItem takes the entries at the requested tab and passes
 * them to ExaminationFragment.getArrays, together with the batch, user and organisation values
 * that every tab shares. getCount reports the tab count given by the caller, so each outer list
 * and examIdList need at least that many entries, or getItem throws IndexOutOfBoundsException.
 */
package com.norvetia.android.edumarshal.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvetia.android.edumarshal.fragments.ExaminationFragment;

import java.util.ArrayList;

public class ExamAdapter extends FragmentPagerAdapter {

    int mNumOfTabs,batchId,examId;
    String userId,orgId;
    /**
     * These hold the lists for one tab. Each getItem call overwrites them, so they keep the lists
     * of the last tab built.
     */
    ArrayList<String> subjectList,dateList,dayList,timeList,marksList;
    ArrayList<ArrayList<String>> subjectAllList,dateAllList,dayAllList,timeAllList,marksAllList;
    Integer position;
    ArrayList<Integer> examIdList;


    public ExamAdapter(FragmentManager fm, int NumOfTabs, ArrayList<ArrayList<String>> subjectList,
                       ArrayList<ArrayList<String>> dateList, ArrayList<ArrayList<String>> dayList, ArrayList<ArrayList<String>> timeList,
                       ArrayList<ArrayList<String>> marksList,ArrayList<Integer> examIdList,int batchId,String userId,String orgId, Integer position) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.subjectAllList = subjectList;
        this.dateAllList=dateList;
        this.position=position;
        this.dayAllList=dayList;
        this.timeAllList=timeList;
        this.examIdList=examIdList;
        this.marksAllList=marksList;
        this.batchId=batchId;
        this.userId=userId;
        this.orgId=orgId;
    }

    @Override
    public Fragment getItem(int position) {
        // Example: for tab 2 every list is read at index 2, so the subjects, dates, days, times,
        // marks and exam id of one exam all come from the same slot.
        subjectList=subjectAllList.get(position);
        dateList=dateAllList.get(position);
        dayList=dayAllList.get(position);
        timeList=timeAllList.get(position);
        marksList=marksAllList.get(position);
        examId=examIdList.get(position);
        return ExaminationFragment.getArrays(subjectList,dateList,dayList,timeList,marksList,examId,batchId,userId,orgId);
    }

    @Override
    public int getCount() {
       return mNumOfTabs;
    }
}
