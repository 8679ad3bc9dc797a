/*
 * Tests the Settings screen, opened from the side menu after signing in with one of several
 * account radios, against a fresh server per test. Each test types into the form, clicks a save
 * button, checks the toast, then reads the stored user or its log lists by id to see what reached
 * the server. Results of activities the screen starts (gallery, crop, the OAuth web view) are
 * answered by hand through the activity's shadow. The Fitbit test also fetches the server's pages
 * over HTTP to do the browser's part.
 */
package com.milavik.medifast.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.ui.OauthWebViewActivity;
import com.milavik.medifast.ui.myplan.MyPlanActivity;
import com.milavik.medifast.widget.CustomSelecter;
import com.milavik.medifast.widget.DateEditText;
import com.milavik.medifast.widget.GenderSelecter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private StandInServer server;
    /**
     * Reassigned by each openSettings call, so the helpers always act on the most recently
     * signed-in screen.
     */
    private MyPlanActivity home;

    @Before
    public void start() throws Exception {
        server = Drive.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Signs in (email typed when given) and opens Settings from the menu, waiting for the form. */
    private void openSettings(int accountRadio, String email) {
        home = Drive.signIn(accountRadio, email);
        Drive.menu(home, "Settings");
        // The form counts as loaded only once the first-name field exists and holds text, meaning
        // the user's data has been filled in and not just laid out.
        Drive.until(() -> home.findViewById(R.id.setting_first_name) != null && text(R.id.setting_first_name).length() > 0);
        Drive.settle();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Ids in these tests: 1 is the test_rb account, 3 the tsfl account with no email, 4 the wcc
     * account and 5 the tsfl client.
     */
    private JsonObject stored(int id) {
        return server.store.userById(id);
    }

    private String field(int id, String name) {
        // Gson's get returns null for a missing member, so asking for an absent field throws
        // NullPointerException.
        return stored(id).get(name).getAsString();
    }

    @Test
    public void settingsShowTheStoredUser() {
        openSettings(R.id.test_rb, null);
        assertEquals("Nora", text(R.id.setting_first_name));
        assertEquals("Whitfield", text(R.id.setting_last_name));
        assertEquals("user1@mail.example", text(R.id.setting_email));
        assertEquals("145", text(R.id.setting_goal_weight));
        assertEquals(1, ((CustomSelecter) home.findViewById(R.id.setting_active_selector)).getSelectedIndex());
        assertEquals("1984-03-17", ((DateEditText) home.findViewById(R.id.setting_birthday_det)).getText());
        // The stored gender shows as "0"; clicking male_iv later saves "1".
        assertEquals("0", ((GenderSelecter) home.findViewById(R.id.setting_gender_selecter)).getGenderStr());
        assertEquals("5", ((CustomSelecter) home.findViewById(R.id.setting_ft_cs)).getText());
        assertEquals("5", ((CustomSelecter) home.findViewById(R.id.setting_in_cs)).getText());
        assertEquals("NoraW", text(R.id.screen_name));
    }

    @Test
    public void accountChangeRefusesAnEmptyField() {
        openSettings(R.id.test_rb, null);
        // An empty last name is refused on the screen, before the other changes are sent.
        Drive.type(home, R.id.setting_last_name, "");
        Drive.click(home, R.id.setting_account_save_btn);
        Drive.toast("You must enter a last name.");

        Drive.type(home, R.id.setting_first_name, "Noreen");
        Drive.type(home, R.id.setting_last_name, "Whitaker");
        Drive.type(home, R.id.setting_email, "noreen@mail.example");
        Drive.click(home, R.id.setting_account_save_btn);
        Drive.toast("You have successfully updated your account settings.");
        // The server keeps the names under lower-case keys: firstname, lastname, email.
        assertEquals("Noreen", field(1, "firstname"));
        assertEquals("Whitaker", field(1, "lastname"));
        assertEquals("noreen@mail.example", field(1, "email"));
    }

    @Test
    public void passwordChangeChecksConfirmationAndOldPassword() {
        openSettings(R.id.test_rb, null);
        // A mismatch between new and confirm is caught first.
        Drive.type(home, R.id.setting_current_pwd, "PASSWORD_PLACEHOLDER");
        Drive.type(home, R.id.setting_new_pwd, "newsecret1");
        Drive.type(home, R.id.setting_confirm_pwd, "newsecret2");
        Drive.click(home, R.id.setting_change_password_btn);
        Drive.toast("The Password you provided must match.");

        // With new and confirm now equal, the server rejects the wrong current password and the
        // stored password stays as it was.
        Drive.type(home, R.id.setting_current_pwd, "wrong-password");
        Drive.type(home, R.id.setting_confirm_pwd, "newsecret1");
        Drive.click(home, R.id.setting_change_password_btn);
        Drive.toast("The current password you entered is incorrect.");
        assertEquals("PASSWORD_PLACEHOLDER", field(1, "password"));

        Drive.type(home, R.id.setting_current_pwd, "PASSWORD_PLACEHOLDER");
        Drive.click(home, R.id.setting_change_password_btn);
        Drive.toast("You have successfully changed your password.");
        assertEquals("newsecret1", field(1, "password"));
    }

    /** Answers the activity the fragment started for a result, as the system app would. */
    private Intent answer(String action, Intent result) {
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(action, started.getAction());
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, result);
        Drive.until(() -> true);
        return started;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileSaveUploadsTheNewAvatarFirst() throws Exception {
        openSettings(R.id.test_rb, null);
        Drive.type(home, R.id.setting_goal_weight, "");
        Drive.click(home, R.id.setting_person_profile_save_btn);
        Drive.toast("You must enter a Goal Weight.");

        Drive.type(home, R.id.setting_goal_weight, "140");
        Drive.type(home, R.id.screen_name, "Noreen");
        // Choosing male is saved as gender "1".
        Drive.click(home, R.id.male_iv);

        // The gallery hands back a content uri of a picture, the crop its 200x200 bitmap.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 40, 90));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/17");
        // The content resolver serves these PNG bytes for the uri the gallery answer hands back.
        shadowOf(home.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        Drive.click(home, R.id.avatar_select_btn);
        answer(Intent.ACTION_GET_CONTENT, new Intent().setData(uri));
        Bitmap cropped = Bitmap.createScaledBitmap(picture, 200, 200, true);
        // The crop is started on the picked uri, and its "data" extra is the 200x200 bitmap that
        // gets uploaded.
        Intent crop = answer("com.android.camera.action.CROP", new Intent().putExtra("data", cropped));
        assertEquals(uri, crop.getData());
        // with no goal weight the upload's progress closes with the refusal
        Drive.type(home, R.id.setting_goal_weight, "");
        // Reset so the refusal checked next comes from this click, not from the earlier toast with
        // the same text.
        ShadowToast.reset();
        Drive.click(home, R.id.setting_person_profile_save_btn);
        Drive.toast("You must enter a Goal Weight.");
        // The upload's progress dialog must be closed as well as the refusal shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Drive.type(home, R.id.setting_goal_weight, "140");

        Drive.click(home, R.id.setting_person_profile_save_btn);
        Drive.toast("You have successfully updated your personal profile.");
        // The avatar is stored as a numbered PNG under upload/avatar/.
        String avatar = field(1, "avatar");
        assertTrue(avatar, avatar.matches("upload/avatar/[0-9]+\\.png"));
        assertEquals("140", field(1, "goalWeight"));
        assertEquals("Noreen", field(1, "screenname"));
        assertEquals("1", field(1, "gender"));

        // Back on Settings the avatar is loaded from the server.
        Drive.menu(home, "Dashboard");
        // Waiting for the form to disappear makes sure Settings is built again, so the avatar is
        // loaded anew.
        Drive.until(() -> home.findViewById(R.id.setting_first_name) == null);
        Drive.menu(home, "Settings");
        Drive.until(() -> home.findViewById(R.id.avatar_image) != null);
        ImageView image = (ImageView) home.findViewById(R.id.avatar_image);
        // The wait ends once the shown bitmap is no longer the cropped object in memory, that is,
        // once a bitmap decoded from the server has replaced it.
        Drive.until(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != cropped);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        // The centre pixel still has the picture's colour, so the served file is the one uploaded.
        assertEquals(Color.rgb(200, 40, 90), shown.getPixel(100, 100));

        // signed in anew and saved with no new picture, the avatar stays
        openSettings(R.id.test_rb, null);
        ShadowToast.reset();
        Drive.click(home, R.id.setting_person_profile_save_btn);
        Drive.toast("You have successfully updated your personal profile.");
        // Saving without a new picture leaves the stored avatar path unchanged.
        assertEquals(avatar, field(1, "avatar"));
    }

    @Test
    public void coachLinkSwitchesClientAndCoach() {
        openSettings(R.id.tsfl_rb, "client1@mail.example");
        assertEquals("30310", text(R.id.setting_coach_id));
        assertFalse(Drive.menuRows(home).contains("Coach Console"));

        // Switching to coach needs both a sponsor and the user's own account id; only the sponsor
        // is typed at first, so saving is refused.
        Drive.click(home, R.id.setting_coach_radio_btn);
        Drive.type(home, R.id.setting_coach_sponsor, "30310");
        Drive.click(home, R.id.setting_coach_save_btn);
        Drive.toast("You must enter your Account ID.");

        Drive.type(home, R.id.setting_coach_account, "40501");
        Drive.click(home, R.id.setting_coach_save_btn);
        Drive.toast("You have successfully updated your coach settings.");
        // Becoming a coach stores the account id in selfHcId and the sponsor in hcId, and the menu
        // gains Coach Console without a new sign-in.
        assertEquals("40501", field(5, "selfHcId"));
        assertEquals("30310", field(5, "hcId"));
        assertTrue(Drive.menuRows(home).contains("Coach Console"));

        ShadowToast.reset();
        Drive.click(home, R.id.setting_client_radio_btn);
        Drive.type(home, R.id.setting_coach_id, "30422");
        Drive.click(home, R.id.setting_coach_save_btn);
        Drive.toast("You have successfully updated your coach settings.");
        // Switching back to client stores selfHcId as "0", and the Coach Console row goes away.
        assertEquals("0", field(5, "selfHcId"));
        assertFalse(Drive.menuRows(home).contains("Coach Console"));
    }

    @Test
    public void coachConsoleOptionsAreSavedAndReadBack() {
        openSettings(R.id.tsfl_rb, null);
        assertEquals("30310", text(R.id.setting_coach_account));
        assertEquals("30001", text(R.id.setting_coach_sponsor));
        assertTrue(home.findViewById(R.id.console_setting_area).isShown());
        // For this coach account the console options are shown and the screen name field is
        // hidden.
        assertFalse(home.findViewById(R.id.screen_name).isShown());
        assertEquals("", text(R.id.setting_lose_weight));
        // Each click turns an option on or off; once these are clicked, the lose-weight option
        // needs a value before saving.
        Drive.click(home, R.id.use_msg_option_select);
        Drive.click(home, R.id.goal_weight_option_select);
        Drive.click(home, R.id.lose_weight_option_select);
        Drive.click(home, R.id.setting_coach_console_btn);
        Drive.toast("Client loses weight option is required.");

        Drive.type(home, R.id.setting_lose_weight, "5");
        Drive.click(home, R.id.no_log_option_select);
        Drive.type(home, R.id.setting_no_log_day, "3");
        Drive.click(home, R.id.setting_coach_console_btn);
        Drive.toast("You have successfully updated your coach console settings.");

        // A new sign-in reads them back from the server.
        openSettings(R.id.tsfl_rb, null);
        assertEquals("5", text(R.id.setting_lose_weight));
        assertEquals("3", text(R.id.setting_no_log_day));
        assertEquals("", text(R.id.setting_gain_weight));
        // The gain-weight option was never turned on, so its field stays empty and disabled.
        assertFalse(home.findViewById(R.id.setting_gain_weight).isEnabled());
        JsonObject saved = server.store.logs(stored(3), "coachconsole").get(0);
        // The stored flags follow the clicks: enableMessage 0 after the message option was
        // clicked, hitGoalFlag 1 after the goal option was clicked, and the console enabled.
        assertEquals(0, saved.get("enableMessage").getAsInt());
        assertEquals(1, saved.get("enableConsole").getAsInt());
        assertEquals(1, saved.get("hitGoalFlag").getAsInt());
    }

    /**
     * Reads the whole response body as UTF-8 text.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Finds the element with the given id whose href comes right after it, with one space between,
     * and prefixes that href with Drive.HOST. When nothing matches, the assertion fails and prints
     * the page.
     */
    private static String link(String page, String id) {
        Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, m.find());
        return Drive.HOST + m.group(1);
    }

    /** The web view the Fitbit button opens. */
    private OauthWebViewActivity fitbitPage() {
        Drive.click(home, R.id.setting_fitbit_btn);
        // peek leaves the intent queued, so deliver can take it later with
        // getNextStartedActivityForResult.
        Intent started = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertEquals(OauthWebViewActivity.class.getName(), started.getComponent().getClassName());
        // The web view activity is built from that same intent, since Robolectric does not launch
        // it.
        return Robolectric.buildActivity(OauthWebViewActivity.class, started).setup().get();
    }

    /** Hands the web view's result back to the screen that started it. */
    private void deliver(OauthWebViewActivity page) {
        // The page must have finished, which sets the result passed back below.
        assertTrue(page.isFinishing());
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(started, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        Drive.until(() -> true);
    }

    @Test
    public void fitbitConnectsThroughTheWebPageAndDisconnects() throws Exception {
        openSettings(R.id.test_rb, null);
        Drive.until(() -> text(R.id.setting_fitbit_connect).equals("Connect"));

        // Leaving the page with back connects nothing.
        OauthWebViewActivity page = fitbitPage();
        // Going back without approving sends a result that connects nothing.
        page.onBackPressed();
        deliver(page);
        assertEquals("Connect", text(R.id.setting_fitbit_connect));

        // Robolectric's WebView fetches nothing: the test does the browser's part, opening the
        // page the web view loads, following its Allow link and handing the page's callback
        // url to the web view's client, as the browser would navigate to it.
        page = fitbitPage();
        WebView web = (WebView) page.findViewById(R.id.oauth_webview);
        String allowPage = get(link(get(shadowOf(web).getLastLoadedUrl()), "allow"));
        // A true return means the web view's client took over the callback url instead of loading
        // it.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, link(allowPage, "continue")));
        deliver(page);
        Drive.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Your device has been successfully connected"));
        assertEquals("Disconnect", text(R.id.setting_fitbit_connect));
        // Connecting stores a single fitbit record for user 1.
        assertEquals(1, server.store.logs(stored(1), "fitbit").size());

        Drive.click(home, R.id.setting_fitbit_btn);
        // Tapping while connected asks for confirmation before disconnecting, and disconnecting
        // removes the record.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Drive.toast("Your device has been successfully disconnected from Medifast.");
        assertEquals("Connect", text(R.id.setting_fitbit_connect));
        assertTrue(server.store.logs(stored(1), "fitbit").isEmpty());
    }

    @Test
    public void wccCentreIsPickedFromTheSuggestions() {
        openSettings(R.id.wcc_rb, null);
        assertEquals("Linden Park Weight Control Center", text(R.id.weight_center));
        assertEquals("43215", text(R.id.zip));

        // Text that is not a picked suggestion is refused, and it brings up the suggestion list.
        Drive.type(home, R.id.weight_center, "river");
        Drive.click(home, R.id.setting_person_profile_save_btn);
        Drive.toast("You must enter a valid weight center.");

        ListView centers = (ListView) home.findViewById(R.id.center_list);
        Drive.until(() -> centers.isShown() && centers.getCount() == 1);
        // The centre is set by picking the suggestion, so the saved centerId comes from the pick,
        // not from the typed text.
        centers.performItemClick(centers.getChildAt(0), 0, 0);
        assertEquals("Riverbend Weight Control Center", text(R.id.weight_center));
        Drive.click(home, R.id.setting_person_profile_save_btn);
        Drive.toast("You have successfully updated your personal profile.");
        assertEquals("MWCC-0109", field(4, "centerId"));
    }
}
