/*
 * Opens the picker dialogs of the two date widgets on a bare Activity and checks each one's
 * starting day and its min and max dates. It then picks a day and reads it back from the widget.
 * DatePickerWidget starts on the day it was reset to and also tells its listener of the change.
 * DateEditText, with no day set, starts twenty years back. Limits are read as yyyy-MM-dd strings
 * through DateUtils.
 */
package com.milavik.medifast.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.milavik.medifast.direct.R;
import com.milavik.medifast.widget.DateEditText;
import com.milavik.medifast.widget.DatePickerWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    /**
     * Clicks the view that opens the dialog, runs pending main-thread work so the dialog is shown,
     * and returns its picker.
     */
    private static DatePicker open(android.view.View widget, int id) {
        widget.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
    }

    private static String day(long millis) {
        return DateUtils.formatyyyyMMdd(new Date(millis));
    }

    /**
     * The month is 0-based, as in DatePicker. The positive button confirms, and pending work then
     * runs so the widget receives the choice.
     */
    private static void pick(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dateDialogsStartAtTheShownDayWithinTheirLimits() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        int year = Calendar.getInstance().get(Calendar.YEAR);

        // the log screens' picker: from 2010 on, a max of 0 = no maximum
        DatePickerWidget logDay = new DatePickerWidget(screen);
        // A one-slot array lets the listener lambda record the last date it was given.
        final Date[] changed = new Date[1];
        logDay.addDateChangedListener(date -> changed[0] = date);
        logDay.resetDate(DateUtils.parseyyyyMMdd("2015-03-09"));
        DatePicker picker = open(logDay, R.id.date_rl);
        // The picker's month is 0-based, so 1 is added before comparing.
        assertEquals("2015-03-09", String.format("%d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
        assertEquals("2010-01-01", day(picker.getMinDate()));
        // Any max from 2100-01-01 on compares greater than "2100" as a string, so there is no near
        // upper limit.
        assertTrue(day(picker.getMaxDate()).compareTo("2100") > 0);
        // Month 11 is December, and a day in next year proves future days are allowed.
        pick(year + 1, 11, 31);
        assertEquals((year + 1) + "-12-31", logDay.getFormatSelectedDate());
        assertEquals((year + 1) + "-12-31", DateUtils.formatyyyyMMdd(changed[0]));

        // the birthday field: 90 years back to the end of the year 10 years back
        DateEditText birthday = new DateEditText(screen);
        picker = open(birthday, R.id.main_rl);
        assertEquals(year - 20, picker.getYear());
        assertEquals((year - 90) + "-01-01", day(picker.getMinDate()));
        assertEquals((year - 10) + "-12-31", day(picker.getMaxDate()));
        pick(year - 30, 6, 4);
        assertEquals((year - 30) + "-07-04", birthday.getText());
    }
}
