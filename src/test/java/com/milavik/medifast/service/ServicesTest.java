/*
 * Signs in, stops the server, then fires each service call with one shared listener and checks
 * that every call ends in its error callback with a VolleyError. The listener fails the test on
 * any success and collects errors in a list. The test waits until 17 errors have arrived, one per
 * call from UserService through NutritionReportService, so adding or removing a call means
 * changing that count.
 */
package com.milavik.medifast.service;

import com.android.volley.VolleyError;
import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.pojo.LogContinuum;
import com.milavik.medifast.pojo.LogJournal;
import com.milavik.medifast.pojo.LogSleep;
import com.milavik.medifast.pojo.LogWeight;
import com.milavik.medifast.pojo.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /** Signed in, then the server goes away: each service call ends in its listener's error. */
    @Test
    public void aNetworkFailureReachesTheListener() throws Exception {
        StandInServer server = Drive.startServer();
        Drive.signIn(R.id.test_rb);
        // The server stops only after sign-in, so the calls below go out from a signed-in app and
        // fail because nothing answers.
        server.stop();
        List<Object> errors = new ArrayList<>();
        CommonListener listener = new CommonListener() {
            @Override
            public void success(Object result) {
                fail("no server, yet a success: " + result);
            }

            @Override
            public void error(Object object) {
                errors.add(object);
            }
        };
        // One date serves every call, including as both ends of the ranges given to
        // DashboardService and NutritionReportService.
        Date day = new Date();
        LogWeight weight = new LogWeight();
        weight.setId("1");
        UserService.login(new User(), listener);
        UserService.register(new User(), listener);
        WeightService.getWeight(day, listener);
        WeightService.logWeight(day, weight, listener);
        WeightService.updateWeight(weight, listener);
        WeightService.deleteWeight(weight, listener);
        SleepService.getSleep(day, listener);
        SleepService.logSleep(day, new LogSleep(), listener);
        JournalService.getJournal(day, listener);
        JournalService.logJournal(new LogJournal(), listener);
        ExerciseService.getLogedExercise(day, listener);
        ExerciseService.getExerciseCategory(listener);
        ExerciseService.getExercisesById("1", listener);
        ContinuumService.getContinuum(day, listener);
        ContinuumService.logContinuum(day, new LogContinuum(), listener);
        DashboardService.getDailyAverage(day, day, null, listener);
        NutritionReportService.getNutritionReport(day, day, listener);
        // Waits until one error has come back for each of the 17 calls above.
        Drive.until(() -> errors.size() == 17);
        // Each error must be a VolleyError; on failure the assertion message is the error's own
        // text.
        for (Object error : errors) {
            assertTrue(error.toString(), error instanceof VolleyError);
        }
    }
}
