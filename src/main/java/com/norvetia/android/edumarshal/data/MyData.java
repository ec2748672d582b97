/*
 * Holds static placeholder arrays that are read by position. Two ten-entry arrays pair each
 * entry's view type with its spinner choices, and a set of mostly twelve-entry parallel arrays
 * hold per-row names, times, status codes, ids, leave types and date ranges.
 */
package com.norvetia.android.edumarshal.data;

import com.norvetia.android.edumarshal.R;

public class MyData {

    /**
     * Each inner array holds the choices for one entry and is matched by index to renderView; both
     * arrays have 10 entries. For example, index 1 pairs "Spinner" with choices 1 to 4.
     */
    public static String[][] spinnerItem=new String[][] {{"1","2","3","4","5"},{"1","2","3","4"},{"1","2","3","4","5"},
            {"1","2","3"},{"1","2","3","4","5"},{"1","2","3","4"},{"1","2","3"},{"1","2","3","4","5"},
            {"1","2","3","4"},{"1","2","3","4","5"}};

    /**
     * Of these ten view types, indexes 1 and 9 are "Spinner", and their choice lists are
     * spinnerItem[1] and spinnerItem[9].
     */
    public static String[] renderView = new String[]{"CheckBox", "Spinner", "EditText", "CheckBox", "EditText",
                "CheckBox", "CheckBox", "EditText", "CheckBox", "Spinner"};
    /**
     * These twelve entries line up by index with dateTime, status, blob, employeeId, leaveType,
     * appliedDateTime and appliedStartEndDate, which also have twelve each.
     */
    public static String[] name= new String[]{"Aarav Singh", "Kabir Rao", "Nikhil", "Tarun",
            "Aarav Singh", "Kabir Rao", "Nikhil", "Tarun", "Aarav Singh", "Kabir Rao", "Nikhil", "Tarun"};


    public static String[] dateTime=new String[]{"08:00 AM", "09:00 AM", "08:10 AM", "08:30 AM",
            "08:00 AM", "09:00 AM", "08:10 AM", "08:30 AM", "08:00 AM", "09:00 AM", "08:10 AM", "08:30 AM"};

    public static String[] status=new String[]{"P", "A", "L", "P", "P", "A", "L", "P", "P", "A", "L", "P"};

   public static String[] blob=new String[]{"340133", "334519", "340133", "334519", "340133", "334519"
            , "340133", "334519", "340133", "334519", "340133", "334519"};

    /**
     * Holds 11 items, as id_ does, one fewer than the twelve-entry arrays, so index 11 exists only
     * in those longer arrays.
     */
    public static Integer[] drawableArray={R.drawable.avt,R.drawable.avt,R.drawable.avt,R.drawable.avt,
            R.drawable.avt,R.drawable.avt,R.drawable.avt,R.drawable.avt,R.drawable.avt,R.drawable.avt,
            R.drawable.avt};
    public static String[] employeeId=new String[]{"340133", "334519", "340133", "334519", "340133", "334519","340133", "334519", "340133", "334519", "340133", "334519"};

    public static Integer[] id_ = {
            0,1,2,3,4,5,6,7,8,9,10
    };
   public static String[] leaveType=new String[]{"CL", "CL", "CL", "CL", "CL", "CL","CL", "CL", "CL", "CL", "CL", "CL"};
   public static String[] appliedDateTime=new String[]{"07 JAN 2020 08:00 AM", "01 JAN 2020 08:00 AM", "02 JAN 2020 08:00 AM",
            "05 JAN 2020 08:00 AM", "04 JAN 2020 08:00 AM", "06 JAN 2020 08:00 AM","03 JAN 2020 08:00 AM", "05 JAN 2020 08:00 AM", "02 JAN 2020 08:00 AM", "06 JAN 2020 08:00 AM",
            "05 JAN 2020 08:00 AM", "02 JAN 2020 08:00 AM"};

    public static String[] appliedStartEndDate=new String[]{"07 JAN 2020 - 11 JAN 2020", "01 JAN 2020 - 18 JAN 2020",
            "02 JAN 2020 - 14 JAN 2020", "04 JAN 2020 - 11 JAN 2020", "06 JAN 2020 - 12 JAN 2020", "08 JAN 2020 - 13 JAN 2020","06 JAN 2020 - 25 JAN 2020","07 JAN 2020 - 20 JAN 2020",
            "06 JAN 2020 - 18 JAN 2020", "03 JAN 2020 - 17 JAN 2020", "02 JAN 2020 - 21 JAN 2020",
            "04 JAN 2020 - 30 JAN 2020"};
}
