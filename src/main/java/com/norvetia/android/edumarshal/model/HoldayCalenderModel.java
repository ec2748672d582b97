/*
 * Holds a holiday name and date range in package-private fields with no accessors.
 */
package com.norvetia.android.edumarshal.model;

import java.util.Date;

public class HoldayCalenderModel {
    String holidayName;

    Date startDate;

    Date endDate;

}
