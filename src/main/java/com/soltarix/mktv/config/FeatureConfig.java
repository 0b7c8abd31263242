package com.soltarix.mktv.config;

import android.text.TextUtils;

import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.data.AppDataManager;

/**
 * Which features the server's settings switch on. Live is on unless the settings carry "hide_tv";
 * until the settings have loaded once, it counts as on.
 */
public class FeatureConfig {

    private static volatile FeatureConfig instance;

    private volatile boolean liveEnabled = true;

    public static FeatureConfig getInstance() {
        if (instance == null) {
            synchronized (FeatureConfig.class) {
                if (instance == null) {
                    instance = new FeatureConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Answers from the cached settings when AppDataManager holds them; otherwise asks for them and
     * answers with the last known value, which the reply then updates.
     */
    public boolean isLiveEnabled() {
        AppDataManager.getInstance().loadSettings(new AppDataManager.ResultCallback<SettingBean>() {
            @Override
            public void onResult(SettingBean setting) {
                if (setting != null) {
                    liveEnabled = TextUtils.isEmpty(setting.getHideTv());
                }
            }
        });
        return liveEnabled;
    }
}
