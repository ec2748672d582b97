/*
 * Shows one exam's subjects, dates, days, times and marks in a ListView and lets the user start an
 * admit card download. All the data arrive through the argument Bundle built by the static
 * getArrays factory, and onCreateView reads the same keys back. onAttach requires the host to
 * implement IGatePass and to be an ExaminationActivity. The download button checks the ids, builds
 * the URL and passes it to the listener's downloadForm.
 */
package com.norvetia.android.edumarshal.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norvetia.android.edumarshal.Interface.IGatePass;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.activities.ExaminationActivity;
import com.norvetia.android.edumarshal.adapter.ExamListAdapter;

import java.util.ArrayList;

public class ExaminationFragment extends Fragment {
    ListView listView;
    ArrayList<String> subject;
    ArrayList<String> date;
    ArrayList<String> day;
    ArrayList<String> time;
    ArrayList<String> marks;
    String partUrl,roleId,accessToken,stringUserId,contextId;
    Button downloadAdmitCard;
    /**
     * These are Integer fields, but they are filled from Bundle.getInt, which returns 0 for a
     * missing key, so a missing id shows up as 0 rather than null.
     */
    Integer batchId,examId;
    String orgId, userId;
    String assignmentName;
    IGatePass listener;
    ExaminationActivity mcontext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.examination_fragment, container, false);
        listView = view.findViewById(R.id.exam_list_view);
        downloadAdmitCard =view.findViewById(R.id.download_admit_card);
        // getArguments returns null unless the fragment was created through getArrays, and the
        // reads below would then throw NullPointerException.
        Bundle sentArays = this.getArguments();
        subject = sentArays.getStringArrayList("subject");
        date = sentArays.getStringArrayList("date");
        day = sentArays.getStringArrayList("day");
        time = sentArays.getStringArrayList("time");
        // The key "marks obtained", space included, must match the one written in getArrays.
        marks = sentArays.getStringArrayList("marks obtained");
        examId = sentArays.getInt("examId");
        batchId = sentArays.getInt("batchId");
        userId = sentArays.getString("userId");
        orgId = sentArays.getString("orgId");
        // The five lists are handed to ExamListAdapter as parallel columns, so they are expected
        // to have equal lengths.
        ExamListAdapter exliad = new ExamListAdapter(getContext(),subject,date,day,time,marks);
        listView.setAdapter(exliad);

        downloadAdmitCard.setOnClickListener(v -> {
            // The download needs a non-empty orgId and userId and a non-zero examId. For example,
            // an examId of 0 shows the toast instead, while a batchId of 0 still passes.
            if (!(orgId == null) && !orgId.isEmpty() && !(userId == null) && !userId.isEmpty()
                    && !(examId == null) && !(examId == 0) && !(batchId == null) ){
                // For example, batchId 5, orgId "O", examId 9 and userId "U" give
                // "DownloadStudentAdmitCard?batchId=5&orgId=O&examinationId=9&studentId=U",
                // appended to Constants.base_url.
                String finalUrl = Constants.base_url+"DownloadStudentAdmitCard?batchId="+batchId+"&orgId="+orgId+"&examinationId="+examId+"&studentId="+userId;
                    System.out.println(" aak finalUrl" + finalUrl);
                if (listener != null) {
                    listener.downloadForm(finalUrl,"0");
                } else {
                    Log.e("ExamFragment", "Listener is null");
                }
            } else {
                Toast.makeText(getContext(), "Unable to download admit card. Missing information.", Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement IGatePass fails here. A host that implements IGatePass
        // but is not an ExaminationActivity fails on the cast two lines below with
        // ClassCastException.
        if (!(context instanceof IGatePass)) {
            throw new RuntimeException(context.toString() + " must implement IGatePass");
        }

        listener = (IGatePass) context;
        mcontext = (ExaminationActivity) context;
    }
    private void getSavedSharedPreferences(){
        stringUserId = AppPreferenceHandler.getUserId(getActivity());
        accessToken = AppPreferenceHandler.getAccessToken(getActivity());
        contextId = AppPreferenceHandler.getContextId(getActivity());
        roleId = AppPreferenceHandler.getRoleId(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * putInt unboxes examId and batchId, so passing null for either throws NullPointerException.
     * The lists are stored under the same keys that onCreateView reads.
     */
    public static ExaminationFragment getArrays(ArrayList<String> sub, ArrayList<String> dat,
                                                ArrayList<String> day, ArrayList<String> time,
                                                ArrayList<String> marks, Integer examId,
                                                Integer batchId,String userId,String orgId) {

        ExaminationFragment fragment = new ExaminationFragment();
        Bundle arrays = new Bundle();
        arrays.putStringArrayList("subject", sub);
        arrays.putStringArrayList("date", dat);
        arrays.putStringArrayList("day", day);
        arrays.putStringArrayList("time", time);
        arrays.putStringArrayList("marks obtained", marks);
        arrays.putInt("examId",examId);
        arrays.putInt("batchId",batchId);
        arrays.putString("userId",userId);
        arrays.putString("orgId",orgId);
        fragment.setArguments(arrays);
        return fragment;
    }
}
