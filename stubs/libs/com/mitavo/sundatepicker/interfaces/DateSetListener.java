// Stand-in for the SunDatePicker Jalali date-picker library (package com.mitavo.sundatepicker, not served by Maven
// Central): only the members this app calls.
package com.mitavo.sundatepicker.interfaces;

import androidx.annotation.Nullable;

import java.util.Calendar;

public interface DateSetListener {

    /** The picked Jalali date; {@code calendar} is the same day in the Gregorian calendar. */
    void onDateSet(int id, @Nullable Calendar calendar, int day, int month, int year);
}
