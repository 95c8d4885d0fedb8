/*
 * Builds a month/year dialog from two NumberPickers and reads back their values. The constructor
 * prepares both wheels at the current month and year, and build() puts them in the dialog with the
 * caller's OK and Cancel listeners. build() must run before show(), because show() uses the dialog
 * it creates.
 */
package com.zallevik.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Card expiry picker: a dialog with a month and a year wheel, starting at the current month.
 */
public class MonthYearPicker {

    private Activity activity;
    private NumberPicker monthPicker, yearPicker;
    private AlertDialog dialog;

    public MonthYearPicker(Activity activity) {
        this.activity = activity;
        Calendar cal = Calendar.getInstance();
        monthPicker = new NumberPicker(activity);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        // getShortMonths returns thirteen names, the last empty, so only the first twelve are kept
        // to match values 0 to 11.
        monthPicker.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        monthPicker.setValue(cal.get(Calendar.MONTH));
        int year = cal.get(Calendar.YEAR);
        yearPicker = new NumberPicker(activity);
        yearPicker.setMinValue(year);
        // Years run from the current year to twenty years on, so a past year cannot be picked.
        yearPicker.setMaxValue(year + 20);
        yearPicker.setValue(year);
    }

    public void build(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        layout.addView(monthPicker);
        layout.addView(yearPicker);
        dialog = new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, positive)
                .setNegativeButton(android.R.string.cancel, negative)
                .create();
    }

    public void show() {
        dialog.show();
    }

    /** 0-based month (January = 0). */
    public int getSelectedMonth() {
        return monthPicker.getValue();
    }

    /** Four-digit year. */
    public int getSelectedYear() {
        return yearPicker.getValue();
    }
}
