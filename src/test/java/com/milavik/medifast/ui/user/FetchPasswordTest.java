/*
 * Walks the forgot-password screen, reached from the login form, through an empty email, an
 * unknown one and a known one. The empty case must be refused with no request reaching the server.
 * The unknown email shows the server's error and keeps the screen open. The known email confirms
 * that mail was sent and closes the screen.
 */
package com.milavik.medifast.ui.user;

import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FetchPasswordTest {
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
    public void knownEmailIsAnsweredAndTheScreenGoesBack() {
        NewLoginActivity form = Drive.loginForm(R.id.test_rb);
        Drive.click(form, R.id.forget_password_rl);
        FetchPasswordActivity fetch = Drive.next(form, FetchPasswordActivity.class);

        // The request count is taken before the click; an unchanged count proves the empty field
        // was caught on the device.
        int sent = Drive.requestsSent();
        Drive.click(fetch, R.id.ok_btn);
        Drive.toast("You must enter an email");
        assertEquals(sent, Drive.requestsSent());

        Drive.type(fetch, R.id.email, "nobody@mail.example");
        Drive.click(fetch, R.id.ok_btn);
        Drive.toast("No account was found for nobody@mail.example.");
        // A failed lookup leaves the screen up so the email can be typed again.
        assertFalse(fetch.isFinishing());

        Drive.type(fetch, R.id.email, "user2@mail.example");
        Drive.click(fetch, R.id.ok_btn);
        Drive.toast("An email has been sent to \nuser2@mail.example with instructions on how to reset your password.");
        assertTrue(fetch.isFinishing());
    }
}
