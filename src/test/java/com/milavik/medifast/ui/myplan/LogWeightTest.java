/*
 * Checks the weight log screen. log opens the screen for a day, sets the time through its time
 * picker dialog, types a weight and saves. tapRow selects a history row, which loads that entry
 * into the screen. The first test edits and then deletes the Friday entry and checks that Monday's
 * entry is left. The second checks that a record added to the server's store with source 1 keeps
 * the Log Weight title, and that saving with no weight is refused.
 */
package com.milavik.medifast.ui.myplan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogWeightTest extends LogScreens {
    private static final String SAVED = "You have successfully updated your weight.";

    private static void log(Date day, int hour, int minute, String weight) {
        LogWeightActivity screen = Drive.openForDay(LogWeightActivity.class, day);
        Drive.click(screen, R.id.timer_rl);
        // Clicking the time row opens a TimePickerDialog, which is taken here as the latest dialog
        // shown.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour is on a 24-hour clock, so 21 shows later as 09:00 P.M. and 7 as 07:30 A.M.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Drive.type(screen, R.id.weight_value_et, weight);
        save(screen, R.id.log_bottom_add_btn, SAVED);
    }

    /** Taps a row of the history list; returns its weight text. */
    private static String tapRow(LogWeightActivity screen, int position) {
        ListView history = (ListView) screen.findViewById(R.id.listview);
        // The row view comes from the adapter, and its position is passed as both the position and
        // the id.
        history.performItemClick(history.getAdapter().getView(position, null, history), position, position);
        // The text is read from a new view of the same row after the click.
        return text(history.getAdapter().getView(position, null, history), R.id.value_tv);
    }

    @Test
    public void weightsAreLoggedEditedAndDeleted() {
        log(MONDAY, 7, 30, "180.5");
        log(FRIDAY, 21, 0, "179");

        LogWeightActivity screen = Drive.openForDay(LogWeightActivity.class, FRIDAY);
        // The delete button stays hidden until an entry logged in the app is picked for editing.
        assertEquals(View.GONE, screen.findViewById(R.id.log_bottom_delete_btn).getVisibility());
        assertEquals(2, ((ListView) screen.findViewById(R.id.listview)).getAdapter().getCount());
        // Row 0 is Friday's and row 1 is Monday's, so the list shows the newest first, and tapping
        // row 0 last leaves Friday's entry loaded.
        assertEquals("180.5", tapRow(screen, 1));
        assertEquals("179", tapRow(screen, 0));
        assertEquals("Edit Weight", text(screen, R.id.titlebar_log_title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.log_bottom_delete_btn).getVisibility());
        assertEquals("Update", text(screen, R.id.log_bottom_add_btn));
        assertEquals("179", text(screen, R.id.weight_value_et));
        // The hour of 21 set in log is shown on a 12-hour clock.
        assertEquals("09:00 P.M.", text(screen, R.id.time_tv));
        Drive.type(screen, R.id.weight_value_et, "177.5");
        save(screen, R.id.log_bottom_add_btn, SAVED);
        // Saving an edit also sets RESULT_OK as the screen's result.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        screen = Drive.openForDay(LogWeightActivity.class, FRIDAY);
        assertEquals("177.5", tapRow(screen, 0));
        Drive.click(screen, R.id.log_bottom_delete_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Drive.toast("You have successfully deleted the weight entry.");
        assertTrue(screen.isFinishing());

        screen = Drive.openForDay(LogWeightActivity.class, MONDAY);
        // Only Monday's entry is left once Friday's is deleted.
        assertEquals(1, ((ListView) screen.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals("180.5", tapRow(screen, 0));
        assertEquals("07:30 A.M.", text(screen, R.id.time_tv));
    }

    @Test
    public void noWeightIsRefusedAndDeviceWeightsAreNotEditable() {
        addRecord("weight", "2024-03-08", "weight", "178", "logTime", "06:00:00", "source", "1");
        LogWeightActivity screen = Drive.openForDay(LogWeightActivity.class, FRIDAY);
        assertEquals("178", tapRow(screen, 0));
        // Tapping a record with source 1 keeps the Log Weight title, whereas an entry saved in the
        // app switches the title to Edit Weight.
        assertEquals("Log Weight", text(screen, R.id.titlebar_log_title));

        Drive.click(screen, R.id.weight_value_et);
        // Clears earlier toasts so that the check below sees the toast from this save.
        ShadowToast.reset();
        Drive.click(screen, R.id.log_bottom_add_btn);
        Drive.toast("Please enter your weight.");
        assertFalse(screen.isFinishing());
    }
}
