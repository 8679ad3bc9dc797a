/*
 * Logs exercises on the exercise screen for the test_rb account and reads back the day's list.
 * start() signs in, waits for the dashboard's exercise entry, and opens the screen on the
 * dashboard's day. Each test then picks a category and an exercise by row index, types minutes and
 * saves. listed() turns the list into "name duration" strings for the checks.
 */
package com.milavik.medifast.ui.myplan;

import android.widget.ListView;
import android.widget.TextView;

import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LogExerciseTest {
    private StandInServer server;
    private LogExerciseActivity log;

    @Before
    public void start() throws Exception {
        // A fresh server per test, stopped in stop().
        server = Drive.startServer();
        // as a user: sign in, then the dashboard's exercise entry opens the screen on its day
        MyPlanActivity home = Drive.signIn(R.id.test_rb);
        // The entry is only found once the dashboard has been added to home.
        Drive.until(() -> home.findViewById(R.id.dashboard_exercise_entry) != null);
        Drive.click(home, R.id.dashboard_exercise_entry);
        log = Drive.next(home, LogExerciseActivity.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void logExercise(int category, int exercise, String minutes) {
        // Picks by row index; the exercise rows depend on the category picked first.
        Drive.pick(log, R.id.category_tv, category);
        Drive.pick(log, R.id.exercise_tv, exercise);
        Drive.type(log, R.id.duration_et, minutes);
        Drive.click(log, R.id.log_add_btn);
        // Every save in these tests is expected to succeed.
        Drive.toast("You have successfully logged your exercise.");
    }

    /** The rows of the day's list, as "name duration". */
    private List<String> listed() {
        ListView list = log.findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row with no recycled view so its texts can be read.
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.name_tv)).getText() + " "
                    + ((TextView) row.findViewById(R.id.duration_tv)).getText());
        }
        return rows;
    }

    @Test
    public void twoExercisesOfADayAreListed() {
        // Category 0, row 2 and category 1, row 2 give "Jogging" and "Stationary bike".
        logExercise(0, 2, "30");
        Drive.until(() -> listed().size() == 1);
        logExercise(1, 2, "45");
        Drive.until(() -> listed().size() == 2);
        assertEquals("[Jogging 30 min, Stationary bike 45 min]", listed().toString());
    }

    @Test
    public void anotherDayShowsItsOwn() {
        logExercise(0, 0, "20");
        Drive.until(() -> listed().size() == 1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Moving to yesterday shows that day's empty list; the exercise logged there does not show
        // on today.
        Drive.pickDate(log, R.id.date_rl, yesterday);
        Drive.until(() -> listed().isEmpty());
        logExercise(5, 0, "60");
        Drive.until(() -> listed().size() == 1);
        assertEquals("[Yoga 60 min]", listed().toString());
        // Back on today, only today's exercise is listed.
        Drive.pickDate(log, R.id.date_rl, Calendar.getInstance());
        Drive.until(() -> listed().toString().equals("[Walking, leisurely 20 min]"));
    }

    @Test
    public void savingWithNoExercisePickedIsRefused() {
        // With nothing picked, saving is refused.
        Drive.click(log, R.id.log_add_btn);
        Drive.toast("Please choose an exercise.");
        // The exercise picker refuses to open before a category is chosen.
        Drive.click(log, R.id.exercise_tv);
        Drive.toast("Please choose a category first.");
        // a new category drops the exercise picked from the previous one
        Drive.pick(log, R.id.category_tv, 0);
        Drive.pick(log, R.id.exercise_tv, 1);
        // Changing the category clears the exercise, so the save below is refused even with
        // minutes typed.
        Drive.pick(log, R.id.category_tv, 3);
        Drive.type(log, R.id.duration_et, "15");
        Drive.click(log, R.id.log_add_btn);
        Drive.toast("Please choose an exercise.");
        assertEquals("", ((TextView) log.findViewById(R.id.exercise_tv)).getText().toString());
        assertEquals(0, listed().size());
    }
}
