/*
 * Checks social sign-in and sign-up from the login and step-one screens, driving each OAuth
 * exchange with Drive.oauth and a made-up profile. With the gate left shut, the buttons only toast
 * or do nothing. With it open, a Twitter id the store already links to a user signs that user in.
 * An unlinked Facebook id moves to sign-up with the profile prefilled and carried on as the
 * account to link. A Twitter sign-up through all three steps leaves the link stored on the new
 * user.
 */
package com.milavik.medifast.ui.user;

import com.google.gson.JsonObject;
import com.milavik.medifast.AppData;
import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.pojo.User;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    /**
     * Opens the test account's login form, and lifts the gate only when openGate is true, after
     * the form is built.
     */
    private NewLoginActivity loginScreen(boolean openGate) {
        NewLoginActivity form = Drive.loginForm(R.id.test_rb);
        if (openGate) {
            AppData.isSocialShareForbiden = false;
        }
        return form;
    }

    @Test
    public void socialButtonsStayShutOffTheQaHost() {
        NewLoginActivity form = loginScreen(false);
        Drive.click(form, R.id.login_twitter_rl);
        Drive.toast("Sharing is not available on this server.");
        Drive.click(form, R.id.signup_link_tv);
        SignupOneActivity one = Drive.next(form, SignupOneActivity.class);
        Drive.click(one, R.id.facebook_icon_rl);
        // With the gate shut, the Facebook button on step one starts no screen.
        assertNull(shadowOf(one).getNextStartedActivity());
    }

    @Test
    public void linkedTwitterSignsInAndUnlinkedFacebookGoesToSignup() throws Exception {
        // Seeds a Twitter link for user2. socialType "2" is what a Twitter sign-up stores, as the
        // last test checks, and socialUserId must equal the id the OAuth profile returns.
        JsonObject user2 = server.store.userByEmail("user2@mail.example");
        JsonObject link = new JsonObject();
        link.addProperty("socialType", "2");
        link.addProperty("tokenInfo", "t2");
        link.addProperty("socialUserId", "4242");
        server.store.logs(user2, "social").add(link);

        NewLoginActivity form = loginScreen(true);
        Drive.click(form, R.id.login_twitter_rl);
        Drive.oauth(form, "id", "4242", "name", "jo_two");
        Drive.toast("You have succssfully logged in with Twitter.");
        Drive.next(form, MyPlanActivity.class);
        assertEquals("user2@mail.example", MedifastCacheUtils.getUser().getEmail());

        // Facebook id 777 has no stored link, so the same kind of tap leads to sign-up instead,
        // with the profile's email put in both email boxes.
        Drive.click(form, R.id.login_facebook_rl);
        Drive.oauth(form, "id", "777", "name", "Ann Lee", "email", "ann@mail.example", "gender", "female");
        SignupOneActivity signup = Drive.next(form, SignupOneActivity.class);
        assertEquals("ann@mail.example", text(signup, R.id.email_let));
        assertEquals("ann@mail.example", text(signup, R.id.email_confirm_let));
        // the Facebook account goes on as the one to link, under facebook
        type(signup, R.id.firstname_let, "Ann");
        type(signup, R.id.lastname_let, "Lee");
        type(signup, R.id.password_let, "secret1");
        type(signup, R.id.password_confirm_let, "secret1");
        Drive.click(signup, R.id.continue_btn);
        // The user passed to step two under BUNDLE_KEY_USER carries the Facebook link as JSON text
        // and no Twitter link. The assert message prints that text if the check fails.
        User ann = (User) Drive.next(signup, SignupTwoActivity.class).getIntent().getSerializableExtra(SignupOneActivity.BUNDLE_KEY_USER);
        assertNull(ann.getTwitter());
        assertTrue(ann.getFacebook(), ann.getFacebook().contains("\"socialUserId\":\"777\""));
    }

    @Test
    public void twitterSignupFillsTheFormAndLinksTheAccount() throws Exception {
        NewLoginActivity form = loginScreen(true);
        Drive.click(form, R.id.signup_link_tv);
        SignupOneActivity one = Drive.next(form, SignupOneActivity.class);
        Drive.click(one, R.id.twitter_icon_rl);
        Drive.oauth(one, "id", "9001", "name", "sam_w");
        // The Twitter name fills the first name, and the other fields are typed in.
        assertEquals("sam_w", text(one, R.id.firstname_let));
        type(one, R.id.lastname_let, "Wells");
        type(one, R.id.email_let, "sam@mail.example");
        type(one, R.id.email_confirm_let, "sam@mail.example");
        type(one, R.id.password_let, "secret1");
        type(one, R.id.password_confirm_let, "secret1");
        Drive.click(one, R.id.continue_btn);
        SignupTwoActivity two = Drive.next(one, SignupTwoActivity.class);
        // Only the weights are entered on step two here, and that is enough to continue.
        type(two, R.id.current_weight_let, "180");
        type(two, R.id.goal_weight_let, "160");
        Drive.click(two, R.id.continue_btn);
        SignupThreeActivity three = Drive.next(two, SignupThreeActivity.class);
        Drive.click(three, R.id.signup_three_checkbox_iv);
        Drive.click(three, R.id.signup_three_done_btn);
        Drive.next(three, MyPlanActivity.class);

        // The stored user keeps the Twitter name, and its first social entry records the Twitter
        // type and the OAuth id 9001.
        JsonObject sam = server.store.userByEmail("sam@mail.example");
        assertEquals("sam_w", sam.get("firstname").getAsString());
        JsonObject link = server.store.logs(sam, "social").get(0);
        assertEquals("2", link.get("socialType").getAsString());
        assertEquals("9001", link.get("socialUserId").getAsString());
    }

    /**
     * Reads through the LoginEditText's own getText rather than its inner field.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((LoginEditText) activity.findViewById(id)).getText();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((LoginEditText) activity.findViewById(id)).setText(text);
    }
}
