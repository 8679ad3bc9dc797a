/*
 * Checks the sleep log screen, which shows a day's sleep as hours and minutes along with a daily
 * average and a history list. The first test combines two days saved in the app with a record
 * added straight to the server's store. The second test checks that more than 24 hours is refused.
 */
package com.milavik.medifast.ui.myplan;

import android.view.View;
import android.widget.ListView;

import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LogSleepTest extends LogScreens {
    private static final String SAVED = "You have successfully updated your sleep.";

    private static LogSleepActivity enter(Date day, String hours, String minutes) {
        LogSleepActivity screen = Drive.openForDay(LogSleepActivity.class, day);
        Drive.type(screen, R.id.hour_et, hours);
        Drive.type(screen, R.id.minute_et, minutes);
        return screen;
    }

    private static void assertShown(LogSleepActivity screen, String hours, String minutes, String average) {
        assertEquals(hours, text(screen, R.id.hour_et));
        assertEquals(minutes, text(screen, R.id.minute_et));
        assertEquals(average, text(screen, R.id.daily_avg_tv));
    }

    @Test
    public void ownAndFitbitSleepAreShownWithTheAverageAndHistory() {
        save(enter(MONDAY, "7", "30"), R.id.log_screen_save_btn, SAVED);
        save(enter(FRIDAY, "1", "10"), R.id.log_screen_save_btn, SAVED);
        // This record is added on Friday next to the 70 minutes saved in the app, and its asleep
        // value of 400 counts toward Friday's total.
        addRecord("sleep", "2024-03-08", "asleep", "400", "source", "1", "awakeTimes", "2");

        // Friday: own 70 minutes and Fitbit's 400; the average of Monday's 450 and Friday's 470
        LogSleepActivity screen = Drive.openForDay(LogSleepActivity.class, FRIDAY);
        // 70 + 400 = 470 minutes shows as 07:50, and (450 + 470) / 2 = 460 minutes shows as 07:40.
        assertShown(screen, "07", "50", "07:40");
        ListView history = (ListView) screen.findViewById(R.id.listview);
        // There are three rows, and Monday's 07:30 is at position 2, so this history lists the
        // newest first.
        assertEquals(3, history.getAdapter().getCount());
        View oldest = history.getAdapter().getView(2, null, history);
        assertEquals("07:30", text(oldest, R.id.value_tv));
        assertEquals("03/04/24", text(oldest, R.id.date_tv));

        pickDay(screen, MONDAY);
        // Monday's average is its own 07:30 alone, so Friday does not count toward it.
        assertShown(screen, "07", "30", "07:30");
    }

    @Test
    public void moreThanADayIsRefused() {
        LogSleepActivity screen = enter(MONDAY, "25", "0");
        Drive.click(screen, R.id.log_screen_save_btn);
        // 25 hours fails the limit, so the screen stays open with this toast.
        Drive.toast("Please enter the time you slept, up to 24 hours.");
        assertFalse(screen.isFinishing());
    }
}
