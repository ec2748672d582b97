/*
 * Gathers static helpers shared across the app: most turn the current time or a given date into
 * strings of fixed patterns, or parse one pattern and re-format it in another, while the rest
 * build HTTP header maps from stored preferences, choose dashboard icon names by role and app id,
 * read spinner and checkbox selections, copy streams, download a file and open a PDF. Most date
 * helpers build a fresh SimpleDateFormat in the device's default zone and locale; formatDate
 * instead reuses the one static formatter, and a few pin UTC or English. Parse-and-reformat
 * helpers usually catch ParseException, print the trace and hand back the input or a placeholder
 * instead of throwing. downloadFile saves into the folder getAppDir names, and viewPdf can then
 * open that file through a FileProvider URI.
 */
package com.norvetia.android.edumarshal.Util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.norvetia.android.edumarshal.model.CheckModelClass;
import com.norvetia.android.edumarshal.model.EdumarshalAppSettings;
import com.norvetia.android.edumarshal.model.SpinnerSelectionModel;
import com.norvetia.android.edumarshal.receiver.AlarmReceiver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {


    /**
     * Calendar.add moves back one whole day and keeps the time of day, rolling the month and year
     * when needed, so the first of a month yields the last day of the previous month.
     */
    public static Date yesterday() {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }

    /**
     * One instance reused by every formatDate call; minute precision with no seconds, in the
     * default zone and locale.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");

    /**
     * Returns true only when the current moment falls strictly between the two parsed moments,
     * whichever of the two comes first; a string that does not parse prints its trace and leaves
     * the result false.
     */
    public static boolean checkDates(String startDate, String endDate) {
        // Input must carry day-month-year, a 24-hour time with seconds and an AM/PM marker, all in
        // the device's default zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss a");
        boolean b = false;
        try {
            Date dateStart = sdf.parse(startDate);
            Date dateStop = sdf.parse(endDate);
            Date current = new Date();

            // The product is positive only when both comparisons share a sign: start 10:00, now
            // 11:00, stop 12:00 gives negative times negative, and the swapped order gives
            // positive times positive. If now equals either end, one factor is 0 and the test
            // fails.
            if (dateStart.compareTo(current) * current.compareTo(dateStop) > 0) {
                b =  true;
            }
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return b;
    }

    /*-------------------------------------------------------------------------------
    Purpose    	:   Get date in dd-mm-yyyy format
    ---------------------------------------------------------------------------------*/
    public static String getDate4(String dateStr) {
        // Parses year-month-day and hands the Date to getDate5 for day-month-year output;
        // parse(String) need not consume the whole text, so a trailing time part is ignored. Input
        // that does not parse comes back unchanged after its trace is printed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(dateStr);
            String dateinddmmyy = getDate5(date);
            return dateinddmmyy;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * Formats in the default zone; only the date part of the moment is shown.
     */
    public static String getDate5(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        return formatter.format(date);
    }

    public static String removeHtmlTags(String text) {
        // Legacy mode turns the markup into styled text and toString keeps just the characters, so
        // tags disappear and entities such as &amp; become the characters they name.
        String output = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
        return output;
    }

    /**
     * General converter: the caller picks both patterns, zones and locales; unlike getDate4, a
     * ParseException reaches the caller instead of being swallowed.
     */
    public static String ChangeDateFormat1(String dateTime, SimpleDateFormat sdfIn, SimpleDateFormat sdfOut) throws ParseException {
        java.util.Date date;

        date = sdfIn.parse(dateTime);

        Date convertedArray = date;

        String formatedDate = sdfOut.format(convertedArray);

        return formatedDate;

    }

    /**
     * Midnight of the given day and month in the current year. month is zero-based as
     * GregorianCalendar expects, so 0 means January. The Z in the pattern is a quoted literal, so
     * the digits are default-zone wall time.
     */
    public static String GetAcademicYearStartDate(int day, int month) {

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int maximumDate = day;
        int maximumYear = currentYear;
        int maximumMonth = month;

        // GregorianCalendar is lenient by default, so an out-of-range day rolls forward: day 31
        // with month 3 (April) becomes the first of May.
        GregorianCalendar minDate = new GregorianCalendar(maximumYear, maximumMonth, maximumDate, 0, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        return sdf.format(minDate.getTime());
    }

    /**
     * Mirrors GetAcademicYearStartDate but uses next year, so the two together span from a day and
     * month this year to a day and month next year.
     */
    public static String GetAcademicYearEndDate(int day, int month) {

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int maximumDate = day;
        int maximumYear = currentYear + 1;
        int maximumMonth = month;

        GregorianCalendar minDate = new GregorianCalendar(maximumYear, maximumMonth, maximumDate, 0, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        return sdf.format(minDate.getTime());
    }

    /**
     * Today's date with the month first, dashes between fields, in the default zone.
     */
    public static String getDateFormateMMddyyyy() {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
        String date = formatter.format(calendar.getTime());
        return date;
    }

    /**
     * Parses with the caller's format but always outputs day, abbreviated month and four-digit
     * year; the month abbreviation follows the device locale, and ParseException propagates.
     */
    public static String ChangeDateFormat(String dateTime, SimpleDateFormat sdfIn) throws ParseException {
        java.util.Date date;

        date = sdfIn.parse(dateTime);

        Date convertedArray = date;

        DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        String formatedDate = formatter.format(convertedArray);

        return formatedDate;

    }


    public static String GetAcademicYear() {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy");
        String academicyear = simpleDateformat.format(cal.getTime());
        // Appends a dash and the last two digits plus one. For a year whose text ends in 22,
        // substring(2) gives "22", parseInt gives 22, and the suffix is 23. The suffix is a plain
        // int, so a year ending in 08 gets suffix 9 and one ending in 99 gets 100.
        return academicyear + "-" + (Integer.parseInt(academicyear.substring(2)) + 1);
    }

    /**
     * Converts picker fields to local midnight. month is zero-based, matching what date pickers
     * report, and the trailing Z is literal text, not a zone conversion.
     */
    public static String GetDateFromCalendarPicker(int day, int month, int year) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        GregorianCalendar calendarDate = new GregorianCalendar(year, month, day, 0, 0);
        return sdf.format(calendarDate.getTime());

    }

    /**
     * Same conversion as GetDateFromCalendarPicker but keeps only year-month-day; lenient rollover
     * applies to out-of-range fields.
     */
    public static String GetDateFromCalendarPickerInYYYYMMDD(int day, int month, int year) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        GregorianCalendar calendarDate = new GregorianCalendar(year, month, day, 0, 0);
        return sdf.format(calendarDate.getTime());

    }

    /**
     * Sets UTC, so here the literal Z does match the zone of the digits. Milliseconds are the
     * finest field in the pattern.
     */
    public static String getDateTimeWithNanoSec() {
        Date currentTime = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedDate = sdf.format(currentTime);
        return formattedDate;
    }


    public static String getDateTimeAmPm() {
        Date currentTime = new Date();
        // HH is the 24-hour field and aa adds the AM/PM marker, so an afternoon time prints as
        // 14:05:00 PM.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss aa");
        String formattedDate = sdf.format(currentTime);
        return formattedDate;
    }

    public static String getDateStr() {
        Date currentTime = new Date();
        // Today's day-month-year with dashes, in the default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = sdf.format(currentTime);
        return formattedDate;
    }

    public static String getTimeStr() {
        Date currentTime = new Date();
        // Same 24-hour-plus-marker layout as getDateTimeAmPm, time only.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss aa");
        String formattedDate = sdf.format(currentTime);
        return formattedDate;
    }

    public static String dateFormatddmmyyyy() {

        Calendar calendar = Calendar.getInstance();
        Date trialTime = calendar.getTime();
        // Day first with slashes and a 24-hour time with seconds, in the default zone.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String date = formatter.format(calendar.getTime());
        return date;
    }

    public static String dateFormatyyyymmdd() {

        Calendar calendar = Calendar.getInstance();
        Date trialTime = calendar.getTime();
        // Year first, sortable as text, with a 24-hour time and seconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = formatter.format(calendar.getTime());
        return date;
    }

    public static String getCurrentDateddmm() {

        Calendar calendar = Calendar.getInstance();
        Date trialTime = calendar.getTime();
        // Day number and the month abbreviation of the device locale, without a year.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM");
        String date = formatter.format(calendar.getTime());
        return date;
    }

    public static String getCurrentDatedd() {

        Calendar calendar = Calendar.getInstance();
        Date trialTime = calendar.getTime();
        // Two-digit day of the month, zero-padded below 10.
        SimpleDateFormat formatter = new SimpleDateFormat("dd");
        String date = formatter.format(calendar.getTime());
        return date;
    }


    public static String getCurrentMonthmm() {

        Calendar calendar = Calendar.getInstance();
        Date trialTime = calendar.getTime();
        // Month abbreviation only, spelled in the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM");
        String date = formatter.format(calendar.getTime());
        return date;
    }

    public static String getCurrentDateddmmyy() {

        Calendar calendar = Calendar.getInstance();
        Date trialTime = calendar.getTime();
        // Abbreviated month between day and year; the month text depends on the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        String date = formatter.format(calendar.getTime());
        return date;
    }

    public static String getCurrentDateddmmmmyy() {

        Calendar calendar = Calendar.getInstance();
        Date trialTime = calendar.getTime();
        // Single d drops the leading zero, so the 5th prints as 5, and MMMM spells out the full
        // month name.
        SimpleDateFormat formatter = new SimpleDateFormat("d MMMM yyyy");
        String date = formatter.format(calendar.getTime());
        return date;
    }

    public static String getCurrentDateyymmmdd() {
        Calendar calendar = Calendar.getInstance();
        Date trialTime = calendar.getTime();
        // Today's year-month-day, the same text dateFormatyymmdd and
        // getFirstDayOfCurrentMonth-style helpers produce.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String date = formatter.format(calendar.getTime());
        return date;
    }

    public static String getFirstDayOfCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        // Only the day field changes, so the current month and year are kept.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return formatDateyyyymmdd(calendar);
    }

    public static String getLastDayOfCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        // getActualMaximum gives the real length of this month, from 28 to 31, counting 29 in a
        // leap-year February.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return formatDateyyyymmdd(calendar);
    }

    /**
     * Shared by the two month-boundary methods; year-month-day in the default zone.
     */
    private static String formatDateyyyymmdd(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    public static String dateFormatyymmdd() {

        Calendar calendar = Calendar.getInstance();
        Date trialTime = calendar.getTime();
        // Today's year-month-day in the default zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String date = formatter.format(calendar.getTime());
        return date;
    }

    public static String dateOneYearBack() {

        Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps the day when the target month is shorter, so 29 February steps back
        // to 28 February of the prior year.
        calendar.add(Calendar.YEAR, -1);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String date = formatter.format(calendar.getTime());
        return date;
    }

    /**
     * Declares ParseException although it only formats, so callers must still catch it.
     */
    public static String simpleDate(Date date) throws ParseException {
        DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        String strDate = formatter.format(date);
        return strDate;
    }

    /**
     * Year-month-day output; like simpleDate it declares a ParseException that formatting alone
     * does not raise.
     */
    public static String simpleDateReverse(Date date) throws ParseException {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = formatter.format(date);
        return strDate;
    }

    public static String getHolidayDateTime(Date date) {
        // ISO-style text without a zone marker or milliseconds, in default-zone wall time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String strDate = formatter.format(date);
        return strDate;
    }

    public static String getEventDateTime(Date date) {
        // Same pattern and zone as getHolidayDateTime.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String strDate = formatter.format(date);
        return strDate;
    }

    public static String dateFormatyymmddNew(Date date) {
        // Outputs only the day and the full month name from the device locale, without a year.
        DateFormat formatter = new SimpleDateFormat("dd-MMMM");
        String strDate = formatter.format(date);
        return strDate;
    }

    public static String dateFormatddmmyy() {

        Calendar calendar = Calendar.getInstance();
        // Full month name between day and year, e.g. a day such as 07 followed by the spelled-out
        // month.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMMM-yyyy");
        String date = formatter.format(calendar.getTime());
        return date;
    }

    public static String dateFormatmmyyyy() {

        Calendar calendar = Calendar.getInstance();
        // Abbreviated month and four-digit year for the current date.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM-yyyy");
        String date = formatter.format(calendar.getTime());
        return date;
    }

    public static String dateFormatmm() {

        Calendar calendar = Calendar.getInstance();
        // Same output as getCurrentMonthmm.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM");
        String date = formatter.format(calendar.getTime());
        return date;
    }


    /**
     * Copies until the input is exhausted and never closes or flushes either stream, so the caller
     * owns both. Any exception, IOException included, is rethrown wrapped in RuntimeException, so
     * callers need not declare IOException.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                // read may return fewer bytes than asked, so only the first count bytes of the
                // buffer are written each round; -1 marks the end.
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1) {
                    break;
                }
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /** The picked document's own type, PDF when the resolver does not know it. */
    public static String documentType(ContentResolver resolver, Uri uri) {
        // Only a null answer is replaced; any type the resolver reports, even a generic one,
        // passes through as is.
        String type = resolver.getType(uri);
        return type != null ? type : "application/pdf";
    }

    /** Scales the picture to fit a maxSize square, keeping its shape. */
    public static Bitmap scaleKeepingRatio(Bitmap src, int maxSize) {
        // The smaller of the two ratios decides, so the longer side ends at maxSize: 4000x3000
        // with maxSize 1000 gives min(0.25, 0.333) = 0.25 and a 1000x750 result. An image already
        // smaller is enlarged, since the ratio then exceeds 1.
        float ratio = Math.min((float) maxSize / src.getWidth(), (float) maxSize / src.getHeight());
        // Math.max keeps each side at least one pixel for very thin images, and false turns off
        // bilinear filtering when sampling.
        return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * ratio)), Math.max(1, Math.round(src.getHeight() * ratio)), false);
    }

    /** Where the subject and batch ids stand together in the two parallel lists, or -1. */
    public static int indexOfPair(List<String> subjectIds, List<String> batchIds, String subjectId, String batchId) {
        // Stops at the shorter list, so entries beyond it in the longer list are never matched;
        // the first matching index wins.
        for (int i = 0; i < subjectIds.size() && i < batchIds.size(); i++) {
            // TextUtils.equals treats two nulls as equal, so a null id matches a null entry at the
            // same index.
            if (TextUtils.equals(subjectId, subjectIds.get(i)) && TextUtils.equals(batchId, batchIds.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Reads the stream to its end; available() is no file's size. */
    public static byte[] readAllBytes(InputStream is) throws IOException {
        // Grows in memory as chunks arrive; an empty stream gives a zero-length array, and closing
        // the stream is left to the caller.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        while ((read = is.read(chunk)) != -1) {
            bytes.write(chunk, 0, read);
        }
        return bytes.toByteArray();
    }

    public static String formatDate(Calendar calendar) {
        // Uses the shared static formatter, so output is day-month-year and hour:minute in the
        // default zone.
        return formatter.format(calendar.getTime());
    }

    public static String getLocalTime(Date date) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Setting the default zone matches what a new SimpleDateFormat already uses, so the output
        // is the local calendar date.
        dateFormat.setTimeZone(TimeZone.getDefault());

        return dateFormat.format(date);
    }

    /**
     * Treats the input as UTC and re-renders it in the device zone: in a zone five and a half
     * hours ahead, 10:00:00 becomes 15:30. Unparseable or null input prints its trace and returns
     * an empty string.
     */
    public static String getLocalTime(String fromDate) {
        java.util.Date date = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date = dateFormat.parse(fromDate);

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            sdf.setTimeZone(TimeZone.getDefault());
            return sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatDatetoddmmmyyy(String strDate) {

        // Both formats use English, so month names stay English on any device and input month text
        // is never involved.
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        // Placeholder returned when parsing fails; input lacking seconds fails, while extra text
        // after the seconds is ignored.
        String output = "-";

        try {
            Date date = originalFormat.parse(strDate);
            output = targetFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return output;
    }


    public static String formatDatetoddmmmyyy2(String strDate) {

        // Requires the milliseconds part; input that stops at the seconds fails to parse and
        // yields the "-" placeholder.
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
        SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        String output = "-";

        try {
            Date date = originalFormat.parse(strDate);
            output = targetFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return output;
    }

    public static String dateFormatyymmdd2() {

        Calendar calendar = Calendar.getInstance();
        Date trialTime = calendar.getTime();
        // Today's date with an abbreviated month in the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
        String date = formatter.format(calendar.getTime());
        return date;
    }

    public static String getDate(Date date) {
        // Same output pattern as getGatePassDate1, formatted in the default zone.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
        return formatter.format(date);
    }

    public static String getDate3(String dateStr) {
        // Reverses getDate: parses a day, an abbreviated month and a year, so the month text must
        // match the device locale. Output comes from getDate1, and failure returns the input
        // unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        try {
            Date date = sdf.parse(dateStr);
            String dateinddmmyy = getDate1(date);
            return dateinddmmyy;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    public static String getDate1(Date date) {
        // Year-month-day output used by getDate3.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }

    public static String getGatePassDate(String dateStr) {
        // Parses timestamps with milliseconds and passes the Date to getGatePassDate1; a string
        // that fails is returned unchanged, so callers may receive either format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        try {
            Date date = sdf.parse(dateStr);
            String dateinddmmyy = getGatePassDate1(date);
            return dateinddmmyy;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    public static String getGatePassDate1(Date date) {
        // Day, abbreviated month and year in the device locale; getMeetingDate reuses it.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
        return formatter.format(date);
    }

    public static String getTime(Date date) {
        // h is the 12-hour field without a leading zero, so 14:05 prints as 2:05 PM.
        return new SimpleDateFormat("h:mm a").format(date);
    }

    public static Date stringDate(String dateStr) throws ParseException {
        // No zone is set, so the text is read as default-zone wall time, and ParseException
        // reaches the caller.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        java.util.Date date = dateFormat.parse(dateStr);
        return date;
    }

    public static Date stringToDate(String dateString) throws ParseException {
        // Date-only parse at local midnight; trailing text after the day is ignored by
        // parse(String).
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date date = dateFormat.parse(dateString);
        return date;
    }

    public static String getMonth(Date date) {

        // Two-digit month number from 01 to 12.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM");
        dateFormat.setTimeZone(TimeZone.getDefault());

        return dateFormat.format(date);
    }

    public static String getFullMonth(Date date) {

        // Full month name spelled in the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM");
        dateFormat.setTimeZone(TimeZone.getDefault());

        return dateFormat.format(date);
    }

    public static String getEmailDate(String dateStr) {
        // Same input rule as getGatePassDate, paired with getEmailDate1 for output; input is
        // returned unchanged on failure.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        try {
            Date date = sdf.parse(dateStr);
            String dateinddmmyy = getEmailDate1(date);
            return dateinddmmyy;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateStr;
    }

    public static String getEmailDate1(Date date) {

        // hh is the zero-padded 12-hour field and a adds the marker, so 14:05:09 prints as
        // 02:05:09 PM after the month, day and year.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy, hh:mm:ss a");
        return formatter.format(date);
    }

    /*-------------------------------------------------------------------------------
    Purpose    	:   Get date in  dd MMM yyyy format
    ---------------------------------------------------------------------------------*/
    public static String getMeetingDate(String dateStr) {
        // Accepts timestamps without milliseconds and reuses getGatePassDate1 for day, abbreviated
        // month and year; unparseable input is returned as is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date date = sdf.parse(dateStr);
            String dateinddmmyy = getGatePassDate1(date);
            return dateinddmmyy;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }


    // Random number from 20 to 80
    public static String getRandom() {
        Random r = new Random();
        // nextInt(61) yields 0 to 60, so adding 20 makes both 20 and 80 reachable.
        int ran = r.nextInt(61) + 20;
        return String.valueOf(ran);
    }

    /**
     * An instance method, unlike the rest, so it needs a Utils object. PNG is lossless and ignores
     * the quality value, and Base64.DEFAULT inserts line breaks into the encoded text.
     */
    public String BitMapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        String encoded = Base64.encodeToString(b, Base64.DEFAULT);
        return encoded;
    }

    /**
     * duration is a millisecond count added to the current wall-clock time; non-numeric text
     * throws NumberFormatException from parseLong before anything is scheduled.
     */
    public static void setReminder(Context context, String duration) {
        long timeout = Long.parseLong(duration);
        Log.d("num", String.valueOf(timeout));
        long alarmTime;
        Calendar currentCal;
        AlarmManager alarmMgr;
        PendingIntent alarmIntent;
        currentCal = Calendar.getInstance();
        alarmTime = currentCal.getTimeInMillis() + timeout;
        Log.d("alarmTime", String.valueOf(alarmTime));
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarm = new Intent(context, AlarmReceiver.class);
        // The fixed request code and the same receiver intent make getBroadcast return a
        // PendingIntent matching any earlier one, and FLAG_IMMUTABLE is required for apps
        // targeting recent Android releases.
        alarmIntent = PendingIntent.getBroadcast(context, 10001,
                alarm, PendingIntent.FLAG_IMMUTABLE);
        // Cancelling first means each call replaces the earlier reminder instead of adding a
        // second one.
        alarmMgr.cancel(alarmIntent);

        // RTC_WAKEUP counts wall-clock time and wakes the device when it fires.
        alarmMgr.setExact(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent);
    }

    /**
     * Chooses a drawable name from the role and app id: roles "1" and "2" look up JSON maps, roles
     * "3" and "5" look up integer maps, and other roles keep the fallback. roleId must not be
     * null, since a switch on a String calls its methods.
     */
    public static String getDashboardIconName(int appId, String roleId) {

        String icon = "coming_soon_icon";
        Map<Integer, String> iconNames;

        switch (roleId) {
            case "1":
                // Keys are strings, so appId is turned into text before lookup: appId 21 looks up
                // "21". Numbers absent here, such as 18, give null and then the fallback.
                String jsonString = "{\n" +
                        "  \"1\": \"new_myprofile\",\n" +
                        "  \"2\": \"new_attendance_dashboard\",\n" +
                        "  \"3\": \"new_gallery_dashboard\",\n" +
                        "  \"4\": \"new_circular_dashboard\",\n" +
                        "  \"5\": \"new_timetable_dashboard\",\n" +
                        "  \"6\": \"new_fees_dashboard\",\n" +
                        "  \"7\": \"new_calendar_dashboard\",\n" +
                        "  \"8\": \"new_apply_leave_dashboard\",\n" +
                        "  \"9\": \"new_assignment_dashboard\",\n" +
                        "  \"10\": \"new_transport_dashboard\",\n" +
                        "  \"11\": \"new_syllabus_dashboard\",\n" +
                        "  \"12\": \"new_feedback_dashboard\",\n" +
                        "  \"13\": \"new_exam_dashboard\",\n" +
                        "  \"14\": \"new_transportatten_dashboard\",\n" +
                        "  \"15\": \"new_qr_attendance_dashboard\",\n" +
                        "  \"16\": \"dashboard_baby_day_care\",\n" +
                        "  \"17\": \"new_fees_dashboard\",\n" +
                        "  \"21\": \"new_library_dashboard\" ,\n" +
                        "  \"22\": \"new_online_class_dashboard\"  ,\n" +
                        "  \"23\": \"new_lms_dashboard\"  ,\n" +
                        "  \"24\": \"new_communication_dashboard\"  ,\n" +
                        "  \"25\": \"new_communication_dashboard\"  ,\n" +
                        "  \"26\": \"dashboard_social\"  ,\n" +
                        "  \"27\": \"dashboard_course_coverage\",\n" +
                        "  \"28\": \"dashboard_admit_card\",\n" +
                        "  \"29\": \"new_libraryopac_dashboard\",\n" +
                        "  \"30\": \"new_bookrev_dashboard\",\n" +
                        "  \"32\": \"new_event_attendance_dashboard\",\n" +
                        "  \"34\": \"new_grievance_dashboard\",\n" +
                        "  \"35\": \"new_gatepass_icon\",\n" +
                        "  \"36\": \"new_lesson_plan_dashboard\",\n" +
                        "  \"37\": \"new_achievements_dashboard\",\n" +
                        "  \"38\": \"new_mentors_icon\",\n" +
                        "  \"39\": \"new_classwork_dashboard\",\n" +
                        "  \"40\": \"new_duesform_dashboard\"\n" +
                        "}";
                // The raw Map.class target gives a map keyed by the JSON strings; every value in
                // this JSON is a string.
                Map<String, String> v = new Gson().fromJson(jsonString, Map.class);
                icon = v.get(String.valueOf(appId));
                break;
            case "2":
                // Several ids share one icon, and ids such as 36, 38 and 41 are absent, so they
                // fall back.
                String roleTwoJson = "{\n" +
                        "  \"1\": \"new_myprofile\",\n" +
                        "  \"2\": \"new_attendance_dashboard\",\n" +
                        "  \"3\": \"new_attendance_dashboard\",\n" +
                        "  \"4\": \"new_syllabus_dashboard\",\n" +
                        "  \"5\": \"new_gallery_dashboard\",\n" +
                        "  \"6\": \"new_circular_dashboard\",\n" +
                        "  \"7\": \"new_circular_dashboard\",\n" +
                        "  \"8\": \"new_apply_leave_dashboard\",\n" +
                        "  \"9\": \"new_feedback_dashboard\",\n" +
                        "  \"10\": \"new_apply_leave_dashboard\",\n" +
                        "  \"11\": \"new_qr_dashboard\",\n" +
                        "  \"12\": \"new_transport_dashboard\",\n" +
                        "  \"13\": \"new_attendance_dashboard\",\n" +
                        "  \"14\": \"new_libraryopac_dashboard\",\n" +
                        "  \"15\": \"new_libraryopac_dashboard\",\n" +
                        "  \"16\": \"new_timetable_dashboard\",\n" +
                        "  \"17\": \"new_assignment_dashboard\",\n" +
                        "  \"18\": \"downloads_dash_icon\",\n" +
                        "  \"19\": \"new_apply_leave_dashboard\",\n" +
                        "  \"20\": \"dashboard_baby_day_care\",\n" +
                        "  \"21\": \"new_communication_dashboard\",\n" +
                        "  \"22\": \"new_timetable_dashboard\",\n" +
                        "  \"23\": \"new_online_class_dashboard\",\n" +
                        "  \"24\": \"new_grievance_dashboard\",\n" +
                        "  \"25\": \"dashboard_social\",\n" +
                        "  \"26\": \"new_circular_dashboard\",\n" +
                        "  \"27\": \"new_attendance_dashboard\",\n" +
                        "  \"28\": \"new_attendance_dashboard\",\n" +
                        "  \"29\": \"new_exam_dashboard\",\n" +
                        "  \"30\": \"new_gatepass_icon\",\n" +
                        "  \"31\": \"new_library_dashboard\",\n" +
                        "  \"32\": \"new_library_dashboard\",\n" +
                        "  \"33\": \"new_bookrev_dashboard\",\n" +
                        "  \"34\": \"new_exam_dashboard\",\n" +
                        "  \"35\": \"new_online_class_dashboard\",\n" +
                        "  \"37\": \"new_myprofile\",\n" +
                        "  \"39\": \"new_calendar_dashboard\",\n" +
                        "  \"40\": \"new_event_attendance_dashboard\",\n" +
                        "  \"42\": \"new_apply_leave_dashboard\",\n" +
                        "  \"43\": \"new_event_attendance_dashboard\",\n" +
                        "  \"44\": \"new_achievements_dashboard\",\n" +
                        "  \"45\": \"new_geo_attendance_tracker\",\n" +
                        "  \"46\": \"sop_icon\",\n" +
                        "  \"47\": \"new_classwork_dashboard\"\n" +
                        "}";
                Map<String, String> roleTwoIcons = new Gson().fromJson(roleTwoJson, Map.class);
                icon = roleTwoIcons.get(String.valueOf(appId));
                break;
            case "3":
                // Integer keys, so appId is autoboxed and looked up directly.
                iconNames = new HashMap<Integer, String>();
                iconNames.put(1, "dashboard_my_profile");
                iconNames.put(2, "dashboard_event");
                iconNames.put(3, "dashboard_circular");
                iconNames.put(4, "dashboard_report");
                iconNames.put(5, "dashboard_zoom_meeting");
                iconNames.put(6, "dashboard_enquiry_");
                iconNames.put(7, "dashboard_my_profile");
                iconNames.put(8, "class_icon");
                iconNames.put(9, "dashboard_sms");
                iconNames.put(10, "dashboard_inventory");
                iconNames.put(11, "dashboard_gate_pass");
                iconNames.put(12, "dashboard_gate_pass");
                iconNames.put(13, "dashboard_circular");
                icon = iconNames.get(appId);
                break;
            case "5":
                // Same integer-key lookup for role "5"; ids outside 1 to 7 give null.
                iconNames = new HashMap<Integer, String>();
                iconNames.put(1, "dashboard_item_icon");
                iconNames.put(2, "dashboard_purchase_order");
                iconNames.put(3, "dashboard_report");
                iconNames.put(4, "dashboard_invoice");
                iconNames.put(5, "dashboard_purchase_order");
                iconNames.put(6, "dashboard_inbox");
                iconNames.put(7, "dashboard_compose");
                icon = iconNames.get(appId);
                break;

        }
        // Covers both a missing key, which gives null, and a blank name, so the caller always gets
        // a usable name.
        if (icon == null || icon.trim().equals(""))
            icon = "coming_soon_icon";

        return icon;
    }

    /**
     * Adds the token, session id and an X-Wb flag of "0" to the identity headers of getHeaders,
     * with every value read from AppPreferenceHandler.
     */
    public static Map<String, String> getHeadersWithXtoken(Context context) {
        String userid = AppPreferenceHandler.getUserId(context);
        String accesstoken = AppPreferenceHandler.getAccessToken(context);
        String contextId = AppPreferenceHandler.getContextId(context);
        String roleId = AppPreferenceHandler.getRoleId(context);
        String xtoken = AppPreferenceHandler.getXToken(context);
        String sessionId = AppPreferenceHandler.getSessionId(context);

        Map<String, String> headers = new HashMap<>();
        // Prepends Bearer to the stored token; if none is stored, string concatenation yields the
        // text Bearer null.
        headers.put("Authorization", "Bearer " + accesstoken);
        headers.put("X-UserId", userid);
        headers.put("X-RX", roleId);
        headers.put("X-ContextID", contextId);
        headers.put("Content-Type", "application/json");
        headers.put("X_token", xtoken);
        headers.put("X-Wb", "0");
        headers.put("sessionid", sessionId);

        return headers;
    }

    /**
     * Identity and Bearer headers plus a JSON content type, without the token or session headers.
     */
    public static Map<String, String> getHeaders(Context context) {
        String userid = AppPreferenceHandler.getUserId(context);
        String accesstoken = AppPreferenceHandler.getAccessToken(context);
        String contextId = AppPreferenceHandler.getContextId(context);
        String roleId = AppPreferenceHandler.getRoleId(context);

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + accesstoken);
        headers.put("X-UserId", userid);
        headers.put("X-RX", roleId);
        headers.put("X-ContextID", contextId);
        headers.put("Content-Type", "application/json");

        return headers;
    }

    /**
     * Same identity headers as getHeaders but with no Content-Type entry.
     */
    public static Map<String, String> getStringHeaders(Context context) {
        String userid = AppPreferenceHandler.getUserId(context);
        String accesstoken = AppPreferenceHandler.getAccessToken(context);
        String contextId = AppPreferenceHandler.getContextId(context);
        String roleId = AppPreferenceHandler.getRoleId(context);

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + accesstoken);
        headers.put("X-UserId", userid);
        headers.put("X-RX", roleId);
        headers.put("X-ContextID", contextId);

        return headers;
    }

    /**
     * Identity headers plus the X-Wb flag of "0", with no Content-Type entry.
     */
    public static Map<String, String> getXWVHeaders(Context context) {
        String userid = AppPreferenceHandler.getUserId(context);
        String accesstoken = AppPreferenceHandler.getAccessToken(context);
        String contextId = AppPreferenceHandler.getContextId(context);
        String roleId = AppPreferenceHandler.getRoleId(context);

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + accesstoken);
        headers.put("X-UserId", userid);
        headers.put("X-RX", roleId);
        headers.put("X-ContextID", contextId);
        headers.put("X-Wb", "0");

        return headers;
    }

    public static GradientDrawable drawCircle(int circleColor, int strokeColor) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);

        // Eight values are the x and y radii of the four corners in turn.
        float[] radii = new float[8];
        radii[0] = 0.0f;
        radii[1] = 0.0f;
        radii[2] = 0.0f;
        radii[3] = 0.0f;
        radii[4] = 0.0f;
        radii[5] = 0.0f;
        radii[6] = 0.0f;
        radii[7] = 0.0f;
        circle.setCornerRadii(radii);
// for the solid color set
        circle.setColor(circleColor);
// for the border
        circle.setStroke(10, strokeColor);

        return circle;
    }

    public static Integer randomColor() {
        Random rnd = new Random();
        // Alpha is fixed at 255, so the color is fully opaque, while red, green and blue each
        // range from 0 to 255.
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    /**
     * Builds form fields for a password grant; grant_type is always present, but a missing
     * username makes getString throw before password is read, leaving both out.
     */
    public static Map<String, String> getLoginParam(JSONObject jsonObject) {
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "password");
        try {
            params.put("username", jsonObject.getString("username"));
            params.put("password", jsonObject.getString("password"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public static boolean isNotNull(String value) {
        // Rejects null, blank text and the word null in any case; equalsIgnoreCase runs on the
        // untrimmed text, so " null " passes.
        return value != null && value.trim().length() > 0 && !value.equalsIgnoreCase("null");
    }

    public static boolean isEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        return pattern.matcher(email).matches();

    }

    /**
     * Returns false for a null context, a missing service, no active network, or any exception
     * while asking.
     */
    public static boolean isNetWorkAvailable(Context context) {

        if (context == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            try {
                // All three conditions must hold, and a null active network short-circuits before
                // the later calls.
                return connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isAvailable() && connectivity.getActiveNetworkInfo().isConnected();
            } catch (Exception ex) {
                return false;
            }
        }

    }

    /**
     * Returns the item id of the first selected entry; when none is selected, or on any exception
     * such as a null list, it returns "0".
     */
    public static String getSelected(ArrayList<SpinnerSelectionModel> list) {
        try {
            Optional<SpinnerSelectionModel> selectionModel;
            selectionModel = list.stream().filter(SpinnerSelectionModel::isSelected).findFirst();
            if (selectionModel.isPresent()) {
                return selectionModel.get().getItemId();
            } else {
                return "0";
            }
        } catch (Exception e) {
            Log.d("Null", e.toString());
            return "0";
        }
    }

    public static int getSelectedPosition(ArrayList<SpinnerSelectionModel> list) {
        // First selected index wins; no selection also returns 0, the same as selecting the first
        // item.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                return i;
            }
        }

        return 0;

    }

    /**
     * Gives the text "0" when nothing is selected, and unlike getSelected lets a null list throw.
     */
    public static String getSelectedItemName(ArrayList<SpinnerSelectionModel> list) {
        Optional<SpinnerSelectionModel> selectionModel;
        selectionModel = list.stream().filter(SpinnerSelectionModel::isSelected).findFirst();
        if (selectionModel.isPresent()) {
            return selectionModel.get().getItemName();
        } else {
            return "0";
        }
    }

    /**
     * Returns a new list holding the same selected objects in their original order; the input list
     * is not changed.
     */
    public static ArrayList<CheckModelClass> getSelectedItems(ArrayList<CheckModelClass> list) {
        ArrayList<CheckModelClass> modelClassArrayList = new ArrayList<>();
        for (CheckModelClass l : list) {
            if (l.isSelected()) {
                modelClassArrayList.add(l);
            }
        }
        return modelClassArrayList;
    }

    // Return colored text
    public static Spannable returnSpannableText(String item, int itemColor) {
        Spannable spanColored = new SpannableString(item);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(itemColor);
        // The span covers the whole text, and EXCLUSIVE_EXCLUSIVE keeps text later inserted at
        // either edge uncolored.
        spanColored.setSpan(colorSpan, 0, spanColored.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanColored;
    }

    public static double roundTwoDecimals(double d) {
        // Scales by 100, rounds half up to a whole number, and divides back: 1.256 becomes 125.6,
        // then 126, then 1.26.
        return Math.round(d * 100.0) / 100.0;
    }

    /**
     * Returns null for malformed text, so callers must check before use.
     */
    public static URL stringToURL(String url) {
        URL link = null;
        try {
            link = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return link;
    }

    public static String getColoredSpanned(String text, String color) {
        // The color is placed unquoted and the text unescaped, so "#FF0000" and "Hi" give <font
        // color=#FF0000>Hi</font>, and markup inside text stays markup.
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }

    /**
     * Scans the settings list in order and returns the value of the first entry whose key equals
     * the argument, or an empty string when none does.
     */
    public static String getModuleValue(String key) {
        GenericSingleton genericSingleton = GenericSingleton.getInstance();

        for (EdumarshalAppSettings edumarshalAppSettings : GenericSingleton.settings) {
            if (edumarshalAppSettings.getModuleKey().equals(key))
                return edumarshalAppSettings.getModuleValue();
        }

        return "";
    }

    /**
     * Downloads the URL into a folder of app-specific external storage, overwriting any file of
     * the same name, and returns it. The network read runs on the calling thread. On IOException
     * it dismisses the dialog, shows a toast, deletes the partial file and returns null.
     */
    public static File downloadFile(Activity context, String gotopath, String fileName, DialogsUtils mDialogsUtil) {
        File file = new File(Utils.getAppDir(context, "EduMarshal"));
        if (!file.exists()) {
            // The result of mkdirs is not checked; if the folder is still missing, opening the
            // output stream throws and the catch below handles it.
            boolean b = file.mkdirs();
        }

        File outputFile = new File(Utils.getAppDir(context, "EduMarshal"), fileName);
        try {
            URL url = new URL(gotopath);
            URLConnection c = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            // Reads through the Firebase Performance wrapper, which times the request while
            // returning the URL's input stream.
            DataInputStream stream = new DataInputStream(FirebasePerfUrlConnection.openStream(url));
            DataOutputStream fos;
            try {
                // If the output file cannot be opened, the already-open input is closed before
                // rethrowing so the connection is not left open.
                fos = new DataOutputStream(new FileOutputStream(outputFile));
            } catch (IOException e) {
                stream.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                int count;
                // Copies in 8 KB chunks until read returns -1, writing only the bytes actually
                // read each time.
                while ((count = stream.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
            } finally {
                stream.close();
                fos.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (mDialogsUtil != null && !context.isFinishing()) {
                mDialogsUtil.dismissProgressDialog();
            }
            Toast.makeText(context, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            // Deletes any partial output so a failed download never leaves a truncated file
            // behind.
            outputFile.delete();
            return null;
        }

        return outputFile;
    }

    public static String getAppDir(Context context, String dirName) {
        // Builds a path under getExternalFilesDir, which needs no storage permission but returns
        // null when external storage is unavailable. The trailing separator lets callers append a
        // file name directly.
        return context.getExternalFilesDir(null).getAbsolutePath() + File.separator + dirName + File.separator;
    }

    public static String getMimeType(String url) {
        String type = null;
        // getFileExtensionFromUrl returns an empty string rather than null when there is no
        // extension, and the lookup then gives null, so callers get null for any missing or
        // unknown type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static void viewPdf(File file, Activity mActivity, DialogsUtils mDialog) {
        // The authority must match a provider declared under the package name plus .provider, and
        // getUriForFile throws IllegalArgumentException for a file outside that provider's
        // configured paths.
        Uri fileUri = FileProvider.getUriForFile(mActivity, mActivity.getApplicationContext().getPackageName() + ".provider", file);
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the receiving viewer open the content URI without access to the
        // app's files.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setDataAndType(fileUri, "application/pdf");
        try {
            // Posting the dismiss to the UI thread lets viewPdf be called from a background
            // thread, such as right after downloadFile; on the UI thread it runs at once.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && !mActivity.isFinishing()) {
                        mDialog.dismissProgressDialog();
                    }
                }
            });

            // Throws ActivityNotFoundException when no installed app handles PDF files, which the
            // catch below turns into a short toast.
            mActivity.startActivity(i);
            Log.e("Invoice - PDF", "" + file.getPath());
        } catch (ActivityNotFoundException e) {
            // The dialog is dismissed on the failure path too, so it never stays on screen.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && !mActivity.isFinishing()) {
                        mDialog.dismissProgressDialog();
                    }
                }
            });

            e.printStackTrace();
            Log.e("Invoice - PDF", "Can't read pdf file");
            Toast.makeText(mActivity, "Can't read pdf file", Toast.LENGTH_SHORT).show();
        }
    }
}
