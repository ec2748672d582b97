/*
 * Lists a student's assignments, or study material, as cards, filling each card from an
 * AssignmentModel in the holder's bind method. Each card gets an avatar loaded from the server's
 * file blob path, the created date, the subject, the title, the content and an optional submit-by
 * date, plus an attachments link, a submit action and a score link. Tapping a card flips its
 * expanded flag and refreshes just that item. The host activity acts as both the context and the
 * IAssignmentListener for downloads and the score dialog. When the host is the study-material
 * screen, the submit and score controls are hidden.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IAssignmentListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.AssignmentSubmitActivity;
import com.norvetia.android.edumarshal.activities.StudentAssignmentActivity;
import com.norvetia.android.edumarshal.activities.StudentStudyMaterialActivity;
import com.norvetia.android.edumarshal.dialog.DiaryHistoryDialog;
import com.norvetia.android.edumarshal.model.AssignmentModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StudentAssignmentAdapter extends RecyclerView.Adapter<StudentAssignmentAdapter.MyViewHolder>{

    /**
     * Shared with the host by reference. The count and the per-row lookups both read it directly.
     */
    ArrayList<AssignmentModel> assignments;
    Context context;
    /**
     * Decides whether the submit-by date is shown, and is forwarded to the submit screen under the
     * "return" extra.
     */
    private String returnType;
    private IAssignmentListener assignmentListener;
    /**
     * Scratch holder reused by bind's attachment loop; it keeps no meaning between calls.
     */
    private ArrayList<String> currentList;

    /**
     * Both constructors take the activity as the listener too. They differ only in the host type,
     * which bind later checks with instanceof to hide the submit and score controls.
     */
    public StudentAssignmentAdapter(StudentAssignmentActivity context, ArrayList<AssignmentModel> assignments, String returnType) {
        this.context = context;
        this.assignmentListener = context;
        this.assignments = assignments;
        this.returnType=returnType;
    }



    /**
     * Study-material host: same wiring, but bind hides submission controls for this host.
     */
    public StudentAssignmentAdapter(StudentStudyMaterialActivity context, ArrayList<AssignmentModel> assignments, String returnType) {
        this.context = context;
        this.assignmentListener = context;
        this.assignments = assignments;
        this.returnType=returnType;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_list_item, parent, false);
        return new StudentAssignmentAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The lambda captures this model object, so the toggle changes exactly the item that was
        // bound.
        AssignmentModel model = assignments.get(position);
        holder.bind(model);

        // Set click listener to handle expand/collapse
        holder.itemView.setOnClickListener(v -> {
            model.setExpanded(!model.isExpanded()); // Toggle expand/collapse state
            // Only this row is rebound, using the position captured at bind time.
            notifyItemChanged(position); // Notify adapter about the change in the item
        });
    }

    @Override
    public int getItemCount() {
        return assignments.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dateTv, subjectTv, titleTv, contentTv, attachmentsTv, submitTv, submissionDate,view_score;
        ImageView imageView;
        LinearLayout attachmentsHide, submitHide;
        View view;

        public MyViewHolder(@NonNull View view1) {
            super(view1);
            dateTv = view1.findViewById(R.id.date);
            subjectTv = view1.findViewById(R.id.subject);
            titleTv = view1.findViewById(R.id.title);
            contentTv = view1.findViewById(R.id.content);
            attachmentsTv = view1.findViewById(R.id.attachments);
            submitTv = view1.findViewById(R.id.submit);
            imageView = view1.findViewById(R.id.imageViewIcon);
            submissionDate = view1.findViewById(R.id.submission_date);
            attachmentsHide = view1.findViewById(R.id.attachments_hide);
            submitHide = view1.findViewById(R.id.submit_hide);
            view_score = view1.findViewById(R.id.view_score);
            view = view1.findViewById(R.id.hide_view);
        }

        private void bind(AssignmentModel assignmentModel) {
            boolean isExpanded = assignmentModel.isExpanded();

            int profilePictureId = assignmentModel.getProfilePictureId();
            // The avatar URL is base_url plus "fileblob/" plus the id; for example, id 42 gives
            // base_url followed by "fileblob/42". The avatar drawable shows while loading and on
            // failure.
            String profileUrl = Constants.base_url + "fileblob/" + profilePictureId;
            Picasso.with(context)
                    .load(profileUrl)
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar)
                    .into(imageView);

            String createDate = assignmentModel.getCreateDate();
            // A date sent as the text "null" shows as "-". Otherwise a colored "Created On: "
            // label is set first and the date is appended after it.
            if (assignmentModel.getCreateDate().equals("null")) {
                dateTv.setText("-");
            } else {
                dateTv.setText(Utils.returnSpannableText("Created On: ", ContextCompat.getColor(context, R.color.button_color)));
                dateTv.append(createDate);
            }

            String subject11;
            String subjectNameArray = assignmentModel.getSubjectNameArray();
            // A single space means no subject. INVISIBLE keeps the row's layout space rather than
            // collapsing it.
            if (subjectNameArray.equals(" ")) {
                subjectTv.setVisibility(View.INVISIBLE);
            } else {
                subjectTv.setVisibility(View.VISIBLE);
                subject11 = assignmentModel.getSubjectNameArray();
                subjectTv.setText(subject11);
            }

            String title = assignmentModel.getTitle();
            titleTv.setText(title);

            String content = assignmentModel.getContent();
            contentTv.setText(content);

            String submissionDate1 = assignmentModel.getSubmissionDate();

            // With returnType "2" the submission date stays hidden whether or not it is empty. For
            // other types it shows as "Submit By: " plus the date when non-empty.
            if (returnType.equals("2")) {
                if (assignmentModel.getSubmissionDate().equals("")) {
                    submissionDate.setVisibility(View.GONE);
                } else {
                    submissionDate.setVisibility(View.GONE);
                }
            } else {
                if (assignmentModel.getSubmissionDate().equals("")) {
                    submissionDate.setVisibility(View.GONE);
                } else {
                    submissionDate.setVisibility(View.VISIBLE);
                    submissionDate.setText(Utils.returnSpannableText("Submit By: ", ContextCompat.getColor(context, R.color.button_color)));
                    submissionDate.append(submissionDate1);
                }
            }

            // Only the pass where i equals this holder's position acts, checking each blob id of
            // that item in turn, so the last id decides. An entry of "null" or "[]" counts as no
            // attachment and hides the link and divider. An empty list sets neither view.
            for (int i = 0; i < assignments.size(); i++) {
                currentList = assignments.get(i).getBlobIdList();
                for (int j = 0; j < currentList.size(); j++) {
                    if (i == getBindingAdapterPosition()) {
                        if (currentList.get(j).equals("null") || currentList.get(j).equals("[]")) {
                            attachmentsHide.setVisibility(View.GONE);
                            view.setVisibility(View.GONE);
                        } else {
                            attachmentsHide.setVisibility(View.VISIBLE);
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // Sends the whole blob id list of the currently bound item to the host to download.
            attachmentsTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < assignments.size(); i++) {
                        if (i == getBindingAdapterPosition()) {
                            ArrayList<String> blobList = assignments.get(i).getBlobIdList();
                            assignmentListener.downloadFile(blobList);
                        }
                    }
                }
            });

            // When the model allows submission, a tap opens AssignmentSubmitActivity with the id,
            // title, content, subject and returnType as extras.
            if (assignmentModel.isShowSubmitButton()) {
                submitTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String assignmentId = assignmentModel.getAssignmentId();
                        String title = assignmentModel.getTitle();
                        String content = assignmentModel.getContent();
                        String subject = assignmentModel.getSubjectNameArray();
                        Intent intent = new Intent(context, AssignmentSubmitActivity.class);
                        intent.putExtra("currentListId", assignmentId);
                        intent.putExtra("title", title);
                        intent.putExtra("content", content);
                        intent.putExtra("subject", subject);
                        intent.putExtra("return", returnType);
                        context.startActivity(intent);
                    }
                });
            } else {
                // Clearing the listener stops a recycled card from opening the previous
                // assignment. Hiding the date and divider here overrides what the earlier steps
                // set.
                submitTv.setOnClickListener(null);
                submissionDate.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }

            // Opens the history dialog with the student's grade, the remark and the teacher's
            // response blob ids, using the host as listener.
            view_score.setOnClickListener(view1 -> {
                String studentGrade = assignmentModel.getStudentGrade();
                String remark = assignmentModel.getRemark();
                ArrayList<String> blobIds = assignmentModel.getTeacherResponseBlobId();

                DiaryHistoryDialog dialog = new DiaryHistoryDialog();
                dialog.showDialogForStudent(context, assignmentModel.getContent(),
                        assignmentModel.getTitle(), studentGrade, remark, blobIds, assignmentListener);
            });

            // Runs last, so on the study-material screen these controls stay hidden regardless of
            // the model's flags.
            if (context instanceof StudentStudyMaterialActivity) {
                submitHide.setVisibility(View.GONE);
                view_score.setVisibility(View.GONE);
            }
        }
    }
}
