/*
 * Checks that the dashboard's chosen day carries over to the water log. The test signs in, picks
 * yesterday, logs water on the screen that opens, and comes back. The dashboard then has to show
 * the new amount for that day.
 */
package com.milavik.medifast.ui.myplan;

import android.widget.TextView;

import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.util.DateUtils;
import com.milavik.medifast.widget.DatePickerWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        // Each test gets a new server, stopped after it in stop().
        server = Drive.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void showsWaterLoggedForThePickedDayAndOpensItsLogScreenOnThatDay() {
        MyPlanActivity home = Drive.signIn(R.id.test_rb);
        Drive.shows(home, DashboardFragment.class, "Dashboard");
        // Kept so the total can be read after returning from the log screen.
        TextView water = (TextView) home.findViewById(R.id.dashboard_water_day_tv);

        // pick yesterday in the dashboard's date dialog
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Drive.pickDate(home, R.id.date_rl, yesterday);

        Drive.click(home, R.id.dashboard_water_entry);
        LogWaterActivity log = Drive.next(home, LogWaterActivity.class);
        // the day's cups load first (an empty day comes back as an empty record)
        Drive.settle();
        String day = DateUtils.formatyyyyMMdd(yesterday.getTime());
        // Yesterday must be both in the intent extra the dashboard sent and in the log screen's
        // own picker.
        assertEquals(day, DateUtils.formatyyyyMMdd((Date) log.getIntent().getSerializableExtra(DashboardFragment.BUNDLE_KEY_CAL_CURRENT_DATE)));
        assertEquals(day, ((DatePickerWidget) log.findViewById(R.id.date_picker_widget)).getFormatSelectedDate());
        // Three steps up on a day that starts empty; the dashboard then shows 24 oz in total.
        for (int i = 0; i < 3; i++) {
            Drive.click(log, R.id.uparrow_iv);
        }
        Drive.click(log, R.id.log_btn);
        Drive.toast("You have successfully updated your water.");
        // A successful log closes the screen.
        assertTrue(log.isFinishing());

        Drive.returnTo(home);
        // The total is refreshed asynchronously after the return, so this waits for the new text.
        Drive.until(() -> "24 oz".equals(water.getText().toString()));
    }
}
