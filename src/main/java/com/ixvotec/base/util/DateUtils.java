/*
 * Static date helpers that work in the device's default time zone and locale: they find midnight
 * boundaries, check for the same day or year, count days from millisecond differences, and parse
 * and format dates. The formatting methods share lazily built SimpleDateFormat instances held in
 * static fields and are synchronized, because those formatters keep internal state. The parsing
 * methods build a fresh formatter on each call instead.
 */
package com.ixvotec.base.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
    /**
     * Same value as UNIT_DAY (24 hours in milliseconds); every day calculation below uses this
     * constant.
     */
    public static final long ONE_DAY = 86400000;
    public static final long UNIT_DAY = 24 * 60 * 60 * 1000;
    public static final long UNIT_HOUR = 60 * 60 * 1000;
    public static final long UNIT_MINUTE = 60 * 1000;
    public static final long UNIT_SECOND = 1000;

    /**
     * The calendar gets only today's year, month and day, so its time fields default to zero and
     * the result is local midnight at the start of today.
     */
    public static Date getTodayZeroPoint() {
        Date date = null;
        Calendar calendar = new GregorianCalendar();
        date = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).getTime();
        return date;
    }
    /**
     * Strips the time of day from goleDay and then subtracts one more day. For example,
     * 15:30:00.000 loses 15h30m to reach that day's 00:00, and 86400000 ms more gives the previous
     * day's 00:00. The int products fit, because 23 hours is only 82,800,000 ms.
     */
    public static Date getYesterdayZeroPoint(Date goleDay) {
        GregorianCalendar gCal = new GregorianCalendar();
        gCal.setTime(goleDay);

        Date zeroPoint = null;
        int hour = gCal.get(GregorianCalendar.HOUR_OF_DAY);
        int min = gCal.get(GregorianCalendar.MINUTE);
        int sec = gCal.get(GregorianCalendar.SECOND);
        int ms = gCal.get(GregorianCalendar.MILLISECOND);

        if(hour == 0 && min == 0 && sec == 0 && ms == 0)
        {
            zeroPoint = new Date(gCal.getTimeInMillis() - ONE_DAY);
        }
        else
        {
            zeroPoint = new Date(gCal.getTimeInMillis() - hour * 60 * 60 * 1000 - min * 60 * 1000 - sec * 1000 - ms - ONE_DAY);
        }

        return zeroPoint;
    }
    public static boolean isToday(long itime) {
        Calendar today = Calendar.getInstance();
        Calendar theday = Calendar.getInstance();
        theday.setTimeInMillis(itime);

        return (theday.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                theday.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                theday.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH));
    }

    public static boolean isThisYear(long itime) {
        Calendar today = Calendar.getInstance();
        Calendar theday = Calendar.getInstance();
        theday.setTimeInMillis(itime);

        return (theday.get(Calendar.YEAR) == today.get(Calendar.YEAR));
    }

    /**
     * Counts whole days between two instants, truncated, and argument order does not matter;
     * instants 36 hours apart give 1.
     */
    public static long getDayDiff(long itime1, long itime2) {
        long diff = Math.abs(itime2 - itime1) / ONE_DAY;

        return diff;
    }
    
    public static int getDaysFromThisYear() {
    	int days = 0;
    	long current = System.currentTimeMillis();
    	long thisYearBegin = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), Calendar.JANUARY, 1).getTimeInMillis();
    	// Whole days elapsed since 1 January 00:00 local time, so this is 0 on 1 January and 1 at
    	// noon on 2 January.
    	days = (int)((current - thisYearBegin) / ONE_DAY);
    	
    	return days;
    }

    /**
     * Cached formatters, created on first use by the synchronized methods below, which serialize
     * access because a SimpleDateFormat must not be used by two threads at once.
     */
    private static SimpleDateFormat sDATE_FMT_Short = null;
    private static SimpleDateFormat sDATE_FMT_Long = null;
    public static SimpleDateFormat sDATE_FMT_Today = null;
    public static SimpleDateFormat sDATE_FMT_This_Year = null;
    public static SimpleDateFormat sDATE_FMT_Normal = null;
    public static synchronized String getDateFormatToday(long ilongDate) {
        if (sDATE_FMT_Today == null) {
            sDATE_FMT_Today = new SimpleDateFormat("hh:mm"); //10:29
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ilongDate);

        StringBuilder sb = new StringBuilder();
        // The AM/PM marker comes from the calendar and goes before the 12-hour time, so 22:29
        // gives "PM 10:29".
        if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
            sb.append("AM ");
        }
        else {
            sb.append("PM ");
        }
        sb.append(sDATE_FMT_Today.format(ilongDate));

        return sb.toString();
    }

    public static synchronized String getDateFormatThisYear(long ilongDate) {
        if (sDATE_FMT_This_Year == null) {
        	sDATE_FMT_This_Year = new SimpleDateFormat("MM/dd"); //12/31
        }
        return sDATE_FMT_This_Year.format(ilongDate);
    }

    /**
     * Reuses the cached formatter while the requested pattern matches. A null pattern keeps
     * whatever pattern is cached, and if nothing is cached yet, SimpleDateFormat throws
     * NullPointerException for the null.
     */
    public static synchronized String getDateFormatNormal(long ilongDate, String formart) {
        // Rebuild the cached formatter when a different pattern is requested
        if (sDATE_FMT_Normal == null
                || (formart != null && !formart.equals(sDATE_FMT_Normal.toPattern()))) {
        	sDATE_FMT_Normal = new SimpleDateFormat(formart);
        }
        return sDATE_FMT_Normal.format(ilongDate);
    }

	/**
	 * Parses year-month-day text to local midnight of that day; text that cannot be parsed throws
	 * ParseException.
	 */
	public static Date ConverToDate(String strDate) throws Exception {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.parse(strDate);
	}
	
    public static Date stringToDate(String strTime, String formatType) throws ParseException {  
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        Date date = null;  
        date = formatter.parse(strTime);  
        return date;  
    }  
  
    public static long dateToLong(Date date) {  
        return date.getTime();  
    }  
  
    /**
     * Converts the text to epoch milliseconds through stringToDate, so a parse failure comes out
     * as ParseException.
     */
    public static long stringToLong(String strTime, String formatType)  
            throws ParseException {  
        Date date = stringToDate(strTime, formatType); // String类型转成date类型  
        if (date == null) {  
            return 0;  
        } else {  
            long currentTime = dateToLong(date); // date类型转成long类型  
            return currentTime;  
        }  
    } 
}
