/*
 * Logs the two well-being sliders per day for the tsfl_rb account and checks the stored records
 * and what the screen shows back for each day. Days, record reads, saving and day picking come
 * from LogScreens, which the two overrides below point at the coach's account.
 */
package com.milavik.medifast.ui.myplan;

import android.widget.SeekBar;

import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;

public class LogContinuumTest extends LogScreens {

    @Override
    int account() {
        return R.id.tsfl_rb;
    }

    @Override
    String email() {
        return "user3@mail.example";
    }

    private static SeekBar slider(LogContinuumActivity screen, int id) {
        return (SeekBar) screen.findViewById(id);
    }

    /** Moves the sliders (0..100; null leaves them untouched) and logs. */
    private static void log(Date day, Integer success, Integer fulfillment) {
        LogContinuumActivity screen = Drive.openForDay(LogContinuumActivity.class, day);
        // Only success is checked for null, so callers pass both values or neither.
        if (success != null) {
            slider(screen, R.id.fs_sb).setProgress(success);
            slider(screen, R.id.df_sb).setProgress(fulfillment);
        }
        // Saves and expects the success toast.
        save(screen, R.id.log_add_btn, "You have successfully updated your well-being.");
    }

    private static void assertShown(LogContinuumActivity screen, int success, int fulfillment) {
        assertEquals(success, slider(screen, R.id.fs_sb).getProgress());
        assertEquals(fulfillment, slider(screen, R.id.df_sb).getProgress());
    }

    @Test
    public void successAndFulfillmentAreLoggedPerDay() {
        log(MONDAY, 70, 20);
        log(FRIDAY, 100, 95);
        // The stored record does not hold the raw slider positions, yet the screen shows the exact
        // positions again when a day is reopened below.
        assertEquals("4", records("continuum").get(0).get("success").getAsString());
        assertEquals("-6", records("continuum").get(0).get("fulfillment").getAsString());

        LogContinuumActivity screen = Drive.openForDay(LogContinuumActivity.class, FRIDAY);
        assertShown(screen, 100, 95);
        pickDay(screen, MONDAY);
        assertShown(screen, 70, 20);
        // A day with no record shows both sliders in the middle, at 50.
        pickDay(screen, day(2024, 3, 6));
        assertShown(screen, 50, 50);
    }

    @Test
    public void untouchedSlidersLogTheMiddle() {
        log(MONDAY, null, null);
        // Saving without moving the sliders stores their starting middle values, which come back
        // as 50 and 50.
        assertShown(Drive.openForDay(LogContinuumActivity.class, MONDAY), 50, 50);
    }
}
