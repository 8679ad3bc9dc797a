/*
 * Drives a signed-in user through linking and then unlinking Facebook and Twitter on the Settings
 * screen. Each step is checked both on screen and in the StandInServer's store. Linking goes
 * through Drive.oauth with a made-up profile and must end in a success toast. Unlinking goes
 * through a confirmation dialog. After each change the button label flips between "Connect" and
 * "Disconnect", and the count of "social" entries stored for user1 rises to 2 and falls back to 0.
 */
package com.milavik.medifast.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milavik.medifast.AppData;
import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.ui.myplan.MyPlanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Linking Facebook and Twitter from Settings. The buttons are gated by AppData.isSocialShareForbiden,
 * which only the QA host opens: after the switchboard typed the stand-in host the test opens it as
 * the QA host does.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLinkTest {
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
    public void linkAndUnlinkFacebookAndTwitter() throws Exception {
        MyPlanActivity home = Drive.signIn(R.id.test_rb);
        AppData.isSocialShareForbiden = false;
        Drive.menu(home, "Settings");
        // Waits until the Twitter label is on screen, then lets pending work settle, so the clicks
        // below find the Settings views.
        Drive.until(() -> home.findViewById(R.id.setting_twitter_connect) != null);
        Drive.settle();
        // The store's record for user1 is read once and reused, so each count below reflects what
        // the server kept, not only what the screen shows.
        JsonObject user1 = server.store.userByEmail("user1@mail.example");

        Drive.click(home, R.id.setting_facebook_btn);
        Drive.oauth(home, "id", "555", "name", "Una One");
        Drive.toast("Your Facebook account has been successfully connected with Medifast.");
        Drive.click(home, R.id.setting_twitter_btn);
        Drive.oauth(home, "id", "666", "name", "una1");
        Drive.toast("Your Twitter account has been successfully connected with Medifast.");
        assertEquals("Disconnect", ((TextView) home.findViewById(R.id.setting_facebook_connect)).getText().toString());
        assertEquals("Disconnect", ((TextView) home.findViewById(R.id.setting_twitter_connect)).getText().toString());
        // One stored entry per linked network: Facebook and Twitter make two.
        assertEquals(2, server.store.logs(user1, "social").size());

        // On a linked account the same button asks for confirmation, and the test accepts the
        // latest dialog with its positive button.
        Drive.click(home, R.id.setting_twitter_btn);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Drive.toast("You have successfully disconnected your Twitter account from Medifast.");
        assertEquals("Connect", ((TextView) home.findViewById(R.id.setting_twitter_connect)).getText().toString());
        // Unlinking Twitter removes only its own entry and leaves Facebook's.
        assertEquals(1, server.store.logs(user1, "social").size());
        Drive.click(home, R.id.setting_facebook_btn);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Drive.toast("You have successfully disconnected your Facebook account from Medifast.");
        assertTrue(server.store.logs(user1, "social").isEmpty());
    }
}
