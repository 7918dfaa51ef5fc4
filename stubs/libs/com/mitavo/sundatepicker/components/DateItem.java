// Stand-in for the SunDatePicker Jalali date-picker library (package com.mitavo.sundatepicker, not served by Maven
// Central): only the members this app calls.
package com.mitavo.sundatepicker.components;

import java.io.Serializable;
import java.util.Calendar;

/** A Jalali day, month (1..12) and year; a new item holds today. */
public class DateItem implements Serializable {
    private int day;
    private int month;
    private int year;

    public DateItem() {
        setDate(new JDF());
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public void setDate(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public void setDate(JDF date) {
        setDate(date.getIranianDay(), date.getIranianMonth(), date.getIranianYear());
    }

    /** The day of the Iranian week: 0 = Saturday ... 6 = Friday. */
    public int getDayOfWeek() {
        return new JDF(year, month, day).getCalendar().get(Calendar.DAY_OF_WEEK) % 7;
    }
}
