// Part of the API stand-in (see ApiStubServer): the login endpoints. Captchas are sent to a phone
// number (kept in ApiStubState.captchas until used; the debug endpoint tells the pending one), a
// login by phone and captcha makes the user on first sight (is_new 1), a login by phone and
// password checks the password that registering stored, QQ/WeChat logins make or find the user of
// the third-party account, each login hands out a new session token (the "token" header of later
// calls), logout ends it; binding a phone or a third-party account, the third-party token. The
// error codes are those of the app's c/ErrorCode (21018 bad number, 21013 wrong captcha, 603 no
// captcha sent, 21001 number registered, 20008 account bound elsewhere, 21002 account blocked).
// Also the older cloud functions of the phone-and-password screens (1.1/functions/v1_m_user_*,
// whose answer the app reads from a top-level "result") and LeanCloud's password reset by SMS
// (1.1/requestPasswordResetBySmsCode, then PUT 1.1/resetPasswordBySmsCode/<code>); as LeanCloud's,
// their refusals go out with HTTP 400.
package com.soltarix.mktv.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class LoginEndpoints {

    /** The path of the older cloud functions (ApiClient.FUNCTIONS_URL after the host). */
    public static final String FUNCTIONS = "1.1/functions/";

    public static final int CODE_ACCOUNT_FORBID = 21002;
    public static final int CODE_PHONE_REGISTERED = 21001;
    public static final int CODE_LOGIN_ERROR = 21010;
    public static final int CODE_MSG_CODE_ERROR = 21013;
    public static final int CODE_MSG_CODE_INVALID = 603;
    public static final int CODE_PHONE_INVALID = 21018;
    public static final int CODE_SMS_TOO_OFTEN = 21020;
    public static final int CODE_ALREADY_BIND = 20008;
    /** LeanCloud's "username and password mismatch" and "could not find user". */
    public static final int CODE_PASSWORD_MISMATCH = 210;
    public static final int CODE_NO_SUCH_PHONE = 213;
    /** Seconds before the same number may be sent another captcha by the older SMS function. */
    public static final int SMS_INTERVAL = 60;

    private static final SecureRandom random = new SecureRandom();

    private LoginEndpoints() {
    }

    static boolean validPhone(String phone) {
        return phone != null && phone.matches("1[3-9][0-9]{9}");
    }

    static String requirePhone(ApiStubServer.Request request, String name) {
        String phone = request.param(name);
        if (phone == null || phone.trim().isEmpty()) {
            throw new ApiStubServer.ApiError(UserEndpoints.CODE_MISSING, "请输入手机号码");
        }
        phone = phone.trim();
        if (!validPhone(phone)) {
            throw new ApiStubServer.ApiError(CODE_PHONE_INVALID, "手机号码无效");
        }
        return phone;
    }

    /** The captcha waiting for phone, made (six digits) when none waits. */
    static String captchaFor(ApiStubState state, String phone) {
        String code = state.captchas.get(phone);
        if (code == null) {
            code = String.format("%06d", random.nextInt(1000000));
            state.captchas.put(phone, code);
        }
        return code;
    }

    /** Uses up the captcha of phone; 603 when none was sent, 21013 when it differs. */
    static void checkCaptcha(ApiStubState state, String phone, String code) {
        String sent = state.captchas.get(phone);
        if (sent == null) {
            throw new ApiStubServer.ApiError(CODE_MSG_CODE_INVALID, "无效的短信验证码");
        }
        if (code == null || !sent.equals(code.trim())) {
            throw new ApiStubServer.ApiError(CODE_MSG_CODE_ERROR, "验证码错误");
        }
        state.captchas.remove(phone);
    }

    static String newToken(ApiStubState state, int uid) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        String token = sb.toString();
        state.sessions.put(token, uid);
        return token;
    }

    /** A new user; a phone number, when given, is bound to it. */
    static int createUser(ApiStubState state, String nick, String phone) {
        int uid = state.nextUid++;
        long now = UserEndpoints.now();
        JsonObject user = UserEndpoints.newUser(uid, nick == null ? "用户" + uid : nick, now);
        if (phone != null) {
            user.getAsJsonArray("binds").add(UserEndpoints.bind(phone, 0, now));
            state.phones.put(phone, uid);
        }
        state.users.put(uid, user);
        return uid;
    }

    static void checkNotBlocked(ApiStubState state, int uid) {
        JsonObject user = UserEndpoints.user(state, uid);
        if (user.has("blocked") && user.get("blocked").getAsBoolean()) {
            throw new ApiStubServer.ApiError(CODE_ACCOUNT_FORBID, "您已经变成了妖怪，大圣只能把您堵在门外！");
        }
    }

    /** The answer of a login: the user's detail with a new token; is_new 1 when made just now. */
    static JsonObject login(ApiStubState state, int uid, boolean created) {
        checkNotBlocked(state, uid);
        JsonObject answer = UserEndpoints.detail(state, uid);
        answer.addProperty("token", newToken(state, uid));
        answer.addProperty("is_new", created ? 1 : 0);
        answer.add("forbidden", new JsonObject()); // MKUser.forbidden: no room bars (the quiz room reads it)
        UserEndpoints.user(state, uid).addProperty("last_login_time", UserEndpoints.now());
        return answer;
    }

    /** Makes or finds the user of a third-party account (source 1 WeChat, 2 QQ) and logs in. */
    static JsonObject thirdLogin(ApiStubState state, String key, int source, String nickPrefix) {
        Integer uid = state.thirdAccounts.get(key);
        boolean created = uid == null;
        if (created) {
            uid = createUser(state, null, null);
            UserEndpoints.user(state, uid).addProperty("nick", nickPrefix + uid);
            UserEndpoints.user(state, uid).getAsJsonArray("binds").add(UserEndpoints.bind(key, source, UserEndpoints.now()));
            state.thirdAccounts.put(key, uid);
        }
        return login(state, uid, created);
    }

    /** Replaces the bind of a source in the user's binds. */
    static void setBind(JsonObject user, String id, int source) {
        JsonArray binds = user.getAsJsonArray("binds");
        JsonArray kept = new JsonArray();
        for (JsonElement e : binds) {
            if (e.getAsJsonObject().get("id_source").getAsInt() != source) {
                kept.add(e);
            }
        }
        kept.add(UserEndpoints.bind(id, source, UserEndpoints.now()));
        user.add("binds", kept);
    }

    static String phoneOf(JsonObject user) {
        for (JsonElement e : user.getAsJsonArray("binds")) {
            JsonObject bind = e.getAsJsonObject();
            if (bind.get("id_source").getAsInt() == 0 && bind.has("id") && !bind.get("id").isJsonNull()) {
                return bind.get("id").getAsString();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- endpoints

    static void registerAll(final ApiStubServer server) {
        // Sends a captcha (the answer carries no data).
        server.register("v2/user/auth/captcha", (request, state) -> {
            String phone = requirePhone(request, "phonenum");
            synchronized (state) {
                captchaFor(state, phone);
            }
            return null;
        });
        // Sends a captcha like the above; its data is the code waiting for the number followed by
        // two check digits (ApiHelper.getDebugCaptcha drops the last two characters).
        server.register("v1/user/auth/get-phone-captcha", (request, state) -> {
            String phone = requirePhone(request, "phonenum");
            String code;
            synchronized (state) {
                code = captchaFor(state, phone);
            }
            int sum = 0;
            for (char c : code.toCharArray()) {
                sum += c - '0';
            }
            return new com.google.gson.JsonPrimitive(code + String.format("%02d", sum % 100));
        });
        // The page of the slide captcha that CaptchaDialog shows.
        server.register("v2/user/auth/get-js-url", (request, state) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("url", "https://h5.example/captcha/index.html");
            return answer;
        });
        // Phone and captcha (a new number makes a new user), or phone and password.
        server.register("v1/user/auth/login", (request, state) -> {
            String phone = requirePhone(request, "phonenum");
            String captcha = request.param("phone_captcha");
            String password = request.param("password");
            synchronized (state) {
                Integer uid = state.phones.get(phone);
                if (captcha != null && !captcha.isEmpty()) {
                    checkCaptcha(state, phone, captcha);
                    boolean created = uid == null;
                    if (created) {
                        uid = createUser(state, null, phone);
                    }
                    return login(state, uid, created);
                }
                if (password == null || password.isEmpty()) {
                    throw new ApiStubServer.ApiError(UserEndpoints.CODE_MISSING, "请输入验证码");
                }
                if (uid == null || !password.equals(state.passwords.get(uid))) {
                    throw new ApiStubServer.ApiError(CODE_LOGIN_ERROR, "用户名密码错误");
                }
                return login(state, uid, false);
            }
        });
        server.register("v1/user/auth/qqlogin", (request, state) -> {
            String token = request.param("access_token");
            if (token == null || token.isEmpty()) {
                throw new ApiStubServer.ApiError(UserEndpoints.CODE_MISSING, "access_token missing");
            }
            String openid = request.param("openid");
            synchronized (state) {
                return thirdLogin(state, "qq:" + (openid == null || openid.isEmpty() ? token : openid), 2, "QQ用户");
            }
        });
        server.register("v1/user/auth/wxlogin", (request, state) -> {
            String token = request.param("access_token");
            String openid = request.param("openid");
            if (token == null || token.isEmpty() || openid == null || openid.isEmpty()) {
                throw new ApiStubServer.ApiError(UserEndpoints.CODE_MISSING, "access_token and openid missing");
            }
            synchronized (state) {
                return thirdLogin(state, "wx:" + openid, 1, "微信用户");
            }
        });
        // A token for an outside app (appid): the same for the same user and app.
        server.register("v1/user/auth/third-token", (request, state) -> {
            String appid = request.param("appid");
            if (appid == null || appid.isEmpty()) {
                throw new ApiStubServer.ApiError(UserEndpoints.CODE_MISSING, "appid missing");
            }
            int uid;
            synchronized (state) {
                uid = UserEndpoints.caller(request, state);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("third_token", digest(uid + ":" + appid));
            return answer;
        });
        server.register("v1/user/user/logout", (request, state) -> {
            synchronized (state) {
                UserEndpoints.caller(request, state);
                state.sessions.remove(request.token);
            }
            return null;
        });
        // bind_type 0: bind_id a phone number, bind_code its captcha; 1 WeChat / 2 QQ: bind_id the
        // openid, bind_code the access token.
        server.register("v1/user/user/bind", (request, state) -> {
            int type = request.intParam("bind_type", -1);
            String id = request.param("bind_id");
            String code = request.param("bind_code");
            synchronized (state) {
                int uid = UserEndpoints.caller(request, state);
                JsonObject user = UserEndpoints.user(state, uid);
                if (type == 0) {
                    if (id == null || !validPhone(id.trim())) {
                        throw new ApiStubServer.ApiError(CODE_PHONE_INVALID, "手机号码无效");
                    }
                    String phone = id.trim();
                    Integer owner = state.phones.get(phone);
                    if (owner != null && owner != uid) {
                        throw new ApiStubServer.ApiError(CODE_ALREADY_BIND, "帐号信息已被绑定");
                    }
                    checkCaptcha(state, phone, code);
                    String old = phoneOf(user);
                    if (old != null) {
                        state.phones.remove(old);
                    }
                    state.phones.put(phone, uid);
                    setBind(user, phone, 0);
                } else if (type == 1 || type == 2) {
                    if (id == null || id.isEmpty() || code == null || code.isEmpty()) {
                        throw new ApiStubServer.ApiError(UserEndpoints.CODE_MISSING, "bind_id and bind_code missing");
                    }
                    String key = (type == 1 ? "wx:" : "qq:") + id;
                    Integer owner = state.thirdAccounts.get(key);
                    if (owner != null && owner != uid) {
                        throw new ApiStubServer.ApiError(CODE_ALREADY_BIND, "帐号信息已被绑定");
                    }
                    state.thirdAccounts.put(key, uid);
                    setBind(user, key, type);
                } else {
                    throw new ApiStubServer.ApiError(UserEndpoints.CODE_BAD_VALUE, "bind_type must be 0, 1 or 2");
                }
                return null;
            }
        });

        registerCloudFunctions(server);
    }

    static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                sb.append(String.format("%02x", hash[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- older cloud functions

    /**
     * An endpoint of the older cloud functions: its answer goes out as {"result": data}, a refusal
     * as LeanCloud's {"code": code, "error": message} (both outside the envelope, as RawAnswer).
     */
    static ApiStubServer.Endpoint cloud(final ApiStubServer.Endpoint inner) {
        return (request, state) -> {
            JsonObject body = new JsonObject();
            try {
                JsonElement data = inner.handle(request, state);
                body.add("result", data == null ? com.google.gson.JsonNull.INSTANCE : data);
            } catch (ApiStubServer.ApiError e) {
                throw refusal(e);
            }
            throw raw(body);
        };
    }

    /** An endpoint of LeanCloud's REST interface: the answer itself, or {"code","error"}. */
    static ApiStubServer.Endpoint rest(final ApiStubServer.Endpoint inner) {
        return (request, state) -> {
            JsonElement body;
            try {
                body = inner.handle(request, state);
            } catch (ApiStubServer.ApiError e) {
                throw refusal(e);
            }
            throw raw(body == null ? new JsonObject() : body);
        };
    }

    /** LeanCloud's refusal: status 400 with {"code","error"}. */
    static ApiStubServer.RawAnswer refusal(ApiStubServer.ApiError e) {
        JsonObject error = new JsonObject();
        error.addProperty("code", e.code);
        error.addProperty("error", e.getMessage());
        ApiStubServer.RawAnswer refusal = raw(error);
        refusal.status = 400;
        return refusal;
    }

    static ApiStubServer.RawAnswer raw(JsonElement body) {
        return new ApiStubServer.RawAnswer(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8),
                "application/json; charset=utf-8");
    }

    /** A user in the keys of LoginUser, with a new session token. */
    static JsonObject loginUser(ApiStubState state, int uid, boolean first) {
        checkNotBlocked(state, uid);
        JsonObject user = UserEndpoints.cloudUser(state, uid, 0);
        JsonObject stored = UserEndpoints.user(state, uid);
        String phone = phoneOf(stored);
        user.addProperty("_sessionToken", newToken(state, uid));
        user.addProperty("mobilePhoneNumber", phone);
        user.addProperty("mobilePhoneVerified", phone != null);
        user.addProperty("username", phone != null ? phone : stored.get("nick").getAsString());
        user.addProperty("isFirstLogin", first);
        user.addProperty("createdAt", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US)
                .format(new java.util.Date(stored.get("create_time").getAsLong() * 1000)));
        return user;
    }

    private static void registerCloudFunctions(final ApiStubServer server) {
        final Map<String, Long> smsSentAt = new HashMap<String, Long>();
        // The answer's "result" is {"code","message"}: 0 sent, 21018 bad number, 21020 too soon.
        server.register(FUNCTIONS + "v1_m_user_requestSmsCode", cloud((request, state) -> {
            String phone = request.param("phone");
            JsonObject result = new JsonObject();
            synchronized (state) {
                long now = UserEndpoints.now();
                Long last = smsSentAt.get(phone);
                if (!validPhone(phone)) {
                    result.addProperty("code", CODE_PHONE_INVALID);
                    result.addProperty("message", "手机号码无效");
                } else if (last != null && now - last < SMS_INTERVAL) {
                    result.addProperty("code", CODE_SMS_TOO_OFTEN);
                    result.addProperty("message", "验证码发送过于频繁");
                } else {
                    smsSentAt.put(phone, now);
                    state.captchas.remove(phone);
                    captchaFor(state, phone);
                    result.addProperty("code", 0);
                    result.addProperty("message", "ok");
                }
            }
            return result;
        }));
        // phone, password (6 or more characters), smsCode: the new user, logged in.
        server.register(FUNCTIONS + "v1_m_user_register", cloud((request, state) -> {
            String phone = request.param("phone");
            String password = request.param("password");
            if (!validPhone(phone)) {
                throw new ApiStubServer.ApiError(CODE_PHONE_INVALID, "手机号码无效");
            }
            if (password == null || password.length() < 6) {
                throw new ApiStubServer.ApiError(UserEndpoints.CODE_BAD_VALUE, "密码至少6位");
            }
            synchronized (state) {
                if (state.phones.containsKey(phone)) {
                    throw new ApiStubServer.ApiError(CODE_PHONE_REGISTERED, "手机号已经被注册");
                }
                checkCaptcha(state, phone, request.param("smsCode"));
                int uid = createUser(state, null, phone);
                state.passwords.put(uid, password);
                return loginUser(state, uid, true);
            }
        }));
        server.register(FUNCTIONS + "v1_m_user_loginByPhone", cloud((request, state) -> {
            String phone = request.param("phone");
            String password = request.param("password");
            synchronized (state) {
                Integer uid = phone == null ? null : state.phones.get(phone.trim());
                if (uid == null || password == null || !password.equals(state.passwords.get(uid))) {
                    throw new ApiStubServer.ApiError(CODE_PASSWORD_MISMATCH, "用户名密码错误");
                }
                return loginUser(state, uid, false);
            }
        }));
        server.register(FUNCTIONS + "v1_m_user_identify", cloud((request, state) -> {
            synchronized (state) {
                int uid = UserEndpoints.caller(request, state);
                JsonObject user = UserEndpoints.cloudUser(state, uid, 0);
                user.addProperty("_sessionToken", request.token);
                return user;
            }
        }));

        // LeanCloud's reset by SMS: the code sent opens PUT 1.1/resetPasswordBySmsCode/<code> once;
        // any other code is refused.
        server.register("1.1/resetPasswordBySmsCode/*", rest((request, state) -> {
            throw new ApiStubServer.ApiError(CODE_MSG_CODE_INVALID, "Invalid SMS code.");
        }));
        server.register("1.1/requestPasswordResetBySmsCode", rest((request, state) -> {
            String phone = request.param("mobilePhoneNumber");
            final String code;
            synchronized (state) {
                if (phone == null || !state.phones.containsKey(phone.trim())) {
                    throw new ApiStubServer.ApiError(CODE_NO_SUCH_PHONE, "Could not find user.");
                }
                phone = phone.trim();
                state.captchas.remove(phone);
                code = captchaFor(state, phone);
            }
            final String forPhone = phone;
            server.register("1.1/resetPasswordBySmsCode/" + code, rest((reset, s) -> {
                String password = reset.param("password");
                if (password == null || password.length() < 6) {
                    throw new ApiStubServer.ApiError(UserEndpoints.CODE_BAD_VALUE, "密码至少6位");
                }
                synchronized (s) {
                    if (!code.equals(s.captchas.get(forPhone))) {
                        throw new ApiStubServer.ApiError(CODE_MSG_CODE_INVALID, "Invalid SMS code.");
                    }
                    s.captchas.remove(forPhone);
                    Integer uid = s.phones.get(forPhone);
                    if (uid == null) {
                        throw new ApiStubServer.ApiError(CODE_NO_SUCH_PHONE, "Could not find user.");
                    }
                    s.passwords.put(uid, password);
                }
                JsonObject done = new JsonObject();
                done.addProperty("updatedAt", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        java.util.Locale.US).format(new java.util.Date()));
                return done;
            }));
            return new JsonObject();
        }));
    }
}
