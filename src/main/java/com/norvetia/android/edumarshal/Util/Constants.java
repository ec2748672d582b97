/*
 * App-wide keys and addresses. base_url and withoutApiPartUrl come from Url (the "edumarshal.server"
 * setting) when this class is loaded, so the setting must be made before the first use. The map
 * refresh rates are milliseconds kept as text; TransportBusMapActivity replaces
 * mapCoordinateRefreshRate with the organization's setting.
 */
package com.norvetia.android.edumarshal.Util;

import com.norvetia.android.edumarshal.Url;

public class Constants {
    public static String base_url = new Url().volleyApi();
    public static String withoutApiPartUrl = new Url().volleyApiWithoutApiString();
    public static final String parentPreferenceKey = "EduMarshalPreferences";
    public static final String DownloadComplete = "com.norvetia.android.edumarshal.DownloadComplete";
    public static final String BundleData = "BundleData";
    public static final String DIARYHISTORYOBJECT = "DiaryHistoryObject";
    public static final String DIARYSUBMISSIONOBJECT = "DiarySubmissionObject";
    public static String mapRefreshRate = "60000";
    public static String mapCoordinateRefreshRate = "10000";
}
