/*
 * Tests the signed-in home screen under Robolectric. Each test gets its own server from
 * Drive.startServer and stops it afterwards, so no test sees data another test stored. The tests
 * check which side-menu rows each account kind gets and that each row swaps in the right fragment
 * and title. They also check that back asks before the activity finishes, and that Log Out clears
 * the cached user and token, closes the websocket and opens the login screen.
 */
package com.milavik.medifast.ui.myplan;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.ws.WebsocketManager;
import com.milavik.medifast.ui.apps.AppsFragment;
import com.milavik.medifast.ui.coach.ClientListFragment;
import com.milavik.medifast.ui.setting.SettingFragment;
import com.milavik.medifast.ui.user.NewLoginActivity;
import com.milavik.medifast.util.MedifastCacheUtils;

import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPlanTest {
    /**
     * A new server is assigned before each test and stopped after it.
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

    @Test
    public void coachOpensEachMenuEntry() {
        // Signed in on the tsfl radio with no email typed, the account gets the Coach Console row,
        // unlike the tsfl client in the logout test.
        MyPlanActivity home = Drive.signIn(R.id.tsfl_rb);
        Drive.shows(home, DashboardFragment.class, "Dashboard");
        assertEquals("Dashboard, Coach Console, Apps & Devices, Settings, Log Out", Drive.menuRows(home));

        // The walk leaves Dashboard and ends on it again, so the last step checks that the first
        // fragment can be shown a second time.
        Drive.menu(home, "Coach Console");
        Drive.shows(home, ClientListFragment.class, "Coach Console");
        Drive.menu(home, "Apps & Devices");
        Drive.shows(home, AppsFragment.class, "Apps & Devices");
        Drive.menu(home, "Settings");
        Drive.shows(home, SettingFragment.class, "Settings");
        Drive.menu(home, "Dashboard");
        Drive.shows(home, DashboardFragment.class, "Dashboard");
    }

    @Test
    public void backAsksToLeaveAndClosesOnlyOnOk() {
        MyPlanActivity home = Drive.signIn(R.id.test_rb);
        Drive.shows(home, DashboardFragment.class, "Dashboard");
        // a Direct user has no coach console
        assertEquals("Dashboard, Apps & Devices, Settings, Log Out", Drive.menuRows(home));

        home.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want exit app?", shadowOf(ask).getMessage().toString());
        // Cancel must leave the activity running. The wait for the dialog to close keeps the
        // isFinishing check from running before the click is handled.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Drive.until(() -> !ask.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // The first dialog was dismissed, so the dialog for this second back press is fetched
        // fresh.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Drive.until(home::isFinishing);
    }

    @Test
    public void logOutForgetsTheUserClosesTheSocketAndReturnsToLogin() throws Exception {
        MyPlanActivity home = Drive.signIn(R.id.tsfl_rb, "client1@mail.example");
        Drive.shows(home, DashboardFragment.class, "Dashboard");
        // a TSFL client is no coach: no coach console either
        assertEquals("Dashboard, Apps & Devices, Settings, Log Out", Drive.menuRows(home));
        // The socket comes from WebsocketManager's static websocketClient field; get(null) only
        // works because the field is static. Waiting for it to open first means the final isClosed
        // check shows that logout closed it, not that it never opened.
        Field client = WebsocketManager.class.getDeclaredField("websocketClient");
        client.setAccessible(true);
        WebSocketClient socket = (WebSocketClient) client.get(null);
        Drive.until(socket::isOpen);

        Drive.menu(home, "Log Out");
        Drive.next(home, NewLoginActivity.class);
        assertTrue(home.isFinishing());
        assertNull(MedifastCacheUtils.getUser());
        // After logout the token reads back as an empty string, not null.
        assertEquals("", MedifastCacheUtils.getUserToken());
        Drive.until(socket::isClosed);
    }
}
