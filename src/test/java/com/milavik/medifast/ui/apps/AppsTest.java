/*
 * Drives a device connection through the Apps & Devices screen, with each test getting its own
 * server. After sign-in the screen shows the device as not connected, and Connect opens
 * OauthWebViewActivity for a result. The test plays the browser over HTTP to reach the callback
 * link, gives it to the WebView's client and feeds the returned result back to the home screen.
 * Reopening the screen must read the connected state from the server, and Disconnect asks for
 * confirmation before the state goes back.
 */
package com.milavik.medifast.ui.apps;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.ui.OauthWebViewActivity;
import com.milavik.medifast.ui.myplan.DashboardFragment;
import com.milavik.medifast.ui.myplan.MyPlanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {
    /**
     * Started in start() and stopped in stop(), so no test shares a server with another.
     */
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = Drive.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The page at the url and the href of its link with the given id, as a browser would follow it. */
    private static String link(String url, String id) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The pattern needs the id attribute directly before href with one space between them,
            // and captures the href up to its closing quote.
            Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue("no link " + id + " on " + url, m.find());
            // The href is taken as a path on Drive.HOST, and its &amp; entities are turned back
            // into & as a browser would do before following it.
            return Drive.HOST + m.group(1).replace("&amp;", "&");
        }
    }

    @Test
    public void connectsFitbitThroughTheWebFlowAndDisconnects() throws Exception {
        MyPlanActivity home = Drive.signIn(R.id.test_rb);
        Drive.shows(home, DashboardFragment.class, "Dashboard");
        Drive.menu(home, "Apps & Devices");
        Drive.shows(home, AppsFragment.class, "Apps & Devices");
        TextView state = (TextView) home.findViewById(R.id.apps_fitbit_state_tv);
        TextView button = (TextView) home.findViewById(R.id.apps_fitbit_btn);
        Drive.until(() -> "Not connected".equals(state.getText().toString()));
        assertEquals("Connect", button.getText().toString());

        Drive.click(home, R.id.apps_fitbit_btn);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(OauthWebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        OauthWebViewActivity web = Robolectric.buildActivity(OauthWebViewActivity.class, started.intent).setup().get();
        // Robolectric's WebView fetches nothing: the test is the browser, it follows the sign-in
        // page's Allow link, and hands the page's callback link to the WebView's client.
        String callback = link(link(started.intent.getStringExtra("url"), "allow"), "continue");
        WebView view = (WebView) web.findViewById(R.id.oauth_webview);
        // The client returning true means it handles the callback itself instead of loading it,
        // and in doing so finishes the web screen with RESULT_OK, as the next lines check.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, callback));
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        // Robolectric does not route a finished activity's result back, so the test hands the web
        // screen's result intent to the home screen itself.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        assertEquals("Connected", state.getText().toString());
        assertEquals("Disconnect", button.getText().toString());

        // coming back to the screen reads the state from the server
        Drive.menu(home, "Dashboard");
        Drive.shows(home, DashboardFragment.class, "Dashboard");
        // Blanking the label first makes the wait below prove that the reopened screen set
        // Connected, not that the old text was left in place.
        state.setText("");
        Drive.menu(home, "Apps & Devices");
        Drive.shows(home, AppsFragment.class, "Apps & Devices");
        Drive.until(() -> "Connected".equals(state.getText().toString()));

        // disconnecting asks first
        Drive.click(home, R.id.apps_fitbit_btn);
        // Confirms, with the positive button, the question that the Disconnect click raised.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Drive.toast("Your device has been successfully disconnected from Medifast.");
        assertEquals("Not connected", state.getText().toString());
        assertEquals("Connect", button.getText().toString());
    }
}
