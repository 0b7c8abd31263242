package com.soltarix.mktv.game;

import android.app.Activity;
import android.content.Intent;

import com.soltarix.mktv.AppRun;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.login.session.LoginManager;

/**
 * A logged-in user for the games and short-video tests: the app starts from its launcher, then the
 * code's own login request (phone and password, to the stand-in's seeded user) and what the login
 * screen's callback does with its answer.
 */
public final class SignIn {

    private SignIn() {
    }

    /** Logs the seeded user in and returns the screen the app had open (the login screen). */
    public static Activity seededUser(String phone) throws Exception {
        AppRun.allowStorage();
        Activity splash = AppRun.launch();
        Intent next = AppRun.nextScreen(5000);
        Activity screen = next == null ? splash : AppRun.open(next);
        final MKUser[] user = new MKUser[1];
        new ApiClient.RequestBuilder().addParam("phonenum", phone)
                .addParam("password", "123456")
                .setUrl(ApiUrls.userAuthLogin)
                .build()
                .post(new JsonCallback<ResultData<MKUser>>() {
                    @Override
                    public void onSuccess(ResultData<MKUser> resultData, String msg, int errorCode) {
                        if (resultData.getCode() == 0 && resultData.getData() != null) {
                            LoginManager.saveUser(resultData.getData());
                            LoginManager.setLoggedIn(true);
                            user[0] = resultData.getData();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                    }
                });
        for (int t = 0; t < 5000 && user[0] == null; t += 100) {
            AppRun.idle(100);
        }
        if (user[0] == null) {
            throw new AssertionError("login of " + phone + " failed");
        }
        return screen;
    }
}
