/*
 * Checks signing in from the login form and from the brand login screens against the
 * StandInServer. A good login must reach MyPlanActivity and leave the same token in the cache, in
 * shared preferences and in the server's store. Bad input is caught either on the device, with no
 * request sent, or by the server's error toast, with no screen started. A token saved in
 * preferences signs in by itself when the form opens, and one the server rejects is cleared.
 */
package com.milavik.medifast.ui.user;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.milavik.medifast.Drive;
import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.ui.BaseActivity;
import com.milavik.medifast.ui.myplan.MyPlanActivity;
import com.milavik.medifast.util.MedifastCacheUtils;
import com.milavik.medifast.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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
    public void rightPasswordReachesTheHomeScreen() {
        NewLoginActivity form = Drive.loginForm(R.id.test_rb);
        assertEquals(R.drawable.direct_logo_smaller, Drive.art(form.findViewById(R.id.logo_iv)));
        // The click goes through without any typing, so the form opened for this account already
        // holds user1's credentials.
        Drive.click(form, R.id.login_btn);
        Drive.next(form, MyPlanActivity.class);
        assertEquals("user1@mail.example", MedifastCacheUtils.getUser().getEmail());
        assertEquals("1", MedifastCacheUtils.getUserId());
        // The cached token must match the one saved under "user_token" and the one the store
        // resolves to user id 1.
        String token = MedifastCacheUtils.getUserToken();
        assertEquals(token, SharedPreferencesUtil.getString("user_token"));
        assertEquals(1, server.store.userByToken(token).get("id").getAsInt());
    }

    @Test
    public void emptyOrMalformedSendNothingAndAWrongPasswordShowsTheServersError() {
        NewLoginActivity form = Drive.loginForm(R.id.wcc_rb);
        // the app picked on the switchboard stands
        assertEquals(2, MedifastConfig.CURRENT_APP);
        assertEquals("MyPlan (MWCC)", ((TextView) form.findViewById(R.id.app_name_tv)).getText().toString());

        // A lone space counts as empty: as an email it fails the address check, and as a password
        // it fails the password check.
        refused(form, " ", "PASSWORD_PLACEHOLDER", "You must enter a valid email address.");
        refused(form, "user4@mail.example", " ", "You must enter a password.");
        // An address without "@" is refused before any request is sent.
        refused(form, "user4.mail.example", "PASSWORD_PLACEHOLDER", "You must enter a valid email address.");

        Drive.type(form, R.id.username_et, "user4@mail.example");
        Drive.type(form, R.id.password_et, "not-the-password");
        Drive.click(form, R.id.login_btn);
        Drive.toast("The password you entered is incorrect.");
        // The server's refusal starts no screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /**
     * Types the pair, clicks login, then checks the toast and that the request count did not move.
     * Resetting toasts first makes the latest toast the one from this click rather than one left
     * over from an earlier call.
     */
    private static void refused(NewLoginActivity form, String email, String password, String toast) {
        ShadowToast.reset();
        Drive.type(form, R.id.username_et, email);
        Drive.type(form, R.id.password_et, password);
        int sent = Drive.requestsSent();
        Drive.click(form, R.id.login_btn);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(sent, Drive.requestsSent());
    }

    @Test
    public void savedTokenLogsInAndAnUnknownOneIsClearedWithItsError() {
        // user2 logged in earlier: the token it was given is saved
        SharedPreferencesUtil.putString("user_token", server.store.newToken(server.store.userById(2)));
        NewLoginActivity form = Drive.loginForm(R.id.test_rb);
        Drive.next(form, MyPlanActivity.class);
        assertEquals("user2@mail.example", MedifastCacheUtils.getUser().getEmail());

        // The store never issued this token, so opening the form must show the expired-session
        // toast, clear the saved token to empty and start no screen.
        SharedPreferencesUtil.putString("user_token", "0123456789abcdef");
        form = Drive.loginForm(R.id.test_rb);
        Drive.toast("Your session has expired, please log in again.");
        assertEquals("", SharedPreferencesUtil.getString("user_token"));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void brandScreensLogInWithTheCredentialsTheyAreStartedWith() throws Exception {
        brandLogin(R.id.test_rb, DirectLoginActivity.class, "user1@mail.example");
        brandLogin(R.id.tsfl_rb, TSFLLoginActivity.class, "user3@mail.example");
        brandLogin(R.id.wcc_rb, WCCLoginActivity.class, "user4@mail.example");
    }

    /**
     * Picks the account on the switchboard, then starts the brand screen directly with username
     * and password extras, as another app would. For that the activity must be declared exported.
     * The login button then signs in, and a non-empty token is cached.
     */
    private void brandLogin(int accountRadio, Class<? extends BaseActivity> type, String email) throws Exception {
        Drive.switchboard(accountRadio);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0).exported);
        Intent intent = new Intent(app, type)
                .putExtra("username", email).putExtra("password", "PASSWORD_PLACEHOLDER");
        BaseActivity screen = Robolectric.buildActivity(type, intent).setup().get();
        Drive.click(screen, R.id.login_btn);
        Drive.next(screen, MyPlanActivity.class);
        assertEquals(email, MedifastCacheUtils.getUser().getEmail());
        assertFalse(MedifastCacheUtils.getUserToken().isEmpty());
    }
}
