/*
 * Reads and writes the app's session, profile, module and location settings as key-value entries
 * in one private SharedPreferences file named by Constants.parentPreferenceKey. Every method is
 * static and takes a Context. Each one opens that file and either puts one value and calls apply,
 * or reads one value with a fixed default, so the class itself holds no state. Because all entries
 * share one file, a setter and its getter must use the same key and type; strings, booleans and
 * ints each use their own put method, and some flags are kept as text. apply updates the in-memory
 * copy at once and writes to disk in the background, so a get right after a set in the same
 * process sees the new value.
 */
package com.norvetia.android.edumarshal.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferenceHandler {


    /**
     * Stores the title under "ToolBarTitle"; passing null removes the entry, after which
     * getToolBarTitle returns its default "" again.
     */
    public static void setToolBarTitle(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ToolBarTitle", value);
        editor.apply();

    }

    public static String getToolBarTitle(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("ToolBarTitle", "");
    }

    /**
     * The login flag is kept as text, not as a boolean, so it is compared as a string; for
     * example, setIsLoggedIn(ctx, "true") makes getIsLoggedIn return "true".
     */
    public static void setIsLoggedIn(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("isLoggedIn", value);
        editor.apply();

    }

    /**
     * Returns the text "false", not "", when the key has never been written, so even the first
     * read gives one of the two expected strings.
     */
    public static String getIsLoggedIn(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("isLoggedIn", "false");
    }

    /**
     * Stored under "access_token", the key getAccessToken reads; a null token removes the entry,
     * and getAccessToken then returns "".
     */
    public static void setAccessToken(Context context, String accessToken) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("access_token", accessToken);
        editor.apply();

    }

    /**
     * Reads "isOTPNeeded" with getBoolean, default false; the entry must only be written with
     * putBoolean, as setIsOTPNeeded does, or the read fails with a ClassCastException.
     */
    public static boolean getIsOTPNeeded(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getBoolean("isOTPNeeded", false);
    }

    /**
     * isOTPNeeded must not be null, because it is unboxed to a primitive boolean for putBoolean.
     */
    public static void setIsOTPNeeded(Context context, Boolean isOTPNeeded) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isOTPNeeded", isOTPNeeded);
        editor.apply();

    }

    /**
     * Backed by the key "isLoggedInWithOTP", which setIsLoggedWithOTP writes; returns false until
     * that setter stores true.
     */
    public static boolean getIsLoggedWithOTP(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getBoolean("isLoggedInWithOTP", false);
    }

    /**
     * isLogged must be non-null for the same unboxing reason as in setIsOTPNeeded.
     */
    public static void setIsLoggedWithOTP(Context context, Boolean isLogged) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isLoggedInWithOTP", isLogged);
        editor.apply();

    }

    /**
     * Returns "" when no token has been stored or after it was removed, so callers get an empty
     * string rather than null.
     */
    public static String getAccessToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("access_token", "");
    }

    /**
     * Kept under "X_Token", separate from "access_token"; setting one never changes the other.
     */
    public static void setXToken(Context context, String xtoken) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("X_Token", xtoken);
        editor.apply();

    }

    public static String getXToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("X_Token", "");
    }

    /**
     * The session id is plain text under "sessionid"; getSessionId returns "" until a value is
     * stored.
     */
    public static void setSessionId(Context context, String sessionId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sessionid", sessionId);
        editor.apply();
    }

    public static String getSessionId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("sessionid", "");
    }

    /**
     * The user id is stored as text, so getUserId returns "" rather than 0 when it has never been
     * set.
     */
    public static void setUserId(Context context, String userId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("UserId", userId);
        editor.apply();
    }

    public static String getUserId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("UserId", "");
    }

    /**
     * Year is stored as text under "Year"; no format is checked, so getYear returns exactly what
     * was last passed in.
     */
    public static void setYear(Context context, String year) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Year", year);
        editor.apply();
    }

    public static String getYear(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("Year", "");
    }

    /**
     * Stores the context id under "contextId"; getContextId falls back to "" when it is absent.
     */
    public static void setContextId(Context context, String contextId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("contextId", contextId);
        editor.apply();
    }

    public static String getContextId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("contextId", "");
    }

    /**
     * The contextId argument is stored under "attendanceModuleValue", which
     * getAttendanceModuleValue reads back, with "" as the default.
     */
    public static void setAttendanceModuleValue(Context context, String contextId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("attendanceModuleValue", contextId);
        editor.apply();
    }

    public static String getAttendanceModuleValue(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("attendanceModuleValue", "");
    }


    /**
     * Kept under its own key, apart from "attendanceModuleValue", so the two attendance values are
     * stored independently; the getter defaults to "".
     */
    public static void setSubjectWiseAttendanceModuleValue(Context context, String contextId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("SubjectWiseAttendanceModuleValue", contextId);
        editor.apply();
    }

    public static String getSubjectWiseAttendanceModuleValue(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("SubjectWiseAttendanceModuleValue", "");
    }


    /**
     * Stores the given text under "gpsTrackingModuleValue" without parsing it, so the getter
     * returns the same string or "".
     */
    public static void setGpsTrackingModuleValue(Context context, String contextId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("gpsTrackingModuleValue", contextId);
        editor.apply();
    }

    public static String getGpsTrackingModuleValue(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("gpsTrackingModuleValue", "");
    }

    /**
     * The role id is stored as a string under "roleId", and reads return "" when it is unset.
     */
    public static void setRoleId(Context context, String role_id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("roleId", role_id);
        editor.apply();
    }

    public static String getRoleId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("roleId", "");
    }

    /**
     * The argument is stored unchanged under "password", and getPassword returns it as given, or
     * "" when unset.
     */
    public static void setPassword(Context context, String userId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("password", userId);
        editor.apply();
    }

    public static String getPassword(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("password", "");
    }

    /**
     * Writes "userName", a different key from the "user_name" used by setUserFullName, so the two
     * names are stored separately.
     */
    public static void setUserName(Context context, String filename) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userName", filename);
        editor.apply();
    }

    public static String getUserName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("userName", "");
    }


    /**
     * The full name goes under "user_name"; getUserFullName reads that key, while getUserName
     * reads "userName".
     */
    public static void setUserFullName(Context context, String filename) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_name", filename);
        editor.apply();
    }

    public static String getUserFullName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("user_name", "");
    }

    /**
     * The mobile number is stored as text under "mobile_no", so leading zeros or a plus sign come
     * back exactly as given.
     */
    public static void setUserMobileNo(Context context, String userMobileNo) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("mobile_no", userMobileNo);
        editor.apply();
    }

    public static String getUserMobileNo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("mobile_no", "");
    }


    /**
     * The argument is stored under "email_id" and read back by getUserEmail, which returns "" when
     * it is unset.
     */
    public static void setUserEmail(Context context, String userMobileNo) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("email_id", userMobileNo);
        editor.apply();
    }

    public static String getUserEmail(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("email_id", "");
    }

    /**
     * The address is stored whole under "address"; getUserAddress returns "" if it is unset.
     */
    public static void setUserAddress(Context context, String address) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("address", address);
        editor.apply();
    }

    public static String getUserAddress(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("address", "");
    }

    public static void setAssignmentModuleName(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("assignmentName", value);
        editor.apply();
    }

    /**
     * Unlike most getters, this one falls back to "Assignment" rather than "" when
     * setAssignmentModuleName has never run, so an unset value still gives non-empty text.
     */
    public static String getAssignmentModuleName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("assignmentName", "Assignment");
    }

    public static void setSchoolName(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("schoolName", value);
        editor.apply();
    }

    public static String getSchoolName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("schoolName", "");
    }

    /**
     * The category id is stored as text under "categoryId", and getCategoryId returns "" until a
     * value is stored.
     */
    public static void setCategoryId(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("categoryId", value);
        editor.apply();
    }

    public static String getCategoryId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("categoryId", "");
    }

    /**
     * The logo id is an int entry; getLogoId returns 0 when none is stored, so a stored 0 and a
     * missing entry read the same.
     */
    public static void setLogoId(Context context, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("logo_id", value);
        editor.apply();
    }

    public static int getLogoId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getInt("logo_id", 0);
    }


    /**
     * The int batch id lives under "batch" and the text batch id under "batch_id"; the two are
     * independent, so setting one leaves the other unchanged.
     */
    public static void setBatchIdInt(Context context, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("batch", value);
        editor.apply();
    }

    /**
     * Returns 0 when "batch" is missing; the entry must hold an int, as setBatchIdInt writes it,
     * or getInt fails with a ClassCastException.
     */
    public static int getBatchIdInt(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getInt("batch", 0);
    }

    public static void setBatchIdStr(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("batch_id", value);
        editor.apply();
    }

    public static String getBatchIdStr(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("batch_id", "");
    }

    /**
     * The album name is stored under "albumName", and getAlbumName returns "" when it is unset.
     */
    public static void setAlbumName(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("albumName", value);
        editor.apply();
    }

    public static String getAlbumName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("albumName", "");
    }

    /**
     * The messaging service calls this with each new registration token, replacing the previous
     * value; getDeviceId returns "" until a value is stored.
     */
    public static void setDeviceId(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("deviceId", value);
        editor.apply();
    }

    public static String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("deviceId", "");
    }

    /**
     * The institute type is stored as plain text under "instituteType", and reads return "" when
     * it is unset.
     */
    public static void setInstituteType(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("instituteType", value);
        editor.apply();
    }

    public static String getInstituteType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("instituteType", "");
    }

    /**
     * The admission number is kept as text under "admissionNumber" and read back with "" as the
     * default.
     */
    public static void setAdmissionNumber(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("admissionNumber", value);
        editor.apply();
    }

    public static String getAdmissionNumber(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("admissionNumber", "");
    }

    /**
     * Returns the last value passed to setScannedData, or "" when none has been stored.
     */
    public static String getScannedData(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("scannedData", "");
    }

    /**
     * Each call replaces the previous scanned value, so only the latest one is kept.
     */
    public static void setScannedData(Context context, String scannedData) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("scannedData", scannedData);
        editor.apply();
    }


    /**
     * The flag is written as text: true becomes "true" and false becomes "false".
     */
    public static Boolean setServiceOnOff(Context context, boolean isService) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("serviceOnOff", String.valueOf(isService));
        editor.apply();
        return null;
    }

    /**
     * Returns the raw text, such as "true" after setServiceOnOff(ctx, true), or "" when the key is
     * unset.
     */
    public static String getServiceOnOff(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("serviceOnOff", "");
    }

    /**
     * String.valueOf returns the same text for a non-null String, but null becomes the four-letter
     * string "null" instead of removing the entry.
     */
    public static void setEnableOrDisableForceUpdateDialog(Context context, String isService) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("showForceUpdateDialog", String.valueOf(isService));
        editor.apply();
    }


    /**
     * Returns the stored text, or "" when it is unset; a value written as null reads back as
     * "null".
     */
    public static String getEnableOrDisableForceUpdateDialog(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("showForceUpdateDialog", "");
    }


    /**
     * The flag is stored as text under "isEnter" and read back by getIsEnter through
     * Boolean.parseBoolean.
     */
    public static Boolean isEnterBool(Context context, boolean isEnter) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("isEnter", String.valueOf(isEnter));
        editor.apply();
        return null;
    }

    /**
     * parseBoolean turns "true" in any letter case into true, and everything else, including the
     * default "", into false, so an unset flag reads false.
     */
    public static boolean getIsEnter(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return Boolean.parseBoolean(preferences.getString("isEnter", ""));
    }

    /**
     * Stored the same way as isEnterBool but under its own "isExit" key, so the two flags are
     * independent.
     */
    public static Boolean isExitBool(Context context, boolean isExit) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("isExit", String.valueOf(isExit));
        editor.apply();
        return null;
    }

    /**
     * Uses the same parsing as getIsEnter: only "true", ignoring case, gives true, and an unset
     * key gives false.
     */
    public static boolean getIsExit(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return Boolean.parseBoolean(preferences.getString("isExit", ""));
    }


    /**
     * Latitude is stored as text, so it comes back exactly as written; for example, "12.345678"
     * stays "12.345678" with no float rounding.
     */
    public static void setLatitude(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("latitude", value);
        editor.apply();
    }

    public static String getLatitude(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("latitude", "");
    }

    /**
     * Longitude uses the same text storage as latitude, under "longitude"; an unset value reads as
     * "".
     */
    public static void setLongitude(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("longitude", value);
        editor.apply();
    }

    public static String getLongitude(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("longitude", "");
    }

    /**
     * Radius is stored as text under "radius", and no unit or range is checked here.
     */
    public static void setRadius(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("radius", value);
        editor.apply();
    }

    public static String getRadius(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("radius", "");
    }

    /**
     * Holds a single file name under "FileNameToDownload"; each call replaces the previous name.
     */
    public static void setFileNameToDownload(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("FileNameToDownload", value);
        editor.apply();
    }

    public static String getFileNameToDownload(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("FileNameToDownload", "");
    }



    /**
     * The department id is stored under the key "setDepartmentId", which getDepartmentId also
     * reads; both must keep that exact key.
     */
    public static void setDepartmentId(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("setDepartmentId", value);
        editor.apply();
    }

    public static String getDepartmentId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getString("setDepartmentId", "");
    }


    /**
     * value must not be null, because it is unboxed for putBoolean.
     */
    public static void setIsOnboardingComplete(Context context, Boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isOnboardingComplete", value);
        editor.apply();
    }

    /**
     * Returns a boxed Boolean read with getBoolean, which is false until setIsOnboardingComplete
     * stores true.
     */
    public static Boolean getIsOnboardingComplete(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getBoolean("isOnboardingComplete", false);
    }


    /**
     * Stored with putBoolean, so value must be non-null for the unboxing.
     */
    public static void setIsSubSubjectAttendanceEnabled(Context context, Boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("IsSubSubjectAttendanceEnabled", value);
        editor.apply();
    }

    /**
     * Returns false until setIsSubSubjectAttendanceEnabled stores true; the key, including its
     * capital I, must match the setter's.
     */
    public static Boolean getIsSubSubjectAttendanceEnabled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.parentPreferenceKey, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsSubSubjectAttendanceEnabled", false);
    }




}
