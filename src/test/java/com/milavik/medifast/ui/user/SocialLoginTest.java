package com.milavik.medifast.ui.user;

import com.google.gson.JsonObject;
import com.milavik.medifast.AppData;
import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.ui.myplan.MyPlanActivity;
import com.milavik.medifast.util.MedifastCacheUtils;
import com.milavik.medifast.widget.LoginEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/**
 * Social sign-in from NewLoginActivity. The social buttons are gated by AppData.isSocialShareForbiden,
 * which only the QA host opens: after typing the stand-in host the test opens it as the QA host does.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = Drive.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    private NewLoginActivity loginScreen() {
        LoginActivity board = Drive.switchboard(R.id.test_rb);
        AppData.isSocialShareForbiden = false;
        Drive.click(board, R.id.login_submit_btn);
        return Drive.next(board, NewLoginActivity.class);
    }

    @Test
    public void linkedTwitterSignsInAndUnlinkedFacebookGoesToSignup() throws Exception {
        JsonObject user2 = server.store.userByEmail("user2@mail.example");
        JsonObject link = new JsonObject();
        link.addProperty("socialType", "2");
        link.addProperty("tokenInfo", "t2");
        link.addProperty("socialUserId", "4242");
        server.store.logs(user2, "social").add(link);

        NewLoginActivity form = loginScreen();
        Drive.click(form, R.id.login_twitter_rl);
        Drive.oauth(form, "id", "4242", "name", "jo_two");
        Drive.toast("You have succssfully logged in with Twitter.");
        Drive.next(form, MyPlanActivity.class);
        assertEquals("user2@mail.example", MedifastCacheUtils.getUser().getEmail());

        Drive.click(form, R.id.login_facebook_rl);
        Drive.oauth(form, "id", "777", "name", "Ann Lee", "email", "ann@mail.example", "gender", "female");
        SignupOneActivity signup = Drive.next(form, SignupOneActivity.class);
        assertEquals("ann@mail.example", ((LoginEditText) signup.findViewById(R.id.email_let)).getText());
        assertEquals("ann@mail.example", ((LoginEditText) signup.findViewById(R.id.email_confirm_let)).getText());
    }
}
