package com.soltarix.mktv.login;

import android.content.Intent;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.apistub.ApiStubServer;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.login.session.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Job: log in by phone captcha from the start; the home screen opens and the session is stored.
    @Test
    public void logInByCaptchaFromStart() throws Exception {
        Intent next = AppRun.logIn(server, "13800000001");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(LoginManager.isLoggedIn());
        synchronized (server.getState()) {
            assertEquals(server.getState().phones.get("13800000001").intValue(),
                    server.getState().uidOf(LoginManager.getToken()));
        }
    }
}
