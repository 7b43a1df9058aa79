/*
 * Opens a platform date picker seeded from the text already in a date field. Once a day is
 * confirmed, it formats that day back into the field and can move focus to a next field. One
 * formatter does both the parsing and the formatting, so the two always agree.
 */
package com.fentevo.kvbecare.base.supportclasses;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows a date picker for a date field and writes the picked date into it as dd-MMM-yyyy, e.g.
 * "05-Mar-2024". The picker opens on the field's current date, or on today when the field is
 * empty or holds another format.
 */
public class DatePickerDialogManager {

    private static final String DATE_FORMAT = "dd-MMM-yyyy";

    private Context context;

    public DatePickerDialogManager(Context context) {
        this.context = context;
    }

    public void showDatePickerDialog(EditText dateField) {
        showDatePickerDialog(dateField, null);
    }

    /**
     * As above; after a date is picked, focus moves on to nextField.
     */
    public void showDatePickerDialog(final EditText dateField, final EditText nextField) {
        // Fixing the locale to English keeps month abbreviations such as Mar the same whatever the
        // device language, so text written here parses back.
        final SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        String current = dateField.getText().toString().trim();
        if (!current.isEmpty()) {
            try {
                // SimpleDateFormat is lenient by default, so an out-of-range day such as
                // 32-Jan-2025 rolls over to 01-Feb-2025 instead of failing.
                calendar.setTime(format.parse(current));
            } catch (ParseException e) {
                // Not in dd-MMM-yyyy: start from today.
            }
        }

        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // clear() zeroes the time fields that getInstance filled from the clock, leaving
                // midnight of the picked day. The month is zero-based, so 2024, 2 and 5 give
                // 05-Mar-2024.
                picked.clear();
                picked.set(year, month, dayOfMonth);
                dateField.setText(format.format(picked.getTime()));
                if (nextField != null) {
                    nextField.requestFocus();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
