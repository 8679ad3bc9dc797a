/*
 * Drives the coach console against a server seeded before each test. start() signs in over REST as
 * two of the coach's clients and as one client of another coach and posts a day of logs for them;
 * the tests then sign in as the coach through the app. They check the client rows and the failure
 * to load them, one client's dashboard with its weight graph and nutrition report, the aggregate
 * dashboard and its graphs, and each coach detail area. They also check a refused request for the
 * other coach's client. The helpers read views by id and send raw JSON posts built with Gson.
 */
package com.milavik.medifast.ui.coach;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.pojo.Client;
import com.milavik.medifast.pojo.Record;
import com.milavik.medifast.ui.myplan.GraphChartActivity;
import com.milavik.medifast.ui.myplan.MyPlanActivity;
import com.milavik.medifast.ui.myplan.NutritionReportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/** The coach console, signed in as the seeded coach (user3) with clients Lydia (client1) and Tobias (client2). */
@RunWith(RobolectricTestRunner.class)
public class CoachConsoleTest {
    /**
     * Today in ISO form, used both as the logDate sent in setup and as the date a client row must
     * show.
     */
    private static final String TODAY = LocalDate.now().toString();

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = Drive.startServer();
        // a day of the clients' logs, made as the clients through the stand-in
        String lydia = login("client1@mail.example");
        // Two weights a day apart give the client's weight graph two rows, the newer one being
        // 184.5.
        post(lydia, "/weight", "{logDate:'" + LocalDate.now().minusDays(1) + "',logTime:'08:00',weight:'186'}");
        post(lydia, "/weight", "{logDate:'" + TODAY + "',logTime:'08:00',weight:'184.5'}");
        post(lydia, "/water", "{logDate:'" + TODAY + "',quantity:'6'}");
        // 450 minutes asleep, which the screens show as 07:30 (7 hours and 30 minutes).
        post(lydia, "/sleep", "{logDate:'" + TODAY + "',asleep:'450'}");
        post(lydia, "/logMeal", "{foodUnitGroupId:'10101',quantity:'2',logDate:'" + TODAY + "',logTime:'12:30'}");
        post(lydia, "/logexercise", "{exerciseId:'103',duration:'30',logDate:'" + TODAY + "'}");
        post(lydia, "/measurement", "{logDate:'" + TODAY + "',logTime:'07:00',chest:'40'}");
        post(lydia, "/continuum", "{logDate:'" + TODAY + "',success:'5',fulfillment:'3'}");
        // The second client logs water and one meal but no weight, which the row test relies on
        // for its other arrow.
        String tobias = login("client2@mail.example");
        post(tobias, "/water", "{logDate:'" + TODAY + "',quantity:'10'}");
        post(tobias, "/logMeal", "{foodUnitGroupId:'10201',quantity:'1',logDate:'" + TODAY + "',logTime:'09:00'}");
        // coach2's client
        post(login("client3@mail.example"), "/water", "{logDate:'" + TODAY + "',quantity:'4'}");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void clientListShowsEachClientsRow() {
        // The console lists only the signed-in coach's two clients, not the third client set up in
        // start().
        ListView list = clients(console());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Lydia Brennan", text(row, R.id.name_tv));
        assertEquals("184.5", text(row, R.id.current_weight_tv));
        assertEquals("5' 4\"", text(row, R.id.height_tv));
        assertEquals("0", text(row, R.id.last_login_tv));
        assertEquals(TODAY, text(row, R.id.log_date_tv));
        assertEquals("34.5 lbs", text(row, R.id.loss_weight_tv));
        // A loss shows the green down arrow; the row with no weight logged shows the orange up
        // arrow.
        assertEquals(R.drawable.arrow_down_green, arrow(row));
        // Tobias logged no weight: no loss
        View other = list.getAdapter().getView(1, null, list);
        assertEquals("Tobias Reinholt", text(other, R.id.name_tv));
        assertEquals(R.drawable.arrow_up_orange, arrow(other));
    }

    @Test
    public void aClientListThatCannotLoadStopsLoading() {
        MyPlanActivity home = Drive.signIn(R.id.tsfl_rb);
        // The server stops after sign-in, so opening the console cannot load its client list.
        server.stop();
        Drive.menu(home, "Coach Console");
        Drive.toast("Request Failed");
        // The wait passes once the list view is shown, even though it holds no rows.
        Drive.until(() -> clients(home) != null && clients(home).isShown());
    }

    @Test
    public void clientDashboardShowsTheDayAndOpensTheClientsReports() {
        MyPlanActivity home = console();
        ListView list = clients(home);
        // Clicking row 0 opens that client's dashboard as the next activity.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        CoachConsoleClientActivity dashboard = Drive.next(home, CoachConsoleClientActivity.class);
        // The assertions count each water unit as 8 oz: quantity 6 shows as 48 here, and 10 shows
        // as 80 on the aggregate dashboard.
        Drive.until(() -> "48".equals(text(dashboard, R.id.dashboard_water_value_tv)));
        assertEquals("Report of Lydia Brennan", text(dashboard, R.id.type_name_tv));
        assertEquals("Total (Oz)", text(dashboard, R.id.dashboard_water_label_tv));
        assertEquals("184.5", text(dashboard, R.id.dashboard_weight_value_tv));
        assertEquals("190", text(dashboard, R.id.dashboard_meal_value_tv));
        assertEquals("240", text(dashboard, R.id.dashboard_exercise_value_tv));
        assertEquals("07:30", text(dashboard, R.id.dashboard_asleep_value_tv));

        Drive.click(dashboard, R.id.aggregate_weight_rl);
        GraphChartActivity graph = Drive.next(dashboard, GraphChartActivity.class);
        assertEquals("Report of Lydia Brennan", text(graph, R.id.type_and_name_tv));
        assertEquals(184.5f, newestRecord(graph, 2), 0.001);

        // The click goes to the client dashboard again, so its nutrition tile opens that client's
        // report next.
        Drive.click(dashboard, R.id.aggregate_nutrition_rl);
        NutritionReportActivity nutrition = Drive.next(dashboard, NutritionReportActivity.class);
        Drive.until(() -> "190".equals(text(nutrition, R.id.nutrition_daily_cal_value_tv)));
        assertEquals("Report of Lydia Brennan", text(nutrition, R.id.type_and_name_tv));
    }

    @Test
    public void aggregateDashboardSumsAllClientsAndOpensTheirGraph() {
        MyPlanActivity home = console();
        // Both clients' water: 48 + 80 = 128 in total, 64 a day on average, highest 80 and lowest
        // 48; the other coach's client's 4 units (32 oz) are not counted.
        Drive.until(() -> "128".equals(text(home, R.id.water_total_consumed_tv)));
        assertEquals("64", text(home, R.id.water_avg_daily_tv));
        assertEquals("80", text(home, R.id.water_highest_daily_tv));
        assertEquals("Tobias Reinholt", text(home, R.id.water_highest_client_tv));
        assertEquals("48", text(home, R.id.water_lowest_daily_tv));
        assertEquals("Lydia Brennan", text(home, R.id.water_lowest_client_tv));

        Drive.click(home, R.id.dashboard_water_rl);
        GraphChartActivity graph = Drive.next(home, GraphChartActivity.class);
        assertEquals("AGGREGATE REPORT OF MY CLIENTS", text(graph, R.id.type_and_name_tv));
        assertEquals(8f, newestRecord(graph, 1), 0.001);
        // only the nutrition graph leads on to the coach details
        assertEquals(View.GONE, graph.findViewById(R.id.coach_detail_btn).getVisibility());
    }

    @Test
    public void coachNutritionReportAveragesAllClientsMeals() {
        MyPlanActivity home = console();
        Drive.click(home, R.id.dashboard_nutrition_rl);
        GraphChartActivity graph = Drive.next(home, GraphChartActivity.class);
        // calories a day: 190 and 105 over the two clients
        assertEquals(147.5f, newestRecord(graph, 1), 0.001);
        Drive.click(graph, R.id.coach_detail_btn);
        CoachDetailsActivity details = Drive.next(graph, CoachDetailsActivity.class);
        Drive.until(() -> "148".equals(text(details, R.id.nutrition_daily_cal_value_tv)));
        assertEquals("38.50 g", text(details, R.id.nutrition_daily_carbohydrate_value_tv));
    }

    @Test
    public void eachCoachDetailShowsItsAreasAverages() {
        Drive.signIn(R.id.tsfl_rb);
        Client lydia = client(5);
        // Each row pairs a detail type with a view showing one of its values and the text that
        // view must reach; types and ids are kept as strings so that one array holds them all.
        String[][] shown = {
                {"" + CoachDetailsActivity.TYPE_WATER, "" + R.id.water_value_tv, "48"},
                {"" + CoachDetailsActivity.TYPE_EXERCISE, "" + R.id.exercise_cals_burned_value_tv, "240"},
                {"" + CoachDetailsActivity.TYPE_WEIGHT, "" + R.id.weight_value_tv, "184.5"},
                {"" + CoachDetailsActivity.TYPE_MEASUREMENTS, "" + R.id.measurement_chest_value_tv, "40\""},
                {"" + CoachDetailsActivity.TYPE_WELLBEING, "" + R.id.wellbeing_success_value_tv, "5"},
                {"" + CoachDetailsActivity.TYPE_SLEEP, "" + R.id.sleep_asleep_value_tv, "07:30"}};
        for (String[] area : shown) {
            // Each area opens its own details screen for the same client and waits for its value.
            CoachDetailsActivity details = details(Integer.parseInt(area[0]), lydia);
            Drive.until(() -> area[2].equals(text(details, Integer.parseInt(area[1]))));
        }

        // coach2's client: refused, nothing shown
        List<String> answered = new ArrayList<>();
        // Records the URL of every request that the shared Volley queue finishes, whether answered
        // or failed.
        RequestQueue.RequestFinishedListener<Object> done = request -> answered.add(request.getUrl());
        // The queue is a static field shared with the app, so the listener is removed in the
        // finally block and does not outlive this test.
        RequestManager.mRequestQueue.addRequestFinishedListener(done);
        try {
            CoachDetailsActivity refused = details(CoachDetailsActivity.TYPE_WATER, client(8));
            // Waiting for the request for that client to finish makes the empty text below mean an
            // answer, not a screen that has yet to load.
            Drive.until(() -> answered.stream().anyMatch(url -> url.endsWith("clientId=8")));
            assertEquals("", text(refused, R.id.water_value_tv));
        } finally {
            RequestManager.mRequestQueue.removeRequestFinishedListener(done);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in as the seeded coach and opens the menu's Coach Console until its clients are listed. */
    private static MyPlanActivity console() {
        MyPlanActivity home = Drive.signIn(R.id.tsfl_rb);
        Drive.menu(home, "Coach Console");
        // Waits until the list exists and has rows, so callers get a loaded console.
        Drive.until(() -> clients(home) != null && clients(home).getAdapter().getCount() > 0);
        return home;
    }

    private static ListView clients(Activity home) {
        return (ListView) home.findViewById(R.id.client_list);
    }

    private static CoachDetailsActivity details(int type, Client client) {
        // The area type and the client travel as intent extras; a client with only its user id set
        // is enough for these checks.
        Intent intent = new Intent().putExtra(CoachDetailsActivity.BUNDLE_KEY_FRAGMENT_TYPE, type)
                .putExtra(GraphChartActivity.BUNDLE_KEY_CLIENT, client);
        return Robolectric.buildActivity(CoachDetailsActivity.class, intent).setup().get();
    }

    private static Client client(int id) {
        Client client = new Client();
        client.setUser_id(id);
        return client;
    }

    /** The value of the graph's newest row (the first), once it lists the given number of rows. */
    private static float newestRecord(GraphChartActivity graph, int rows) {
        ListView list = (ListView) graph.findViewById(R.id.graph_report_list);
        // The adapter can still be unset while data loads, so the wait checks it for null before
        // counting rows.
        Drive.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        // Row 0 is taken as the newest row, and its Record value is what the tests compare.
        return ((Record) list.getAdapter().getItem(0)).getValue();
    }

    private static int arrow(View row) {
        // The result is compared with drawable resource ids in the row test.
        return Drive.art(row.findViewById(R.id.arrow_iv));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A REST sign-in, as test setup: the user's token. */
    private static String login(String email) throws Exception {
        return post(null, "/session", "{email:'" + email + "',password:'PASSWORD_PLACEHOLDER'}")
                .getAsJsonObject("data").get("token").getAsString();
    }

    private static JsonObject post(String token, String path, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(Drive.HOST + StandInServer.API + path).openConnection();
        http.setRequestMethod("POST");
        if (token != null) {
            // The token is sent Base64-encoded in an AUTHORIZATION header; the sign-in post passes
            // null and sends none.
            http.setRequestProperty("AUTHORIZATION", Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8)));
        }
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            // Gson reads the relaxed JSON written in these tests, with single quotes and bare
            // keys, and writes it back as standard JSON before it is sent.
            out.write(JsonParser.parseString(json).toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so a refused post fails the setup here.
        JsonObject answer = JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        // An answer carrying an error key fails the assertion, with the path and the answer as its
        // message.
        assertEquals(path + " " + answer, false, answer.has("error"));
        return answer;
    }
}
