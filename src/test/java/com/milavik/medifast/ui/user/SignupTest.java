/*
 * Runs sign-up from the login form's sign-up link through its steps. For the TSFL account, step
 * two registers and signs in. For the others, step two only checks its fields and moves on to step
 * three, which registers once the terms box is ticked. Step one refuses mismatched passwords
 * locally and rejects an email the store already holds. The terms link loads the server's page for
 * the app. The helpers stack: stepTwo builds on stepOne, while text, label and pick reach into the
 * custom form widgets.
 */
package com.milavik.medifast.ui.user;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {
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
    public void tsflSignUpRegistersAndLogsInFromStepTwo() {
        SignupOneActivity one = stepOne(R.id.tsfl_rb);
        fillStepOne(one, "new.coachee@mail.example");
        // a client names the coach
        Drive.click(one, R.id.client_checkbox_ll);
        // The coach id typed here comes back from getHcId after registration.
        text(one, R.id.coach_id_let, "30310");
        Drive.click(one, R.id.continue_btn);
        SignupTwoActivity two = Drive.next(one, SignupTwoActivity.class);
        fillStepTwo(two);
        Drive.click(two, R.id.continue_btn);
        // Continuing without the terms box ticked is refused, and the box still shows its off
        // image.
        Drive.toast("You must agree to our terms of service to complete registration.");
        assertEquals(R.drawable.signup_checkbox_off, Drive.art(two.findViewById(R.id.checkbox_iv)));
        assertEquals("Goal weight (lbs)", label(two, R.id.goal_weight_let));
        Drive.click(two, R.id.checkbox_iv);
        Drive.click(two, R.id.continue_btn);
        Drive.next(two, MyPlanActivity.class);

        User user = MedifastCacheUtils.getUser();
        assertEquals("new.coachee@mail.example", user.getEmail());
        // This account gets site id "1"; the WCC test below expects "2".
        assertEquals("1", user.getSiteId());
        // Height is in inches: 5 ft (list position 4) and 7 in give 5 × 12 + 7 = 67. Gender "0"
        // follows from tapping female, and pal "2" from list position 2.
        assertEquals("67", user.getHeight());
        assertEquals("0", user.getGender());
        assertEquals("2", user.getPal());
        assertEquals("30310", user.getHcId());
        assertNotNull(server.store.userByToken(MedifastCacheUtils.getUserToken()));
    }

    @Test
    public void otherAppsValidateStepTwoThenRegisterOnStepThree() {
        SignupTwoActivity two = stepTwo(R.id.wcc_rb, "new.member@mail.example");
        fillStepTwo(two);
        Drive.click(two, R.id.continue_btn);
        SignupThreeActivity three = Drive.next(two, SignupThreeActivity.class);
        // Leaving step two has not registered anyone yet, so the store still has no such user.
        assertNull(server.store.userByEmail("new.member@mail.example"));

        Drive.click(three, R.id.signup_three_done_btn);
        Drive.toast("You must agree to our terms of service to complete registration.");
        Drive.click(three, R.id.signup_three_checkbox_iv);
        Drive.click(three, R.id.signup_three_done_btn);
        Drive.next(three, MyPlanActivity.class);
        assertEquals("new.member@mail.example", MedifastCacheUtils.getUser().getEmail());
        assertEquals("2", MedifastCacheUtils.getUser().getSiteId());
    }

    @Test
    public void stepOneRefusesMismatchedPasswordsAndATakenEmail() {
        SignupOneActivity one = stepOne(R.id.test_rb);
        assertEquals("Confirm password", label(one, R.id.password_confirm_let));
        fillStepOne(one, "user2@mail.example");
        // Only the confirmation differs, and the mismatch is caught with no request sent.
        text(one, R.id.password_confirm_let, "other-password");
        int sent = Drive.requestsSent();
        Drive.click(one, R.id.continue_btn);
        Drive.toast("The passwords you provided must match.");
        assertEquals(sent, Drive.requestsSent());

        // With matching passwords, the one remaining reason to refuse is the email the store
        // already holds.
        text(one, R.id.password_confirm_let, "secret77");
        Drive.click(one, R.id.continue_btn);
        Drive.toast("An account with the email address user2@mail.example already exists.");
        assertNull(shadowOf(one).getNextStartedActivity());
    }

    @Test
    public void termsPageIsTheServersPageForTheApp() throws Exception {
        SignupTwoActivity two = stepTwo(R.id.tsfl_rb, "reader@mail.example");
        Drive.click(two, R.id.terms_right_tv);
        TermsActivity terms = Drive.next(two, TermsActivity.class);
        String url = shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The page URL names the site, here tsfl for the TSFL account.
        assertEquals(Drive.HOST + "/assets/html/homepage/mobile_terms.php?site=tsfl", url);

        // Fetching the same URL over HTTP checks that the server actually serves the terms page,
        // not only that the WebView was pointed at it.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Habits of Health Terms of Use</h1>"));
        }
    }

    /**
     * Opens the login form for the account and follows the sign-up link to step one.
     */
    private static SignupOneActivity stepOne(int accountRadio) {
        NewLoginActivity form = Drive.loginForm(accountRadio);
        Drive.click(form, R.id.signup_link_tv);
        return Drive.next(form, SignupOneActivity.class);
    }

    /**
     * Fills step one and continues. The email must be one the store does not hold, because a taken
     * email is refused.
     */
    private static SignupTwoActivity stepTwo(int accountRadio, String email) {
        SignupOneActivity one = stepOne(accountRadio);
        fillStepOne(one, email);
        Drive.click(one, R.id.continue_btn);
        return Drive.next(one, SignupTwoActivity.class);
    }

    /**
     * Email and password are typed in matching pairs, so step one's own checks pass.
     */
    private static void fillStepOne(Activity one, String email) {
        text(one, R.id.firstname_let, "Ada");
        text(one, R.id.lastname_let, "Quill");
        text(one, R.id.email_let, email);
        text(one, R.id.email_confirm_let, email);
        text(one, R.id.password_let, "secret77");
        text(one, R.id.password_confirm_let, "secret77");
    }

    private static void fillStepTwo(Activity two) {
        text(two, R.id.current_weight_let, "190");
        text(two, R.id.goal_weight_let, "160");
        pick(two, R.id.ft_cs, 4);   // 5 ft
        pick(two, R.id.in_cs, 7);   // 7 in
        pick(two, R.id.pal_cs, 2);  // Active
        Drive.click(two, R.id.female_tv);
    }

    /**
     * LoginEditText wraps an EditText, and the text goes into that inner field.
     */
    private static void text(Activity activity, int id, String text) {
        ((LoginEditText) activity.findViewById(id)).getEditText().setText(text);
    }

    /** The label shown above a box: the view before it in its parent. */
    private static String label(Activity activity, int id) {
        // The box must not be the first child of its parent, because the label is read from the
        // index just before it.
        View box = activity.findViewById(id);
        ViewGroup parent = (ViewGroup) box.getParent();
        return ((TextView) parent.getChildAt(parent.indexOfChild(box) - 1)).getText().toString();
    }

    /** Opens a CustomSelecter's list and taps the item at the position. */
    private static void pick(Activity activity, int selecterId, int position) {
        // Tapping the selecter's row opens a popup. The list is then taken from the most recent
        // popup window the application shows.
        activity.findViewById(selecterId).findViewById(R.id.selecter_rl).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview);
        // The item view comes from the adapter at that position, and the position also serves as
        // the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
