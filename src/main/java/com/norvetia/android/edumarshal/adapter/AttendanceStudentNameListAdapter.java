/*
 * Builds the rows of a ListView from several parallel lists that share the same row index: names,
 * admission numbers, user ids, absence codes and server-provided attendance labels. getView
 * inflates a row once, attaches click and check listeners, and stores the position in each child's
 * tag on every bind, so the listeners read the row's current position when they fire. The status
 * label is chosen in this order: holiday "H", then absence codes 2, 3 and 4 (shown as L, LA and
 * LR), then the label and colours held in attendanceLabels. Tapping an L, LA or LR label on the
 * matching date opens a LeaveAcceptRejected dialog that receives the shared isAbsent and
 * attendanceUserId lists.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.norvetia.android.edumarshal.Interface.IAttendanceInterface;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.AttendeeProfileActivity;
import com.norvetia.android.edumarshal.activities.TeachersAttendanceActivity;
import com.norvetia.android.edumarshal.dialog.LeaveAcceptRejected;
import com.norvetia.android.edumarshal.model.AbsentModelClass;
import com.norvetia.android.edumarshal.model.AttendanceLabel;
import com.norvetia.android.edumarshal.model.CheckModelClass;

import java.util.ArrayList;

//Adapter for displaying a list of students with their attendance status
public class AttendanceStudentNameListAdapter extends ArrayAdapter {

    IAttendanceInterface attendanceInterface;
    /**
     * Parallel lists indexed by row position; getName() supplies the displayed or sent value, and
     * the selected flag of the stName and attendanceUserId entries records the checkbox state.
     */
    ArrayList<CheckModelClass> stName, admissionNumber, attendanceUserId;
    ArrayList<String> holidayDateList, attendanceId, organizationId;
    /**
     * Per-row absence codes: 2, 3 and 4 select the L, LA and LR labels in getView; any other value
     * falls back to attendanceLabels.
     */
    ArrayList<AbsentModelClass> isAbsent;
    /**
     * partUrl, formattedDate and presentDate are recomputed on each getView call, so click
     * handlers see the values from the most recent bind; the other strings are fixed by the
     * constructor.
     */
    String batchId, formattedDate, presentDate, partUrl, newFormatedDate, subjectId, accessToken, userIdString, roleId, contextId;
    TextView presentText, absentText, leaveText, leaveAcceptText, leaveRejectText;
    Url apiUrl;
    Context applicationContext;
    /**
     * Public counters copied from the constructor arguments; nothing in this class changes them.
     */
    public int countP, countA, countL, countLA, countLR;
    ArrayList<AttendanceLabel> attendanceLabels;
    CheckBox checkbox;

    // Constructor to initialize adapter with context and data
    public AttendanceStudentNameListAdapter(TeachersAttendanceActivity attendanceInterface, ArrayList<CheckModelClass> stName, ArrayList<CheckModelClass> admissionNumber, ArrayList<String> attendanceId, ArrayList<CheckModelClass> attendanceUserId, ArrayList<AbsentModelClass> isAbsent, String newFormatedDate, String batchId, ArrayList<String> organizationId, String accessToken, String userIdString, String roleId, String contextId, ArrayList<String> holidayDateList, int countP, int countA, int countL, int countLA, int countLR, ArrayList<AttendanceLabel> attendanceLabels) {
        // The base class counts rows from stName, so getCount equals stName.size(), and every
        // other per-row list must hold at least that many entries or get(position) throws
        // IndexOutOfBoundsException.
        super(attendanceInterface, R.layout.attendance_studentname_listview_new, stName);  // Calling the superclass constructor with layout resource ID and studentNames array
        this.attendanceInterface = attendanceInterface;  // Setting the attendance listener
        this.stName = stName; // Storing the student names array in an instance variable
        this.holidayDateList = holidayDateList;
        this.admissionNumber = admissionNumber;
        this.newFormatedDate = newFormatedDate;
        // Despite the name this holds the TeachersAttendanceActivity itself, which is why getView
        // can cast it to Activity to look up views outside the row.
        this.applicationContext = attendanceInterface;
        this.attendanceId = attendanceId;
        this.attendanceUserId = attendanceUserId;
        this.isAbsent = isAbsent;
        this.batchId = batchId;
        this.organizationId = organizationId;
        this.accessToken = accessToken;
        this.userIdString = userIdString;
        this.roleId = roleId;
        this.contextId = contextId;
        this.countP = countP;
        this.countA = countA;
        this.countL = countL;
        this.countLA = countLA;
        this.countLR = countLR;
        this.attendanceLabels = attendanceLabels;
    }


    @NonNull
    @Override
    public View getView(final int position, View view, @NonNull ViewGroup parent) {
        // This method is called when a view for a particular position in the list is requested.
        // It is responsible for creating and returning the view that should be displayed for that position.
        apiUrl = new Url();
        // Rebuilt on every row bind; partUrl is passed to the leave dialog as its base address.
        partUrl = apiUrl.volleyApi();
        formattedDate = Utils.dateFormatddmmyy();
        presentDate = Utils.dateFormatyymmdd();

        ViewHolder viewHolder;
        // A null view means no recycled row is available: inflate one and attach listeners once.
        // Because the row may later display another position, each listener reads its position
        // from the view tag at click time rather than capturing the position argument.
        if (view == null) {
            // If the view is null, we need to inflate a new view for this position.
            // Inflate the layout that will be used for each item in the list.
            LayoutInflater inflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.attendance_studentname_listview_new, parent, false);

            // These are looked up in the activity's layout, not in the row, so every newly
            // inflated row assigns the same activity views again.
            presentText = ((Activity) applicationContext).findViewById(R.id.present);
            absentText = ((Activity) applicationContext).findViewById(R.id.absent);
            leaveText = ((Activity) applicationContext).findViewById(R.id.textL);
            leaveAcceptText = ((Activity) applicationContext).findViewById(R.id.textLA);
            leaveRejectText = ((Activity) applicationContext).findViewById(R.id.textLR);

            viewHolder = new ViewHolder();

            viewHolder.admiNum = view.findViewById(R.id.text1);
            viewHolder.start_view = view.findViewById(R.id.start_view);
            viewHolder.studentName = view.findViewById(R.id.text2);
            viewHolder.absentDetails = view.findViewById(R.id.text3);
            viewHolder.checkbox = view.findViewById(R.id.checkbox);
            // Writes the new checked state into both the stName and attendanceUserId entries so
            // the selection stays consistent between the two lists.
            viewHolder.checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                int position2 = (Integer) buttonView.getTag();
                stName.get(position2).setSelected(buttonView.isChecked());
                attendanceUserId.get(position2).setSelected(buttonView.isChecked());
            });

            // Opens the profile screen for the tapped row, passing that row's attendanceUserId
            // getName() value as "userid" together with the token, context and role strings.
            viewHolder.admiNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (Integer) view.getTag();
                    Intent intent = new Intent(getContext(), AttendeeProfileActivity.class);
                    intent.putExtra("accessToken", accessToken);
                    intent.putExtra("userid", attendanceUserId.get(position).getName());
                    intent.putExtra("contextId", contextId);
                    intent.putExtra("roleId", roleId);
                    // Start the AttendeeProfileActivity
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            });

            // viewHolder is assigned in both branches and so is not effectively final; this final
            // copy lets the anonymous listener reference it.
            final ViewHolder currentHolder = viewHolder;
            viewHolder.absentDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // Decides from the label text currently shown, not from isAbsent. Holiday
                    // dates and labels other than L, LA and LR (for example "P") do nothing.
                    if (!holidayDateList.contains(newFormatedDate)) {
                        if (currentHolder.absentDetails.getText().toString().equals("L")) {
                            // The dialog opens only when presentDate equals the selected date. For
                            // any other date a toast is shown and no dialog opens; the same rule
                            // applies to LA and LR below.
                            if (presentDate.equals(newFormatedDate)) {
                                new LeaveAcceptRejected().showDialog(applicationContext, accessToken, userIdString, contextId, roleId, partUrl, attendanceUserId.get(position).getName(), isAbsent, attendanceUserId, "L");
                            } else {
                                Toast.makeText(getContext(), R.string.past_date_status, Toast.LENGTH_SHORT).show();
                            }
                        } else if (currentHolder.absentDetails.getText().toString().equals("LA")) {
                            if (presentDate.equals(newFormatedDate)) {
                                new LeaveAcceptRejected().showDialog(applicationContext, accessToken, userIdString, contextId, roleId, partUrl, attendanceUserId.get(position).getName(), isAbsent, attendanceUserId, "LA");
                            } else {
                                Toast.makeText(getContext(), R.string.past_date_status, Toast.LENGTH_SHORT).show();
                            }
                        } else if (currentHolder.absentDetails.getText().toString().equals("LR")) {
                            if (presentDate.equals(newFormatedDate)) {
                                new LeaveAcceptRejected().showDialog(applicationContext, accessToken, userIdString, contextId, roleId, partUrl, attendanceUserId.get(position).getName(), isAbsent, attendanceUserId, "LR");
                            } else {
                                Toast.makeText(getContext(), R.string.past_date_status, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
            // The holder stored as the plain tag is what the reuse branch reads back; the keyed
            // tags also keep each child view on the row.
            view.setTag(viewHolder);
            view.setTag(R.id.start_view, viewHolder.start_view);
            view.setTag(R.id.text1, viewHolder.admiNum);

            view.setTag(R.id.text2, viewHolder.studentName);
            view.setTag(R.id.text3, viewHolder.absentDetails);
        } else {
            // If the view is not null, we can reuse it for this position.
            viewHolder = (ViewHolder) view.getTag();
        }

        // Positions are refreshed on every bind, recycled or new, so clicks and check changes
        // always target the row currently displayed.
        viewHolder.admiNum.setTag(position);
        viewHolder.start_view.setTag(position);
        viewHolder.absentDetails.setTag(position);
        viewHolder.checkbox.setTag(position);
        // The checkbox tag is set above before this call on purpose: setChecked can fire the
        // listener, which then writes to this position's entries, and the value it writes is the
        // same one it just read.
        viewHolder.checkbox.setChecked(attendanceUserId.get(position).isSelected());
        viewHolder.admiNum.setText(admissionNumber.get(position).getName());
        viewHolder.admiNum.setPaintFlags(viewHolder.admiNum.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        viewHolder.studentName.setText(stName.get(position).getName());

        // Holiday takes precedence over any absence code; for example, isAbsent 3 on a non-holiday
        // date shows "LA" in black on the yellow drawable, with the side strip coloured
        // att_leave_accept.
        if (holidayDateList.contains(newFormatedDate)) {
            viewHolder.absentDetails.setText("H");
            viewHolder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.white));
            viewHolder.absentDetails.setBackgroundResource(R.drawable.circular_textview_holiday);
            viewHolder.start_view.setBackgroundColor(getBgColor(viewHolder.absentDetails.getText().toString()));
        } else if (isAbsent.get(position).getIsAbsent() == 2) {
            viewHolder.absentDetails.setText("L");
            viewHolder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.black));
            viewHolder.absentDetails.setBackgroundResource(R.drawable.circular_textview_leave);
            viewHolder.start_view.setBackgroundColor(getBgColor(viewHolder.absentDetails.getText().toString()));
        } else if (isAbsent.get(position).getIsAbsent() == 3) {
            viewHolder.absentDetails.setText("LA");
            viewHolder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.black));
            viewHolder.absentDetails.setBackgroundResource(R.drawable.circular_text_view_leave_accept_yellow);
            viewHolder.start_view.setBackgroundColor(getBgColor(viewHolder.absentDetails.getText().toString()));
        } else if (isAbsent.get(position).getIsAbsent() == 4) {
            viewHolder.absentDetails.setText("LR");
            viewHolder.absentDetails.setTextColor(getContext().getResources().getColor(R.color.black));
            viewHolder.absentDetails.setBackgroundResource(R.drawable.circular_text_view_leave_rejeact_voilet);
            viewHolder.start_view.setBackgroundColor(getBgColor(viewHolder.absentDetails.getText().toString()));
        } else {
            // Default path: text and both colours come from the server label. Color.parseColor
            // throws IllegalArgumentException if either colour string cannot be parsed.
            viewHolder.absentDetails.setText(attendanceLabels.get(position).getAttendanceLabel());
            viewHolder.absentDetails.setTextColor(Color.parseColor(attendanceLabels.get(position).getTextColorLabel()));
            viewHolder.absentDetails.setBackgroundResource(R.drawable.circular_textview_blue);
            Drawable background = viewHolder.absentDetails.getBackground();
            // The background is recoloured only when the drawable loaded above is a
            // GradientDrawable; otherwise the drawable keeps its own colour while the side strip
            // still takes the label colour.
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(Color.parseColor(attendanceLabels.get(position).getBackGroundColorLabel()));
            }
            viewHolder.start_view.setBackgroundColor(Color.parseColor(attendanceLabels.get(position).getBackGroundColorLabel()));
        }

        // Return the view for this position.
        return view;
    }

    /**
     * Maps a status code to the side-strip colour; any code not listed falls through to green_bg.
     * getView calls it only with "H", "L", "LA" and "LR".
     */
    private int getBgColor(String status) {

        switch (status) {
            case "P":
                return ContextCompat.getColor(getContext(), R.color.dash_color);
            case "A":
                return ContextCompat.getColor(getContext(), R.color.dark_yellow_new_ui);
            case "L":
                return ContextCompat.getColor(getContext(), R.color.att_leave);
            case "LA":
                return ContextCompat.getColor(getContext(), R.color.att_leave_accept);
            case "LR":
                return ContextCompat.getColor(getContext(), R.color.att_leave_reject);
            case "H":
                return ContextCompat.getColor(getContext(), R.color.att_holiday);
            default:
                return ContextCompat.getColor(getContext(), R.color.green_bg);
        }
    }

    // This class is used to hold references to the views that will be displayed in each item of the list.
    // Using a ViewHolder object helps improve performance by reducing the number of times the findViewById method is called.
    private static class ViewHolder {
        /**
         * A static nested class, so holders keep no reference to the adapter; the four TextView
         * and View fields are filled once when a row is inflated.
         */
        View start_view;
        TextView admiNum;
        TextView studentName;
        TextView absentDetails;
        CheckBox checkbox;
    }
}
