/*
 * Checks the mindfulness log screen for an account chosen through account() and its own email(),
 * which override the shared defaults so that records looks up this user. log fills each duration
 * as an hour and minute pair, picks each choice from its popup list, then saves. assertShown reads
 * back the same fields in the same order.
 */
package com.milavik.medifast.ui.myplan;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LogMindfulnessTest extends LogScreens {
    /**
     * Each entry is a container holding its own hour and minute fields, found inside it by
     * R.id.hour_et and R.id.minute_et.
     */
    private static final int[] DURATIONS = {R.id.recharging_hmet, R.id.cultivating_hmet, R.id.stress_reduction_hmet};
    private static final int[] CHOICES = {R.id.emotion_cs, R.id.emotion_regulate_cs, R.id.choices_satisfied_cs, R.id.mood_cs};

    @Override
    int account() {
        return R.id.tsfl_rb;
    }

    @Override
    String email() {
        return "user3@mail.example";
    }

    /** Durations as hours and minutes ("" leaves a field empty), then the choices' positions. */
    private static void log(Date day, String[] durations, int... choices) {
        LogMindfulnessActivity screen = Drive.openForDay(LogMindfulnessActivity.class, day);
        // durations holds pairs, so index i gives the hours and i + 1 the minutes of field i / 2.
        // For example, indexes 4 and 5 fill the third field.
        for (int i = 0; i < durations.length; i += 2) {
            View field = screen.findViewById(DURATIONS[i / 2]);
            ((EditText) field.findViewById(R.id.hour_et)).setText(durations[i]);
            ((EditText) field.findViewById(R.id.minute_et)).setText(durations[i + 1]);
        }
        // Choices are set in CHOICES order, so passing fewer of them leaves the later selectors at
        // their defaults.
        for (int i = 0; i < choices.length; i++) {
            screen.findViewById(CHOICES[i]).findViewById(R.id.selecter_rl).performClick();
            // The list comes from the latest popup window the application showed, so each choice
            // is picked before the next selector is clicked.
            ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
            // The choice number is passed as both the list position and the row id.
            list.performItemClick(list.getAdapter().getView(choices[i], null, list), choices[i], choices[i]);
        }
        save(screen, R.id.log_screen_save_btn, "You have successfully updated your mindfulness.");
    }

    private static void assertShown(LogMindfulnessActivity screen, String[] durations, String... choices) {
        for (int i = 0; i < durations.length; i += 2) {
            View field = screen.findViewById(DURATIONS[i / 2]);
            assertEquals(durations[i], text(field, R.id.hour_et));
            assertEquals(durations[i + 1], text(field, R.id.minute_et));
        }
        for (int i = 0; i < choices.length; i++) {
            assertEquals(choices[i], text(screen.findViewById(CHOICES[i]), R.id.selecter_label));
        }
    }

    @Test
    public void durationsAndChoicesAreLoggedPerDay() {
        log(MONDAY, new String[] {"1", "30", "0", "45", "2", "0"}, 2, 1, 3, 4);
        // durations left empty are not logged, and come back as empty fields
        log(FRIDAY, new String[] {"", "20", "", "", "", ""});
        // Record 1 is Friday's, the second one saved, and its 20 minutes are stored as 1200, which
        // is 20 × 60.
        assertEquals("1200", records("mindfulness").get(1).get("recharging").getAsString());

        LogMindfulnessActivity screen = Drive.openForDay(LogMindfulnessActivity.class, FRIDAY);
        // Friday's empty hour comes back as "0" because minutes were logged, while durations left
        // fully empty stay empty.
        assertShown(screen, new String[] {"0", "20", "", "", "", ""}, "Never", "Never", "Never", "Very low");
        pickDay(screen, MONDAY);
        // Monday's typed "0" minutes for the third duration come back as "00".
        assertShown(screen, new String[] {"1", "30", "0", "45", "2", "00"}, "Sometimes", "Rarely", "Often", "Great");
        pickDay(screen, day(2024, 3, 6));
        assertShown(screen, new String[] {"", "", "", "", "", ""}, "Never", "Never", "Never", "Very low");
        // a day that cannot be looked up shows none of the day before
        pickDay(screen, MONDAY);
        // After the server stops, Friday's lookup fails and every field returns to the same
        // defaults as a day with nothing logged.
        server.stop();
        pickDay(screen, FRIDAY);
        Drive.toast("Request Failed");
        assertShown(screen, new String[] {"", "", "", "", "", ""}, "Never", "Never", "Never", "Very low");
    }
}
