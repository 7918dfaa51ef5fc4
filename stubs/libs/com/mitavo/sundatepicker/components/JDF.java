// Stand-in for the SunDatePicker Jalali date-picker library (package com.mitavo.sundatepicker, not served by Maven
// Central): only the members this app calls.
package com.mitavo.sundatepicker.components;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** A Jalali (Iranian) date, converted to and from the Gregorian calendar by day counts. */
public class JDF {
    private int year;
    private int month;
    private int day;

    public JDF() {
        this(Calendar.getInstance());
    }

    /** The Jalali date of a Gregorian calendar day. */
    public JDF(Calendar calendar) {
        setFromGregorian(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** A Jalali date; month 1..12. */
    public JDF(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getIranianYear() {
        return year;
    }

    public int getIranianMonth() {
        return month;
    }

    public int getIranianDay() {
        return day;
    }

    public void nextDay(int days) {
        addDays(days);
    }

    public void previousDay(int days) {
        addDays(-days);
    }

    /** The same day in the Gregorian calendar, at midnight. */
    public Calendar getCalendar() {
        int[] g = toGregorian(year, month, day);
        return new GregorianCalendar(g[0], g[1] - 1, g[2]);
    }

    /** The number of days of a Jalali month: 31 in the first six, 30 in the next five, 29 or 30 in the last. */
    public static int monthLength(int year, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        JDF last = new JDF(year, 12, 30);
        return new JDF(last.getCalendar()).compareTo(last) == 0 ? 30 : 29;
    }

    /** Negative, zero or positive as this date is before, on or after {@code other}. */
    public int compareTo(JDF other) {
        if (year != other.year) return year - other.year;
        if (month != other.month) return month - other.month;
        return day - other.day;
    }

    private void addDays(int days) {
        Calendar calendar = getCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        setFromGregorian(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void setFromGregorian(int gy, int gm, int gd) {
        int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd
                + daysBeforeMonth[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        year = (int) jy;
        if (days < 186) {
            month = (int) (1 + days / 31);
            day = (int) (1 + days % 31);
        } else {
            month = (int) (7 + (days - 186) / 30);
            day = (int) (1 + (days - 186) % 30);
        }
    }

    private static int[] toGregorian(int jy, int jm, int jd) {
        jy += 1595;
        long days = -355668 + 365L * jy + (jy / 33) * 8 + ((jy % 33) + 3) / 4 + jd
                + (jm < 7 ? (jm - 1) * 31 : (jm - 7) * 30 + 186);
        long gy = 400 * (days / 146097);
        days %= 146097;
        if (days > 36524) {
            gy += 100 * (--days / 36524);
            days %= 36524;
            if (days >= 365) days++;
        }
        gy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            gy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int gd = (int) days + 1;
        boolean leap = (gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0;
        int[] monthDays = {31, leap ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int gm = 0;
        while (gm < 12 && gd > monthDays[gm]) {
            gd -= monthDays[gm];
            gm++;
        }
        return new int[]{(int) gy, gm + 1, gd};
    }
}
