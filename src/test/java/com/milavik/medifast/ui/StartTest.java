/*
 * Launches the splash screen twice, so the second launch is not a first start. Checks that this
 * launch opens the login screen and finishes itself, then opens that login screen and checks the
 * server, app and user choices preselected on it.
 */
package com.milavik.medifast.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.milavik.medifast.direct.R;
import com.milavik.medifast.ui.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void afterFirstUseSplashEndsOnTheSwitchboardWithItsDefaults() {
        // This first launch is discarded; it only uses up the first start, which would otherwise
        // lead to the guide.
        Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The login screen is built from the very intent the splash screen started, so it sees any
        // extras the splash put there.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(((RadioButton) login.findViewById(R.id.dst_qat_server_rb)).isChecked());
        assertEquals("HT QAT", ((RadioButton) login.findViewById(R.id.ht_qat_rb)).getText().toString());
        assertEquals("http://qa.server.example", ((EditText) login.findViewById(R.id.server_host_et)).getText().toString());
        assertTrue(((RadioButton) login.findViewById(R.id.app_direct_rb)).isChecked());
        assertTrue(((RadioButton) login.findViewById(R.id.test_rb)).isChecked());
        assertEquals("user1@mail.example", ((EditText) login.findViewById(R.id.login_username_et)).getText().toString());
    }
}
