package com.milavik.medifast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.RadioButton;

import com.android.volley.toolbox.Volley;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.ui.OauthWebViewActivity;
import com.milavik.medifast.ui.myplan.MyPlanActivity;
import com.milavik.medifast.ui.user.LoginActivity;
import com.milavik.medifast.ui.user.NewLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives the real activities the way a user does, against the stand-in server started in-process. */
public final class Drive {

    /**
     * The port must match the one startServer listens on.
     */
    public static final String HOST = "http://127.0.0.1:9091";

    private Drive() {
    }

    /** Starts the stand-in, with the app's request queue cleared of what earlier tests left in it. */
    public static StandInServer startServer() throws Exception {
        // Done before the server starts, so no leftover request reaches the new one.
        dropRequests();
        // 9091 must match HOST.
        return new StandInServer("127.0.0.1", 9091, 8088).start();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it); 30 s leave room for a sandbox warming up. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Answers are posted to the main looper, which Robolectric runs only when idled.
            ShadowLooper.idleMainLooper();
            try {
                // The short sleep lets network threads make progress between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One more idle so work posted by the last delivery also runs.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the activity that `from` starts, checks its type and brings it up. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the array keeps the one the lambda
        // caught.
        until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Compared by name, so a wrong screen fails here with a clear message.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        // performClick runs the listener at once; what it posts runs on the idle below.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the text directly: text watchers fire, key listeners do not.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for a toast with the given text (another may follow it within the same idle). */
    public static void toast(String text) {
        // Passes as soon as the toast has shown at any point, even if another has replaced it
        // since.
        until(() -> ShadowToast.showedToast(text));
    }

    /** The switchboard pointed at the stand-in, with the given account radio. */
    public static LoginActivity switchboard(int accountRadio) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((RadioButton) login.findViewById(accountRadio)).setChecked(true);
        // Points the app at HOST so its requests reach StandInServer.
        type(login, R.id.server_host_et, HOST);
        return login;
    }

    /** From the switchboard through NewLoginActivity to the home screen. */
    public static MyPlanActivity signIn(int accountRadio) {
        return signIn(accountRadio, null);
    }

    /** As signIn, with another account's email typed in (the radio still picks the app). */
    public static MyPlanActivity signIn(int accountRadio, String email) {
        LoginActivity login = switchboard(accountRadio);
        if (email != null) {
            type(login, R.id.login_username_et, email);
        }
        click(login, R.id.login_submit_btn);
        NewLoginActivity form = next(login, NewLoginActivity.class);
        click(form, R.id.login_btn);
        MyPlanActivity home = next(form, MyPlanActivity.class);
        // the first screen comes in from a worker thread
        until(() -> home.getCurrentFragment() != null && home.getCurrentFragment().isResumed());
        return home;
    }

    /** Clicks the view that opens a drop list (DownListWindow), waits for it and picks a row. */
    public static void pick(Activity activity, int id, int position) {
        click(activity, id);
        // The popup is found as the latest one the application shadow recorded.
        until(() -> popup() != null && popup().isShowing());
        ListView list = popup().getContentView().findViewById(R.id.listview);
        // A null row view: the list's listener gets only the position and id.
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks a day in the date dialog that the view with the given id opens. */
    public static void pickDate(Activity activity, int id, Calendar day) {
        click(activity, id);
        // The click must open the date dialog synchronously, or this cast fails.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar and DatePicker both count months from 0, so the month passes through unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button is what calls the OnDateSetListener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks a period (a row of period_options as the range dialog lists it) on a CalendarAndRangePickerBar. */
    public static void pickRange(Activity activity, int row) {
        click(activity, R.id.fragment_calendar_day_rl);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = dialog.findViewById(R.id.options_list);
        // The row view comes from the adapter, so a row that is not laid out can still be picked.
        options.performItemClick(options.getAdapter().getView(row, null, options), row, row);
        // right_btn confirms the choice and closes the dialog through the range listener.
        dialog.findViewById(R.id.right_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The switchboard's submit: NewLoginActivity for the given account radio. */
    public static NewLoginActivity loginForm(int accountRadio) {
        LoginActivity login = switchboard(accountRadio);
        click(login, R.id.login_submit_btn);
        return next(login, NewLoginActivity.class);
    }

    /** The resource an image view's picture (else its background) was made from; 0 for none. */
    public static int art(View view) {
        Drawable drawn = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        drawn = drawn == null ? view.getBackground() : drawn;
        // Robolectric records which resource a drawable was loaded from.
        return drawn == null ? 0 : shadowOf(drawn).getCreatedFromResId();
    }

    /** How many requests the app has queued so far (Volley numbers each one it takes). */
    public static int requestsSent() {
        // Volley's getSequenceNumber adds one on every call, including these reads. Own reads are
        // subtracted: 3 requests give 4 on the first read, minus 1 is 3.
        return RequestManager.mRequestQueue.getSequenceNumber() - ++sequenceReads;
    }

    /**
     * How many times requestsSent has read the counter.
     */
    private static int sequenceReads;

    /** Opens the home screen's menu with the title bar's left button and taps the row with that title. */
    public static void menu(MyPlanActivity home, String title) {
        click(home, R.id.titlebar_leftbutton);
        ListView list = (ListView) home.findViewById(android.R.id.list);
        final View[] row = new View[1];
        until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = (TextView) list.getChildAt(i).findViewById(R.id.row_title);
                // Also waits for the menu to report showing, since the rows can exist before it
                // opens.
                if (home.getSlidingMenu().isMenuShowing() && title.equals(text.getText().toString())) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        // Position from the row view, so list headers are counted.
        int position = list.getPositionForView(row[0]);
        list.performItemClick(row[0], position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /** The titles of the menu's rows, as shown. */
    public static String menuRows(MyPlanActivity home) {
        ListView list = (ListView) home.findViewById(android.R.id.list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built from the adapter, so all count, not only those laid out.
            rows.append(rows.length() == 0 ? "" : ", ").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.row_title)).getText());
        }
        return rows.toString();
    }

    /** Brings the activity back to the front once the screen it started has closed. */
    public static void returnTo(Activity activity) {
        Instrumentation instrumentation = new Instrumentation();
        // Pause then resume, as Android does when a started screen closes.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the home screen shows a fragment of the type under the title, its menu closed. */
    public static void shows(MyPlanActivity home, Class<?> type, String title) {
        until(() -> type.isInstance(home.getCurrentFragment()) && home.getCurrentFragment().isResumed()
                && title.equals(home.getTitleBar().getTitleText().getText().toString()));
        assertFalse(home.getSlidingMenu().isMenuShowing());
    }

    /** Waits until every request the app has sent (and not cancelled) is answered and handled. */
    public static void settle() {
        until(() -> {
            int[] pending = {0};
            // The filter counts each live request and always returns false, so nothing is
            // cancelled. Two pending requests leave pending at 2.
            RequestManager.mRequestQueue.cancelAll(request -> !request.isCanceled() && pending[0]++ < 0);
            return pending[0] == 0;
        });
    }

    /**
     * Gives the app a fresh request queue: the old one outlives its test, and a request whose answer
     * was dropped with that test's looper never finishes and holds back later requests to its URL.
     */
    private static void dropRequests() {
        // Stops the old queue's threads before it is replaced.
        RequestManager.mRequestQueue.stop();
        // The app reads this static field, so the new queue takes effect at once.
        RequestManager.mRequestQueue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
    }

    /** Opens a log screen for a day, as the dashboard does, and waits for what it loads. */
    public static <T extends Activity> T openForDay(Class<T> type, java.util.Date day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // The same key and Date extra the dashboard passes.
        intent.putExtra("BUNDLE_KEY_CAL_CURRENT_DATE", day);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Plays the browser's part for OauthWebViewActivity (Robolectric's WebView fetches nothing):
     * fetches the stand-in page the activity was started with, submits its form with the given
     * fields (name, value, ...), follows the page's hand-back link to /oauth/callback through the
     * activity's own WebViewClient, and hands the activity's result back to `from` as Android does.
     */
    public static void oauth(Activity from, String... fields) throws IOException {
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Only peeks, so the entry stays until it is confirmed as the OAuth start.
        until(() -> (started[0] = shadowOf(from).peekNextStartedActivityForResult()) != null
                && OauthWebViewActivity.class.getName().equals(started[0].intent.getComponent().getClassName()));
        // Consumes the entry now that it is confirmed.
        shadowOf(from).getNextStartedActivityForResult();
        // the same start is also on the plain started list, which next() reads
        assertEquals(started[0].intent, shadowOf(from).getNextStartedActivity());
        OauthWebViewActivity oauth = Robolectric.buildActivity(OauthWebViewActivity.class, started[0].intent).setup().get();
        WebView webView = oauth.findViewById(R.id.oauth_webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        // Reads the action of the first form on the page.
        Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(fetch(url, null));
        assertTrue("no form at " + url, form.find());
        StringBuilder body = new StringBuilder();
        // Name and value pairs; a trailing name without a value is skipped, so ("a","1","b") sends
        // a=1.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // &amp; is unescaped because the action comes from HTML. It is resolved against the page
        // URL, so relative actions work.
        String page = fetch(new URL(new URL(url), form.group(1).replace("&amp;", "&")).toString(), body.toString());
        Matcher back = Pattern.compile("href=\"([^\"]*/oauth/callback\\?data=[^\"]*)\"").matcher(page);
        assertTrue("no hand-back in " + page, back.find());
        // The activity's own client handles the callback URL, as it would on a real navigation.
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, new URL(new URL(url), back.group(1)).toString());
        // The callback must finish the activity, or there is no result to hand back.
        assertTrue(oauth.isFinishing());
        // Robolectric does not deliver results by itself; this calls from's onActivityResult.
        shadowOf(from).receiveResult(started[0].intent, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The text of a GET, or of a form POST when body is not null. */
    private static String fetch(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            // Writing a body makes the request a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException for HTTP error statuses, so those fail the test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
