package com.soltarix.mktv.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltarix.mktv.App;

/**
 * The unfinished work of the video screens, kept across starts: the last unpublished video (a
 * comma-joined line), the last drama draft and the drama info being edited. An empty text clears
 * a draft.
 */
public class DraftManager {

    private static final String PREFS_NAME = "draft_store";
    private static final String KEY_VIDEO_DRAFT = "video_draft";
    private static final String KEY_DRAMA_DRAFT = "drama_draft";
    private static final String KEY_DRAMA_INFO = "drama_info";
    private static volatile DraftManager instance;

    public static DraftManager getInstance() {
        if (instance == null) {
            synchronized (DraftManager.class) {
                if (instance == null) {
                    instance = new DraftManager();
                }
            }
        }
        return instance;
    }

    protected DraftManager() {
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        prefs().edit().putString(key, value == null ? "" : value).apply();
    }

    public void saveDraft(String draft) {
        put(KEY_VIDEO_DRAFT, draft);
    }

    public String getDraft() {
        return prefs().getString(KEY_VIDEO_DRAFT, "");
    }

    public void setVideoDraft(String draft) {
        saveDraft(draft);
    }

    public String getVideoDraft() {
        return getDraft();
    }

    public void saveDramaDraft(String draft) {
        put(KEY_DRAMA_DRAFT, draft);
    }

    public void setDramaDraft(String draft) {
        saveDramaDraft(draft);
    }

    public String getDramaDraft() {
        return prefs().getString(KEY_DRAMA_DRAFT, "");
    }

    public void saveDramaInfo(String info) {
        put(KEY_DRAMA_INFO, info);
    }

    public String getDramaInfo() {
        return prefs().getString(KEY_DRAMA_INFO, "");
    }
}
