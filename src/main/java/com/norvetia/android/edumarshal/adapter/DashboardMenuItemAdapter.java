/*
 * Fills a dashboard grid with menu tiles and turns each tile tap into navigation for the signed-in
 * role. The adapter pads the caller's list to a multiple of three and binds each entity's title,
 * id and icon into a reused or newly inflated cell. It also attaches a click listener that
 * switches on roleId to one of four handlers. Each handler first stores the tile title as the
 * toolbar title, usually logs an analytics event through DashboardsActivity, and then starts an
 * activity chosen by tile id; unknown ids show a toast. A few ids instead open a chooser dialog, a
 * Custom Tab built from stored preferences, an external view intent, or call back into the host
 * through IDashboardListener.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.norvetia.android.edumarshal.Interface.IDashboardListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;
import com.norvetia.android.edumarshal.activities.AddClassTestMarks;
import com.norvetia.android.edumarshal.activities.AddEnquiryActivity;
import com.norvetia.android.edumarshal.activities.Admin.AdminFeeDetailsActivity;
import com.norvetia.android.edumarshal.activities.Admin.AdminViewEnquiryAndRegistrationActivity;
import com.norvetia.android.edumarshal.activities.Admin.AdminViewStudentsActivity;
import com.norvetia.android.edumarshal.activities.AdminGrnReportActivity;
import com.norvetia.android.edumarshal.activities.AdminInventoryIndentActivity;
import com.norvetia.android.edumarshal.activities.AdminPOPIActivity;
import com.norvetia.android.edumarshal.activities.AdminProductItemActivity;
import com.norvetia.android.edumarshal.activities.AdminPurchaseOrderReportActivity;
import com.norvetia.android.edumarshal.activities.AdminSMSHistoryActivity;
import com.norvetia.android.edumarshal.activities.AdminSaleInvoiceReportActivity;
import com.norvetia.android.edumarshal.activities.AdminSendSMSActivity;
import com.norvetia.android.edumarshal.activities.AdminTimeTableActivity;
import com.norvetia.android.edumarshal.activities.AssessmentsActivity;
import com.norvetia.android.edumarshal.activities.AttendanceActivity;
import com.norvetia.android.edumarshal.activities.BabyDayCareListActivity;
import com.norvetia.android.edumarshal.activities.BookReservationActivity;
import com.norvetia.android.edumarshal.activities.CalendarActivity;
import com.norvetia.android.edumarshal.activities.CircularForTeachers;
import com.norvetia.android.edumarshal.activities.CircularNoticeActivity;
import com.norvetia.android.edumarshal.activities.CollegeAttendancePage;
import com.norvetia.android.edumarshal.activities.CommunicationActivity;
import com.norvetia.android.edumarshal.activities.DashboardsActivity;
import com.norvetia.android.edumarshal.activities.DownloadAppActivity;
import com.norvetia.android.edumarshal.activities.EConnectListingActivity;
import com.norvetia.android.edumarshal.activities.EmployeeAttendanceReportActivity;
import com.norvetia.android.edumarshal.activities.ExaminationActivity;
import com.norvetia.android.edumarshal.activities.FeePaymentDetailsActivity;
import com.norvetia.android.edumarshal.activities.GalleryActivity;
import com.norvetia.android.edumarshal.activities.GatePassActivity;
import com.norvetia.android.edumarshal.activities.GeofencingActivity;
import com.norvetia.android.edumarshal.activities.GrievanceStudentActivity;
import com.norvetia.android.edumarshal.activities.HostelGatePassActivity;
import com.norvetia.android.edumarshal.activities.MarkGroupAttendanceActivity;
import com.norvetia.android.edumarshal.activities.MessageViewerActivity;
import com.norvetia.android.edumarshal.activities.MyProfileActivity;
import com.norvetia.android.edumarshal.activities.MyProfileActivityTeachers;
import com.norvetia.android.edumarshal.activities.NoDuesForm;
import com.norvetia.android.edumarshal.activities.OPACActivity;
import com.norvetia.android.edumarshal.activities.QRScannerActivity;
import com.norvetia.android.edumarshal.activities.ReportCardActivity;
import com.norvetia.android.edumarshal.activities.SOPsForTeachers;
import com.norvetia.android.edumarshal.activities.SocialMediaActivity;
import com.norvetia.android.edumarshal.activities.StudentAdmitCardDownloadActivity;
import com.norvetia.android.edumarshal.activities.StudentAssignmentActivity;
import com.norvetia.android.edumarshal.activities.StudentClassWorkActivity;
import com.norvetia.android.edumarshal.activities.StudentCourseCoverageActivity;
import com.norvetia.android.edumarshal.activities.StudentEventAttendance;
import com.norvetia.android.edumarshal.activities.StudentLeaveReportActivity;
import com.norvetia.android.edumarshal.activities.StudentLessonPlanActivity;
import com.norvetia.android.edumarshal.activities.StudentLibraryActivity;
import com.norvetia.android.edumarshal.activities.StudentLibraryBaseActivity;
import com.norvetia.android.edumarshal.activities.StudentMeetingActivity;
import com.norvetia.android.edumarshal.activities.StudentMeetingScheduleActivity;
import com.norvetia.android.edumarshal.activities.StudentQrAttendanceActivity;
import com.norvetia.android.edumarshal.activities.StudentStatusActivity;
import com.norvetia.android.edumarshal.activities.StudentStudyMaterialActivity;
import com.norvetia.android.edumarshal.activities.StudentSyllabusActivity;
import com.norvetia.android.edumarshal.activities.StudentTransportActivity;
import com.norvetia.android.edumarshal.activities.StudentTransportAttendance;
import com.norvetia.android.edumarshal.activities.SubjectSchedulesActivity;
import com.norvetia.android.edumarshal.activities.TeacherApplyLeave;
import com.norvetia.android.edumarshal.activities.TeacherAttendanceApproveActivity;
import com.norvetia.android.edumarshal.activities.TeacherBabyDayCare;
import com.norvetia.android.edumarshal.activities.TeacherCalendarActivity;
import com.norvetia.android.edumarshal.activities.TeacherCircularList;
import com.norvetia.android.edumarshal.activities.TeacherClassCoverageListActivity;
import com.norvetia.android.edumarshal.activities.TeacherCollegeAttendance;
import com.norvetia.android.edumarshal.activities.TeacherCollegeExtraCirAttendance;
import com.norvetia.android.edumarshal.activities.TeacherEventListActivity;
import com.norvetia.android.edumarshal.activities.TeacherNdimAttendance;
import com.norvetia.android.edumarshal.activities.TeacherTimeTableActivity;
import com.norvetia.android.edumarshal.activities.TeacherTransportActivity;
import com.norvetia.android.edumarshal.activities.TeachersApproveRejectStudentLeave;
import com.norvetia.android.edumarshal.activities.TeachersAttendanceActivity;
import com.norvetia.android.edumarshal.activities.TeachersDiaryActivity;
import com.norvetia.android.edumarshal.activities.TeachersGalleryActivity;
import com.norvetia.android.edumarshal.activities.TeachersHomeworkActivity;
import com.norvetia.android.edumarshal.activities.TeachersMarkAttendanceActivity;
import com.norvetia.android.edumarshal.activities.TeachersMyAttendaceActivtiy;
import com.norvetia.android.edumarshal.activities.TeachersMyLeaveActivity;
import com.norvetia.android.edumarshal.activities.TeachersSmsActivity;
import com.norvetia.android.edumarshal.activities.TeachersStudyMaterialActivity;
import com.norvetia.android.edumarshal.activities.TransportActivity;
import com.norvetia.android.edumarshal.activities.TransportAttendanceActivity;
import com.norvetia.android.edumarshal.activities.VisitorFeedback;
import com.norvetia.android.edumarshal.activities.VisitorsPassActivity;
import com.norvetia.android.edumarshal.model.DashboardMenuItemEntity;

import java.util.ArrayList;

/**
 * The grid asks getCount for the number of cells and getView for each one. All navigation logic
 * lives in the private handlers that the click listener picks by role, so adding a tile means
 * adding an entity with a new id and a matching case in the right handler.
 */
public class DashboardMenuItemAdapter extends BaseAdapter {
    /**
     * Used to inflate cells, build intents, start activities and read AppPreferenceHandler values.
     * The instanceof DashboardsActivity checks below decide whether analytics events fire, so a
     * different Context still navigates but logs nothing.
     */
    Context context;
    /**
     * Stored by reference, so the padding entries appended by applyGridViewFix also appear in the
     * list the caller passed in. getView and the click listener both index into it by grid
     * position.
     */
    private ArrayList<DashboardMenuItemEntity> menuItemEntities;
    /**
     * Compared as a string in getView: "1" selects getStudentDashboardHandler, "2"
     * getTeacherDashboardHandler, "3" getAdminDashboardHandler and "5"
     * getMultiOrgDashboardHandler. Any other value makes taps do nothing. It must be non-null,
     * because a switch on a null String throws NullPointerException.
     */
    private String roleId;
    /**
     * Read only by student tile 17, which parses it with Uri.parse and opens it through an
     * ACTION_VIEW intent.
     */
    private String feePaymentUrl;
    /**
     * Passed as the first argument of every fireBaseEvents call, so each analytics event carries
     * the user's display name.
     */
    private String userFullName;
    /**
     * Set only by the second constructor. Teacher tile 44 and student tiles 5 and 37 call it, so
     * those tiles need an adapter built with a DashboardsActivity.
     */
    private IDashboardListener listener;
    /**
     * Fixed at construction. Teacher attendance (id 3) tests it against "194" and student
     * transport (id 10) tests it against "22". webView does not use this field and reads its own
     * value from preferences.
     */
    private String contextId;
    String feeUrl;
    /**
     * Constructor without a listener. Tiles that route through listener (teacher 44, student 5 and
     * 37) must not be shown with an adapter built this way.
     */
    public DashboardMenuItemAdapter(Context context, ArrayList<DashboardMenuItemEntity> menuItemEntities, String roleId, String userFullName,String contextId,String feePaymentUrl) {
        this.context = context;
        this.menuItemEntities = menuItemEntities;
        // Runs after the list field is assigned because applyGridViewFix reads menuItemEntities.
        // Calling it before that assignment would dereference a null field.
        applyGridViewFix();
        this.roleId = roleId;
        this.userFullName = userFullName;
        this.contextId = contextId;
        this.feePaymentUrl = feePaymentUrl;
    }

    /**
     * Same setup as the first constructor, plus the listener. The parameter is typed
     * DashboardsActivity, so the assignment below compiles only because that activity implements
     * IDashboardListener.
     */
    public DashboardMenuItemAdapter(Context context,DashboardsActivity listener, ArrayList<DashboardMenuItemEntity> menuItemEntities, String roleId, String userFullName,String contextId,String feePaymentUrl) {
        this.context = context;
        this.menuItemEntities = menuItemEntities;
        applyGridViewFix();
        this.roleId = roleId;
        this.userFullName = userFullName;
        this.contextId = contextId;
        this.feePaymentUrl = feePaymentUrl;
        this.listener = listener;
    }

    // Pads the list with empty (id 0) items so the grid ends on a full row of three.
    private void applyGridViewFix() {
        // The size check skips padding for an empty list. The loop condition is re-evaluated
        // against the growing list, so padding stops as soon as the size is a multiple of three.
        if (menuItemEntities.size() > 0) {
            // Example: with 4 items, i = 0 gives 4 % 3 = 1, so one item is added and the size is
            // 5. At i = 1, 5 % 3 = 2, so another is added and the size is 6. At i = 2, 6 % 3 = 0
            // and the loop stops with two blanks added. With 5 items one blank is added; with 6
            // items none.
            for (int i = 0; i < menuItemEntities.size() % 3; i++) {
                DashboardMenuItemEntity menuItemEntity = new DashboardMenuItemEntity();
                // Id 0 marks a filler cell. The click listener dispatches only ids above 0, so
                // taps on these tiles do nothing.
                menuItemEntity.setId(0);
                menuItemEntities.add(menuItemEntity);
            }
        }
    }


    /**
     * Includes the filler entries, so the grid always receives whole rows of three when the list
     * started non-empty.
     */
    @Override
    public int getCount() {
        return menuItemEntities.size();
    }

    /**
     * Returns null for every position; the adapter resolves entities itself from menuItemEntities
     * inside getView and the click listener.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Reports 0 for every position. Tile identity comes from DashboardMenuItemEntity.getId, not
     * from this method.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is the recycled cell the grid offers, or null when a new one is needed.
        View gridView = convertView;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh cell is inflated only when nothing is recycled. A recycled cell still holds the
        // previous position's text, icon and listener, which is why all three are overwritten
        // below on every call.
        if (convertView == null) {

            gridView = new View(context);

            // Inflated with a null parent, so the cell is not attached here and the grid adds it
            // after getView returns.
            gridView = inflater.inflate(R.layout.grid_view_items, null);

        }

        // The layout grid_view_items must contain all four ids looked up here. The lookups run on
        // every bind because no holder object is cached on the cell.
        TextView textView = (TextView) gridView.findViewById(R.id.textView);
        TextView id = (TextView) gridView.findViewById(R.id.textView1);
        ImageView imageView = (ImageView) gridView
                .findViewById(R.id.imageView);
        LinearLayout layout = (LinearLayout) gridView.findViewById(R.id.dashboard_list_id);
        // Read fresh for this position. The index stays in range because getCount reports the size
        // of the same list.
        DashboardMenuItemEntity menuItemEntity = menuItemEntities.get(position);
        // set value into textview
        textView.setText(menuItemEntity.getTitle());

        // The numeric id is written into a second TextView as text, so a filler cell receives "0".
        id.setText(String.valueOf(menuItemEntity.getId()));

        // Applies the entity's drawable directly, replacing whatever icon a recycled cell showed
        // before.
        imageView.setImageDrawable(menuItemEntity.getIcon());

        // The listener goes on the dashboard_list_id container rather than the whole cell. It
        // captures position and reads the entity again at tap time. Each role case checks getId()
        // > 0, so filler tiles added by applyGridViewFix are ignored.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A role string with no matching case falls through silently, so neither a toast
                // nor navigation happens.
                switch (roleId){
                    // The student and teacher handlers take the id and title separately, while the
                    // admin and role "5" handlers take the whole entity.
                    case "1":
                        // Ids of 0 or less, which include every filler tile, never reach a
                        // handler.
                        if(menuItemEntities.get(position).getId()> 0)
                            getStudentDashboardHandler(menuItemEntities.get(position).getId(), menuItemEntities.get(position).getTitle());
                        break;
                    case "2":
                        if(menuItemEntities.get(position).getId()> 0)
                            getTeacherDashboardHandler(menuItemEntities.get(position).getId(), menuItemEntities.get(position).getTitle());
                        break;
                    case "3":
                        if(menuItemEntities.get(position).getId()> 0)
                            getAdminDashboardHandler(menuItemEntities.get(position));
                        break;
                    case "5":
                        if(menuItemEntities.get(position).getId()> 0)
                            getMultiOrgDashboardHandler(menuItemEntities.get(position));
                        break;
                }
            }
        });
        // Returns the reused or newly inflated cell with fresh data and a fresh listener.
        return gridView;
    }

    /**
     * Handles role "5". It saves the title for the toolbar, then maps ids 1 to 7 to activities.
     * None of these intents carry extras and none log analytics; any other id shows a toast.
     */
    private void getMultiOrgDashboardHandler(DashboardMenuItemEntity menuItemEntity) {
        // The title is saved before the switch, so it is stored even when the default branch opens
        // nothing.
        AppPreferenceHandler.setToolBarTitle(context,menuItemEntity.getTitle());
        switch (menuItemEntity.getId()){
            case 1:
                Intent pItemIntent = new Intent(context, AdminProductItemActivity.class);
                context.startActivity(pItemIntent);
                break;
            case 2:
                Intent pReportIntent = new Intent(context,AdminPurchaseOrderReportActivity.class);
                context.startActivity(pReportIntent);
                break;
            case 3:
                Intent gReportIntent = new Intent(context,AdminGrnReportActivity.class);
                context.startActivity(gReportIntent);
                break;
            case 4:
                Intent sReportIntent = new Intent(context,AdminSaleInvoiceReportActivity.class);
                context.startActivity(sReportIntent);
                break;
            case 5:
                Intent popIntent = new Intent(context,AdminPOPIActivity.class);
                context.startActivity(popIntent);
                break;
            case 6:
                Intent SMSHistoryIntent = new Intent(context,AdminSMSHistoryActivity.class);
                context.startActivity(SMSHistoryIntent);
                break;
            case 7:
                Intent sendSmsIntent = new Intent(context,AdminSendSMSActivity.class);
                context.startActivity(sendSmsIntent);
                break;
            // Reached for ids above 7. Ids of 0 or less never get this far, because the click
            // listener filters them out.
            default:
                Toast.makeText(context, "Under Development", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Admin handler for role "3". Every activity launched here receives the title under
     * toolbarText. Ids 5 and 8 to 10 only show toasts, and no case logs analytics.
     */
    private void getAdminDashboardHandler(DashboardMenuItemEntity menuItemEntity) {
        AppPreferenceHandler.setToolBarTitle(context,menuItemEntity.getTitle());
        switch (menuItemEntity.getId()){
            case 1:
                Intent iIntent = new Intent(context, AdminInventoryIndentActivity.class);
                iIntent.putExtra("toolbarText",menuItemEntity.getTitle());
                context.startActivity(iIntent);
                break;
            // Id 12 is listed before 2 in the source. Switch labels match by value, so their order
            // has no effect.
            case 12:
                Intent ttIntent = new Intent(context, AdminTimeTableActivity.class);
                ttIntent.putExtra("toolbarText",menuItemEntity.getTitle());
                context.startActivity(ttIntent);
                break;
            case 2:
                Intent eIntent = new Intent(context, TeacherEventListActivity.class);
                eIntent.putExtra("toolbarText",menuItemEntity.getTitle());
                context.startActivity(eIntent);
                break;
            case 3:
                Intent cIntent = new Intent(context,TeacherCircularList.class);
                cIntent.putExtra("toolbarText",menuItemEntity.getTitle());
                context.startActivity(cIntent);
                break;
            case 4:
                Intent aIntent = new Intent(context,EmployeeAttendanceReportActivity.class);
                aIntent.putExtra("toolbarText",menuItemEntity.getTitle());
                context.startActivity(aIntent);
                break;
            // Ids 5 and 8 to 10 are tiles that open nothing. Id 5 shows the under-development
            // message and ids 8 to 10 show a coming-soon message.
            case 5:
                Toast.makeText(context, "Under Development", Toast.LENGTH_SHORT).show();
                break;
            case 6:
                Intent aerIntent = new Intent(context, AdminViewEnquiryAndRegistrationActivity.class);
                aerIntent.putExtra("toolbarText",menuItemEntity.getTitle());
                context.startActivity(aerIntent);
                break;
            case 7:
                Intent asIntent = new Intent(context, AdminViewStudentsActivity.class);
                asIntent.putExtra("toolbarText",menuItemEntity.getTitle());
                context.startActivity(asIntent);
                break;
            case 8:
                Toast.makeText(context, "Coming Soon!!!", Toast.LENGTH_SHORT).show();
                break;
            case 9:
                Toast.makeText(context, "Coming Soon!!!", Toast.LENGTH_SHORT).show();
                break;
            case 10:
                Toast.makeText(context, "Coming Soon!!!", Toast.LENGTH_SHORT).show();
                break;
            case 11:
                Intent gateIntent = new Intent(context,GatePassActivity.class);
                gateIntent.putExtra("toolbarText",menuItemEntity.getTitle());
                context.startActivity(gateIntent);
                break;
            // Id 13 is the highest admin id with a target; id 14 and above reach the default
            // branch.
            case 13:
                Intent feeIntent = new Intent(context, AdminFeeDetailsActivity.class);
                feeIntent.putExtra("toolbarText", menuItemEntity.getTitle());
                context.startActivity(feeIntent);
                break;

            default:
                Toast.makeText(context, "Under Development", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Handles role "2". Most ids log an analytics event when the context is DashboardsActivity and
     * then start an activity with the title as toolbarText. Ids 4, 29 and 44 instead open the
     * chooser dialog, the Custom Tab, or call the listener. Ids 2, 41 and anything above 47 only
     * toast.
     */
    private void getTeacherDashboardHandler(int id,String menuItemTitle) {
        // Stored for every id before the switch, including ids that only show a toast.
        AppPreferenceHandler.setToolBarTitle(context,menuItemTitle);
        switch (id){
            case 1:
                // Analytics fires only when the adapter's context is the dashboard activity. The
                // navigation below runs either way.
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "profile_button_click", "profile");
                }
                // Teachers get MyProfileActivityTeachers, while student id 1 opens
                // MyProfileActivity. Both log profile_button_click, with different labels.
                Intent profileIntent = new Intent(context, MyProfileActivityTeachers.class);
                profileIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(profileIntent);
                break;
            case 2:
                // Uses the underDevelopment string resource instead of the literal text that the
                // default branch shows.
                Toast.makeText(context, R.string.underDevelopment, Toast.LENGTH_SHORT).show();
                break;
            // Case 26 is listed before 3 in the source, which does not change how ids match.
            case 26:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "circular_for_teacher_button_click", "circular for teacher");
                }
                Intent circularForTeachersIntent = new Intent(context, CircularForTeachers.class);
                circularForTeachersIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(circularForTeachersIntent);
                break;
            // Attendance routing checks three conditions in a fixed order. Context "194" is
            // checked first, then the sub-subject preference, then an institute type of "College".
            // TeachersAttendanceActivity is the fallback. The first two conditions lead to the
            // same screen, so only the third changes the target among the conditions ahead of the
            // fallback.
            case 3:
                // contextId comes from the constructor and must be non-null here, since equals is
                // called on it.
                if(contextId.equals("194")){
                    if (context instanceof DashboardsActivity) {
                        ((DashboardsActivity) context).fireBaseEvents(userFullName, "college_attendance_click", "college_attendance");
                    }
                    // A context of "194" skips both preference checks and always opens
                    // TeacherCollegeAttendance.
                    Intent collegeAttendanceIntent = new Intent(context, TeacherCollegeAttendance.class);
                    collegeAttendanceIntent.putExtra("toolbarText",menuItemTitle);
                    context.startActivity(collegeAttendanceIntent);
                }else if(AppPreferenceHandler.getIsSubSubjectAttendanceEnabled(context).equals(true)){
                    if (context instanceof DashboardsActivity) {
                        ((DashboardsActivity) context).fireBaseEvents(userFullName, "college_attendance_click", "college_attendance");
                    }
                    Intent collegeAttendanceIntent = new Intent(context, TeacherCollegeAttendance.class);
                    collegeAttendanceIntent.putExtra("toolbarText",menuItemTitle);
                    context.startActivity(collegeAttendanceIntent);
                }else if(AppPreferenceHandler.getInstituteType(context).equals("College")){
                    // Reached only when the context is not "194" and the sub-subject flag is not
                    // true. The institute type must equal "College" exactly, including case.
                    if (context instanceof DashboardsActivity) {
                        ((DashboardsActivity) context).fireBaseEvents(userFullName, "attendance_ndim_button_click", "attendance_ndim");
                    }
                    Intent ndimAttendanceIntent = new Intent(context, TeacherNdimAttendance.class);
                    ndimAttendanceIntent.putExtra("toolbarText",menuItemTitle);
                    context.startActivity(ndimAttendanceIntent);
                }
                else{
                    // Fallback for any teacher not matched by the three checks above.
                    if (context instanceof DashboardsActivity) {
                        ((DashboardsActivity) context).fireBaseEvents(userFullName, "attendance_button_click", "attendance");
                    }
                    Intent attendanceIntent = new Intent(context, TeachersAttendanceActivity.class);
                    attendanceIntent.putExtra("toolbarText",menuItemTitle);
                    context.startActivity(attendanceIntent);
                }
                break;
            // Opens the marking screen directly, with no context or institute checks. It reuses
            // the attendance_button_click event name from the id 3 fallback branch.
            case 28:
                    if (context instanceof DashboardsActivity) {
                        ((DashboardsActivity) context).fireBaseEvents(userFullName, "attendance_button_click", "attendance");
                    }
                    Intent markAttendanceIntent = new Intent(context, TeachersMarkAttendanceActivity.class);
                    markAttendanceIntent.putExtra("toolbarText",menuItemTitle);
                    context.startActivity(markAttendanceIntent);
                break;
            // Opens the same chooser dialog as student id 9. popup receives the roleId field,
            // which is "2" on this path, so its buttons open teacher screens.
            case 4:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "dairy_button_click", "diary");
                }
                popup(roleId,menuItemTitle);
                break;
            case 5:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "gallary_button_click", "gallary");
                }
                Intent galleryIntent = new Intent(context, TeachersGalleryActivity.class);
                galleryIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(galleryIntent);
                break;
            case 6:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "event_button_click", "event");
                }
                // Id 6 opens the same TeacherEventListActivity that admin id 2 opens.
                Intent eventIntent = new Intent(context, TeacherEventListActivity.class);
                eventIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(eventIntent);
                break;
            case 7:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "circular_button_click", "circular");
                }
                // Id 7 opens TeacherCircularList, which admin id 3 also uses.
                Intent circularIntent = new Intent(context, TeacherCircularList.class);
                circularIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(circularIntent);
                break;
            case 8:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "teacher_apply_leave_button_click", "teacher_apply_leave");
                }
                Intent applyLeaveIntent = new Intent(context, TeacherApplyLeave.class);
                applyLeaveIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(applyLeaveIntent);
                break;
            case 9:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "sms_button_click", "sms");
                }
                // Each branch below repeats the same three steps: log an event, create an intent
                // with the title as toolbarText, and start it.
                Intent smsIntent = new Intent(context, TeachersSmsActivity.class);
                smsIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(smsIntent);
                break;
            case 10:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "apply_student_leave_button_click", "apply_student_leave");
                }
                Intent stuLeaveIntent = new Intent(context, TeachersApproveRejectStudentLeave.class);
                stuLeaveIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(stuLeaveIntent);
                break;
            case 11:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "qr_scanner_button_click", "teacher_qr_scanner");
                }
                // QRScannerActivity receives only the title; nothing in this adapter passes scan
                // parameters.
                Intent scannerIntent = new Intent(context, QRScannerActivity.class);
                scannerIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(scannerIntent);
                break;
            case 12:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "teacher_transport_button_click", "teacher_transport_schedual");
                }
                // Teacher transport schedule. Unlike student id 10, this does not depend on
                // contextId.
                Intent transportIntent = new Intent(context, TeacherTransportActivity.class);
                transportIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(transportIntent);
                break;

            case 13:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "transport_attendance_button_click", "transport_attendance");
                }
                Intent transportAttendanceIntent = new Intent(context, TransportAttendanceActivity.class);
                transportAttendanceIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(transportAttendanceIntent);
                break;
            case 14:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "visitors_pass_button_click", "visitors_pass");
                }
                // The intent variable is named feedIntent but targets VisitorsPassActivity; the
                // visitor feedback screen is id 15.
                Intent feedIntent = new Intent(context, VisitorsPassActivity.class);
                feedIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(feedIntent);
                break;
            case 15:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "visitors_feedback_button_click", "teacher_visitor_feedback");
                }
                Intent feedbackIntent = new Intent(context, VisitorFeedback.class);
                feedbackIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(feedbackIntent);
                break;
            case 16:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "subject_schedule_button_click", "subject_schedule");
                }
                Intent subjectSchedualIntent = new Intent(context, SubjectSchedulesActivity.class);
                subjectSchedualIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(subjectSchedualIntent);
                break;
            case 17:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "class_coverage_button_click", "teacher_class_coverage");
                }
                Intent classCoverageIntent = new Intent(context, TeacherClassCoverageListActivity.class);
                classCoverageIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(classCoverageIntent);
                break;
            case 18:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "app_button_button_click", "teacher_app_download");
                }
                Intent downloadIntent = new Intent(context, DownloadAppActivity.class);
                downloadIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(downloadIntent);
                break;
            // Id 19 logs the atd_reprt event but opens TeachersMyLeaveActivity. Id 42 logs the
            // same event name for TeacherAttendanceApproveActivity, so the event alone does not
            // tell these two tiles apart.
            case 19:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "atd_reprt_button_click", "teacher_atd_reprt");
                }
                Intent myAttendanceIntent = new Intent(context, TeachersMyLeaveActivity.class);
                myAttendanceIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(myAttendanceIntent);
                break;
            case 20:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "baby_day_care_button_click", "teacher_baby_day_care");
                }
                Intent babyAttendenceIntent = new Intent(context, TeacherBabyDayCare.class);
                babyAttendenceIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(babyAttendenceIntent);
                break;
            case 21:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "communication_button_click", "teacher communication");
                }
                // Teachers reach CommunicationActivity with only toolbarText, whereas student id
                // 24 also passes the title under "title".
                Intent teacherCommunicationIntent = new Intent(context, CommunicationActivity.class);
                teacherCommunicationIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(teacherCommunicationIntent);
                break;
            case 22:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "time_table_click", "time_click");
                }
                Intent teacherTimeTableIntent = new Intent(context, TeacherTimeTableActivity.class);
                teacherTimeTableIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(teacherTimeTableIntent);
                break;
            case 23:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "zoom_meeting_button_click", "Zoom Meeting");
                }
                // Id 23 uses the same EConnectListingActivity and event name as student id 22.
                Intent zoomIntent = new Intent(context, EConnectListingActivity.class);
                zoomIntent.putExtra("toolbarText", menuItemTitle);
                context.startActivity(zoomIntent);
                break;
            case 24:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "enquiry_button_click", "Add Enquiry");
                }
                Intent enquiryIntent = new Intent(context, AddEnquiryActivity.class);
                enquiryIntent.putExtra("toolbarText", menuItemTitle);
                context.startActivity(enquiryIntent);
                break;
            case 25:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "social_layout_button_click", "Student Social Meadia");
                }
                // Opens SocialMediaActivity with the same event name and label as student id 26.
                Intent SocialIntent = new Intent(context, SocialMediaActivity.class);
                SocialIntent.putExtra("toolbarText", menuItemTitle);
                context.startActivity(SocialIntent);
                break;
            // Calls the host through the listener without logging an event or using the title.
            // This tile requires the constructor that sets listener.
            case 44:
                listener.actionToOpenAchievementPage();
                break;
            case 27:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "mark_group_attendance_teacher_button_click", "Mark Group Attendance");
                }
                Intent GroupAttendanceIntent = new Intent(context, MarkGroupAttendanceActivity.class);
                GroupAttendanceIntent.putExtra("toolbarText", menuItemTitle);
                context.startActivity(GroupAttendanceIntent);
                break;
            // Opens the Custom Tab built by webView and logs nothing. webView chooses its return
            // path from the role stored in preferences, not from the roleId field.
            case 29:
               webView();
                break;
            case 30:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "gate_pass_button_click", "gate_pass");
                }
                // Id 30 opens GatePassActivity, the same screen as admin id 11.
                Intent gateIntent = new Intent(context, GatePassActivity.class);
                gateIntent.putExtra("toolbarText", menuItemTitle);
                context.startActivity(gateIntent);
                break;

            case 31:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "library_button_click", "Student library");
                }
                // Teachers open StudentLibraryActivity, while student id 21 opens
                // StudentLibraryBaseActivity. Both log library_button_click with the same label.
                Intent studentLibraryIntent = new Intent(context, StudentLibraryActivity.class);
                studentLibraryIntent.putExtra("toolbarText", menuItemTitle);
                context.startActivity(studentLibraryIntent);
                break;

            case 32:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "teacher_opac_click", "Teacher OPAC Activity");
                }
                // OPACActivity is shared with student id 29, with a different event name.
                Intent teacherOpacIntent = new Intent(context, OPACActivity.class);
                teacherOpacIntent.putExtra("toolbarText", menuItemTitle);
                context.startActivity(teacherOpacIntent);
                break;

            case 33:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "student_book_reservation_click", "Student Book Reservation Activity");
                }
                // Shares BookReservationActivity and the exact event name and label with student
                // id 30.
                Intent teacherOpacBookReservation = new Intent(context, BookReservationActivity.class);
                teacherOpacBookReservation.putExtra("toolbarText", menuItemTitle);
                context.startActivity(teacherOpacBookReservation);
                break;

            case 34:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "class_test_click", "Class Test Activity");
                }
                Intent ClassTestActivity = new Intent(context, AddClassTestMarks.class);
                ClassTestActivity.putExtra("toolbarText", menuItemTitle);
                context.startActivity(ClassTestActivity);
                break;
            case 35:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "meeting_click", "Meeting Activity");
                }
                // Id 35 opens StudentMeetingActivity, and logs meeting_click.
                Intent MeetingActivity = new Intent(context, StudentMeetingActivity.class);
                MeetingActivity.putExtra("toolbarText", menuItemTitle);
                context.startActivity(MeetingActivity);
                break;
            // Ids 36 and 37 share one branch by fall-through, and id 38 repeats the same target on
            // its own. None of the three log an event.
            case 36:
            case 37:
                Intent tStudentStatus = new Intent(context, StudentStatusActivity.class);
                tStudentStatus.putExtra("toolbarText", menuItemTitle);
                context.startActivity(tStudentStatus);
                break;
            case 38:
                Intent hodStud = new Intent(context, StudentStatusActivity.class);
                hodStud.putExtra("toolbarText", menuItemTitle);
                context.startActivity(hodStud);
                break;
            case 39:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "calendar_button_click", "Teacher calendar");
                }
                // Logs calendar_button_click, the same name that student id 7 uses, with a teacher
                // label.
                Intent calendarActivity = new Intent(context, TeacherCalendarActivity.class);
                calendarActivity.putExtra("toolbarText", menuItemTitle);
                context.startActivity(calendarActivity);
                break;
            case 40:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "event_attendance_click", "Event Attendance");
                }
                // Event attendance for teachers opens TeacherCollegeExtraCirAttendance, while
                // student id 32 opens StudentEventAttendance.
                Intent eventAttendance = new Intent(context, TeacherCollegeExtraCirAttendance.class);
                eventAttendance.putExtra("toolbarText", menuItemTitle);
                context.startActivity(eventAttendance);
                break;
            case 45:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "geofence_button_click", "geofence");
                }
                Intent geofenceActivity = new Intent(context, GeofencingActivity.class);
                geofenceActivity.putExtra("toolbarText", menuItemTitle);
                context.startActivity(geofenceActivity);
                break;
            case 46:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "sops_button_click", "sops");
                }
                Intent sopsActivity = new Intent(context, SOPsForTeachers.class);
                sopsActivity.putExtra("toolbarText", menuItemTitle);
                context.startActivity(sopsActivity);
                break;
            case 47:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "homework_button_click", "homework");
                }
                Intent homeWorkActivity = new Intent(context, TeachersHomeworkActivity.class);
                homeWorkActivity.putExtra("toolbarText", menuItemTitle);
                context.startActivity(homeWorkActivity);
                break;


            // Id 42 is placed after 47 in the source. Id 41 has no case and reaches the default
            // toast.
            case 42:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "atd_reprt_button_click", "teacher_atd_reprt");
                }
                Intent myLeaveIntent = new Intent(context, TeacherAttendanceApproveActivity.class);
                myLeaveIntent.putExtra("toolbarText", menuItemTitle);
                context.startActivity(myLeaveIntent);
                break;
            case 43:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "my_attendance_click", "My Attendance");
                }
                // Id 43 opens the teacher's own attendance view.
                Intent myAttendance= new Intent(context, TeachersMyAttendaceActivtiy.class);
                myAttendance.putExtra("toolbarText", menuItemTitle);
                context.startActivity(myAttendance);
                break;
            // Catches id 41 and every id above 47.
            default:
                Toast.makeText(context, "Under Development", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Builds a cancellable dialog with no title and a transparent window background, holding two
     * buttons. The roleId parameter shadows the field, though both callers pass the field. Each
     * button chooses its target activity from that role when it is tapped. The dialog is shown
     * immediately and sized to wrap its content.
     */
    private void popup(final String roleId, final String title) {
        // Created with the adapter's context, which needs to be an Activity context for the dialog
        // window to show.
        final Dialog builder = new Dialog(context);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        // Clears the dialog window's default background so only the inflated layout is drawn.
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against a throwaway LinearLayout with attachToRoot false, so the root's layout
        // params are read without attaching the view anywhere.
        View layout = layoutInflater.inflate(R.layout.activity_action_custom_popup, new LinearLayout(context), false);
        Button assignmentBtn = (Button) layout.findViewById(R.id.assignment_action);
        Button studyMaterialBtn = (Button) layout.findViewById(R.id.study_material_action);

        assignmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Role "1" opens student assignments and "2" opens the teacher diary; both carry
                // the title as toolbarText.
                Intent intent = null;
                if(roleId.equals("1")){
                    intent= new Intent(context, StudentAssignmentActivity.class);
                    intent.putExtra("toolbarText", title);
                }else if(roleId.equals("2")){
                    intent= new Intent(context, TeachersDiaryActivity.class);
                    intent.putExtra("toolbarText", title);
                }
               context.startActivity(intent);
            }
        });

        studyMaterialBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Role "1" opens StudentStudyMaterialActivity and "2" opens
                // TeachersStudyMaterialActivity. Unlike the assignment button, these intents carry
                // no toolbarText extra.
                Intent intent = null;
                if(roleId.equals("1")){
                    intent= new Intent(context, StudentStudyMaterialActivity.class);
                }else if(roleId.equals("2")){
                    intent= new Intent(context, TeachersStudyMaterialActivity.class);
                }
                context.startActivity(intent);
            }
        });

        // The content is set before show. setLayout then makes the shown window wrap its content
        // in both directions.
        builder.setContentView(layout);
        builder.show();
        Window window = builder.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Handles role "1". Most ids log an event and start an activity with the title as toolbarText.
     * A few ids branch on institute type or contextId, open the chooser dialog, open the Custom
     * Tab or an external URL, or delegate to the listener. Ids 18 to 20, 31, 33 and anything above
     * 40 only toast.
     */
    private void getStudentDashboardHandler(int id,String menuItemTitle) {
        AppPreferenceHandler.setToolBarTitle(context,menuItemTitle);
        switch (id){
            case 1:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "profile_button_click", "Student profile");
                }
                Intent profileIntent = new Intent(context, MyProfileActivity.class);
                profileIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(profileIntent);
                break;
            case 2:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "attendance_button_click", "Student attendance");
                }
                // Only an institute type of exactly "College" opens CollegeAttendancePage; any
                // other value opens AttendanceActivity. The event is logged before the branch, so
                // both paths record it.
                if(AppPreferenceHandler.getInstituteType(context).equals("College")){
                    Intent attendanceIntent = new Intent(context, CollegeAttendancePage.class);
                    attendanceIntent.putExtra("toolbarText",menuItemTitle);
                    context.startActivity(attendanceIntent);
                }else{
                    Intent attendanceIntent = new Intent(context, AttendanceActivity.class);
                    attendanceIntent.putExtra("toolbarText",menuItemTitle);
                    context.startActivity(attendanceIntent);
                }
                break;
            case 3:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "gallery_button_click", "Student gallery");
                }
                Intent galleryIntent = new Intent(context, GalleryActivity.class);
                galleryIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(galleryIntent);
                break;
            case 4:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "noticeboard_button_click", "Student notice board");
                }
                Intent circularNoticeIntent = new Intent(context, CircularNoticeActivity.class);
                circularNoticeIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(circularNoticeIntent);
                break;
            // Asks the listener to check the enableDateWiseNewTimeTable module setting, passing
            // the title. No activity starts here, so the listener decides what opens. The listener
            // call comes before the event is logged.
            case 5:
                listener.CheckModuleSetting("enableDateWiseNewTimeTable",menuItemTitle);
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "timetable_button_click", "Student timetable");
                }
                break;
            case 6:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "fee_button_click", "Student fee");
                }
                Intent feeIntent = new Intent(context, FeePaymentDetailsActivity.class);
                feeIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(feeIntent);
                break;
            case 7:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "calendar_button_click", "Student calendar");
                }
                Intent calendarIntent = new Intent(context, CalendarActivity.class);
                calendarIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(calendarIntent);
                break;
            case 8:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "leave_button_click", "Student leave");
                }
                Intent leaveIntent = new Intent(context, StudentLeaveReportActivity.class);
                leaveIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(leaveIntent);
                break;
            case 9:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "assignment_button_click", "Student assignment");
                }
                // Opens the chooser dialog with roleId "1", so its buttons lead to student
                // assignments and student study material.
                popup(roleId,menuItemTitle);
                break;
            case 10:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "transport_button_click", "Student transport");
                }
                // Context "22" opens StudentTransportActivity; every other context opens
                // TransportActivity.
                if(contextId.equals("22")){
                    Intent transIntent = new Intent(context, StudentTransportActivity.class);
                    transIntent.putExtra("toolbarText",menuItemTitle);
                    context.startActivity(transIntent);
                }else {
                    Intent transportIntent = new Intent(context, TransportActivity.class);
                    transportIntent.putExtra("toolbarText", menuItemTitle);
                    context.startActivity(transportIntent);
                }
                break;
            case 11:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "syllabus_button_click", "Student syllabus");
                }
                Intent syllabusIntent = new Intent(context, StudentSyllabusActivity.class);
                syllabusIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(syllabusIntent);
                break;
            case 12:
               // Opens the same Custom Tab as teacher id 29, without logging an event.
               webView();
                 break;
            case 13:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "examination_button_click", "Student exam");
                }
                Intent examinationIntent = new Intent(context, ExaminationActivity.class);
                examinationIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(examinationIntent);
                break;
            case 14:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "tar_button_click", "Student tar");
                }
                // Opens StudentTransportAttendance and logs the tar_button_click event.
                Intent tarIntent = new Intent(context, StudentTransportAttendance.class);
                tarIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(tarIntent);
                break;
            case 15:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "qr_attendance_button_click", "Student qr attendance");
                }
                Intent qrIntent = new Intent(context, StudentQrAttendanceActivity.class);
                qrIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(qrIntent);
                break;
            case 16:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "day_care_list_button_click", "day care list attendance");
                }
                Intent dayCareIntent = new Intent(context, BabyDayCareListActivity.class);
                dayCareIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(dayCareIntent);
                break;
            case 17:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "fee_payment_button_click", "fee payment");
                }
                // The fee payment page opens through a plain ACTION_VIEW intent, so whichever app
                // handles that URI shows it and no toolbarText is passed. If no app can handle it,
                // startActivity throws ActivityNotFoundException.
                Uri link1 = Uri.parse(feePaymentUrl);
                Intent adPage = new Intent(Intent.ACTION_VIEW, link1);
                context.startActivity(adPage);
                break;
            // Ids 18 to 20 have no case and reach the default toast.
            case 21:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "library_button_click", "Student library");
                }
                // Students open StudentLibraryBaseActivity, which differs from the teacher library
                // screen.
                Intent studentLibraryIntent = new Intent(context, StudentLibraryBaseActivity.class);
                studentLibraryIntent.putExtra("toolbarText", menuItemTitle);
                context.startActivity(studentLibraryIntent);
                break;
            case 22:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "zoom_meeting_button_click", "Zoom Meeting");
                }
                Intent zoomIntent = new Intent(context, EConnectListingActivity.class);
                zoomIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(zoomIntent);
                break;
            case 23:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "online_quiz_button_click", "Online Quiz");
                }
                Intent onlyQuizIntent = new Intent(context, AssessmentsActivity.class);
                onlyQuizIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(onlyQuizIntent);
                break;
            case 24:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "communication_button_click", "Student communication");
                }
                // The title is passed twice, under toolbarText and under title. The teacher path
                // (id 21) sends only toolbarText.
                Intent communicationIntent = new Intent(context, CommunicationActivity.class);
                communicationIntent.putExtra("toolbarText",menuItemTitle);
                communicationIntent.putExtra("title",menuItemTitle);
                context.startActivity(communicationIntent);
                break;
            case 25:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "message_button_click", "Student message");
                }
                Intent messageIntent = new Intent(context, MessageViewerActivity.class);
                messageIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(messageIntent);
                break;
            case 26:
                if(context instanceof DashboardsActivity){
                    ((DashboardsActivity) context).fireBaseEvents(userFullName,"social_layout_button_click","Student Social Meadia");
                }
                Intent SocialIntent = new Intent(context, SocialMediaActivity.class);
                SocialIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(SocialIntent);
                break;
            case 27:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "course_coverage_layout_button_click", "Student Course Coverage");
                }
                Intent courseIntent = new Intent(context, StudentCourseCoverageActivity.class);
                courseIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(courseIntent);
                break;
            case 28:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "admit_card_layout_button_click", "Student Admit Card");
                }
                Intent admitcardIntent = new Intent(context, StudentAdmitCardDownloadActivity.class);
                admitcardIntent.putExtra("toolbarText",menuItemTitle);
                context.startActivity(admitcardIntent);
                break;
            case 29:

                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "student_opac_click", "Student OPAC Activity");
                }
                // Id 29 shares OPACActivity with teacher id 32.
                Intent studentOpacIntent = new Intent(context, OPACActivity.class);
                studentOpacIntent.putExtra("toolbarText", menuItemTitle);
                context.startActivity(studentOpacIntent);
                break;
            case 30:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "student_book_reservation_click", "Student Book Reservation Activity");
                }
                Intent studentOpacBookReservation = new Intent(context, BookReservationActivity.class);
                studentOpacBookReservation.putExtra("toolbarText", menuItemTitle);
                context.startActivity(studentOpacBookReservation);
                break;

            // Id 31 has no case. Id 32 logs the meeting_click event name with an event attendance
            // label.
            case 32:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "meeting_click", "Event Attendance");
                }
                Intent eventAttendance = new Intent(context, StudentEventAttendance.class);
                eventAttendance.putExtra("toolbarText", menuItemTitle);
                context.startActivity(eventAttendance);
                break;

            case 38:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "mentors_button_click", "Student mentors");
                }
                Intent studentmetorsActivity = new Intent(context, StudentMeetingScheduleActivity.class);
                studentmetorsActivity.putExtra("toolbarText", menuItemTitle);
                context.startActivity(studentmetorsActivity);
                break;
            // Id 36 depends on institute type. "College" opens the lesson plan, and any other type
            // opens the report card; each path logs its own event.
            case 36:
                if(AppPreferenceHandler.getInstituteType(context).equals("College")){
                    if (context instanceof DashboardsActivity) {
                        ((DashboardsActivity) context).fireBaseEvents(userFullName, "lesson_plan", "Lesson Plan Activity");
                    }
                    Intent lessonIntent = new Intent(context, StudentLessonPlanActivity.class);
                    lessonIntent.putExtra("toolbarText", menuItemTitle);
                    context.startActivity(lessonIntent);
                }else{
                    if (context instanceof DashboardsActivity) {
                        ((DashboardsActivity) context).fireBaseEvents(userFullName, "meeting_click", "Report Card Activity");
                    }
                    Intent reportCardIntent = new Intent(context, ReportCardActivity.class);
                    reportCardIntent.putExtra("toolbarText", menuItemTitle);
                    context.startActivity(reportCardIntent);
                }
                break;
            case 34:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "grievance_click", "Grievance Activity");
                }
                Intent grievanceActivity = new Intent(context, GrievanceStudentActivity.class);
                grievanceActivity.putExtra("toolbarText", menuItemTitle);
                context.startActivity(grievanceActivity);
                break;
            // Delegates to the host like teacher id 44, without logging or using the title. This
            // tile requires the constructor that sets listener.
            case 37:
                listener.actionToOpenAchievementPage();
                break;
            case 35:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "gate_pass_click", "Hostel Gate Pass Activity");
                }
                // Id 35 opens the hostel gate pass, which differs from the teacher
                // GatePassActivity used by teacher id 30.
                Intent hostelGateActivity = new Intent(context, HostelGatePassActivity.class);
                hostelGateActivity.putExtra("toolbarText", menuItemTitle);
                context.startActivity(hostelGateActivity);
                break;
            case 39:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "classwork_button_click", "Student CW/HW");
                }
                Intent classworkActivity = new Intent(context, StudentClassWorkActivity.class);
                classworkActivity.putExtra("toolbarText", menuItemTitle);
                context.startActivity(classworkActivity);
                break;
            case 40:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "dues_form", "Student dues");
                }
                Intent duesformActivity = new Intent(context, NoDuesForm.class);
                duesformActivity.putExtra("toolbarText", menuItemTitle);
                context.startActivity(duesformActivity);
                break;
            // Catches ids 18 to 20, 31, 33 and every id above 40.
            default:
                Toast.makeText(context, "Under Development", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Opens a portal page in a Custom Tab. It picks a return path from the stored role, builds a
     * login URL from the stored user name and password, collects request headers into a Bundle,
     * and launches the tab with a colored toolbar, a share item and an action button. Every value
     * comes from AppPreferenceHandler, not from the adapter's fields.
     */
    private void webView() {
        String s1;
        String userId = AppPreferenceHandler.getUserId(context);
        String accessToken = AppPreferenceHandler.getAccessToken(context);
        // These locals shadow the contextId and roleId fields, so inside this method only the
        // stored preference values are used.
        String contextId = AppPreferenceHandler.getContextId(context);
        String roleId = AppPreferenceHandler.getRoleId(context);
        String url = "";
        // A stored role of "2" returns to the examination list; any other stored role returns to
        // the faculty feedback page.
        if(roleId.equals("2"))
        {
            url = "/examination/list&webview=1";

        }
        else {
           url = "/studentFeedback/custom_faculty_feedBack";
        }
        // The user name and password are each percent-encoded with Uri.encode. The chosen return
        // path is appended unchanged after returnUrl.
        s1 = "https://school-portal.example/login?uauto="+Uri.encode(AppPreferenceHandler.getUserName(context)) +"&pauto="+ Uri.encode(AppPreferenceHandler.getPassword(context)) +"&returnUrl=" +url;
        // Each header value comes from preferences, except X-WB, fixed at "1", and Accept, fixed
        // at application/json.
        Bundle headers = new Bundle();
        headers.putString("Authorization", "Bearer " + accessToken);
        headers.putString("X-UserId", userId);
        headers.putString("X-RX", roleId);
        headers.putString("X-ContextID", contextId);
        headers.putString("X-WB", "1");
        headers.putString("Accept", "application/json");

       // This builder produces the tab that is actually launched. The second, bare builder below
       // only supplies an intent for the action button.
       CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(context, R.color.button_color));
        builder.addDefaultShareMenuItem();

        Bitmap bIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_android_black_24dp);
        // This bare intent is pointed at the same login URL and wrapped in a PendingIntent with
        // request code 100, so tapping the tab's action button opens that URL again.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        Intent intent = customTabsIntent.intent;
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(s1));
        // FLAG_IMMUTABLE is needed because Android requires PendingIntents to declare mutability
        // on recent API levels. The final true lets the tab tint the icon to match the toolbar.
        builder.setActionButton(bIcon,"Android",
                PendingIntent.getActivity(
                        context,
                        100,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE),
                true);
        // Shows the page title in the tab's toolbar as well as the URL.
        builder.setShowTitle(true);
       CustomTabsIntent customIntent = builder.build();

        // The header Bundle is attached under the Browser.EXTRA_HEADERS key. It must be added
        // before launchUrl, which starts the activity with this same intent.
        customIntent.intent.putExtra("com.android.browser.headers", headers);
        // launchUrl sets the login URL as the intent data and starts the tab from context.
        customIntent.launchUrl(context, Uri.parse(s1));
    }
}
