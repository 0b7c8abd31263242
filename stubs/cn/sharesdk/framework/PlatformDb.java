// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the signed-in account of a platform, kept in
// the app's preferences under the platform's name.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

public class PlatformDb {
    private final String platformName;
    private final SharedPreferences prefs;

    PlatformDb(Context context, String platformName) {
        this.platformName = platformName;
        this.prefs = context == null ? null : context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String get(String key) {
        return prefs == null ? null : prefs.getString(key, null);
    }

    public void put(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public String getUserId() {
        return get("userId");
    }

    public String getToken() {
        return get("token");
    }

    public String getTokenSecret() {
        return get("tokenSecret");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    public String getUserGender() {
        return get("gender");
    }

    /** Seconds the token stays valid after it was given, 0 when unknown. */
    public long getExpiresIn() {
        String value = get("expiresIn");
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getExpiresTime() {
        String value = get("expiresTime");
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isValid() {
        String token = getToken();
        if (token == null || token.isEmpty()) {
            return false;
        }
        long expires = getExpiresTime();
        return expires == 0 || expires > System.currentTimeMillis();
    }

    public void removeAccount() {
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    static Context defaultContext() {
        return MobSDK.getContext();
    }
}
