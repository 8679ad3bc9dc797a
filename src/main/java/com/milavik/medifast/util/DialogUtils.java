package com.milavik.medifast.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.milavik.medifast.widget.RangeDialog;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Dialogs shown on a screen: with(context) binds to the screen, then show*. One progress dialog is
 * kept for the whole app, so a request callback can close it with the static dismiss() without
 * knowing the screen that opened it.
 */
public class DialogUtils {
    /**
     * Static so dismiss() can reach it from any callback. Only the latest dialog is tracked, and
     * the field holds it until dismissed.
     */
    private static ProgressDialog progressDialog;

    private Context context;

    private DialogUtils(Context context) {
        this.context = context;
    }

    public static DialogUtils with(Context context) {
        return new DialogUtils(context);
    }

    /**
     * A spinner with optional title and message (either may be null); replaces any progress dialog
     * still showing. Back cancels it, so a request that never answers does not lock the screen.
     */
    public void showProgressDialog(String title, String message) {
        // Closed first, because overwriting the field would leave the older dialog on screen with
        // nothing able to close it.
        dismiss();
        // indeterminate true, cancelable true.
        progressDialog = ProgressDialog.show(context, title, message, true, true);
    }

    /**
     * Dismisses the progress dialog currently shown; does nothing when there is none.
     */
    public static void dismiss() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared even when back already hid it, so a later dismiss() does nothing.
            progressDialog = null;
        }
    }

    public void showInfoDialog(String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The listener runs when the user presses OK; the dialog cannot be cancelled with back, so OK
     * is always how it ends.
     */
    public void showInfoDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    /**
     * OK runs the listener; Cancel only closes the dialog.
     */
    public void showConfirmDialog(String title, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void showDateDialog(Date date, DatePickerDialog.OnDateSetListener listener) {
        // 0 for both means no limits.
        showDateDialog(date, listener, 0L, 0L);
    }

    /**
     * A date picker starting at the date shown in the text view (MMM dd yyyy text, as the date
     * widgets show it; today when it does not parse).
     */
    public void showDateDialog(TextView dateView, DatePickerDialog.OnDateSetListener listener, long maxDate, long minDate) {
        Date date;
        try {
            // Empty or non-matching text opens the picker on today.
            date = DateUtils.parseMMMdyyyy(dateView.getText().toString());
        } catch (ParseException e) {
            date = new Date();
        }
        showDateDialog(date, listener, maxDate, minDate);
    }

    /**
     * A date picker starting at date (today when null), limited to minDate..maxDate in
     * milliseconds; 0 for either means no limit on that side.
     */
    public void showDateDialog(Date date, DatePickerDialog.OnDateSetListener listener, long maxDate, long minDate) {
        Calendar cal = Calendar.getInstance();
        if (date != null) {
            cal.setTime(date);
        }
        DatePickerDialog dialog = new DatePickerDialog(context, listener,
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // 0 means no limit here, so the epoch itself cannot be set as a limit.
        if (minDate != 0) {
            dialog.getDatePicker().setMinDate(minDate);
        }
        if (maxDate != 0) {
            dialog.getDatePicker().setMaxDate(maxDate);
        }
        dialog.show();
    }

    /**
     * A 12-hour time picker starting at the time shown, given as "hh:mm" and its A.M./P.M. label
     * (TimePickerWidget's text); the listener gets the hour as 0..23.
     */
    public void showTimeDialog(String time, String amPm, TimePickerDialog.OnTimeSetListener listener) {
        // The current time is kept when the text cannot be read.
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        // Null time, text without a colon, or non-numbers end in the catch.
        try {
            String[] parts = time.split(":");
            // % 12 maps 12 to 0, so 12 A.M. gives 0 and 12 P.M. gives 12 after the shift below.
            hour = Integer.parseInt(parts[0].trim()) % 12;
            minute = Integer.parseInt(parts[1].trim());
            if (amPm != null && amPm.toUpperCase().startsWith("P")) {
                hour += 12;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // is24HourView false: the picker shows 12-hour time but still reports hours as 0..23.
        new TimePickerDialog(context, listener, hour, minute, false).show();
    }

    /**
     * The period list (day, week, month ...) with the current choice highlighted; the listener
     * gets Cancel and Done and dismisses the dialog itself.
     */
    public void showRangeDialog(String itemTitle, boolean needDayView, RangeDialog.OnRangeDialogButtonClickListener listener) {
        RangeDialog dialog = new RangeDialog(context, itemTitle, needDayView);
        dialog.setOnButtonClickListener(listener);
        dialog.show();
    }
}
