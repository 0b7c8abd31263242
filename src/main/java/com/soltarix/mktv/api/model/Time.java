/*
 * Wraps a timestamp string plus a type tag and turns it into a Date and display text. getDate is
 * the single parse point, and each format method calls it afresh, so nothing is cached and a new
 * iso value takes effect on the next call.
 */
package com.soltarix.mktv.api.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Time implements Serializable{
    private String __type;
    private String iso;

    public String get__type() {
        return __type;
    }

    public void set__type(String type) {
        this.__type = type;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    /**
     * Each formatter is built per call and uses the JVM default time zone, so the shown time is
     * local, not UTC; null when parsing fails.
     */
    public String getFormatTime(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = getDate();
        return (date != null ? formatter.format(date) : null);
    }

    public String getHourFormatTime(){
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date date = getDate();
        return (date != null ? formatter.format(date) : null);
    }

    public String getCHNFormatTime(){
        SimpleDateFormat formatter = new SimpleDateFormat("M月d日");
        Date date = getDate();
        return (date != null ? formatter.format(date) : null);

    }

    public String getWeekDayFormatTime(){
        SimpleDateFormat formatter = new SimpleDateFormat("E");
        Date date = getDate();
        return (date != null ? formatter.format(date) : null);
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
     * Sunday-first array: Monday, 2, gives index 1.
     */
    public String getWeekOfDate() {
        String[] weekDaysName = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
        Date date = getDate();
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weekDaysName[intWeek];
    }

    public Date getDate() {
        // The quoted 'Z' matches only the literal letter, not an offset; setting UTC below is what
        // makes that suffix read as UTC, and an input ending in an offset such as +08:00 fails to
        // parse.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = sdf.parse(getIso());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
