/*
 * Parses a timestamp as device-local time, measures how long ago it was and names the largest
 * whole unit, falling back to the input text when it cannot be parsed or is null.
 */
package com.renraTro.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns the API's "yyyy-MM-dd HH:mm:ss" times into a relative Indonesian phrase.
 */
public class TimeAgo {

    public String covertTimeToText(String dataDate) {
        try {
            Date past = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dataDate);
            // Integer division truncates at each step. Example: 45 days gives 45 / 30 = 1 month,
            // and 29 days gives 29 / 7 = 4 weeks; a time in the future is negative and reads as
            // just now.
            long second = (new Date().getTime() - past.getTime()) / 1000;
            long minute = second / 60;
            long hour = minute / 60;
            long day = hour / 24;

            if (second < 60) {
                return "baru saja";
            } else if (minute < 60) {
                return minute + " menit yang lalu";
            } else if (hour < 24) {
                return hour + " jam yang lalu";
            } else if (day < 7) {
                return day + " hari yang lalu";
            } else if (day < 30) {
                return (day / 7) + " minggu yang lalu";
            } else if (day < 365) {
                return (day / 30) + " bulan yang lalu";
            }
            return (day / 365) + " tahun yang lalu";
        } catch (ParseException | NullPointerException e) {
            return dataDate;
        }
    }
}
