package com.torvizo.android.vanillaschool.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtil {

    private static final int IDX_DATE = 0;
    private static final int IDX_TIME = 1;
    private static final String LOG_TAG = "DateUtil";

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentMonth() {
        // Uses the default locale. The result is the two-digit month, "01" to "12".
        SimpleDateFormat formatter = new SimpleDateFormat("MM");
        return formatter.format(new Date());
    }

    public static Date stringToDate(String date) {
        // Parse errors are logged and give null, so callers must handle a null Date.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date result = null;
        try {
            result = df.parse(date);
        } catch (ParseException e) {
            Log.e(LOG_TAG, "Unable to convert " + date + " to a date object.");
        }
        return result;
    }

    /**
     * Convert a formatted dateTime into a date string.
     *
     * @param datetime Date time must be format like 'yyyy-MM-dd hh:mm:ss'
     * @return Date string. If error occurs, or string format can not be converted the date portion, an empty string will be returned.
     */
    public static String getDate(String datetime) {
        String strDate = "";
        try {
            // Only the leading yyyy-MM-dd part is parsed. That part is then rewritten in
            // dd-MM-yyyy order.
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(datetime);
            strDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
        } catch (ParseException e) {
            Log.e(LOG_TAG, "Unable to parse date:" + datetime);
        }

        // If parsing fails, this falls back to the raw text before the space. Input without
        // exactly one space returns "".
        if (strDate.equals("")) {
            List<String> parts = Arrays.asList(datetime.split(" "));
            if (parts.size() == 2) {
                strDate = parts.get(IDX_DATE);
            }
        }

        return strDate;
    }

    /**
     * Convert a formatted DateTime string into a human readable string.
     *
     * @param datetime Date time must be format like 'yyyy-MM-dd hh:mm:ss'
     * @return Time string.
     */
    public static String getTime(String datetime) {
        String strDate = "";
        List<String> parts = Arrays.asList(datetime.split(" "));
        // Anything other than exactly one space-separated date part and time part gives an empty
        // string.
        if (parts.size() == 2) {
            strDate = parts.get(IDX_TIME);
        }
        return strDate;
    }

    /**
     * Get number of days difference between two dates, will return a full integer (does not consider fractional values)
     *
     * @param d1 start date
     * @param d2 end date
     * @return difference in days
     */
    public static long getDaysDifferent(Calendar d1, Calendar d2) {
        // Integer division truncates toward zero, so 47 hours gives 1 day. If d2 is before d1, the
        // count is negative.
        long diffTime = d2.getTimeInMillis() - d1.getTimeInMillis();
        long millPerDay = 1000 * 60 * 60 * 24;
        return diffTime / millPerDay;
    }

    /**
     * Get number of minutes difference between two dates, will return a full integer (does not consider fractional values)
     *
     * @param d1 start date
     * @param d2 end date
     * @return difference in minutes
     */
    public static long getMinsDifferent(Calendar d1, Calendar d2) {
        // 1000 * 60 = 60000 ms per minute, so 119 seconds gives 1 minute.
        long diffTime = d2.getTimeInMillis() - d1.getTimeInMillis();
        long millPerMin = 1000 * 60;
        return diffTime / millPerMin;
    }

}
