// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), which no registry serves.
// LeanCloudRest: the stand-in's one way out, LeanCloud's public REST interface (https://api.leancloud.cn/1.1/...)
// called on a worker thread, the answer handed back on the main thread. A reply with "code" and
// "error" (or an HTTP error) becomes an AVException.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class LeanCloudRest {
    static final String BASE = "https://api.leancloud.cn:4435/1.1/";
    private static final Handler main = new Handler(Looper.getMainLooper());

    interface Result {
        void done(JSONObject body, AVException e);
    }

    private LeanCloudRest() {
    }

    static void call(final String method, final String path, final String contentType, final byte[] body, final Result result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                AVException error = null;
                try {
                    json = send(method, path, contentType, body);
                } catch (AVException e) {
                    error = e;
                }
                final JSONObject fj = json;
                final AVException fe = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        result.done(fj, fe);
                    }
                });
            }
        }, "LeanCloudRest").start();
    }

    static void callJson(String method, String path, JSONObject body, Result result) {
        call(method, path, "application/json", body == null ? null : body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), result);
    }

    private static JSONObject send(String method, String path, String contentType, byte[] body) throws AVException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(BASE + path).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // This stub sets only the session token header. The LeanCloud SDK also sends the
            // application's id and key (X-LC-Id, X-LC-Key) with each request, which this stub
            // never adds.
            String session = AVUser.currentSessionToken();
            if (session != null) {
                conn.setRequestProperty("X-LC-Session", session);
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : readAll(in);
            JSONObject json = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
            if (json.has("error") || status >= 400) {
                throw new AVException(json.optInt("code", status), json.optString("error", "HTTP " + status));
            }
            return json;
        } catch (IOException e) {
            throw new AVException(AVException.CONNECTION_FAILED, e.toString());
        } catch (JSONException e) {
            throw new AVException(AVException.INVALID_JSON, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return new String(bos.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
