/*
 * Feeds attendance data to a table view with fixed headers: each entry of
 * studentCollegeAttendanceArrayList is a row, and the columns come from the subject list of the
 * first entry. The column header labels come from the separate header list. getView asks
 * getItemViewType which kind of cell a position is (corner, column header, row header or body) and
 * passes it to a builder. Each builder reuses convertView when given one, otherwise inflates a
 * layout, and then fills in its text. Row headers show the absent date in a new format, and body
 * cells show the subject label with its HTML markup removed. Cell sizes are given in dp and scaled
 * by the screen density.
 */
package com.norvetia.android.edumarshal.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.model.StAtt;
import com.norvetia.android.edumarshal.model.StudentCollegeAttendance;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class StudentCollegeAttendanceTableViewAdapter extends BaseTableAdapter {

    private final LayoutInflater inflater;
    /**
     * Screen density taken from the display metrics once in the constructor; getWidth and
     * getHeight multiply their dp values by it to get pixels.
     */
    private final float density;
    ArrayList<StudentCollegeAttendance> studentCollegeAttendanceArrayList;
    ArrayList<StAtt> header;
    /**
     * Column width in dp, the same for every column.
     */
    private int width = 100;

    public StudentCollegeAttendanceTableViewAdapter(Context context, ArrayList<StudentCollegeAttendance> studentCollegeAttendanceArrayList, ArrayList<StAtt> header) {
        inflater = LayoutInflater.from(context);
        this.studentCollegeAttendanceArrayList = studentCollegeAttendanceArrayList;
        this.header = header;

        density = context.getResources().getDisplayMetrics().density;
    }


    @Override
    public int getRowCount() {
        // A null list gives zero rows rather than an exception.
        return studentCollegeAttendanceArrayList != null ? studentCollegeAttendanceArrayList.size() : 0;
    }


    @Override
    public int getColumnCount() {
        // The column count comes from the first row only, so every row is expected to have the
        // same number of subjects. A null or empty list gives zero columns.
        return studentCollegeAttendanceArrayList != null && !studentCollegeAttendanceArrayList.isEmpty() ? studentCollegeAttendanceArrayList.get(0).getSubjectArray().size() : 0;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        final View view;
        // The codes match getItemViewType: 0 is the corner, 1 the top header row, 2 the left date
        // column and 3 a body cell.
        switch (getItemViewType(row, column)) {
            case 0:
                view = getFirstHeader(row, column, convertView, parent);
                break;
            case 1:
                view = getHeader(row, column, convertView, parent);
                break;
            case 2:
                view = getFirstBody(row, column, convertView, parent);
                break;
            case 3:
                view = getBody(row, column, convertView, parent);
                break;
            case 4:
                view = getFamilyView(row, column, convertView, parent);
                break;
            default:
                throw new RuntimeException("wtf?");
        }
        return view;
    }

    private LayoutInflater getLayoutInflater() {
        return inflater;
    }

    private View getFirstHeader(int row, int column, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The corner cell shows no data, so a recycled view is returned unchanged.
            view = getLayoutInflater().inflate(R.layout.item_table_header_first, parent, false);
        }
        return view;
    }

    private View getHeader(int row, int column, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.item_table_header, parent, false);
        }

        // Header labels are indexed by column and kept apart from the row data. If the header list
        // is shorter than the column count, the extra columns show "N/A" and an error is logged.
        if (header != null && column >= 0 && column < header.size()) {
            ((TextView) view.findViewById(R.id.attd_label)).setText(header.get(column).getLabel());
        } else {
            Log.e("IndexOutOfBounds", "Header list is null or column index " + column + " is out of bounds");
            ((TextView) view.findViewById(R.id.attd_label)).setText("N/A");
        }
        return view;
    }

    private View getFirstBody(int row, int column, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.item_table_header_first_body, parent, false);
        }
        if (studentCollegeAttendanceArrayList != null && row >= 0 && row < studentCollegeAttendanceArrayList.size()) {
            // Converts the ISO-style timestamp pattern yyyy-MM-dd'T'HH:mm:ss into a day, a short
            // month name and a two-digit year.
            try {
                ((TextView) view.findViewById(R.id.tv_category_name)).setText(Utils.ChangeDateFormat1(studentCollegeAttendanceArrayList.get(row).getAbsentDate(), new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"), new SimpleDateFormat("dd MMM, yy")));
            } catch (ParseException e) {

                // If parsing fails, the raw date string is shown instead, so the cell is never
                // left blank.
                e.printStackTrace();
                ((TextView) view.findViewById(R.id.tv_category_name)).setText(studentCollegeAttendanceArrayList.get(row).getAbsentDate());
            }
        } else {
            Log.e("IndexOutOfBounds", "Row index " + row + " is out of bounds for list size " + (studentCollegeAttendanceArrayList == null ? "null" : studentCollegeAttendanceArrayList.size()));
            ((TextView) view.findViewById(R.id.tv_category_name)).setText("N/A");
        }
        return view;
    }

    private View getBody(int row, int column, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.item_table_header, parent, false);
        }
        // When the row or column is out of range, only a log line is written and the text is not
        // set. A recycled view then keeps the label it had before.
        if (studentCollegeAttendanceArrayList != null && row < studentCollegeAttendanceArrayList.size()) {
            ArrayList<StAtt> SubjectArray = studentCollegeAttendanceArrayList.get(row).getSubjectArray();
            if (SubjectArray != null && column < SubjectArray.size()) {
                StAtt cell = SubjectArray.get(column);
                // Html.fromHtml removes markup from the label so that only plain text is shown; a
                // null cell or null label shows "No Data".
                String text = (cell != null && cell.getLabel() != null) ? Html.fromHtml(cell.getLabel()).toString() : "No Data";
                ((TextView) view.findViewById(R.id.attd_label)).setText(text);
            } else {
                Log.e("IndexOutOfBounds", "Column index " + column + " is out of bounds for SubjectArray size " + (SubjectArray != null ? SubjectArray.size() : "null"));
            }
        } else {
            Log.e("IndexOutOfBounds", "Row index " + row + " is out of bounds for list size " + (studentCollegeAttendanceArrayList != null ? studentCollegeAttendanceArrayList.size() : "null"));
        }
        return view;
    }

    private View getFamilyView(int row, int column, View convertView, ViewGroup parent) {
        final View view;
        if (convertView == null) {
            view = getLayoutInflater().inflate(R.layout.item_table_header, parent, false);
        } else {
            view = convertView;
        }

        return view;
    }

    @Override
    public int getWidth(int column) {
        // 100 dp at a density of 2.0 rounds to 200 px for every column.
        return Math.round(width * density);
    }


    @Override
    public int getHeight(int i) {
        // The header row (index -1) is 1 dp taller than body rows: at density 1.5 that is
        // round(91.5) = 92 px against 90 px.
        return Math.round((i == -1 ? 61 : 60) * density);
    }

    private StAtt getDate(int position) {
        if (studentCollegeAttendanceArrayList != null && !studentCollegeAttendanceArrayList.isEmpty()) {
            int mapKey = 0;
            int offset = position;

            // Walk through the rows, each taking its subjects plus one slot
            while (offset >= 0) {
                offset -= (studentCollegeAttendanceArrayList.get(mapKey).getSubjectArray().size() + 1);
                mapKey++;
            }
            mapKey--;

            if (mapKey >= 0 && mapKey < studentCollegeAttendanceArrayList.size()) {
                ArrayList<StAtt> arrayList = studentCollegeAttendanceArrayList.get(mapKey).getSubjectArray();
                if (arrayList != null && (offset + arrayList.size()) >= 0 && (offset + arrayList.size()) < arrayList.size()) {
                    return arrayList.get(offset + arrayList.size());
                }
            }
        } else {
            Log.e("IndexOutOfBounds", "studentCollegeAttendanceArrayList is null or empty");
            return null;
        }

        Log.e("IndexOutOfBounds", "Invalid indices for getDate method");
        return null;
    }


    @Override
    public int getItemViewType(int row, int column) {
        // The table view uses -1 for the header row and the header column, so both being -1 marks
        // the top-left corner.
        if (row == -1 && column == -1)
            return 0;
        else if (row == -1)
            return 1;
        else if (column == -1)
            return 2;

        return 3;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay in step with the number of cases handled in getView so that recycled views are
        // grouped by type.
        return 5;
    }

    @Override
    public void loadPreviousData() {

    }
}
