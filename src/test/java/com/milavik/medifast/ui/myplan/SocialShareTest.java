/*
 * Tests posting to Twitter and Facebook from a water log screen and from its graph report. Each
 * test runs against a fresh server whose store it seeds with social links and then reads back to
 * find the posts made. The Twitter test follows the first share through an OAuth bind, then checks
 * the remaining-character count and the refusal of over-long text. The Facebook test starts from a
 * stored link, picks a privacy choice, and checks that a second post shows and sends that same
 * choice.
 */
package com.milavik.medifast.ui.myplan;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milavik.medifast.AppData;
import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sharing to Twitter and Facebook. The share buttons are gated by AppData.isSocialShareForbiden,
 * which only the QA host opens: after the switchboard typed the stand-in host the test opens it as
 * the QA host does.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = Drive.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    private LogWaterActivity waterScreen() {
        MyPlanActivity home = Drive.signIn(R.id.test_rb);
        // Set after signIn and before the water screen opens, so the value sign-in left behind is
        // overridden before the share buttons are used.
        AppData.isSocialShareForbiden = false;
        Drive.until(() -> home.findViewById(R.id.dashboard_water_entry) != null);
        Drive.click(home, R.id.dashboard_water_entry);
        return Drive.next(home, LogWaterActivity.class);
    }

    @Test
    public void twitterShareFromALogScreenBindsFirstAndRefusesOverLongText() throws Exception {
        LogWaterActivity water = waterScreen();
        // With no account linked yet, the first tap binds through OAuth and asks the user to try
        // again instead of posting.
        Drive.click(water, R.id.shre_twitter_btn);
        // The OAuth id given here, 321, is the socialUserId the stored post carries later.
        Drive.oauth(water, "id", "321", "name", "una1");
        Drive.toast("Bind success, please try one more time.");

        Drive.click(water, R.id.shre_twitter_btn);
        TwitterPostActivity post = Drive.next(water, TwitterPostActivity.class);
        assertEquals("una1", ((TextView) post.findViewById(R.id.twitter_name)).getText().toString());
        // "Keeping track of my plan every day." is 35 long, the link takes 23
        assertEquals("82", ((TextView) post.findViewById(R.id.tweet_remaining_length)).getText().toString());
        EditText editor = post.findViewById(R.id.twitter_editor);
        // 118 'a' characters leave 140 − 118 − 23 = −1, one over the limit, so the share is
        // refused.
        editor.setText(new String(new char[118]).replace('\0', 'a'));
        assertEquals("-1", ((TextView) post.findViewById(R.id.tweet_remaining_length)).getText().toString());
        Drive.click(post, R.id.share_btn);
        Drive.toast("Your tweet is over 140 characters.");
        editor.setText("Drank my water https://example.com/water");
        Drive.click(post, R.id.share_btn);
        Drive.toast("Your post was successfully shared on Twitter.");

        // Only one post is stored, because the refused over-long tweet never reached the server.
        List<JsonObject> posts = server.store.logs(server.store.userByEmail("user1@mail.example"), "socialpost");
        assertEquals(1, posts.size());
        assertEquals("Drank my water https://example.com/water", posts.get(0).get("msg").getAsString());
        assertEquals("321", posts.get(0).get("socialUserId").getAsString());
    }

    @Test
    public void facebookShareFromAGraphReportPostsWithPrivacyAndPicture() throws Exception {
        // Seeding the link up front lets the Facebook share post without an OAuth step; its
        // socialUserId 808 is what the post carries.
        JsonObject link = new JsonObject();
        link.addProperty("socialType", "1");
        link.addProperty("tokenInfo", "f1");
        link.addProperty("socialUserId", "808");
        server.store.logs(server.store.userByEmail("user1@mail.example"), "social").add(link);
        LogWaterActivity water = waterScreen();
        Drive.click(water, R.id.titlebar_right_rl);
        GraphChartActivity graph = Drive.next(water, GraphChartActivity.class);
        Drive.click(graph, R.id.facebook_btn);
        FacebookPostActivity post = Drive.next(graph, FacebookPostActivity.class);
        assertEquals(R.drawable.head_placeholder, Drive.art(post.findViewById(R.id.face_head)));
        // Privacy index 1 shows as Friends and is sent as ALL_FRIENDS.
        Drive.pick(post, R.id.prior_select, 1);
        assertEquals("Friends", ((TextView) post.findViewById(R.id.prior_item)).getText().toString());
        Drive.click(post, R.id.share_btn);
        Drive.toast("Your post was successfully shared on Facebook.");

        JsonObject shared = server.store.logs(server.store.userByEmail("user1@mail.example"), "socialpost").get(0);
        assertEquals("ALL_FRIENDS", shared.get("privacy").getAsString());
        assertEquals("808", shared.get("socialUserId").getAsString());
        assertTrue(shared.get("img").getAsString().startsWith(Drive.HOST + "/report/image/"));

        // opened again, the remembered choice is the one shown and sent
        Drive.click(graph, R.id.facebook_btn);
        // The second screen shows Friends without any pick, so the choice is kept between
        // openings.
        FacebookPostActivity again = Drive.next(graph, FacebookPostActivity.class);
        assertEquals("Friends", ((TextView) again.findViewById(R.id.prior_item)).getText().toString());
        Drive.click(again, R.id.share_btn);
        // The list is fetched once and then polled; this relies on logs returning the store's own
        // list, the same list the seeding code adds to.
        List<JsonObject> posts = server.store.logs(server.store.userByEmail("user1@mail.example"), "socialpost");
        Drive.until(() -> posts.size() == 2);
        assertEquals("ALL_FRIENDS", posts.get(1).get("privacy").getAsString());
    }
}
