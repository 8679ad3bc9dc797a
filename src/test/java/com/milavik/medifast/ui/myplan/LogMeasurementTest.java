/*
 * Checks the measurement log screen: values typed for a day are saved and shown again when that
 * day is picked. enter and assertShown both index FIELDS by argument position, so the argument
 * order must match the order of FIELDS.
 */
package com.milavik.medifast.ui.myplan;

import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LogMeasurementTest extends LogScreens {
    /**
     * A value's position in the arguments to enter and assertShown selects its field here, and the
     * note is last.
     */
    private static final int[] FIELDS = {R.id.chest_et, R.id.hips_et, R.id.upper_arm_et, R.id.waist_et, R.id.thighs_et, R.id.note_et};
    private static final String SAVED = "You have successfully updated your measurements.";

    private static LogMeasurementActivity enter(Date day, String... values) {
        LogMeasurementActivity screen = Drive.openForDay(LogMeasurementActivity.class, day);
        // Only as many fields are typed as values are given, so fewer values leave the later
        // fields untouched.
        for (int i = 0; i < values.length; i++) {
            Drive.type(screen, FIELDS[i], values[i]);
        }
        return screen;
    }

    private static void assertShown(LogMeasurementActivity screen, String... values) {
        for (int i = 0; i < values.length; i++) {
            assertEquals(values[i], text(screen, FIELDS[i]));
        }
    }

    @Test
    public void measurementsAreLoggedPerDay() {
        save(enter(MONDAY, "40", "42.5", "13", "34", "22", "after a run"), R.id.log_add_btn, SAVED);
        // Friday leaves hips, upper arm and thighs empty and gives no note, and all of these come
        // back below as empty strings.
        save(enter(FRIDAY, "39.5", "", "", "33", ""), R.id.log_add_btn, SAVED);

        LogMeasurementActivity screen = Drive.openForDay(LogMeasurementActivity.class, FRIDAY);
        assertShown(screen, "39.5", "", "", "33", "", "");
        pickDay(screen, MONDAY);
        assertShown(screen, "40", "42.5", "13", "34", "22", "after a run");
        pickDay(screen, day(2024, 3, 6));
        assertShown(screen, "", "", "", "", "", "");
        // a day that cannot be looked up shows none of the day before
        pickDay(screen, MONDAY);
        // Stopping the server before picking Friday makes that load fail, so the fields must clear
        // rather than keep Monday's values.
        server.stop();
        pickDay(screen, FRIDAY);
        Drive.toast("Request Failed");
        assertShown(screen, "", "", "", "", "", "");
    }

    @Test
    public void aMeasurementThatIsNoNumberIsRefused() {
        LogMeasurementActivity screen = enter(MONDAY, "40", "forty-two");
        Drive.click(screen, R.id.log_add_btn);
        Drive.toast("Please enter your measurements as numbers.");
        assertFalse(screen.isFinishing());
        // records reads the server's store directly, so an empty list shows that nothing was
        // saved.
        assertTrue(records("measurement").isEmpty());
    }
}
