/*
 * Lists subject names in a RecyclerView. Tapping a row's arrow starts LessonPlanTopicActivity with
 * that subject's id and name as extras. Ids and names arrive as two parallel lists, where index i
 * in both describes one subject.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.activities.LessonPlanTopicActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class LPSubjectDataAdapter extends RecyclerView.Adapter<LPSubjectDataAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Integer> subIdList;
    private ArrayList<String> subNameList;
    String userIdString;
    String accessToken;
    String contextId;
    String roleId;
    public LPSubjectDataAdapter(Context context, ArrayList<Integer> sublpList, ArrayList<String> subNameList) {
        this.context = context;
        this.subIdList = sublpList;
        this.subNameList = subNameList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lpsubject_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The name comes from subNameList at the same index as the id. Because the item count is
        // taken from subIdList, subNameList must have at least as many entries.
        String lpModel = subNameList.get(position);
        holder.tvSubject.setText(lpModel);

        holder.iconArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,LessonPlanTopicActivity.class);
                // The Integer id goes in as a Serializable extra under "subjectId" and the name
                // under "subjectName". Both use the position captured when the row was bound.
                intent.putExtra("subjectId",(Serializable) subIdList.get(position));
                intent.putExtra("subjectName",subNameList.get(position));
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // The row count follows the id list, not the name list.
        return subIdList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvSubject;
        ImageView iconArrow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvSubject = itemView.findViewById(R.id.tvSubject);
            iconArrow = itemView.findViewById(R.id.iconArrow);
        }
    }
    /**
     * Reads the user id, access token, context id and role id from AppPreferenceHandler into this
     * adapter's fields.
     */
    private void getAppPreferences() {
        userIdString = AppPreferenceHandler.getUserId(context);
        accessToken = AppPreferenceHandler.getAccessToken(context);
        contextId = AppPreferenceHandler.getContextId(context);
        roleId = AppPreferenceHandler.getRoleId(context);
    }
}
