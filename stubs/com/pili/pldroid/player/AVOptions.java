// Stand-in for Qiniu PLDroidPlayer's com.pili.pldroid.player.AVOptions: the player options.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    public static final String KEY_PREPARE_TIMEOUT = "timeout";
    public static final String KEY_MEDIACODEC = "mediacodec";
    private final Map<String, Object> values = new HashMap<>();

    public void setInteger(String key, int value) {
        values.put(key, value);
    }

    public void setString(String key, String value) {
        values.put(key, value);
    }

    public int getInteger(String key, int def) {
        Object v = values.get(key);
        return v instanceof Integer ? (Integer) v : def;
    }

    public String getString(String key) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : null;
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }
}
