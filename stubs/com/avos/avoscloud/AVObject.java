// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), which no registry serves.
// AVObject: a LeanCloud object, a map of fields. saveInBackground sends the changed fields (POST
// classes/<class> for a new object, PUT for a stored one); refreshInBackground reads it back.
package com.avos.avoscloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AVObject {
    private final String className;
    protected String objectId;
    protected final Map<String, Object> fields = new HashMap<>();
    private final Map<String, Object> dirty = new HashMap<>();

    public AVObject(String className) {
        this.className = className;
    }

    public String getObjectId() {
        return objectId;
    }

    public void put(String key, Object value) {
        fields.put(key, value);
        dirty.put(key, value);
    }

    public Object get(String key) {
        return fields.get(key);
    }

    /**
     * This stub turns any non-null value into its toString(), while the LeanCloud SDK, like Parse
     * before it, returns null for a value that is not a String.
     */
    public String getString(String key) {
        Object v = fields.get(key);
        return v == null ? null : v.toString();
    }

    String restPath() {
        return objectId == null ? "classes/" + className : "classes/" + className + "/" + objectId;
    }

    public void saveInBackground(final SaveCallback callback) {
        final JSONObject body = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : dirty.entrySet()) {
                body.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
            }
        } catch (JSONException e) {
            if (callback != null) {
                callback.done(new AVException(AVException.INVALID_JSON, e.getMessage()));
            }
            return;
        }
        final Map<String, Object> sent = new HashMap<>(dirty);
        LeanCloudRest.callJson(objectId == null ? "POST" : "PUT", restPath(), body, new LeanCloudRest.Result() {
            @Override
            public void done(JSONObject reply, AVException e) {
                if (e == null) {
                    if (reply != null && reply.has("objectId")) {
                        objectId = reply.optString("objectId");
                    }
                    for (String key : sent.keySet()) {
                        if (dirty.get(key) == sent.get(key)) {
                            dirty.remove(key);
                        }
                    }
                }
                if (callback != null) {
                    callback.done(e);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void refreshInBackground(final RefreshCallback callback) {
        if (objectId == null) {
            if (callback != null) {
                callback.done(this, new AVException(104, "missing objectId"));
            }
            return;
        }
        LeanCloudRest.callJson("GET", restPath(), null, new LeanCloudRest.Result() {
            @Override
            public void done(JSONObject reply, AVException e) {
                if (e == null && reply != null) {
                    Iterator<String> keys = reply.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object v = reply.opt(key);
                        fields.put(key, v == JSONObject.NULL ? null : v);
                    }
                }
                if (callback != null) {
                    callback.done(AVObject.this, e);
                }
            }
        });
    }
}
