/*
 * Checks how StringSuccessListener sorts server answers. An answer whose error block has a code
 * not ending in 110911 closes the open progress dialog, shows the error message as a toast and
 * never reaches onStringResponse. Answers with such a code, with a null error or with no error key
 * at all are handed over as the raw string.
 */
package com.milavik.medifast.net;

import android.app.Activity;
import android.app.ProgressDialog;

import com.milavik.medifast.util.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class StringSuccessListenerTest {

    @Test
    public void anErrorShowsItsMessageInsteadOfTheAnswerUnlessItsCodeEndsIn110911() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        // The anonymous subclass records every string passed to onStringResponse, so the list size
        // counts the answers that were delivered.
        StringSuccessListener listener = new StringSuccessListener(screen) {
            @Override
            public void onStringResponse(String response) {
                answers.add(response);
            }
        };

        DialogUtils.with(screen).showProgressDialog(null, null);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        listener.onResponse("{\"data\":null,\"error\":{\"code\":\"400\",\"message\":\"Invalid date: x\"}}");
        // Runs the work posted to the main looper, so the dialog's dismissal and the toast have
        // happened before they are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(progress.isShowing());
        assertEquals("Invalid date: x", ShadowToast.getTextOfLatestToast());
        assertEquals(0, answers.size());

        // Clears the first toast, so the null check at the end shows that none of the three later
        // answers raised one.
        ShadowToast.reset();
        String passed = "{\"data\":{\"id\":1},\"error\":{\"code\":\"20110911\",\"message\":\"already\"}}";
        String plain = "{\"data\":{\"id\":1},\"error\":null}";
        listener.onResponse(passed);
        listener.onResponse(plain);
        // This third answer has no error key at all; it is counted but its text is not compared.
        listener.onResponse("{\"data\":true}");
        assertEquals(3, answers.size());
        assertEquals(passed, answers.get(0));
        assertEquals(plain, answers.get(1));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
