// Part of the API stand-in (see ApiStubServer): the user centre's endpoints. A user's detail (the
// caller's, from the session token) and simple profile (anyone's, with the relation to the caller),
// a profile edit that later reads come back with, follow and unfollow (the relation and both
// counts change), follow and fan lists, friends (request, confirm, delete, list, search), an
// anchor's replays and current live, liked short videos, real-name certification (kept pending),
// tasks (list, sign in, take a reward; the reward goes into the user's items), feedback, the entries of "my" page and the fan/peach ranks
// (from the room endpoints' gift log when they are registered), the games a user played and
// their cups (OthersActivity), the home's new-player guide (v1/user/first-game). Also the older
// cloud functions of the user pages (1.1/functions/v1_m_user_*: their answer is the "result", see LoginEndpoints).
package com.soltarix.mktv.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class UserEndpoints {

    public static final int CODE_NOT_LOGGED_IN = 10101;
    public static final int CODE_MISSING = 10001;
    public static final int CODE_NO_SUCH_USER = 10002;
    public static final int CODE_BAD_VALUE = 10003;
    public static final int CODE_ALREADY_FRIENDS = 40001;
    public static final int CODE_TASK_NOT_DONE = 40002;
    public static final int CODE_TASK_TAKEN = 40003;
    public static final int CODE_ALREADY_SIGNED = 40004;

    private UserEndpoints() {
    }

    // ---------------------------------------------------------------- helpers shared with the
    // login and home endpoints

    /** A new user in the keys MKUser reads. */
    static JsonObject newUser(int uid, String nick, long createTime) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("nick", nick);
        user.addProperty("sex", 0);
        user.addProperty("photo_url", "");
        user.addProperty("cover_url", "");
        user.addProperty("introduction", "");
        user.addProperty("location", "");
        user.addProperty("create_time", createTime);
        user.addProperty("update_time", createTime);
        user.addProperty("is_new", 0);
        user.addProperty("initial_like_num", 0);
        user.add("roles", new JsonArray());
        user.add("binds", new JsonArray());
        user.add("forbidden", new JsonObject());
        return user;
    }

    /** An entry of binds: id_source 0 phone, 1 WeChat, 2 QQ. */
    static JsonObject bind(String id, int source, long time) {
        JsonObject bind = new JsonObject();
        bind.addProperty("id", id);
        bind.addProperty("id_source", source);
        bind.addProperty("create_time", time);
        return bind;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The stored user of a uid with every MKUser key present (users made elsewhere hold fewer); null if unknown. */
    static JsonObject user(ApiStubState state, int uid) {
        JsonObject user = state.users.get(uid);
        if (user == null) {
            return null;
        }
        JsonObject full = newUser(uid, "用户" + uid, now());
        for (Map.Entry<String, JsonElement> e : full.entrySet()) {
            if (!user.has(e.getKey()) || user.get(e.getKey()).isJsonNull()) {
                user.add(e.getKey(), e.getValue());
            }
        }
        return user;
    }

    /** The caller's uid from the token, or 0 for no session. */
    static int callerOrZero(ApiStubServer.Request request, ApiStubState state) {
        if (request.token == null || request.token.isEmpty()) {
            return 0;
        }
        Integer uid = state.sessions.get(request.token);
        return uid == null ? 0 : uid;
    }

    /** The caller's uid; refused with 10101 without a session. */
    static int caller(ApiStubServer.Request request, ApiStubState state) {
        int uid = callerOrZero(request, state);
        if (uid == 0 || user(state, uid) == null) {
            throw new ApiStubServer.ApiError(CODE_NOT_LOGGED_IN, "请先登录");
        }
        return uid;
    }

    static int requireUid(ApiStubServer.Request request, ApiStubState state, String name) {
        int uid = request.intParam(name, 0);
        if (uid == 0) {
            throw new ApiStubServer.ApiError(CODE_MISSING, name + " missing");
        }
        if (user(state, uid) == null) {
            throw new ApiStubServer.ApiError(CODE_NO_SUCH_USER, "用户不存在");
        }
        return uid;
    }

    /** The "uid" asked for (0 or none: the caller); refused with 10101 when neither is known. */
    static int uidOrCaller(ApiStubServer.Request request, int viewer) {
        int asked = request.intParam("uid", 0);
        int uid = asked == 0 ? viewer : asked;
        if (uid == 0) {
            throw new ApiStubServer.ApiError(CODE_NOT_LOGGED_IN, "请先登录");
        }
        return uid;
    }

    /** Keeps a feedback (its text and contact under the request's own names) with the caller's uid. */
    static void keepFeedback(ApiStubServer.Request request, ApiStubState state, String textKey, String contactKey) {
        String text = request.param(textKey);
        if (text == null || text.trim().isEmpty()) {
            throw new ApiStubServer.ApiError(CODE_MISSING, "请输入反馈内容");
        }
        JsonObject feedback = new JsonObject();
        synchronized (state) {
            feedback.addProperty("uid", callerOrZero(request, state));
        }
        feedback.addProperty("suggestion", text.trim());
        feedback.addProperty("contacts", request.param(contactKey));
        feedback.addProperty("time", now());
        state.suggestions.add(feedback);
    }

    static Set<Integer> setIn(Map<Integer, Set<Integer>> map, int key) {
        Set<Integer> set = map.get(key);
        if (set == null) {
            set = new LinkedHashSet<Integer>();
            map.put(key, set);
        }
        return set;
    }

    static Set<Integer> followsOf(ApiStubState state, int uid) {
        return setIn(state.follows, uid);
    }

    static List<Integer> fansOf(ApiStubState state, int uid) {
        List<Integer> fans = new ArrayList<Integer>();
        for (Map.Entry<Integer, Set<Integer>> e : state.follows.entrySet()) {
            if (e.getValue().contains(uid)) {
                fans.add(e.getKey());
            }
        }
        return fans;
    }

    /** 0 none, 1 viewer follows uid, 2 uid follows viewer, 3 both (the attetion_status of SimpleUser). */
    static int relation(ApiStubState state, int viewer, int uid) {
        if (viewer == 0 || viewer == uid) {
            return 0;
        }
        int r = followsOf(state, viewer).contains(uid) ? 1 : 0;
        if (followsOf(state, uid).contains(viewer)) {
            r += 2;
        }
        return r;
    }

    /** 0 not friends, 1 friends, 2 a request of viewer's waits for uid (is_friends). */
    static int friendship(ApiStubState state, int viewer, int uid) {
        if (setIn(state.friends, viewer).contains(uid)) {
            return 1;
        }
        return setIn(state.friendRequests, uid).contains(viewer) ? 2 : 0;
    }

    static long itemCount(ApiStubState state, int uid, int itemId) {
        Map<Integer, Long> items = state.items.get(uid);
        Long count = items == null ? null : items.get(itemId);
        return count == null ? 0 : count;
    }

    static void addItem(ApiStubState state, int uid, int itemId, long count) {
        Map<Integer, Long> items = state.items.get(uid);
        if (items == null) {
            items = new HashMap<Integer, Long>();
            state.items.put(uid, items);
        }
        items.put(itemId, itemCount(state, uid, itemId) + count);
    }

    /** Experience: 10 a day signed in plus the items that task rewards brought; 100 a level. */
    static JsonObject userLevel(ApiStubState state, int uid) {
        long experience = 0;
        Set<String> days = state.signDays.get(uid);
        experience += days == null ? 0 : 10L * days.size();
        Set<Integer> taken = state.tasksReceived.get(uid);
        if (taken != null) {
            for (Integer id : taken) {
                JsonObject task = task(state, id);
                experience += task == null ? 0 : task.get("item_count").getAsLong();
            }
        }
        JsonObject level = new JsonObject();
        level.addProperty("level", 1 + experience / 100);
        level.addProperty("experience", experience);
        level.addProperty("next_level_need_experience", 100 - experience % 100);
        return level;
    }

    /** The "level" object (home/model/Level: every value a string). */
    static JsonObject level(ApiStubState state, int uid) {
        JsonObject userLevel = userLevel(state, uid);
        JsonObject level = new JsonObject();
        level.addProperty("level", userLevel.get("level").getAsString());
        level.addProperty("experience", userLevel.get("experience").getAsString());
        level.addProperty("wealth_level", "1");
        level.addProperty("wealth_experience", "0");
        return level;
    }

    /** The caller's own detail (MKUser keys) with the counts of follows and fans. */
    static JsonObject detail(ApiStubState state, int uid) {
        JsonObject user = user(state, uid).deepCopy();
        user.addProperty("initiative_count", followsOf(state, uid).size());
        user.addProperty("passive_count", fansOf(state, uid).size());
        user.add("level", level(state, uid));
        user.add("user_level", userLevel(state, uid));
        return user;
    }

    /** Anyone's profile in SimpleUser keys, seen by viewer (0 for nobody). */
    static JsonObject simple(ApiStubState state, int uid, int viewer) {
        JsonObject user = user(state, uid);
        JsonObject simple = new JsonObject();
        simple.addProperty("uid", uid);
        simple.addProperty("nick", user.get("nick").getAsString());
        simple.addProperty("sex", user.get("sex").getAsInt());
        simple.addProperty("photo_url", user.get("photo_url").getAsString());
        simple.addProperty("introduction", user.get("introduction").getAsString());
        simple.addProperty("initiative_count", followsOf(state, uid).size());
        simple.addProperty("passive_count", fansOf(state, uid).size());
        simple.addProperty("attetion_status", relation(state, viewer, uid));
        simple.addProperty("initial_like_num", user.get("initial_like_num").getAsInt());
        simple.add("roles", user.get("roles").deepCopy());
        simple.add("forbidden", user.get("forbidden").deepCopy());
        simple.add("level", level(state, uid));
        simple.add("user_level", userLevel(state, uid));
        String live = liveStreamOf(state, uid);
        if (live != null) {
            JsonObject info = new JsonObject();
            info.addProperty("stream_id", live);
            simple.add("live_info", info);
        }
        return simple;
    }

    /** The stream id of uid's show on air (not a video of the live list, live_type 2), or null. */
    static String liveStreamOf(ApiStubState state, int uid) {
        for (JsonObject show : state.liveShows.values()) {
            if (show.get("anchor_id").getAsInt() == uid
                    && !(show.has("live_type") && show.get("live_type").getAsInt() == 2)) {
                return show.get("stream_id").getAsString();
            }
        }
        return null;
    }

    /** A show (on air or ended) in FeedModel keys, with its anchor as "user" seen by viewer. */
    static JsonObject feed(ApiStubState state, JsonObject show, int viewer) {
        String stream = show.get("stream_id").getAsString();
        int anchor = show.get("anchor_id").getAsInt();
        boolean live = state.liveShows.containsKey(stream);
        JsonObject feed = new JsonObject();
        for (String key : new String[]{"stream_id", "chatroom_id", "title", "cover", "orientation", "live_type",
                "create_time", "duration", "categoryType"}) {
            if (show.has(key)) {
                feed.add(key, show.get(key).deepCopy());
            }
        }
        feed.addProperty("anchor_id", anchor);
        feed.addProperty("status", live ? 1 : 2);
        feed.addProperty("video_type", live ? 1 : 2);
        feed.addProperty("display_type", live ? 1 : 2);
        feed.addProperty("rtmp_play_url", "rtmp://live.example/live/" + stream);
        feed.addProperty("flv_play_url", "https://live.example/live/" + stream + ".flv");
        feed.addProperty("hls_play_url", "https://live.example/live/" + stream + ".m3u8");
        feed.addProperty("hls_playback_url", live ? "" : "https://live.example/playback/" + stream + ".m3u8");
        feed.addProperty("hls_playback_url_mp4", live ? "" : "https://live.example/playback/" + stream + ".mp4");
        feed.addProperty("playback_status", live ? 0 : 1);
        List<Integer> entered = state.liveViewersEntered.get(stream);
        List<Integer> inRoom = state.liveViewersNow.get(stream);
        int total = entered == null ? 0 : entered.size();
        if (!live && show.has("total_viewer_num")) {
            total = show.get("total_viewer_num").getAsInt();
        }
        feed.addProperty("total_viewer_num", total);
        feed.addProperty("realtime_viewer_num", inRoom == null ? 0 : inRoom.size());
        feed.addProperty("playback_watch_num", live ? 0 : total);
        feed.add("user", feedUser(state, anchor, viewer));
        return feed;
    }

    /** FeedModel.UserBean of uid seen by viewer. */
    static JsonObject feedUser(ApiStubState state, int uid, int viewer) {
        JsonObject user = user(state, uid);
        JsonObject bean = new JsonObject();
        bean.addProperty("uid", uid);
        if (user == null) {
            bean.addProperty("nick", "用户" + uid);
            bean.addProperty("photo_url", "");
            return bean;
        }
        bean.addProperty("nick", user.get("nick").getAsString());
        bean.addProperty("photo_url", user.get("photo_url").getAsString());
        bean.addProperty("introduction", user.get("introduction").getAsString());
        bean.addProperty("sex", user.get("sex").getAsInt());
        bean.addProperty("passive_count", fansOf(state, uid).size());
        bean.addProperty("attetion_status", relation(state, viewer, uid));
        bean.add("level", level(state, uid));
        return bean;
    }

    /** A short video (as stored in shortVideos) in FeedModel keys, seen by viewer. */
    static JsonObject videoFeed(ApiStubState state, JsonObject video, int viewer) {
        JsonObject feed = video.deepCopy();
        int anchor = video.has("anchor_id") ? video.get("anchor_id").getAsInt() : 0;
        String id = video.has("short_video_id") ? video.get("short_video_id").getAsString() : "";
        List<String> liked = state.likedVideos.get(viewer);
        feed.addProperty("is_praise", liked != null && liked.contains(id));
        feed.addProperty("has_like", liked != null && liked.contains(id) ? 1 : 0);
        int likes = 0;
        for (List<String> list : state.likedVideos.values()) {
            if (list.contains(id)) {
                likes++;
            }
        }
        feed.addProperty("like_count", Math.max(likes, video.has("like_count") ? video.get("like_count").getAsInt() : 0));
        feed.add("user", feedUser(state, anchor, viewer));
        return feed;
    }

    static JsonObject shortVideo(ApiStubState state, String id) {
        for (JsonObject video : state.shortVideos) {
            if (video.has("short_video_id") && video.get("short_video_id").getAsString().equals(id)) {
                return video;
            }
        }
        return null;
    }

    static JsonObject task(ApiStubState state, int taskId) {
        for (JsonElement e : state.tasks) {
            if (e.getAsJsonObject().get("task_id").getAsInt() == taskId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** How far uid got with a task: task_step 4 sign in today, 3 follows, 2 shares (none kept: 0), 1 lives watched. */
    static int progress(ApiStubState state, int uid, JsonObject task) {
        switch (task.get("task_step").getAsInt()) {
            case 4: {
                Set<String> days = state.signDays.get(uid);
                return days != null && days.contains(today()) ? 1 : 0;
            }
            case 3:
                return followsOf(state, uid).size();
            case 1: {
                int watched = 0;
                for (List<Integer> viewers : state.liveViewersEntered.values()) {
                    if (viewers.contains(uid)) {
                        watched++;
                    }
                }
                return watched;
            }
            default:
                return 0;
        }
    }

    /** Takes a finished task's reward into the user's items. */
    static JsonObject takeReward(ApiStubState state, int uid, int taskId) {
        JsonObject task = task(state, taskId);
        if (task == null) {
            throw new ApiStubServer.ApiError(CODE_BAD_VALUE, "任务不存在");
        }
        Set<Integer> taken = setIn(state.tasksReceived, uid);
        if (taken.contains(taskId)) {
            throw new ApiStubServer.ApiError(CODE_TASK_TAKEN, "奖励已领取");
        }
        if (progress(state, uid, task) < task.get("task_count").getAsInt()) {
            throw new ApiStubServer.ApiError(CODE_TASK_NOT_DONE, "任务未完成");
        }
        taken.add(taskId);
        addItem(state, uid, task.get("item_id").getAsInt(), task.get("item_count").getAsLong());
        return task;
    }

    /** Follows or unfollows uid for the caller; keeps the room endpoints' follow list in step. */
    static void setFollow(ApiStubServer.Request request, ApiStubState state, int me, int uid, boolean follow) {
        if (me == uid) {
            throw new ApiStubServer.ApiError(CODE_BAD_VALUE, "不能关注自己");
        }
        if (follow) {
            followsOf(state, me).add(uid);
        } else {
            followsOf(state, me).remove(uid);
        }
        PlayEndpoints.PlayState play = state.play;
        if (play != null && request.token != null) {
            synchronized (play) {
                Set<Integer> set = play.follows.get(PlayEndpoints.PlayState.key(request.token));
                if (set == null) {
                    set = new HashSet<Integer>();
                    play.follows.put(PlayEndpoints.PlayState.key(request.token), set);
                }
                if (follow) {
                    set.add(uid);
                } else {
                    set.remove(uid);
                }
            }
        }
    }

    /** The diamonds each uid gave (sent=true) or received, from the room endpoints' gift log. */
    static Map<Integer, Long> giftTotals(ApiStubState state, boolean sent, int onlyTo) {
        return giftTotals(state, sent, onlyTo, null);
    }

    /** As above, of the gifts sent in the rank range ("day", "week", "month"; else all of them). */
    static Map<Integer, Long> giftTotals(ApiStubState state, boolean sent, int onlyTo, String range) {
        Map<Integer, Long> totals = new HashMap<Integer, Long>();
        PlayEndpoints.PlayState play = state.play;
        if (play == null) {
            return totals;
        }
        long since = rangeStart(range);
        for (JsonObject entry : play.gifts()) {
            int to = entry.get("to").getAsInt();
            if (onlyTo != 0 && to != onlyTo || entry.get("time").getAsLong() < since) {
                continue;
            }
            int who = to;
            if (sent) {
                Integer from = state.sessions.get(entry.get("from").getAsString());
                if (from == null) {
                    continue;
                }
                who = from;
            }
            Long total = totals.get(who);
            totals.put(who, (total == null ? 0 : total) + entry.get("cost").getAsLong());
        }
        return totals;
    }

    /** The first second of the range's day, week (from Monday) or month, here; 0 for any other range. */
    static long rangeStart(String range) {
        java.time.LocalDate today = java.time.LocalDate.now();
        java.time.LocalDate first;
        if ("day".equals(range)) {
            first = today;
        } else if ("week".equals(range)) {
            first = today.with(java.time.DayOfWeek.MONDAY);
        } else if ("month".equals(range)) {
            first = today.withDayOfMonth(1);
        } else {
            return 0;
        }
        return first.atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
    }

    /** Rank rows (RankItemBean keys) of the given uids, highest count first. */
    static List<JsonObject> rankRows(ApiStubState state, List<Integer> uids, final Map<Integer, Long> counts,
                                     int viewer, String type) {
        List<Integer> sorted = new ArrayList<Integer>(uids);
        Collections.sort(sorted, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                long ca = counts.containsKey(a) ? counts.get(a) : 0;
                long cb = counts.containsKey(b) ? counts.get(b) : 0;
                return ca != cb ? Long.compare(cb, ca) : Integer.compare(a, b);
            }
        });
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Integer uid : sorted) {
            JsonObject user = user(state, uid);
            if (user == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("nick", user.get("nick").getAsString());
            row.addProperty("photo_url", user.get("photo_url").getAsString());
            row.addProperty("peach_count", counts.containsKey(uid) ? counts.get(uid) : 0);
            String live = liveStreamOf(state, uid);
            row.addProperty("status", live != null ? 1 : 0);
            row.addProperty("stream_id", live == null ? "" : live);
            // RankItemBean reads "attention_status" (SimpleUser spells it "attetion_status").
            row.addProperty("attention_status", relation(state, viewer, uid));
            row.addProperty("type", type);
            rows.add(row);
        }
        return rows;
    }

    static List<JsonObject> simples(ApiStubState state, Iterable<Integer> uids, int viewer) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Integer uid : uids) {
            if (user(state, uid) != null) {
                list.add(simple(state, uid, viewer));
            }
        }
        return list;
    }

    static String chartOf(String nick) {
        if (nick == null || nick.isEmpty()) {
            return "#";
        }
        char c = Character.toUpperCase(nick.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    // ---------------------------------------------------------------- endpoints

    static void registerAll(ApiStubServer server) {
        // The caller's own detail; with a uid (OthersActivity asks USER_INFO = userdetail with one),
        // that user's detail as the caller sees them, without their binds.
        server.register("v1/user/info/userdetail", (request, state) -> {
            synchronized (state) {
                int viewer = callerOrZero(request, state);
                int uid = request.intParam("uid", 0);
                if (uid == 0 || uid == viewer) {
                    return detail(state, caller(request, state));
                }
                if (user(state, uid) == null) {
                    throw new ApiStubServer.ApiError(CODE_NO_SUCH_USER, "用户不存在");
                }
                JsonObject other = detail(state, uid);
                other.remove("binds");
                other.remove("token");
                JsonObject simple = simple(state, uid, viewer);
                other.add("attetion_status", simple.get("attetion_status"));
                if (simple.has("live_info")) {
                    other.add("live_info", simple.get("live_info"));
                }
                return other;
            }
        });
        server.register("v1/user/info/usersimple", (request, state) -> {
            synchronized (state) {
                int uid = request.intParam("uid", 0);
                int viewer = callerOrZero(request, state);
                if (uid == 0) {
                    uid = caller(request, state);
                }
                if (user(state, uid) == null) {
                    throw new ApiStubServer.ApiError(CODE_NO_SUCH_USER, "用户不存在");
                }
                return simple(state, uid, viewer);
            }
        });
        // Any of nick, sex, photo_url, cover_url, introduction, birth_day, location that the request
        // carries; an empty nick is refused. A new user stops being new.
        server.register("v1/user/user/modify", (request, state) -> {
            synchronized (state) {
                int uid = caller(request, state);
                JsonObject user = user(state, uid);
                String nick = request.param("nick");
                if (nick != null && nick.trim().isEmpty()) {
                    throw new ApiStubServer.ApiError(CODE_BAD_VALUE, "昵称不能为空");
                }
                if (nick != null && nick.trim().length() > 16) {
                    throw new ApiStubServer.ApiError(CODE_BAD_VALUE, "昵称不能超过16个字");
                }
                String sex = request.param("sex");
                if (sex != null && !sex.isEmpty()) {
                    int value = request.intParam("sex", -1);
                    if (value < 0 || value > 2) {
                        throw new ApiStubServer.ApiError(CODE_BAD_VALUE, "性别不正确");
                    }
                    user.addProperty("sex", value);
                }
                if (nick != null) {
                    user.addProperty("nick", nick.trim());
                }
                for (String key : new String[]{"photo_url", "cover_url", "introduction", "birth_day", "location"}) {
                    String value = request.param(key);
                    if (value != null) {
                        user.addProperty(key, value);
                    }
                }
                user.addProperty("is_new", 0);
                user.addProperty("update_time", now());
                return null;
            }
        });
        // Real-name certification: the name, ID number and the three photos' paths are kept with
        // the user, whose check_status becomes 2 (pending review) until the review.
        server.register("v1/user/user/realcertify", (request, state) -> {
            synchronized (state) {
                JsonObject user = user(state, caller(request, state));
                JsonObject submitted = new JsonObject();
                for (String key : new String[]{"real_name", "id_card", "id_font", "id_back", "id_hand"}) {
                    submitted.addProperty(key, LiveEndpoints.required(request, key));
                }
                user.add("certification", submitted);
                user.addProperty("check_status", 2);
                JsonObject answer = new JsonObject();
                answer.addProperty("status", 2);
                return answer;
            }
        });

        // Follow / unfollow: the answer is the followed user as the caller now sees them.
        server.register("v1/user/friend/add", (request, state) -> {
            synchronized (state) {
                int me = caller(request, state);
                int uid = requireUid(request, state, "f_uid");
                setFollow(request, state, me, uid, true);
                return simple(state, uid, me);
            }
        });
        server.register("v1/user/friend/del", (request, state) -> {
            synchronized (state) {
                int me = caller(request, state);
                int uid = requireUid(request, state, "f_uid");
                setFollow(request, state, me, uid, false);
                return simple(state, uid, me);
            }
        });
        server.register("v1/user/friend/attentionlist", (request, state) -> {
            synchronized (state) {
                int viewer = callerOrZero(request, state);
                int uid = uidOrCaller(request, viewer);
                List<Integer> follows = new ArrayList<Integer>(followsOf(state, uid));
                Collections.reverse(follows);
                return LiveEndpoints.page(simples(state, follows, viewer), request.intParam("skip", 0), request.intParam("limit", 20));
            }
        });
        server.register("v1/user/friend/beattentionlist", (request, state) -> {
            synchronized (state) {
                int viewer = callerOrZero(request, state);
                int uid = uidOrCaller(request, viewer);
                return LiveEndpoints.page(simples(state, fansOf(state, uid), viewer), request.intParam("skip", 0),
                        request.intParam("limit", 20));
            }
        });

        // Friends: a request waits for the other side, who agrees (flag 1) or refuses (flag 2); a
        // request to someone who already asked the caller makes them friends at once.
        server.register("v1/user/friends/is-friends", (request, state) -> {
            synchronized (state) {
                int me = caller(request, state);
                int uid = requireUid(request, state, "f_uid");
                JsonObject answer = new JsonObject();
                answer.addProperty("is_friends", friendship(state, me, uid));
                return answer;
            }
        });
        server.register("v1/user/friends/add", (request, state) -> {
            synchronized (state) {
                int me = caller(request, state);
                int uid = requireUid(request, state, "f_uid");
                if (me == uid) {
                    throw new ApiStubServer.ApiError(CODE_BAD_VALUE, "不能添加自己为好友");
                }
                if (setIn(state.friends, me).contains(uid)) {
                    throw new ApiStubServer.ApiError(CODE_ALREADY_FRIENDS, "你们已经是好友了");
                }
                if (setIn(state.friendRequests, me).remove(uid)) {
                    setIn(state.friends, me).add(uid);
                    setIn(state.friends, uid).add(me);
                } else {
                    setIn(state.friendRequests, uid).add(me);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("is_friends", friendship(state, me, uid));
                return answer;
            }
        });
        server.register("v1/user/friends/confirm", (request, state) -> {
            synchronized (state) {
                int me = caller(request, state);
                int from = requireUid(request, state, "f_uid");
                int flag = request.intParam("flag", 0);
                if (flag != 1 && flag != 2) {
                    throw new ApiStubServer.ApiError(CODE_BAD_VALUE, "flag must be 1 or 2");
                }
                if (!setIn(state.friendRequests, me).remove(from)) {
                    if (flag == 1 && setIn(state.friends, me).contains(from)) {
                        throw new ApiStubServer.ApiError(CODE_ALREADY_FRIENDS, "你们已经是好友了");
                    }
                    throw new ApiStubServer.ApiError(CODE_BAD_VALUE, "好友请求不存在");
                }
                if (flag == 1) {
                    setIn(state.friends, me).add(from);
                    setIn(state.friends, from).add(me);
                }
                return null;
            }
        });
        server.register("v1/user/friends/del", (request, state) -> {
            synchronized (state) {
                int me = caller(request, state);
                int uid = requireUid(request, state, "f_uid");
                if (!setIn(state.friends, me).remove(uid)) {
                    throw new ApiStubServer.ApiError(CODE_BAD_VALUE, "你们还不是好友");
                }
                setIn(state.friends, uid).remove(me);
                return null;
            }
        });
        // The caller's friends grouped by the first letter of their nick ("#" for the rest).
        server.register("v1/user/friends/list", (request, state) -> {
            synchronized (state) {
                int me = caller(request, state);
                TreeMap<String, JsonArray> groups = new TreeMap<String, JsonArray>(new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return a.equals(b) ? 0 : "#".equals(a) ? 1 : "#".equals(b) ? -1 : a.compareTo(b);
                    }
                });
                for (Integer uid : setIn(state.friends, me)) {
                    JsonObject user = user(state, uid);
                    if (user == null) {
                        continue;
                    }
                    String chart = chartOf(user.get("nick").getAsString());
                    JsonObject bean = new JsonObject();
                    bean.addProperty("uid", String.valueOf(uid));
                    bean.addProperty("nick", user.get("nick").getAsString());
                    bean.addProperty("photo_url", user.get("photo_url").getAsString());
                    bean.addProperty("chart", chart);
                    bean.addProperty("game", "");
                    JsonArray group = groups.get(chart);
                    if (group == null) {
                        group = new JsonArray();
                        groups.put(chart, group);
                    }
                    group.add(bean);
                }
                JsonArray list = new JsonArray();
                for (JsonArray group : groups.values()) {
                    list.add(group);
                }
                JsonObject answer = new JsonObject();
                answer.add("list", list);
                return answer;
            }
        });
        server.register("v1/user/friends/share", (request, state) -> {
            synchronized (state) {
                int me = caller(request, state);
                JsonObject user = user(state, me);
                JsonObject answer = new JsonObject();
                answer.addProperty("shareTitle", user.get("nick").getAsString() + "邀请你一起玩");
                answer.addProperty("shareDesc", "加我为好友，一起玩游戏");
                answer.addProperty("shareUrl", "https://h5.example/friend/invite.html?uid=" + me);
                JsonObject bean = new JsonObject();
                bean.addProperty("uid", me);
                bean.addProperty("nick", user.get("nick").getAsString());
                bean.addProperty("photo_url", user.get("photo_url").getAsString());
                answer.add("user", bean);
                return answer;
            }
        });
        // Users the caller played a game with: the game records keep no partners, so those of the
        // caller's melee rooms that list players.
        server.register("v1/user/friends/play-together", (request, state) -> {
            synchronized (state) {
                int me = caller(request, state);
                Set<Integer> together = new LinkedHashSet<Integer>();
                for (JsonObject room : state.meleeRooms.values()) {
                    if (!room.has("players") || !room.get("players").isJsonArray()) {
                        continue;
                    }
                    Set<Integer> players = new LinkedHashSet<Integer>();
                    for (JsonElement p : room.getAsJsonArray("players")) {
                        if (p.isJsonPrimitive()) {
                            players.add(p.getAsInt());
                        } else if (p.isJsonObject() && p.getAsJsonObject().has("uid")) {
                            players.add(p.getAsJsonObject().get("uid").getAsInt());
                        }
                    }
                    if (players.contains(me)) {
                        together.addAll(players);
                    }
                }
                together.remove(me);
                JsonArray list = new JsonArray();
                for (Integer uid : together) {
                    JsonObject user = user(state, uid);
                    if (user != null) {
                        JsonObject bean = new JsonObject();
                        bean.addProperty("uid", uid);
                        bean.addProperty("nick", user.get("nick").getAsString());
                        bean.addProperty("photo_url", user.get("photo_url").getAsString());
                        list.add(bean);
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("list", list);
                return answer;
            }
        });
        // Users whose nick holds the keyword or whose uid is the keyword; "skip" of the answer is
        // where the next page starts.
        server.register("v1/user/friends/user-search", (request, state) -> {
            synchronized (state) {
                int me = callerOrZero(request, state);
                String keyword = request.param("keyword");
                if (keyword == null || keyword.trim().isEmpty()) {
                    throw new ApiStubServer.ApiError(CODE_MISSING, "请输入搜索内容");
                }
                keyword = keyword.trim();
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (Integer uid : state.users.keySet()) {
                    JsonObject user = user(state, uid);
                    if (!user.get("nick").getAsString().contains(keyword) && !String.valueOf(uid).equals(keyword)) {
                        continue;
                    }
                    JsonObject bean = new JsonObject();
                    bean.addProperty("uid", uid);
                    bean.addProperty("nick", user.get("nick").getAsString());
                    bean.addProperty("photo_url", user.get("photo_url").getAsString());
                    bean.addProperty("role_id", 0);
                    bean.addProperty("last_login_time", user.has("last_login_time") ? user.get("last_login_time").getAsLong() : 0);
                    String live = liveStreamOf(state, uid);
                    bean.addProperty("live_status", live != null ? 1 : 0);
                    bean.addProperty("live_start_time", live != null ? state.liveShows.get(live).get("create_time").getAsLong() : 0);
                    bean.addProperty("stream_id", live == null ? "" : live);
                    bean.addProperty("fans_num", fansOf(state, uid).size());
                    bean.addProperty("relation", relation(state, me, uid));
                    bean.addProperty("is_friends", me == 0 ? 0 : friendship(state, me, uid));
                    found.add(bean);
                }
                int skip = request.intParam("skip", 0);
                JsonObject page = LiveEndpoints.page(found, skip, request.intParam("limit", 20));
                JsonObject answer = new JsonObject();
                answer.add("list", page.get("list"));
                answer.addProperty("skip", skip + page.getAsJsonArray("list").size());
                return answer;
            }
        });

        // An anchor's replays (ended shows), newest first.
        server.register("v1/anchor/video-list", (request, state) -> {
            synchronized (state) {
                int viewer = callerOrZero(request, state);
                int anchor = requireUid(request, state, "anchor_id");
                List<JsonObject> replays = new ArrayList<JsonObject>();
                for (JsonObject show : state.endedShows.values()) {
                    if (show.get("anchor_id").getAsInt() == anchor) {
                        replays.add(0, feed(state, show, viewer));
                    }
                }
                JsonObject page = LiveEndpoints.page(replays, request.intParam("skip", 0), request.intParam("limit", 20));
                JsonObject answer = new JsonObject();
                answer.add("list", page.get("list"));
                answer.addProperty("total_number", replays.size());
                answer.addProperty("display_type", request.intParam("type", 1));
                return answer;
            }
        });
        // The user's show on air; no data when they are not live.
        server.register("v2/short/video/living", (request, state) -> {
            synchronized (state) {
                int viewer = callerOrZero(request, state);
                int uid = requireUid(request, state, "uid");
                String live = liveStreamOf(state, uid);
                return live == null ? null : feed(state, state.liveShows.get(live), viewer);
            }
        });
        server.register("v2/short/video/my/like/list", (request, state) -> {
            synchronized (state) {
                int viewer = callerOrZero(request, state);
                int uid = uidOrCaller(request, viewer);
                List<JsonObject> videos = new ArrayList<JsonObject>();
                List<String> liked = state.likedVideos.get(uid);
                if (liked != null) {
                    for (int i = liked.size() - 1; i >= 0; i--) {
                        JsonObject video = shortVideo(state, liked.get(i));
                        if (video != null) {
                            videos.add(videoFeed(state, video, viewer));
                        }
                    }
                }
                return LiveEndpoints.page(videos, request.intParam("skip", 0), request.intParam("limit", 20));
            }
        });
        server.register("v2/short/video/share/personal/info", (request, state) -> {
            synchronized (state) {
                int uid = requireUid(request, state, "uid");
                JsonObject user = user(state, uid);
                String nick = user.get("nick").getAsString();
                JsonObject answer = new JsonObject();
                answer.addProperty("uid", uid);
                answer.addProperty("nick", nick);
                answer.addProperty("photo_url", user.get("photo_url").getAsString());
                answer.addProperty("main_title", nick + "的主页");
                answer.addProperty("sub_title", user.get("introduction").getAsString());
                answer.addProperty("weibo_title", nick + "的主页");
                answer.addProperty("share_title", "快来看看" + nick);
                answer.addProperty("page_title", nick);
                answer.addProperty("personal_h5_url", "https://h5.example/user.html?uid=" + uid);
                return answer;
            }
        });

        // Tasks: is_receive -1 not done, 0 done and the reward waits, 1 taken.
        server.register("v1/user/task/task-list", (request, state) -> {
            synchronized (state) {
                int uid = caller(request, state);
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonElement e : state.tasks) {
                    JsonObject task = e.getAsJsonObject().deepCopy();
                    int count = task.get("task_count").getAsInt();
                    int done = Math.min(count, progress(state, uid, task));
                    task.addProperty("task_step", done);
                    boolean taken = setIn(state.tasksReceived, uid).contains(task.get("task_id").getAsInt());
                    task.addProperty("is_receive", taken ? 1 : done >= count ? 0 : -1);
                    list.add(task);
                }
                return LiveEndpoints.page(list, 0, 0);
            }
        });
        server.register("v1/user/task/receive-task", (request, state) -> {
            synchronized (state) {
                int uid = caller(request, state);
                JsonObject task = takeReward(state, uid, request.intParam("task_id", 0));
                JsonObject answer = new JsonObject();
                answer.addProperty("has_receive", true);
                answer.addProperty("task_id", task.get("task_id").getAsInt());
                return answer;
            }
        });
        server.register("v1/user/tasks", (request, state) -> {
            synchronized (state) {
                int uid = caller(request, state);
                JsonObject answer = new JsonObject();
                Set<String> days = state.signDays.get(uid);
                answer.addProperty("sign_days", days == null ? 0 : days.size());
                answer.addProperty("is_sign_today", days != null && days.contains(today()) ? 1 : 0);
                JsonArray list = new JsonArray();
                for (JsonElement e : state.tasks) {
                    JsonObject task = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"task_id", "task_type", "task_name", "task_desc", "task_count",
                            "item_id", "item_count"}) {
                        item.add(key, task.get(key));
                    }
                    item.addProperty("completed_count", Math.min(task.get("task_count").getAsInt(), progress(state, uid, task)));
                    item.addProperty("is_received", setIn(state.tasksReceived, uid).contains(task.get("task_id").getAsInt()) ? 1 : 0);
                    JsonObject attachment = new JsonObject();
                    attachment.addProperty("game_id", 0);
                    item.add("attachment", attachment);
                    list.add(item);
                }
                answer.add("task_list", list);
                JsonArray signs = new JsonArray();
                for (int day = 1; day <= 7; day++) {
                    JsonObject sign = new JsonObject();
                    sign.addProperty("day", day);
                    sign.addProperty("item_id", 1);
                    sign.addProperty("item_count", 10 * day);
                    signs.add(sign);
                }
                answer.add("sign_list", signs);
                return answer;
            }
        });
        server.register("v1/user/tasks/has-unreceived-prize", (request, state) -> {
            synchronized (state) {
                int uid = caller(request, state);
                int waiting = 0;
                for (JsonElement e : state.tasks) {
                    JsonObject task = e.getAsJsonObject();
                    if (!setIn(state.tasksReceived, uid).contains(task.get("task_id").getAsInt())
                            && progress(state, uid, task) >= task.get("task_count").getAsInt()) {
                        waiting++;
                    }
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("has_unreceived_prize", waiting > 0 ? 1 : 0);
                return answer;
            }
        });
        server.register("v1/user/tasks/prize", (request, state) -> {
            synchronized (state) {
                int uid = caller(request, state);
                JsonObject task = takeReward(state, uid, request.intParam("task_id", 0));
                JsonObject answer = new JsonObject();
                answer.addProperty("item_id", task.get("item_id").getAsInt());
                answer.addProperty("item_count", task.get("item_count").getAsInt());
                return answer;
            }
        });
        // Signing in: once a day; the n-th day in a row of the week brings 10 x n of item 1.
        server.register("v1/user/tasks/sign", (request, state) -> {
            synchronized (state) {
                int uid = caller(request, state);
                Set<String> days = state.signDays.get(uid);
                if (days == null) {
                    days = new LinkedHashSet<String>();
                    state.signDays.put(uid, days);
                }
                if (!days.add(today())) {
                    throw new ApiStubServer.ApiError(CODE_ALREADY_SIGNED, "今天已经签到过了");
                }
                int day = (days.size() - 1) % 7 + 1;
                addItem(state, uid, 1, 10L * day);
                JsonObject answer = new JsonObject();
                answer.addProperty("day", day);
                answer.addProperty("item_id", 1);
                answer.addProperty("item_count", 10 * day);
                return answer;
            }
        });

        server.register("v1/history/suggest", (request, state) -> {
            keepFeedback(request, state, "suggestion", "contacts");
            return null;
        });
        server.register("v1/config/web-dynamic-entries", (request, state) -> {
            synchronized (state) {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonElement e : state.webEntries) {
                    if (e.getAsJsonObject().get("enable").getAsInt() == 1) {
                        list.add(e.getAsJsonObject().deepCopy());
                    }
                }
                return LiveEndpoints.page(list, 0, 0);
            }
        });
        // The home's new-player guide: the game to try first (the listed game of the highest
        // priority) with tips; the caller's last fight (the pk_id of the last finished game that has
        // one, else of a fight before the stand-in started, 0 for none) and whether the register
        // prize was already handed over, which the first answer after a fight does.
        server.register("v1/user/first-game", (request, state) -> {
            synchronized (state) {
                int uid = caller(request, state);
                JsonObject first = null;
                for (JsonObject game : LiveEndpoints.objects(state.games)) {
                    if (first == null || LiveEndpoints.num(game, "priority", 0) > LiveEndpoints.num(first, "priority", 0)) {
                        first = game;
                    }
                }
                Integer earlier = state.earlierFights.get(uid);
                long lastFight = earlier == null ? 0 : earlier;
                for (JsonObject result : LiveEndpoints.listIn(state.gameResults, uid)) {
                    lastFight = LiveEndpoints.num(result, "pk_id", lastFight);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("first_game_id", first == null ? 0 : LiveEndpoints.num(first, "id", 0));
                answer.add("first_game_info", first == null ? null : first.deepCopy());
                JsonArray tips = new JsonArray();
                if (first != null) {
                    String name = first.get("name").getAsString();
                    tips.add("正在为你匹配" + name + "对手");
                    tips.add(name + "一局只要几分钟");
                }
                answer.add("first_game_show_text", tips);
                answer.addProperty("last_fight_id", lastFight);
                answer.addProperty("get_init_prize", state.registerPrizeGiven.contains(uid) ? 1 : 0);
                if (lastFight > 0) {
                    state.registerPrizeGiven.add(uid);
                }
                return answer;
            }
        });
        server.register("v1/user-level", (request, state) -> {
            synchronized (state) {
                return userLevel(state, caller(request, state));
            }
        });

        // The games a user (uid) finished (ApiStubState.gameResults), last played first; and the
        // user's cups by rank summed over the games (the games' win-cups).
        server.register("v1/games/played-recently", (request, state) -> {
            synchronized (state) {
                List<JsonObject> results = new ArrayList<JsonObject>(
                        LiveEndpoints.listIn(state.gameResults, requireUid(request, state, "uid")));
                Collections.reverse(results);
                Set<Integer> ids = new LinkedHashSet<Integer>();
                for (JsonObject result : results) {
                    ids.add(result.get("game_id").getAsInt());
                }
                JsonArray list = new JsonArray();
                for (int id : ids) {
                    list.add(GameEndpoints.game(state, id).deepCopy());
                }
                JsonObject answer = new JsonObject();
                answer.add("list", list);
                return answer;
            }
        });
        // The user's totals over the games: results, bonus, cups and the rate of games won.
        server.register("v1/games/statistics", (request, state) -> {
            String[][] keys = {{"rate", "won"}, {"rate", "draw"}, {"rate", "lost"}, {"bonus", "win_bonus"},
                    {"cups", "champions_cup"}, {"cups", "second_place_cup"}, {"cups", "third_place_cup"}};
            JsonObject totals = new JsonObject();
            for (String[] key : keys) {
                long sum = 0;
                for (JsonElement item : GameEndpoints.stats(request, state, key[0]).getAsJsonArray("list")) {
                    sum += item.getAsJsonObject().get(key[1]).getAsLong();
                }
                totals.addProperty(key[1], sum);
            }
            long played = totals.get("won").getAsLong() + totals.get("draw").getAsLong() + totals.get("lost").getAsLong();
            totals.addProperty("win_rate", (played == 0 ? 0 : totals.get("won").getAsLong() * 100 / played) + "%");
            return totals;
        });
        // The fans of uid, by the diamonds each gave uid in the range asked for.
        server.register("v1/ranking/fans-ranking", (request, state) -> {
            synchronized (state) {
                int viewer = callerOrZero(request, state);
                int uid = requireUid(request, state, "uid");
                Map<Integer, Long> given = giftTotals(state, true, uid, request.param("range"));
                Set<Integer> people = new LinkedHashSet<Integer>(fansOf(state, uid));
                people.addAll(given.keySet());
                people.remove(uid);
                return LiveEndpoints.page(rankRows(state, new ArrayList<Integer>(people), given, viewer, "fans"),
                        request.intParam("skip", 0), request.intParam("limit", 20));
            }
        });
        // type "anchor": users with a show, by diamonds received; "user": everyone, by diamonds given;
        // both in the range asked for.
        server.register("v1/ranking/peach-ranking", (request, state) -> {
            synchronized (state) {
                int viewer = callerOrZero(request, state);
                String type = request.param("type");
                boolean users = "user".equals(type);
                Map<Integer, Long> counts = giftTotals(state, users, 0, request.param("range"));
                Set<Integer> people = new LinkedHashSet<Integer>();
                if (users) {
                    people.addAll(state.users.keySet());
                } else {
                    for (JsonObject show : state.liveShows.values()) {
                        people.add(show.get("anchor_id").getAsInt());
                    }
                    for (JsonObject show : state.endedShows.values()) {
                        people.add(show.get("anchor_id").getAsInt());
                    }
                    people.addAll(counts.keySet());
                }
                return LiveEndpoints.page(rankRows(state, new ArrayList<Integer>(people), counts, viewer, users ? "user" : "anchor"),
                        request.intParam("skip", 0), request.intParam("limit", 20));
            }
        });

        registerCloudFunctions(server);
    }

    // ---------------------------------------------------------------- older cloud functions

    /** A user in the keys of the older pages' User/LoginUser (objectId is the uid as text). */
    static JsonObject cloudUser(ApiStubState state, int uid, int viewer) {
        JsonObject user = user(state, uid);
        JsonObject u = new JsonObject();
        u.addProperty("objectId", String.valueOf(uid));
        u.addProperty("uid", uid);
        u.addProperty("username", user.get("nick").getAsString());
        u.addProperty("nickname", user.get("nick").getAsString());
        u.addProperty("avatar", user.get("photo_url").getAsString());
        u.addProperty("gender", user.get("sex").getAsInt());
        u.addProperty("lifeStation", user.get("introduction").getAsString());
        u.addProperty("followeeNumber", followsOf(state, uid).size());
        u.addProperty("followerNumber", fansOf(state, uid).size());
        // Seen from the viewer, as the older pages read it: 1 they follow the viewer, 2 the viewer follows them.
        u.addProperty("relation", relation(state, uid, viewer));
        JsonArray roles = new JsonArray();
        u.add("roles", roles);
        int replays = 0;
        for (JsonObject show : state.endedShows.values()) {
            if (show.get("anchor_id").getAsInt() == uid) {
                replays++;
            }
        }
        if (replays > 0 || liveStreamOf(state, uid) != null) {
            roles.add("contributor"); // an anchor: fans contribute to them (their page's fans rank)
        }
        u.addProperty("playbackVideoNum", replays);
        u.addProperty("totalVideoNum", replays);
        u.addProperty("live", liveStreamOf(state, uid) != null ? 1 : 0);
        return u;
    }

    /** An ended show in the keys of the older pages' Video: objectId the stream, cover {url}, the anchor as owner. */
    static JsonObject cloudVideo(ApiStubState state, JsonObject show, int viewer) {
        String stream = show.get("stream_id").getAsString();
        JsonObject v = new JsonObject();
        v.addProperty("objectId", stream);
        v.addProperty("streamId", stream);
        v.addProperty("title", show.get("title").getAsString());
        JsonObject cover = new JsonObject();
        cover.addProperty("url", show.get("cover").getAsString());
        v.add("cover", cover);
        v.add("owner", cloudUser(state, show.get("anchor_id").getAsInt(), viewer));
        v.addProperty("status", 2);
        v.addProperty("hlsPlaybackUrl", "https://live.example/playback/" + stream + ".m3u8");
        v.addProperty("totalViewersNum", show.has("total_viewer_num") ? show.get("total_viewer_num").getAsInt() : 0);
        v.addProperty("duration", show.has("duration") ? show.get("duration").getAsInt() : 0);
        v.addProperty("categoryType", show.get("categoryType").getAsString());
        v.addProperty("orientation", show.get("orientation").getAsString());
        return v;
    }

    static int cloudUid(ApiStubServer.Request request, ApiStubState state) {
        String id = request.param("userId");
        int uid;
        try {
            uid = id == null ? 0 : Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            uid = 0;
        }
        if (uid == 0 || user(state, uid) == null) {
            throw new ApiStubServer.ApiError(CODE_NO_SUCH_USER, "用户不存在");
        }
        return uid;
    }

    /** CommonResp: {"code","message"}. */
    static JsonObject common(int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        return json;
    }

    /** Registers a cloud function (1.1/functions/name), answered as {"result": ...}. */
    static void cloudFn(ApiStubServer server, String name, ApiStubServer.Endpoint endpoint) {
        server.register(LoginEndpoints.FUNCTIONS + name, LoginEndpoints.cloud(endpoint));
    }

    private static void registerCloudFunctions(ApiStubServer server) {
        cloudFn(server, "v1_m_user_info", (request, state) -> {
            synchronized (state) {
                return cloudUser(state, cloudUid(request, state), callerOrZero(request, state));
            }
        });
        // RelationResp: follower "1" when the user follows the caller, friend "1" when the caller follows them.
        cloudFn(server, "v1_m_user_relation", (request, state) -> {
            synchronized (state) {
                int me = caller(request, state);
                int uid = cloudUid(request, state);
                int r = relation(state, me, uid);
                JsonObject answer = new JsonObject();
                answer.addProperty("follower", (r & 2) != 0 ? "1" : "0");
                answer.addProperty("friend", (r & 1) != 0 ? "1" : "0");
                return answer;
            }
        });
        cloudFn(server, "v1_m_user_follow", (request, state) -> {
            synchronized (state) {
                setFollow(request, state, caller(request, state), cloudUid(request, state), true);
                return common(0, "关注成功");
            }
        });
        cloudFn(server, "v1_m_user_unfollow", (request, state) -> {
            synchronized (state) {
                setFollow(request, state, caller(request, state), cloudUid(request, state), false);
                return common(0, "已取消关注");
            }
        });
        // Users the caller does not follow yet, the most followed first.
        cloudFn(server, "v1_m_user_recommend", (request, state) -> {
            synchronized (state) {
                int me = callerOrZero(request, state);
                List<Integer> people = new ArrayList<Integer>();
                for (Integer uid : state.users.keySet()) {
                    if (uid != me && !followsOf(state, me).contains(uid)) {
                        people.add(uid);
                    }
                }
                final Map<Integer, Integer> fans = new HashMap<Integer, Integer>();
                for (Integer uid : people) {
                    fans.put(uid, fansOf(state, uid).size());
                }
                Collections.sort(people, (a, b) -> fans.get(a).equals(fans.get(b)) ? a.compareTo(b) : fans.get(b) - fans.get(a));
                int skip = Math.max(0, request.intParam("skip", 0));
                int limit = request.intParam("limit", 20);
                JsonArray list = new JsonArray();
                for (int i = skip; i < people.size() && (limit <= 0 || i < skip + limit); i++) {
                    list.add(cloudUser(state, people.get(i), me));
                }
                return list;
            }
        });
        // AccountBean: wealth the diamonds received in gifts (WalletEndpoints.peaches), monthWealth
        // the same (one month kept), withdrawMoney the yuan still to cash (WalletEndpoints.available).
        cloudFn(server, "v1_m_account_info", (request, state) -> {
            synchronized (state) {
                int me = caller(request, state);
                long received = WalletEndpoints.peaches(state, me);
                JsonObject answer = new JsonObject();
                answer.addProperty("wealth", received);
                answer.addProperty("monthWealth", received);
                answer.addProperty("withdrawMoney", WalletEndpoints.available(state, me));
                return answer;
            }
        });
        cloudFn(server, "v1_m_user_wealth", (request, state) -> {
            synchronized (state) {
                int uid = cloudUid(request, state);
                JsonObject answer = new JsonObject();
                answer.addProperty("wealth", WalletEndpoints.peaches(state, uid));
                return answer;
            }
        });
        cloudFn(server, "v1_m_config_wealthHelp", (request, state) ->
                new JsonPrimitive("<p>蟠桃由观众送出的礼物折算而来，可在收益页提现。</p><img src=\"" + state.fileBaseUrl + "vod/file?id=wealthHelp\">"));
        cloudFn(server, "v1_m_video_playbacks", (request, state) -> {
            synchronized (state) {
                int uid = cloudUid(request, state);
                List<JsonObject> replays = new ArrayList<JsonObject>();
                for (JsonObject show : state.endedShows.values()) {
                    if (show.get("anchor_id").getAsInt() == uid) {
                        replays.add(0, cloudVideo(state, show, callerOrZero(request, state)));
                    }
                }
                return LiveEndpoints.page(replays, request.intParam("skip", 0), request.intParam("limit", 20)).get("list");
            }
        });
        // PlayFinishViewer: the users who entered the show (videoId, its stream id), in the order they came.
        cloudFn(server, "v1_m_video_viewers", (request, state) -> {
            synchronized (state) {
                List<Integer> entered = state.liveViewersEntered.get(String.valueOf(request.param("videoId")));
                List<JsonObject> viewers = new ArrayList<JsonObject>();
                for (int uid : entered == null ? new ArrayList<Integer>() : entered) {
                    if (user(state, uid) != null) {
                        viewers.add(cloudUser(state, uid, callerOrZero(request, state)));
                    }
                }
                return LiveEndpoints.page(viewers, request.intParam("skip", 0), request.intParam("limit", 20)).get("list");
            }
        });
        cloudFn(server, "v1_m_feedback_send", (request, state) -> {
            keepFeedback(request, state, "content", "contact");
            return common(0, "ok");
        });
    }
}
