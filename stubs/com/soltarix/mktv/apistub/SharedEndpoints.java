// Part of the API stand-in (see ApiStubServer): the endpoints of the shared services, here the
// signature that the file store (the COS stand-in) wants with each upload. Register with
// SharedEndpoints.registerAll(server).
package com.soltarix.mktv.apistub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class SharedEndpoints {

    /** How long a signature stays valid, in seconds. */
    static final long SIGN_LIFETIME_SECONDS = 3600;
    private static final String BUCKET = "media-bucket";
    private static final byte[] SIGN_KEY = "apistub-file-sign".getBytes(StandardCharsets.UTF_8);

    private SharedEndpoints() {
    }

    static void registerAll(ApiStubServer server) {
        // A signature for uploads of the signed-in user: {"sign": ..., "expired": unix seconds}.
        // The sign is HMAC-SHA1 over bucket, user and expiry, so each user and hour gets its own.
        server.register("v1/file/file/sign", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                long now = System.currentTimeMillis() / 1000L;
                long expired = now + SIGN_LIFETIME_SECONDS;
                JsonObject data = new JsonObject();
                data.addProperty("sign", sign("b=" + BUCKET + "&u=" + uid + "&e=" + expired + "&t=" + now));
                data.addProperty("expired", expired);
                return data;
            }
        });
    }

    static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SIGN_KEY, "HmacSHA1"));
            byte[] digest = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new IllegalStateException(e);
        }
    }
}
