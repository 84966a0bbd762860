package com.app.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time strings in the forms stored in the tables and sent to the server.
 */
public class DateUtil {

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getCurDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    /**
     * Now as "HH:mm:ss".
     */
    public static String getCurTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /**
     * Whole hours from the given "HH:mm:ss" time today until now, e.g. 1 for "09:10:00" at
     * 10:20; 0 when the text is no such time.
     */
    public static int TimeDifference(String time) {
        try {
            Calendar then = Calendar.getInstance();
            then.setTime(new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(time));
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, then.get(Calendar.HOUR_OF_DAY));
            today.set(Calendar.MINUTE, then.get(Calendar.MINUTE));
            today.set(Calendar.SECOND, then.get(Calendar.SECOND));
            today.set(Calendar.MILLISECOND, 0);
            return (int) ((System.currentTimeMillis() - today.getTimeInMillis()) / (60 * 60 * 1000L));
        } catch (ParseException e) {
            return 0;
        }
    }
}
