// Stand-in for the SunDatePicker Jalali date-picker library (package com.mitavo.sundatepicker, not served by Maven
// Central): only the members this app calls.
package com.mitavo.sundatepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.mitavo.sundatepicker.components.JDF;
import com.mitavo.sundatepicker.interfaces.DateSetListener;

import java.util.Calendar;

/**
 * A dialog with three number pickers (year, month, day of the Jalali calendar). OK hands the picked date,
 * kept within the min and max dates, to the listener with the builder's id.
 */
public class DatePicker extends DialogFragment {
    private int requestId;
    private DateSetListener listener;
    private JDF date = new JDF();
    private JDF minDate;
    private JDF maxDate;
    private boolean future = true;
    private boolean showYearFirst;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        JDF shown = withinLimits(date);
        yearPicker = new NumberPicker(requireContext());
        monthPicker = new NumberPicker(requireContext());
        dayPicker = new NumberPicker(requireContext());
        yearPicker.setMinValue(minDate != null ? minDate.getIranianYear() : shown.getIranianYear() - 100);
        yearPicker.setMaxValue(maxDate != null ? maxDate.getIranianYear() : shown.getIranianYear() + 100);
        yearPicker.setValue(shown.getIranianYear());
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(shown.getIranianMonth());
        dayPicker.setMinValue(1);
        updateDayRange();
        dayPicker.setValue(shown.getIranianDay());
        yearPicker.setOnValueChangedListener((picker, oldValue, newValue) -> updateDayRange());
        monthPicker.setOnValueChangedListener((picker, oldValue, newValue) -> updateDayRange());

        LinearLayout row = new LinearLayout(requireContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        NumberPicker[] order = showYearFirst
                ? new NumberPicker[]{yearPicker, monthPicker, dayPicker}
                : new NumberPicker[]{dayPicker, monthPicker, yearPicker};
        for (NumberPicker picker : order) {
            row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        return new AlertDialog.Builder(requireContext())
                .setView(row)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> deliver())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void updateDayRange() {
        dayPicker.setMaxValue(JDF.monthLength(yearPicker.getValue(), monthPicker.getValue()));
    }

    private void deliver() {
        JDF picked = withinLimits(new JDF(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue()));
        if (listener != null) {
            listener.onDateSet(requestId, picked.getCalendar(), picked.getIranianDay(), picked.getIranianMonth(),
                    picked.getIranianYear());
        }
    }

    /** The date moved into [min date, max date], and to today at the latest when future days are off. */
    private JDF withinLimits(JDF day) {
        JDF today = new JDF();
        if (!future && day.compareTo(today) > 0) day = today;
        if (maxDate != null && day.compareTo(maxDate) > 0) day = maxDate;
        if (minDate != null && day.compareTo(minDate) < 0) day = minDate;
        return day;
    }

    public static class Builder {
        private final DatePicker picker = new DatePicker();

        /** Handed back to the listener, to tell pickers apart. */
        public Builder id(int id) {
            picker.requestId = id;
            return this;
        }

        /** The Jalali date shown first. */
        public Builder date(int day, int month, int year) {
            picker.date = new JDF(year, month, day);
            return this;
        }

        public Builder minDate(Calendar calendar) {
            picker.minDate = new JDF(calendar);
            return this;
        }

        /** A Jalali min date. */
        public Builder minDate(int year, int month, int day) {
            picker.minDate = new JDF(year, month, day);
            return this;
        }

        public Builder maxDate(Calendar calendar) {
            picker.maxDate = new JDF(calendar);
            return this;
        }

        /** Whether days after today may be picked (default true). */
        public Builder future(boolean future) {
            picker.future = future;
            return this;
        }

        /** Puts the year picker first (default: day first). */
        public Builder showYearFirst(boolean showYearFirst) {
            picker.showYearFirst = showYearFirst;
            return this;
        }

        /**
         * Has no effect here: the real picker closes its year list after a pick, and this one shows year, month
         * and day side by side.
         */
        public Builder closeYearAutomatically(boolean close) {
            return this;
        }

        public DatePicker build(DateSetListener listener) {
            picker.listener = listener;
            return picker;
        }
    }
}
