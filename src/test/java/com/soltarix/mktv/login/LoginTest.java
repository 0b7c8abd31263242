package com.soltarix.mktv.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.R;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.login.session.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppRun.WithServer {

    private static final String PHONE = "13800000001";

    private void done(Activity login) {
        ((EditText) login.findViewById(R.id.editTextCode)).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    // Job: log in by phone captcha from the start; the home screen opens and the session is stored.
    @Test
    public void logInByCaptchaFromStart() throws Exception {
        Intent next = AppRun.logIn(server, PHONE);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(LoginManager.isLoggedIn());
        synchronized (server.getState()) {
            assertEquals(server.getState().phones.get(PHONE).intValue(), server.getState().uidOf(LoginManager.getToken()));
        }
    }

    // Job: the session is kept between starts; a logged-in user's next start goes past login to home.
    @Test
    public void sessionKeptBetweenStarts() throws Exception {
        AppRun.logIn(server, PHONE);
        AppRun.launch();
        Intent next = AppRun.nextScreen(5000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    // Rule: a wrong SMS code is refused and the server's message is shown; nobody is logged in.
    @Test
    public void wrongCaptchaShowsServerMessage() throws Exception {
        Activity login = AppRun.loginScreen();
        ((EditText) login.findViewById(R.id.editTextPhone)).setText(PHONE);
        login.findViewById(R.id.txtGetCode).performClick();
        AppRun.solveCaptcha();
        String sent = AppRun.sentCode(server, PHONE);
        ((EditText) login.findViewById(R.id.editTextCode)).setText(sent.equals("111111") ? "222222" : "111111");
        login.findViewById(R.id.btn_login).performClick();
        AppRun.idle(1500);
        assertTrue(AppRun.toastShown("验证码错误"));
        assertFalse(LoginManager.isLoggedIn());
        assertNull(AppRun.nextScreen(0));
    }

    // Rules: the login form's own checks (bad phone, empty code, short code) show the code's messages.
    @Test
    public void loginFormChecks() throws Exception {
        Activity login = AppRun.loginScreen();
        EditText phone = login.findViewById(R.id.editTextPhone);
        EditText code = login.findViewById(R.id.editTextCode);
        phone.setText("1380000");
        done(login);
        assertTrue(AppRun.toastShown("请输入正确的手机号码"));
        phone.setText(PHONE);
        done(login);
        assertTrue(AppRun.toastShown("请输入验证码"));
        code.setText("123");
        done(login);
        assertTrue(AppRun.toastShown("验证码格式错误"));
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        assertFalse(server.getRequestLog().toString().contains("v1/user/auth/login"));
    }

    // Job: third-party login; WeChat's sign-in service refuses, so no login call goes out and login stays.
    @Test
    public void wechatSignInRefused() throws Exception {
        AppRun.installed("com.tencent.mm");
        Activity login = AppRun.loginScreen();
        assertEquals(View.VISIBLE, login.findViewById(R.id.wechatContainer).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.qqContainer).getVisibility());
        login.findViewById(R.id.linearLoginWechat).performClick();
        AppRun.idle(1000);
        assertFalse(server.getRequestLog().toString().contains("wxlogin"));
        assertFalse(LoginManager.isLoggedIn());
        assertFalse(login.isFinishing());
    }

    // Rule: with no QQ or WeChat client installed, the third-party logins are not offered.
    @Test
    public void noClientsNoThirdPartyLogin() throws Exception {
        Activity login = AppRun.loginScreen();
        assertEquals(View.GONE, login.findViewById(R.id.wechatContainer).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.qqContainer).getVisibility());
    }

    private Activity passwordScreen(String phone, String password) {
        Activity screen = Robolectric.buildActivity(LoginByPhone.class).setup().get();
        ((EditText) screen.findViewById(R.id.editTextPhone)).setText(phone);
        ((EditText) screen.findViewById(R.id.editTextPsd)).setText(password);
        screen.findViewById(R.id.realayLogin).performClick();
        return screen;
    }

    // Job: log in with phone and password (LoginByPhone): the account is logged in and the screen closes.
    @Test
    public void logInWithPassword() throws Exception {
        AppRun.allowStorage();
        Activity screen = passwordScreen(PHONE, "123456");
        AppRun.idle(1500);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(LoginManager.isLoggedIn());
        assertEquals(PHONE, com.soltarix.mktv.login.account.AccountManager.getUser().getMobilePhoneNumber());
    }

    // Job: a wrong password shows the code's message and leaves the user logged out.
    @Test
    public void wrongPasswordShowsMessage() throws Exception {
        AppRun.allowStorage();
        Activity screen = passwordScreen(PHONE, "654321");
        AppRun.idle(1500);
        assertTrue(AppRun.toastShown("用户名密码错误"));
        assertFalse(screen.isFinishing());
        assertFalse(LoginManager.isLoggedIn());
    }

    // Job: the agreement page; the login screen's agreement line opens it with its title.
    @Test
    public void agreementPage() throws Exception {
        Activity login = AppRun.loginScreen();
        login.findViewById(R.id.btnDeal).performClick();
        Activity deal = AppRun.open(AppRun.nextScreen(1000));
        assertTrue(deal instanceof DealActivity);
        assertTrue(AppRun.texts(deal.getWindow().getDecorView()).contains("用户协议"));
    }

    // Job: register (from the password screen's "立即注册"), then the new profile's nickname; both stored.
    @Test
    public void registerThenNickname() throws Exception {
        AppRun.allowStorage();
        Activity login = Robolectric.buildActivity(LoginByPhone.class).setup().get();
        login.findViewById(R.id.txtRegister).performClick();
        Activity register = AppRun.open(shadowOf(login).getNextStartedActivity());
        ((EditText) register.findViewById(R.id.editTextPhone)).setText("13900000055");
        register.findViewById(R.id.txtGetCode).performClick();
        AppRun.idle(1000);
        String code = AppRun.sentCode(server, "13900000055");
        ((EditText) register.findViewById(R.id.editTextCode)).setText(code);
        ((EditText) register.findViewById(R.id.editTextPsd)).setText("pass1234");
        register.findViewById(R.id.realayLogin).performClick();
        AppRun.idle(1500);
        Activity personal = AppRun.open(shadowOf(register).getNextStartedActivity());
        assertTrue(personal instanceof SettingPersonalActivity);
        ((EditText) personal.findViewById(R.id.editNickName)).setText("新用户");
        personal.findViewById(R.id.rl_save).performClick();
        AppRun.idle(1500);
        assertTrue(personal.isFinishing());
        synchronized (server.getState()) {
            int uid = server.getState().phones.get("13900000055");
            assertEquals("pass1234", server.getState().passwords.get(uid));
            assertEquals("新用户", server.getState().users.get(uid).get("nick").getAsString());
        }
    }

    // Rule: on the register screen, deleting the whole number turns "get code" off again.
    @Test
    public void deletedNumberTurnsGetCodeOff() throws Exception {
        AppRun.allowStorage();
        Activity login = Robolectric.buildActivity(LoginByPhone.class).setup().get();
        login.findViewById(R.id.txtRegister).performClick();
        Activity register = AppRun.open(shadowOf(login).getNextStartedActivity());
        EditText phone = register.findViewById(R.id.editTextPhone);
        phone.setText("13900000055");
        assertTrue(register.findViewById(R.id.txtGetCode).isEnabled());
        phone.setText("");
        assertFalse(register.findViewById(R.id.txtGetCode).isEnabled());
    }

    // Job: follow suggested users (FollowGuideActivity, which no screen opens); the ticked user is followed.
    @Test
    public void followSuggestedUser() throws Exception {
        AppRun.allowStorage();
        passwordScreen(PHONE, "123456");
        AppRun.idle(1500);
        FollowGuideActivity guide = Robolectric.buildActivity(FollowGuideActivity.class).setup().get();
        AppRun.idle(1500);
        android.widget.GridView grid = guide.findViewById(R.id.gridView);
        assertTrue(grid.getAdapter().getCount() > 0);
        grid.performItemClick(null, 0, 0);
        String picked = guide.followItems.get(0).getmUser().getObjectId();
        guide.findViewById(R.id.btnAdd).performClick();
        AppRun.idle(1500);
        assertTrue(guide.isFinishing());
        synchronized (server.getState()) {
            int me = server.getState().phones.get(PHONE);
            assertTrue(server.getState().follows.get(me).contains(Integer.valueOf(picked)));
        }
    }
}
