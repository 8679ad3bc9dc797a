package com.milavik.medifast.ui.user;

import com.milavik.medifast.Drive;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.ui.myplan.MyPlanActivity;
import com.milavik.medifast.util.MedifastCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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
    public void rightPasswordReachesTheHomeScreen() {
        MyPlanActivity home = Drive.signIn(R.id.test_rb);
        assertEquals("user1@mail.example", MedifastCacheUtils.getUser().getEmail());
        assertFalse(MedifastCacheUtils.getUserToken().isEmpty());
    }
}
