/*
 * Shows syllabus entries with the subject's first character, the subject name and a title, plus
 * download and content actions. Whether the download action is visible depends on the entry's blob
 * id list. Tapping download hands that list to the listener, which exists only when the host is
 * StudentSyllabusActivity. Tapping content opens a CustomDialog with the entry's content and
 * title.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.activities.StudentSyllabusActivity;
import com.norvetia.android.edumarshal.dialog.CustomDialog;
import com.norvetia.android.edumarshal.model.SyllabusModel;

import java.util.ArrayList;

public class StudentSyllabusAdapter extends RecyclerView.Adapter<StudentSyllabusAdapter.MyViewHolder>{

    private Context context;
    /**
     * Null unless the host is StudentSyllabusActivity, so downloads do nothing on any other
     * screen.
     */
    private IAssignmentListener listener;
    private ArrayList<SyllabusModel> syllabus_list;
    private Url objUrl;
    private String partUrl, finalUrl;
    private ArrayList<String> currentList;

    public StudentSyllabusAdapter(Context context, ArrayList<SyllabusModel> syllabus_list) {
        this.context = context;
        this.syllabus_list = syllabus_list;

        if (context instanceof StudentSyllabusActivity) {
            listener = (StudentSyllabusActivity) context;
        } else {
            listener = null;
        }
    }

    @NonNull
    @Override
    public StudentSyllabusAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.syllabus_list_item, parent, false);

        return new StudentSyllabusAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        objUrl = new Url();
        partUrl = objUrl.volleyApi();

        holder.firstChar.setText(syllabus_list.get(position).getFirstChar());
        holder.subjectName.setText(syllabus_list.get(position).getSubjectName());
        holder.title.setText(syllabus_list.get(position).getTitle());

        // Walks every entry but acts only when i equals position, so only this row's blob ids are
        // checked. Each id sets the visibility again, so the last one decides it: "null" or "[]"
        // hides the button and anything else shows it. For example ["12", "[]"] ends up hidden. An
        // empty list changes nothing, so a recycled holder keeps the visibility from its last
        // bind.
        for (int i = 0; i < syllabus_list.size(); i++) {

            currentList = syllabus_list.get(i).getBlobIdList();

            for (int k = 0; k < currentList.size(); k++) {

                if (i == position) {
                    if (!currentList.get(k).equals("null")) {
                        if (currentList.get(k).equals("[]")) {
                            holder.download.setVisibility(View.GONE);
                        } else {
                            holder.download.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.download.setVisibility(View.GONE);

                    }

                }
            }
        }


        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the entry at this row's position passes the check, so its blob id list is
                // what gets sent.
                for (int i = 0; i < syllabus_list.size(); i++) {
                    if (i == position){
                        ArrayList<String> blobIdList = syllabus_list.get(i).getBlobIdList();

                        if (listener != null){
                            listener.downloadFile(blobIdList);
                        }
                    }
                }
            }
        });

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The content and title are read when the tap happens, from this row's position.
                new CustomDialog().showDialog(context,syllabus_list.get(position).getContent()
                        ,syllabus_list.get(position).getTitle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return syllabus_list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView firstChar, subjectName, title;
        LinearLayout download, content;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            firstChar = itemView.findViewById(R.id.subject_first_char);
            subjectName = itemView.findViewById(R.id.subject_name);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.show_content);
            download = itemView.findViewById(R.id.download);
        }
    }
}
