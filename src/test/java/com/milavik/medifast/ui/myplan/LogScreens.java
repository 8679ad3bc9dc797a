package com.milavik.medifast.ui.myplan;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;

/** What the log screens' tests share: the stand-in, a signed-in user, two days to log on. */
@RunWith(RobolectricTestRunner.class)
public abstract class LogScreens {
    /**
     * Both days fall in one week. Wednesday 2024-03-06 between them is used as a day with nothing
     * logged.
     */
    static final Date MONDAY = day(2024, 3, 4);
    static final Date FRIDAY = day(2024, 3, 8);
    StandInServer server;
    MyPlanActivity home;

    /** The switchboard radio of the account signed in. */
    int account() {
        return R.id.test_rb;
    }

    String email() {
        return "user1@mail.example";
    }

    @Before
    public void start() throws Exception {
        server = Drive.startServer();
        home = Drive.signIn(account());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Calendar months count from 0, hence month - 1. clear() zeroes the time fields, so day(2024,
     * 3, 4) is midnight local time and equal dates compare equal.
     */
    static Date day(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, dayOfMonth);
        return c.getTime();
    }

    /** Picks another day with the screen's date picker and waits for what it loads. */
    static void pickDay(Activity screen, Date day) {
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        Drive.pickDate(screen, R.id.date_rl, c);
        Drive.settle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Taps the screen's save button, waits for its toast and sees the screen close. */
    static void save(Activity screen, int button, String toast) {
        // Toasts from earlier steps are dropped so the check only sees the toast from this tap.
        ShadowToast.reset();
        Drive.click(screen, button);
        Drive.toast(toast);
        assertTrue(screen.isFinishing());
    }

    /** The user's records of a kind as the stand-in keeps them. */
    java.util.List<JsonObject> records(String kind) {
        // addRecord adds to the list returned here, so it relies on this list being the store's
        // own.
        return server.store.logs(server.store.userByEmail(email()), kind);
    }

    /** A record kept for the user without the app, as a device sync would: keys and values. */
    void addRecord(String kind, String day, String... keysAndValues) {
        JsonObject record = new JsonObject();
        // The same yyyy-MM-dd string is set as both logDate and day.
        record.addProperty("logDate", day);
        record.addProperty("day", day);
        record.addProperty("id", server.store.nextId());
        // The arguments come in key and value pairs. An odd count would throw.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            record.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        records(kind).add(record);
    }
}
