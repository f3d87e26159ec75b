/*
 * Formats Calendar values and epoch-millisecond times as short text in the default locale,
 * building a new SimpleDateFormat on each call; every pattern with a time uses a 12-hour clock
 * with an am/pm marker when TimeHelper reports one, else a 24-hour clock.
 */
package com.soldetix.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateFormatUtils
{
	/**
	 * Time comes before the date: at 14:05 the text starts "02:05 PM" on a 12-hour clock in an
	 * English locale and "14:05" otherwise, then day-month-year follows.
	 */
	public static String formatDateTime(Calendar calendar)
	{
        String format;
		if(TimeHelper.uses12HourFormat())
            format = "hh:mm a dd-MM-yyyy";
        else
            format = "HH:mm dd-MM-yyyy";
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(calendar.getTime());
	}


	public static String formatDate(Calendar calendar)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		return formatter.format(calendar.getTime());
	}


	/**
	 * Time, then day/month without a year, joined by one space, so the layout differs from
	 * formatDateTime.
	 */
	public static String formatDateAndTime(Calendar calendar)
	{
		return formatTime(calendar) + " " + formatDayMonth(calendar);
	}

    /**
     * The millis are read in the default time zone.
     */
    public static String formatMillisDateTime(long millis)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return formatDateAndTime(calendar);
    }


	public static String formatDayMonth(Calendar calendar)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM");
		return formatter.format(calendar.getTime());
	}


	public static String formatTime(Calendar calendar)
	{
		String format;
		if (TimeHelper.uses12HourFormat())
			format = "hh:mm a";
		else
			format = "HH:mm";

		SimpleDateFormat s = new SimpleDateFormat(format);
		return s.format(calendar.getTime());
	}

    public static String formatMillisTime(long millis)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return formatTime(calendar);
    }

	/**
	 * Both ends use the same clock style and are joined with " - ".
	 */
	public static String formatTimeRange(Calendar calendar1, Calendar calendar2)
	{
		String timeStr1 = formatTime(calendar1);
		String timeStr2 = formatTime(calendar2);
		return timeStr1 + " - " + timeStr2;
	}

}
