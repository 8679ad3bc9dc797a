/*
 * Tests the graph report screen, reached from a dashboard entry through the log screen's title-bar
 * button, and also the nutrition report. Before each test a fresh server gets user 1's weight
 * logs, dated a number of days before today, and then the test account signs in. Rows are read by
 * rendering each adapter view, and chart state is read from LocalGraphChart. That lets the tests
 * check the list, the plotted entries, the goal line, the paging arrows, an edit made through
 * LogWeightActivity's result, and the image link a share hands to TwitterPostActivity.
 */
package com.milavik.medifast.ui.myplan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milavik.medifast.AppData;
import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.widget.LocalGraphChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private StandInServer server;
    /**
     * Set in start and used by every test and helper as the screen whose dashboard entries get
     * clicked.
     */
    private MyPlanActivity home;

    @Before
    public void start() throws Exception {
        server = Drive.startServer();
        // user1's weights (goal 145): three in the last 7 days (one from a device), seven in 30
        log("weight", 0, "weight", "170", "logTime", "08:00:00", "source", "0");
        log("weight", 2, "weight", "172", "logTime", "08:00:00", "source", "0");
        log("weight", 3, "weight", "171", "logTime", "07:00:00", "source", "1");
        // ago runs 10, 15, 20, 25, giving weights 172, 173, 174 and 175. These are four rows
        // inside 30 days but outside 7, which makes seven in the 30-day range.
        for (int ago = 10; ago <= 25; ago += 5) {
            log("weight", ago, "weight", String.valueOf(170 + ago / 5), "logTime", "08:00:00", "source", "0");
        }
        // The logs are stored before sign-in so the dashboard can load them. test_rb is the
        // account the store keeps as user 1.
        home = Drive.signIn(R.id.test_rb);
        // Waiting for the weight entry keeps tests from clicking before the dashboard has been
        // built.
        Drive.until(() -> home.findViewById(R.id.dashboard_weight_entry) != null);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds a record with the store's next id and sets day and logDate to today minus daysAgo in
     * LocalDate's yyyy-MM-dd form; daysAgo 2 gives the date two days back. fields are read as
     * name, value pairs, so an odd count throws on the last name. The record is appended to user
     * 1's list for kind, so it must be logged before the screen that reads it loads.
     */
    private void log(String kind, int daysAgo, String... fields) {
        JsonObject record = new JsonObject();
        record.addProperty("id", server.store.nextId());
        record.addProperty("day", LocalDate.now().minusDays(daysAgo).toString());
        record.addProperty("logDate", LocalDate.now().minusDays(daysAgo).toString());
        for (int i = 0; i < fields.length; i += 2) {
            record.addProperty(fields[i], fields[i + 1]);
        }
        server.store.logs(server.store.userById(1), kind).add(record);
    }

    /** From the dashboard entry to the log screen, then its report button. */
    private GraphChartActivity report(int entry, Class<? extends Activity> screen) {
        Drive.click(home, entry);
        Activity log = Drive.next(home, screen);
        // The report opens from the log screen's title-bar button, not from the dashboard
        // directly.
        Drive.click(log, R.id.titlebar_right_rl);
        return Drive.next(log, GraphChartActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The report's rows as "date value source". */
    private static List<String> rows(Activity report) {
        ListView list = report.findViewById(R.id.graph_report_list);
        List<String> rows = new ArrayList<>();
        // The adapter null check runs on every pass, so a list with no adapter yet yields an empty
        // list, which the size conditions in the tests treat as not ready rather than failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row, so rows can be read even
            // when the ListView has not laid them out; a row reads like "170 User".
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.history_value)).getText().toString().trim() + " "
                    + ((TextView) row.findViewById(R.id.history_source)).getText());
        }
        return rows;
    }

    private static int image(Activity a, int id) {
        return Drive.art(a.findViewById(id));
    }

    @Test
    public void weightReportFromItsLogScreen() {
        GraphChartActivity report = report(R.id.dashboard_weight_entry, LogWeightActivity.class);
        // The report opens on its 7-day range, so only the three recent logs show.
        Drive.until(() -> rows(report).size() == 3);
        // Rows run newest first: today's 170, then 172 from two days ago, then 171 from three days
        // ago, which is the device log (source "1").
        assertEquals("[170 User, 172 User, 171 Device]", rows(report).toString());
        assertEquals("WEIGHT", text(report, R.id.graph_text));
        assertEquals("(lbs)", text(report, R.id.unit_text));
        LocalGraphChart chart = report.findViewById(R.id.graph_chart);
        // entry 0 the device's points, entry 1 the user's; x is the day of the 7 (7 today)
        assertArrayEquals(new float[] {4, 171}, chart.getEntry(0).getDataSet().get(0), 0);
        // The user's two points are today's and the one from two days ago.
        assertEquals(2, chart.getEntry(1).getDataSet().size());
        // The goal 145 is the seeded user's goal weight, and the goal line starts out shown.
        assertEquals(145, chart.getGoal(), 0);
        assertTrue(chart.isGoalLineShow());

        // Each button toggles one thing: goal hides the goal line, device hides entry 0, and
        // dashboard hides entry 1; a second dashboard click shows entry 1 again.
        Drive.click(report, R.id.goal_btn);
        assertFalse(chart.isGoalLineShow());
        Drive.click(report, R.id.device_btn);
        assertFalse(chart.getEntry(0).isVisiable());
        Drive.click(report, R.id.dashboard_btn);
        assertFalse(chart.getEntry(1).isVisiable());
        Drive.click(report, R.id.dashboard_btn);
        assertTrue(chart.getEntry(1).isVisiable());

        // 30 days: seven rows, two pages of five
        Drive.pickRange(report, 1);
        Drive.until(() -> rows(report).size() == 7);
        assertEquals(R.drawable.arrow_up_gray, image(report, R.id.pre_btn));
        assertEquals(R.drawable.arrow_down_orange, image(report, R.id.next_btn));
        Drive.click(report, R.id.next_btn);
        assertEquals(R.drawable.arrow_up_orange, image(report, R.id.pre_btn));
        assertEquals(R.drawable.arrow_down_gray, image(report, R.id.next_btn));
        Drive.click(report, R.id.pre_btn);
        assertEquals(R.drawable.arrow_up_gray, image(report, R.id.pre_btn));
    }

    @Test
    public void aWeightEditedFromTheReportShowsInIt() {
        GraphChartActivity report = report(R.id.dashboard_weight_entry, LogWeightActivity.class);
        Drive.until(() -> rows(report).size() == 3);
        ListView list = report.findViewById(R.id.graph_report_list);
        // Position 1 is the second row, the 172 logged two days ago, which opens in the weight log
        // screen for editing.
        list.performItemClick(null, 1, 1);
        LogWeightActivity edit = Drive.next(report, LogWeightActivity.class);
        assertEquals("172", text(edit, R.id.weight_value_et));
        Drive.type(edit, R.id.weight_value_et, "168");
        Drive.click(edit, R.id.log_bottom_add_btn);
        Drive.until(edit::isFinishing);
        // Robolectric does not pass the finished edit's result back by itself, so it is handed to
        // the report here as the system would.
        shadowOf(report).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The edited 168 takes the place of 172 in the same position.
        Drive.until(() -> rows(report).toString().equals("[170 User, 168 User, 171 Device]"));
    }

    @Test
    public void theRightButtonOpensTheShownMetricsLogScreen() {
        // Measurement logs for yesterday and today, each with an arm and a waist value.
        log("measurement", 1, "upperArm", "12", "waist", "33");
        log("measurement", 0, "upperArm", "12.5", "waist", "32");
        GraphChartActivity report = report(R.id.dashboard_measurement_entry, LogMeasurementActivity.class);
        Drive.until(() -> rows(report).size() == 2);
        // The report opens on arms first.
        assertEquals("ARMS", text(report, R.id.graph_text));
        // Picking index 2 of the metric selector switches to waist, listed newest first: today's
        // 32, then yesterday's 33.
        Drive.pick(report, R.id.fragment_graph_tv, 2);
        Drive.until(() -> rows(report).toString().equals("[32 User, 33 User]"));
        assertEquals("WAIST DATA", text(report, R.id.value_title_tv));
        assertEquals("(inches)", text(report, R.id.unit_text));
        Drive.click(report, R.id.titlebar_right_rl);
        Drive.next(report, LogMeasurementActivity.class);
        // From a report on a log screen's data, the title-bar button opens that log screen and
        // finishes the report rather than stacking another one on top.
        assertTrue(report.isFinishing());
    }

    @Test
    public void nutritionReportFromTheDashboard() {
        // Two meals, today and yesterday. The daily values depend on the food data the server
        // holds for each foodUnitGroupId.
        log("meal", 0, "foodUnitGroupId", "10101", "quantity", "2", "logTime", "08:00");
        log("meal", 1, "foodUnitGroupId", "10201", "quantity", "1", "logTime", "08:00");
        Drive.click(home, R.id.dashboard_nutrition_entry);
        NutritionReportActivity nutrition = Drive.next(home, NutritionReportActivity.class);
        Drive.until(() -> text(nutrition, R.id.nutrition_daily_cal_value_tv).equals("190"));
        assertEquals("196.00 IU", text(nutrition, R.id.nutrition_daily_va_value_tv));
        Drive.pickRange(nutrition, 1);
        // 148 matches the mean of the two days' calories the report lists below, 190 and 105,
        // which is 147.5.
        Drive.until(() -> text(nutrition, R.id.nutrition_daily_cal_value_tv).equals("148"));
        assertEquals("136.00 IU", text(nutrition, R.id.nutrition_daily_va_value_tv));
        assertEquals("13.55 mg", text(nutrition, R.id.nutrition_daily_vc_value_tv));

        Drive.click(nutrition, R.id.titlebar_right_rl);
        // The nutrition screen's title-bar button opens the calorie report.
        GraphChartActivity report = Drive.next(nutrition, GraphChartActivity.class);
        Drive.until(() -> rows(report).size() == 2);
        assertEquals("CALORIES", text(report, R.id.graph_text));
        // Rows run newest first, as in the weight report.
        assertEquals("[190 User, 105 User]", rows(report).toString());
        // all reports have no single log page to open
        assertFalse(report.findViewById(R.id.titlebar_right_rl).isShown());
    }

    @Test
    public void aSharedGraphGetsItsImageFromTheReport() throws Exception {
        // The share buttons only act with this static flag false, so it is set before the report
        // opens.
        AppData.isSocialShareForbiden = false;
        // the posting is the social part's: here the user's Twitter account is linked
        log("social", 0, "socialType", "2", "socialUserId", "77");
        GraphChartActivity report = report(R.id.dashboard_weight_entry, LogWeightActivity.class);
        Drive.until(() -> rows(report).size() == 3);
        Drive.click(report, R.id.twitter_btn);
        Intent[] post = new Intent[1];
        // The one-element array lets the lambda keep the first started intent it finds; the
        // condition stops at the first non-null one.
        Drive.until(() -> (post[0] = shadowOf(report).getNextStartedActivity()) != null);
        assertEquals(TwitterPostActivity.class.getName(), post[0].getComponent().getClassName());
        String img = post[0].getStringExtra("img");
        // The image link points at the server's report image path.
        assertTrue(img, img.startsWith(server.domain() + "/report/image/"));
        // The link is fetched over HTTP from the server. Its first four bytes match the PNG
        // signature, so the report uploaded a real rendered image.
        try (InputStream in = new URL(img).openStream()) {
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);
        }
    }
}
