/*
 * Helpers that turn a parameter map into a JSON body or a URL query string, and that build the
 * common headers sent with every ApiClient request.
 */
package com.soltarix.mktv.api.request;

import android.net.Uri;
import android.os.Build;

import okhttp3.Headers;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.model.Extra;
import com.soltarix.mktv.login.session.LoginManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public class RequestUtils {
    private static Gson gson = new Gson();

    public static String toJsonBody(Map<String, Object> map) {
        JsonObject jsonObj = new JsonObject();
        // Only strings, numbers, booleans, characters and Lists are written; null and any other
        // type are skipped. Example: {uid=5, tags=[a, b], x=null} gives
        // {"uid":5,"tags":["a","b"]}, in the map's iteration order.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                jsonObj.addProperty(entry.getKey(), (String) value);
            } else if (value instanceof Number) {
                jsonObj.addProperty(entry.getKey(), (Number) value);
            } else if (value instanceof Boolean) {
                jsonObj.addProperty(entry.getKey(), (Boolean) value);
            } else if (value instanceof Character) {
                jsonObj.addProperty(entry.getKey(), (Character) value);
            } else if (value instanceof List) {
                jsonObj.add(entry.getKey(), new Gson().toJsonTree(value));
            }

        }

        return jsonObj.toString();
    }

    /**
     * Values are URL-encoded and appended in HashMap order. For example {a=1, b=""} gives
     * "?a=1".
     */
    public static String toQueryString(Map<String, Object> map) {
        // If every value is null or empty, only '?' is written and the final deleteCharAt removes
        // it, giving "" as for an empty map; keys are appended without encoding.
        if (map.size() == 0) {
            return "";
        }
        StringBuilder queryStringBuilder = new StringBuilder();
        queryStringBuilder.append("?");
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null || "".equals(value)) {  //只传递有效参数 不传递null
                continue;
            }
            queryStringBuilder.append(key);
            queryStringBuilder.append("=");
            queryStringBuilder.append(Uri.encode(String.valueOf(value)));
            queryStringBuilder.append("&");
        }
        queryStringBuilder.deleteCharAt(queryStringBuilder.length() - 1);
        return queryStringBuilder.toString();
    }

    /**
     * 构建公共请求头
     */
    public static Headers.Builder buildHeaders() {

        // The extra header carries the device information from Extra, serialised as JSON.
        Extra extra = Extra.create(App.getContext());
        String extraJson = gson.toJsonTree(extra).toString();

        Headers.Builder builder = new Headers.Builder();
        // 添加失败时把设备类型改为unknown后重试
        try {
            // OkHttp's Headers.Builder.add throws IllegalArgumentException for values with
            // characters outside printable ASCII. The retry replaces only device_type, so if
            // another field still holds such characters, the second add throws out of
            // buildHeaders.
            builder.add("extra", extraJson);
        } catch (Exception e) {
            e.printStackTrace();
            extra.setDevice_type("unknown");
            extraJson = gson.toJsonTree(extra).toString();
            builder.add("extra", extraJson);
        }

        // On API level 14 and above, every request sends Connection: close, so the connection is
        // not kept open for reuse after the response.
        if ((Build.VERSION.SDK != null)
                && (Build.VERSION.SDK_INT > 13)) {
            builder.add("Connection", "close");
        }

        // The token header is added only when a session is logged in, and it is read anew on each
        // call.
        if (LoginManager.isLoggedIn()) {
            builder.add("token", LoginManager.getToken());
        }
        return builder;
    }
}
