/*
 * Drives the app's chat screens under Robolectric against the server from Drive.startServer, with
 * Peer sockets acting as the other person in each conversation. start() brings up the server and
 * clears the static MedifastCache.coachInfo. stop() drops the app's message listeners from the
 * shared WebsocketManager singleton, closes every peer, and then stops the server. Helpers open
 * screens from the home field that signIn sets, so signIn must run before console, clientChat or
 * openChat. The chat list has a header at row 0, so message index i sits at list position i + 1 in
 * every helper that reads or touches a row.
 */
package com.milavik.medifast.ui.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.milavik.medifast.AppData;
import com.milavik.medifast.Drive;
import com.milavik.medifast.MedifastCache;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.ws.WSMessage;
import com.milavik.medifast.net.ws.WSResponseOnopen;
import com.milavik.medifast.net.ws.WebsocketManager;
import com.milavik.medifast.ui.WebsocketTestActivity;
import com.milavik.medifast.ui.myplan.MyPlanActivity;
import com.milavik.medifast.ui.user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat over the WebSocket between the seeded coach (user3, uid 3) and its client Lydia (client1, uid 5). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Sign-in emails: each test passes one to signIn for the app's user or to peer for the other
     * side.
     */
    private static final String COACH = "user3@mail.example";
    private static final String LYDIA = "client1@mail.example";

    /**
     * Kept so stop() can shut the server down after each test.
     */
    private StandInServer server;
    /**
     * Every Peer made through peer() is added here so stop() can close it even when a test fails.
     */
    private final List<Peer> peers = new ArrayList<>();
    /**
     * Home screen from the latest signIn; each later helper navigates from it.
     */
    private MyPlanActivity home;

    @Before
    public void start() throws Exception {
        server = Drive.startServer();
        // The static cache outlives a test, so clearing it makes each test wait for the app to
        // load the coach info again.
        MedifastCache.coachInfo = null;
    }

    @After
    public void stop() throws Exception {
        // The manager is one instance shared across tests, so listeners registered by this test's
        // screens are removed before the next test starts.
        for (String key : new String[] {WebsocketManager.LISTENER_MESSAGE_ACTIVITY, WebsocketManager.LISTENER_MESSAGE_NEW_ACTIVITY,
                WebsocketManager.LISTENER_CHAT_ACTIVITY, WebsocketManager.LISTENR_CLIENT_LIST_ACTIVITY}) {
            WebsocketManager.getInstance().removeMessageListener(key);
        }
        // Peers close before the server stops so their sockets end with a normal close.
        for (Peer peer : peers) {
            peer.closeBlocking();
        }
        // this closes the app's socket too (a close of the app's own could cross it and hang)
        server.stop();
    }

    @Test
    public void clientOpensTheChatWithItsCoachFromHome() {
        signIn(LYDIA);
        // Both conditions are needed: the button can appear before the coach info arrives.
        Drive.until(() -> shown(home, R.id.titlebar_rightbutton) && MedifastCache.coachInfo != null);
        // a tap before the coach's info is known asks for it again
        MedifastCache.coachInfo = null;
        Drive.click(home, R.id.titlebar_rightbutton);
        // With no coach info, the tap shows this toast and starts a new fetch, which the next line
        // waits for.
        Drive.toast("Connecting server please wait several seconds");
        Drive.until(() -> MedifastCache.coachInfo != null);
        // The info is known now, so the same button opens the chat.
        Drive.click(home, R.id.titlebar_rightbutton);
        MessageChatActivity chat = openChat();
        assertEquals("Grace Holloway", text(chat, R.id.name));
        // No coach peer is connected, so the online mark stays unselected.
        assertFalse(chat.findViewById(R.id.online_state).isSelected());
        // No messages were seeded for this pair, so the chat is empty.
        assertEquals(List.of(), messages(chat));
        // back with no view focused
        if (chat.getCurrentFocus() != null) {
            chat.getCurrentFocus().clearFocus();
        }
        assertNull(chat.getCurrentFocus());
        // The left button finishes the chat only when no view holds focus, which the lines above
        // ensure.
        Drive.click(chat, R.id.msgbar_leftbutton);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void coachSeesTheInboxAndStartsAConversationByName() throws Exception {
        // Sent before the coach signs in, so the message is waiting as one unread when the inbox
        // loads.
        peer(LYDIA).say(3, "Hello coach");
        console();
        Drive.click(home, R.id.titlebar_rightbutton);
        MessageActivity inbox = Drive.next(home, MessageActivity.class);
        ListView rows = inbox.findViewById(R.id.msg_list);
        Drive.until(() -> rows.getCount() == 1);
        // Builds the first row with no recycled view so its fields can be read directly.
        View lydia = rows.getAdapter().getView(0, null, rows);
        assertEquals("Lydia Brennan", text(lydia, R.id.client_name_tv));
        assertEquals("1", text(lydia, R.id.unread_count_tv));
        // The client's peer is still connected, so its status icon is selected.
        assertTrue(lydia.findViewById(R.id.online_status_iv).isSelected());

        Drive.click(inbox, R.id.new_msg_btn);
        MessageNewActivity search = Drive.next(inbox, MessageNewActivity.class);
        ListView clients = search.findViewById(R.id.msg_friends_list);
        // The coach has two clients in total; the filter below narrows this list.
        Drive.until(() -> clients.getCount() == 2);
        // A query that matches no client shows the no-matches text.
        Drive.type(search, R.id.search_box, "zz");
        assertTrue(search.findViewById(R.id.no_matches_tv).isShown());
        // The uppercase query still leaves one client, so the filter ignores case.
        Drive.type(search, R.id.search_box, "TOB");
        assertEquals(1, clients.getCount());
        clients.performItemClick(null, 0, 0);
        MessageChatActivity chat = Drive.next(search, MessageChatActivity.class);
        // The chat is usable once its loading overlay is hidden.
        Drive.until(() -> !shown(chat, R.id.loading_rl));
        assertEquals("Tobias Reinholt", text(chat, R.id.name));
    }

    @Test
    public void messagesGoBothWaysAndReadingClearsTheUnreadDot() throws Exception {
        Peer lydia = peer(LYDIA);
        console();
        // Sent after the console is open, so the red dot must appear live.
        lydia.say(3, "Hello coach");
        Drive.until(() -> shown(home, R.id.red_dot_iv));
        Drive.click(home, R.id.titlebar_rightbutton);
        MessageActivity inbox = Drive.next(home, MessageActivity.class);
        ListView rows = inbox.findViewById(R.id.msg_list);
        Drive.until(() -> rows.getCount() == 1);
        rows.performItemClick(null, 0, 0);
        MessageChatActivity chat = Drive.next(inbox, MessageChatActivity.class);
        Drive.until(() -> messages(chat).equals(List.of("Hello coach")));
        // opening the chat read it
        Drive.until(() -> !shown(home, R.id.red_dot_iv));

        Drive.type(chat, R.id.msg_send_box, "   ");
        Drive.click(chat, R.id.send_btn);
        Drive.type(chat, R.id.msg_send_box, "Hi Lydia");
        Drive.click(chat, R.id.send_btn);
        Drive.until(() -> messages(chat).equals(List.of("Hello coach", "Hi Lydia")));
        // The peer receives the reply as a push-4 frame holding its text.
        lydia.await(4, "Hi Lydia");
        // A push-7 frame with "data":1 also follows the reply.
        lydia.await(7, "\"data\":1");
        assertEquals(1, lydia.frames.stream().filter(f -> f.get("push").getAsInt() == 4).count());

        // what comes while the chat is open is read at once (the coach's other device hears it)
        Peer otherDevice = peer(COACH);
        lydia.say(3, "Thanks");
        // The third message shows while the chat is open.
        Drive.until(() -> messages(chat).size() == 3);
        // The coach's second socket gets a push-10 frame listing the id of that message in
        // brackets, so the read reaches the coach's other devices.
        otherDevice.await(10, "[" + message(chat, 2).getId() + "]");
    }

    @Test
    public void pullingDownLoadsOlderPages() throws Exception {
        Peer coach = peer(COACH);
        for (int i = 1; i <= 25; i++) {
            // 25 messages from the coach to uid 5, sent before the client opens the chat.
            coach.say(5, "m" + i);
        }
        // The coach's own socket sees m25 last, so all 25 are stored before the chat loads.
        coach.await(3, "m25");
        MessageChatActivity chat = clientChat();
        // The first page holds the 10 newest messages, m16 to m25.
        Drive.until(() -> messages(chat).size() == 10);
        assertEquals("m16", messages(chat).get(0));
        pullDown(chat);
        // Each pull prepends up to 10 older messages: 10 → 20 (m6 first), then 20 → 25, because
        // only m1 to m5 remain.
        Drive.until(() -> messages(chat).size() == 20);
        assertEquals("m6", messages(chat).get(0));
        pullDown(chat);
        Drive.until(() -> messages(chat).size() == 25);
        assertEquals("m1", messages(chat).get(0));
        assertEquals("m25", messages(chat).get(24));
    }

    @Test
    public void deletesOneMessageAndSeveralInBatch() throws Exception {
        Peer coach = peer(COACH);
        for (String text : new String[] {"m1", "m2", "m3", "m4"}) {
            coach.say(5, text);
        }
        // Waits until all four are stored before the client opens the chat.
        coach.await(3, "m4");
        MessageChatActivity chat = clientChat();
        Drive.until(() -> messages(chat).size() == 4);
        // m2's id is read before the delete, to be matched in the coach's frame afterwards.
        int m2 = message(chat, 1).getId();
        // Choice 0 deletes the single message at index 1, which is m2.
        longPress(chat, 1, 0);
        Drive.until(() -> messages(chat).equals(List.of("m1", "m3", "m4")));
        // The coach is told of the delete with a push-5 frame that lists the removed id.
        coach.await(5, "[" + m2 + "]");

        // Choice 1 starts batch mode: check boxes appear unticked, the delete button shows and the
        // send area hides.
        longPress(chat, 0, 1);
        assertTrue(shown(chat, R.id.delete_btn));
        assertEquals(R.drawable.icon_box_unchecked, Drive.art(row(chat, 0).findViewById(R.id.msg_check_box)));
        assertFalse(shown(chat, R.id.send_area));
        // Remaining m1, m3, m4: tapping indexes 0 and 2 ticks m1 and m4, and the two taps on index
        // 1 tick and then untick m3, so only m3 is left after the delete.
        tap(chat, 0);
        tap(chat, 2);
        tap(chat, 1);
        tap(chat, 1);
        Drive.click(chat, R.id.delete_btn);
        Drive.until(() -> messages(chat).equals(List.of("m3")));
        assertTrue(shown(chat, R.id.send_area));

        // a tick given up with Cancel is not kept for a later batch
        longPress(chat, 0, 1);
        // Ticks m3 and then cancels; reopening batch mode must show it unticked.
        tap(chat, 0);
        Drive.click(chat, R.id.cancel_btn);
        longPress(chat, 0, 1);
        assertFalse(message(chat, 0).isSelected());
    }

    @Test
    public void chatShowsWhetherTheOtherSideIsOnline() throws Exception {
        // No coach peer is connected yet, so the mark starts offline.
        MessageChatActivity chat = clientChat();
        View online = chat.findViewById(R.id.online_state);
        assertFalse(online.isSelected());
        // The offline colour is recorded so the online colour can be shown to differ.
        int offline = colour(online);
        Peer coach = peer(COACH);
        // Connecting the coach's socket turns the mark on, and closing it turns the mark off
        // again.
        Drive.until(online::isSelected);
        assertNotEquals(offline, colour(online));
        coach.closeBlocking();
        Drive.until(() -> !online.isSelected());
    }

    @Test
    public void turningMessagingOffInSettingsTellsTheClients() throws Exception {
        // The client is connected first so it can hear the coach come online as a push-6 frame.
        Peer lydia = peer(LYDIA);
        signIn(COACH);
        lydia.await(6, "\"online\":1");
        Drive.menu(home, "Settings");
        // the coach console options loaded, messaging on
        Drive.until(() -> {
            ImageView box = home.findViewById(R.id.use_msg_check_box);
            return box != null && Drive.art(box) == R.drawable.signup_checkbox_on;
        });
        // Unticks messaging and saves; the client then gets a push-12 frame from uid 3.
        Drive.click(home, R.id.use_msg_option_select);
        Drive.click(home, R.id.setting_coach_console_btn);
        Drive.toast("You have successfully updated your coach console settings.");
        lydia.await(12, "\"from\":3");

        // on again: the coach's socket opens anew
        List<Object> opened = new CopyOnWriteArrayList<>();
        // Records each socket open event so the reopening after a second save can be waited on.
        WebsocketManager.getInstance().addMessageListener("opened", message -> {
            if (message instanceof WSResponseOnopen) {
                opened.add(message);
            }
        });
        Drive.click(home, R.id.use_msg_option_select);
        // Clearing toasts keeps the toast from the first save from satisfying this wait.
        ShadowToast.reset();
        Drive.click(home, R.id.setting_coach_console_btn);
        Drive.toast("You have successfully updated your coach console settings.");
        Drive.until(() -> !opened.isEmpty());
        // This key is not in stop()'s list, so it is removed here.
        WebsocketManager.getInstance().removeMessageListener("opened");
    }

    @Test
    public void coachTurningMessagingOffClosesTheClientsChatWithItsHint() throws Exception {
        Peer coach = peer(COACH);
        MessageChatActivity chat = clientChat();
        // what the coach's Settings do: save the option, then tell the socket
        Peer.rest(coach.token, "/user/settings/coachconsole", "{\"enableMessage\":\"0\"}");
        // Sent on the coach's socket after the REST save, as the hint above describes.
        coach.send("{\"action\":10}");
        // Waits until the latest alert carries the closing message, since an older dialog may
        // still be the latest.
        Drive.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "The other side has closed this chat.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        // The app also writes the coach's messaging flag, 0, into its cached settings.
        assertEquals(0, AppData.getMedifastCache().setting.getCoachmessage());
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the button's handler finishes the chat before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void socketTestScreenShowsWhatTheSocketReceives() throws Exception {
        // no sign-in yet: no token, and the server refuses the socket
        Activity refused = socketTest();
        // The screen prints the close code and reason it receives.
        Drive.until(() -> text(refused, R.id.ws_message_tv).contains("closed: 1008 unknown token"));

        signIn(LYDIA);
        Activity test = socketTest();
        // Signed in now, the socket opens and the screen logs it.
        Drive.until(() -> text(test, R.id.ws_message_tv).contains("open"));
        peer(COACH).say(5, "Ping");
        // A message from the coach shows up as its raw JSON text.
        Drive.until(() -> text(test, R.id.ws_message_tv).contains("\"msg\":\"Ping\""));
    }

    @Test
    public void newConversationClosesWhenMessagingIsOff() {
        // The console loads settings; the flag is then set to 0 in the cache before the screen is
        // built.
        console();
        AppData.getMedifastCache().setting.setEnableMessage(0);
        // setup() runs the create-to-resume lifecycle, which is enough for the screen to finish
        // itself.
        assertTrue(Robolectric.buildActivity(MessageNewActivity.class).setup().get().isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private Peer peer(String email) throws Exception {
        // Signs in over REST and connects before returning, so the peer is online when the call
        // ends.
        Peer peer = Peer.online(email);
        peers.add(peer);
        return peer;
    }

    private void signIn(String email) {
        // Passes the tsfl_rb radio id to Drive.signIn and keeps the returned home screen.
        home = Drive.signIn(R.id.tsfl_rb, email);
    }

    /** The coach's Coach Console, with its messages button. */
    private void console() {
        signIn(COACH);
        Drive.menu(home, "Coach Console");
        // The messages button shows once the console is up.
        Drive.until(() -> shown(home, R.id.titlebar_rightbutton));
    }

    /** Lydia's chat with her coach, opened from home's messages button. */
    private MessageChatActivity clientChat() {
        signIn(LYDIA);
        // Tapping before the coach info is loaded would only toast, as the first test shows.
        Drive.until(() -> shown(home, R.id.titlebar_rightbutton) && MedifastCache.coachInfo != null);
        Drive.click(home, R.id.titlebar_rightbutton);
        return openChat();
    }

    private MessageChatActivity openChat() {
        MessageChatActivity chat = Drive.next(home, MessageChatActivity.class);
        // Returns only after the loading overlay hides, so callers can read messages.
        Drive.until(() -> !shown(chat, R.id.loading_rl));
        return chat;
    }

    private static ListView list(MessageChatActivity chat) {
        // The pull-to-refresh wrapper exposes its inner ListView through the lv field.
        return ((PullToRefreshListView) chat.findViewById(R.id.msg_chat_list)).lv;
    }

    /** The shown messages, oldest first (the list's row 0 is its header). */
    private static List<String> messages(MessageChatActivity chat) {
        List<String> texts = new ArrayList<>();
        // getCount includes the header, so a count of 4 yields three messages, at indexes 0 to 2.
        for (int i = 1; i < list(chat).getCount(); i++) {
            texts.add(message(chat, i - 1).getMsg());
        }
        return texts;
    }

    private static WSMessage message(MessageChatActivity chat, int index) {
        // Skips the header at position 0.
        return (WSMessage) list(chat).getItemAtPosition(index + 1);
    }

    /** Long-presses the message and picks the menu choice (0 Delete, 1 Batch Delete). */
    private static void longPress(MessageChatActivity chat, int index, int choice) {
        ListView list = list(chat);
        // Calls the long-click listener directly with the header-shifted position, then picks from
        // the menu dialog it opens.
        list.getOnItemLongClickListener().onItemLongClick(list, row(chat, index), index + 1, index + 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        // Lets the chosen action's posted work run before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    private static void tap(MessageChatActivity chat, int index) {
        list(chat).performItemClick(row(chat, index), index + 1, index + 1);
    }

    private static View row(MessageChatActivity chat, int index) {
        // Builds a fresh row view for the message, so the row matches the current data.
        return list(chat).getAdapter().getView(index + 1, null, list(chat));
    }

    /** Scrolls the chat to its top and pulls it down. */
    private static void pullDown(MessageChatActivity chat) {
        PullToRefreshListView view = chat.findViewById(R.id.msg_chat_list);
        // A pull only counts from the top of the list, so the list is scrolled to row 0 first and
        // the looper runs for 100 ms so the scroll takes effect.
        view.lv.setSelection(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        long t = SystemClock.uptimeMillis();
        // All three events share time t at x 100: down at y 10, move to y 400, up at y 400, which
        // is a 390-pixel drag downwards.
        for (int[] event : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, event[0], 100, event[1], 0));
        }
    }

    private static Activity socketTest() {
        // The socket test button is on the sign-in screen, reached without signing in.
        LoginActivity board = Drive.switchboard(R.id.tsfl_rb);
        Drive.click(board, R.id.login_test_btn);
        return Drive.next(board, WebsocketTestActivity.class);
    }

    /** The colour an online mark shows in its present state. */
    private static int colour(View mark) {
        // getCurrent picks the drawable for the view's present state, so the colour changes with
        // selection.
        return ((GradientDrawable) mark.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    private static boolean shown(Activity activity, int id) {
        // isShown is false when the view or any ancestor is not visible.
        return activity.findViewById(id).isShown();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
