/*
 * Shows one row per student for entering class test marks, and writes each typed value straight
 * back into the matching AttendanceModel in the list passed in, so that list carries the marks
 * after editing. Each view holder owns one TextWatcher, made in onCreateViewHolder.
 * onBindViewHolder moves that watcher to the holder's current position before filling the views.
 * The constructor takes the AddClassTestMarks activity and keeps it both as the context and as the
 * IAddClassTestMarks listener.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.Interface.IAddClassTestMarks;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.AddClassTestMarks;
import com.norvetia.android.edumarshal.model.AttendanceModel;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ClassTestMarksAdapter extends RecyclerView.Adapter<ClassTestMarksAdapter.MyViewHolder> {

    ArrayList<AttendanceModel> attendanceListData;
    Context context;
    private IAddClassTestMarks listener;

    public ClassTestMarksAdapter(AddClassTestMarks context, ArrayList<AttendanceModel> attendanceListData) {
        this.context = context;
        listener = context;
        this.attendanceListData = attendanceListData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.class_test_studentname_rv, parent, false);
        return new MyViewHolder(itemView, new MyCustomEditTextListener());
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AttendanceModel attendanceModel = attendanceListData.get(position);
        // Update position.
        holder.myCustomEditTextListener.updatePosition(holder.getAdapterPosition());

        // Bind data.

        holder.bind(attendanceModel);


    }

    @Override
    public int getItemCount() {
        return attendanceListData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView admissionNumber;
        TextView studentName;
        CircularImageView imageView;
        EditText marksEt;
        /**
         * There is one watcher per holder, attached once in the constructor. Rebinding only
         * changes its position, so watchers do not pile up on the EditText.
         */
        public MyCustomEditTextListener myCustomEditTextListener;

        public MyViewHolder(View itemView, MyCustomEditTextListener listener) {
            super(itemView);

            admissionNumber = (TextView) itemView.findViewById(R.id.text1);
            studentName = (TextView) itemView.findViewById(R.id.text2);
            imageView = (CircularImageView) itemView.findViewById(R.id.imageViewIcon);
            marksEt = (EditText) itemView.findViewById(R.id.marks_et);
            myCustomEditTextListener = listener;
            marksEt.addTextChangedListener(myCustomEditTextListener);
        }

        private void bind(AttendanceModel model) {
            admissionNumber.setText(model.getAdmissionNumber());
            // OR-ing in the underline flag keeps any paint flags already set on the view.
            admissionNumber.setPaintFlags(admissionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            studentName.setText(model.getStudentName());
            // A new random color is picked on every bind, so a name's color can change when its
            // row scrolls back into view.
            studentName.setTextColor(Utils.randomColor());
            String profilePictureId = model.getProfilePictureId();
            // The picture url is the base url plus "fileblob/" plus the id, and the avatar
            // drawable shows while loading and on failure.
            Picasso.with(context).load(Constants.base_url + "fileblob/" + profilePictureId).placeholder(R.drawable.avatar).error(R.drawable.avatar).into(imageView);
            marksEt.setText(model.getMarks());
        }
    }

    private class MyCustomEditTextListener implements TextWatcher {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change replaces the stored marks with the whole current text, so typing "4"
            // then "5" leaves "45" in the model.
            attendanceListData.get(position).setMarks(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // no op
        }

        @Override
        public void afterTextChanged(Editable s) {
            // no op

        }
    }
}
