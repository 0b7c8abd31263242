// Part of the API stand-in (see ApiStubServer): the endpoints of going live. Publishing a show
// (title, cover) opens it under a new stream id, and it is listed in ApiStubState.liveShows until
// its anchor ends it; viewers entering and leaving, gagged viewers and the H5 game open in the
// room are kept per show; ending it answers the summary (viewers who entered, seconds live,
// diamonds received while live). The IM token comes from the IM stand-in (RongServer) of the
// same process. Also the helpers that the other endpoint files of this part share (the caller's
// uid, diamond balances, pages).
package com.soltarix.mktv.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.imlib.RongServer;

import java.util.ArrayList;
import java.util.List;

final class LiveEndpoints {

    static final int CODE_NOT_LOGGED_IN = 10101;
    static final int CODE_MISSING = 10001;
    static final int CODE_NOT_FOUND = 10002;
    /** viewer-enter on a show that has ended (the code LivePlayerPresenter closes the room on). */
    static final int CODE_LIVE_ENDED = 30011;
    /** The diamonds a user holds before any purchase or gift (same as the room endpoints). */
    static final long START_DIAMONDS = PlayEndpoints.START_DIAMONDS;

    private LiveEndpoints() {
    }

    // ---------------------------------------------------------------- shared helpers

    /** A string member of a JSON object; def when absent or null. */
    static String str(JsonObject o, String key, String def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    /** A number member of a JSON object; def when absent, null or not a number. */
    static long num(JsonObject o, String key, long def) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? (long) o.get(key).getAsDouble() : def;
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The caller's uid; refused with 10101 when the request carries no session token. */
    static int uid(ApiStubServer.Request request, ApiStubState state) {
        int uid = state.uidOf(request.token);
        if (uid == 0) {
            throw new ApiStubServer.ApiError(CODE_NOT_LOGGED_IN, "请先登录");
        }
        return uid;
    }

    static String required(ApiStubServer.Request request, String name) {
        String value = request.param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiStubServer.ApiError(CODE_MISSING, name + " missing");
        }
        return value.trim();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * The caller's diamonds: the room endpoints' balance when they are registered (else the
     * state's own), plus the diamonds (item 1) that task rewards put in ApiStubState.items.
     */
    static long diamonds(ApiStubServer.Request request, ApiStubState state) {
        int uid = uid(request, state);
        return baseDiamonds(request, state, uid) + UserEndpoints.itemCount(state, uid, 1);
    }

    private static long baseDiamonds(ApiStubServer.Request request, ApiStubState state, int uid) {
        if (state.play != null) {
            return state.play.balance(request.token);
        }
        synchronized (state) {
            Long value = state.diamonds.get(uid);
            return value == null ? START_DIAMONDS : value;
        }
    }

    private static void setBaseDiamonds(ApiStubServer.Request request, ApiStubState state, int uid, long value) {
        if (state.play != null) {
            state.play.setBalance(request.token, value);
            return;
        }
        synchronized (state) {
            state.diamonds.put(uid, value);
        }
    }

    /** Adds diamonds (a paid order) to the caller's balance. */
    static void addDiamonds(ApiStubServer.Request request, ApiStubState state, long amount) {
        synchronized (state) {
            int uid = uid(request, state);
            setBaseDiamonds(request, state, uid, baseDiamonds(request, state, uid) + amount);
        }
    }

    /**
     * Takes cost diamonds from the caller, the task-reward ones first; too few answers the room
     * endpoints' 80003. Returns what is left.
     */
    static long spendDiamonds(ApiStubServer.Request request, ApiStubState state, long cost) {
        synchronized (state) {
            int uid = uid(request, state);
            long rewarded = UserEndpoints.itemCount(state, uid, 1);
            long base = baseDiamonds(request, state, uid);
            if (base + rewarded < cost) {
                throw new ApiStubServer.ApiError(PlayEndpoints.CODE_NO_DIAMONDS, "钻石余额不足");
            }
            long fromRewards = Math.min(rewarded, cost);
            if (fromRewards > 0) {
                UserEndpoints.addItem(state, uid, 1, -fromRewards);
            }
            setBaseDiamonds(request, state, uid, base - (cost - fromRewards));
            return base + rewarded - cost;
        }
    }

    /** The diamonds a uid has received in gifts, as the room endpoints counted them. */
    static long received(ApiStubState state, int uid) {
        return state.play == null ? 0 : state.play.receivedBy(uid);
    }

    /** items[skip .. skip+limit) as {"list":[..],"total":n}. */
    static JsonObject page(List<JsonObject> items, int skip, int limit) {
        JsonArray list = new JsonArray();
        int from = Math.max(0, skip);
        int to = limit <= 0 ? items.size() : Math.min(items.size(), from + limit);
        for (int i = from; i < to; i++) {
            list.add(items.get(i).deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", items.size());
        return data;
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement element : array) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    static <K, T> List<T> listIn(java.util.Map<K, List<T>> map, K key) {
        List<T> list = map.get(key);
        if (list == null) {
            list = new ArrayList<T>();
            map.put(key, list);
        }
        return list;
    }

    // ---------------------------------------------------------------- endpoints

    static void registerAll(ApiStubServer server) {
        ApiStubServer.Endpoint publish = new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                return publish(request, state);
            }
        };
        server.register("v2/live/publish", publish);
        server.register("v1/live/publish", publish);

        ApiStubServer.Endpoint end = new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                return end(request, state);
            }
        };
        server.register("v1/live/end", end);
        server.register("v2/live/end", end);

        // A viewer enters a show: counted among its viewers; an ended or unknown show answers
        // 30011. The answer is ViewLiveModel (live_info, anchor_info, top_user_list, user_info).
        server.register("v1/live/viewer-enter", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                String stream = required(request, "stream_id");
                int uid = uid(request, state);
                synchronized (state) {
                    JsonObject show = state.liveShows.get(stream);
                    if (show == null) {
                        throw new ApiStubServer.ApiError(CODE_LIVE_ENDED, "直播已结束");
                    }
                    List<Integer> entered = listIn(state.liveViewersEntered, stream);
                    if (!entered.contains(uid)) {
                        entered.add(uid);
                    }
                    List<Integer> now = listIn(state.liveViewersNow, stream);
                    if (!now.contains(uid)) {
                        now.add(uid);
                    }
                    int anchor = (int) num(show, "anchor_id", 0);
                    JsonObject answer = new JsonObject();
                    answer.add("live_info", liveInfo(state, show));
                    JsonObject anchorInfo = new JsonObject();
                    JsonObject anchorUser = state.userOf(anchor);
                    anchorInfo.addProperty("uid", anchor);
                    anchorInfo.addProperty("nick_name", str(anchorUser, "nick", ""));
                    anchorInfo.addProperty("photo_url", str(anchorUser, "photo_url", ""));
                    anchorInfo.addProperty("peach_number", received(state, anchor));
                    anchorInfo.addProperty("charm_value", String.valueOf(received(state, anchor)));
                    anchorInfo.addProperty("attention_status",
                            state.play != null && state.play.follows(request.token, anchor) ? 1 : 0);
                    answer.add("anchor_info", anchorInfo);
                    JsonArray top = new JsonArray();
                    for (Integer viewer : now) {
                        JsonObject user = state.userOf(viewer);
                        JsonObject item = new JsonObject();
                        item.addProperty("uid", viewer);
                        item.addProperty("photo_url", str(user, "photo_url", ""));
                        top.add(item);
                    }
                    answer.add("top_user_list", top);
                    JsonObject userInfo = new JsonObject();
                    userInfo.addProperty("floating_screen_free_times", 0);
                    answer.add("user_info", userInfo);
                    return answer;
                }
            }
        });
        server.register("v1/live/viewer-signout", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                String stream = required(request, "stream_id");
                int uid = uid(request, state);
                synchronized (state) {
                    List<Integer> now = state.liveViewersNow.get(stream);
                    if (now != null) {
                        now.remove(Integer.valueOf(uid));
                    }
                }
                return null;
            }
        });

        // The anchor gags (gag-add) or ungags (gag-del) a viewer of the show.
        server.register("v1/live/user/gag-add", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                return gag(request, state, true);
            }
        });
        server.register("v1/live/user/gag-del", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                return gag(request, state, false);
            }
        });

        // The share text of a show (ShareInfoBean: title, content, img, url).
        server.register("v1/live/share", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                String stream = required(request, "stream_id");
                synchronized (state) {
                    JsonObject show = showOf(state, stream);
                    if (show == null) {
                        throw new ApiStubServer.ApiError(CODE_NOT_FOUND, "直播不存在");
                    }
                    JsonObject anchor = state.userOf((int) num(show, "anchor_id", 0));
                    JsonObject share = new JsonObject();
                    share.addProperty("title", str(anchor, "nick", "") + "正在直播：" + str(show, "title", ""));
                    share.addProperty("content", str(show, "title", ""));
                    share.addProperty("img", str(show, "cover", ""));
                    share.addProperty("url", "https://h5.example/live/share.html?stream_id=" + stream);
                    return share;
                }
            }
        });

        // The IM token of the caller, issued by the IM stand-in for the caller's uid.
        server.register("v1/user/user/im-token", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = uid(request, state);
                JsonObject token = new JsonObject();
                token.addProperty("token", RongServer.issueToken(String.valueOf(uid)));
                return token;
            }
        });

        // The built-in and H5 games an anchor may open (live/model/GameListBean: game_local, game_data).
        server.register("v1/game/game-list", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                JsonObject data = new JsonObject();
                data.add("game_local", state.liveLocalGames.deepCopy());
                data.add("game_data", state.liveGames.deepCopy());
                return data;
            }
        });
        // Opens a game in the anchor's show; the show's game until close-game.
        server.register("v1/game/start-game", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                String stream = required(request, "stream_id");
                String gameId = required(request, "game_id");
                int uid = uid(request, state);
                synchronized (state) {
                    JsonObject show = ownShow(state, stream, uid);
                    JsonObject game = liveGame(state, gameId);
                    show.add("game", game.deepCopy());
                    return game.deepCopy();
                }
            }
        });
        // The game open in a show (for the anchor and its viewers); 10002 when none is open.
        server.register("v1/game/game-data", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                String stream = required(request, "stream_id");
                synchronized (state) {
                    JsonObject show = state.liveShows.get(stream);
                    if (show == null || !show.has("game")) {
                        throw new ApiStubServer.ApiError(CODE_NOT_FOUND, "当前没有游戏");
                    }
                    return show.get("game").deepCopy();
                }
            }
        });
        server.register("v1/game/close-game", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                String stream = required(request, "stream_id");
                int uid = uid(request, state);
                synchronized (state) {
                    JsonObject show = ownShow(state, stream, uid);
                    String gameId = request.param("game_id");
                    if (show.has("game") && (gameId == null
                            || gameId.equals(show.getAsJsonObject("game").get("game_id").getAsString()))) {
                        show.remove("game");
                    }
                    return null;
                }
            }
        });
    }

    /**
     * Opens a show for the caller (title, cover_file, orientation, live_type; an empty title
     * gives "<nick>的直播"); a show of the same
     * anchor still open is ended first. Answers PublishLive.
     */
    static JsonObject publish(ApiStubServer.Request request, ApiStubState state) {
        int uid = uid(request, state);
        String title = request.param("title");
        if (title == null || title.trim().isEmpty()) {
            // No title given: the show is named after its anchor.
            title = str(state.userOf(uid), "nick", "") + "的直播";
        }
        String cover = request.param("cover_file");
        synchronized (state) {
            for (JsonObject open : new ArrayList<JsonObject>(state.liveShows.values())) {
                if ((int) num(open, "anchor_id", 0) == uid) {
                    close(state, open);
                }
            }
            String stream = "live_" + uid + "_" + (state.nextStreamSeq++);
            JsonObject show = new JsonObject();
            show.addProperty("stream_id", stream);
            show.addProperty("chatroom_id", "chatroom_" + stream);
            show.addProperty("anchor_id", uid);
            show.addProperty("title", title.trim());
            show.addProperty("cover", cover == null ? "" : cover);
            show.addProperty("orientation", request.intParam("orientation", 1));
            show.addProperty("live_type", request.intParam("live_type", 1));
            show.addProperty("create_time", now());
            show.addProperty("received_at_start", received(state, uid));
            state.liveShows.put(stream, show);
            state.liveViewersEntered.put(stream, new ArrayList<Integer>());
            state.liveViewersNow.put(stream, new ArrayList<Integer>());

            JsonObject answer = new JsonObject();
            answer.addProperty("stream_id", stream);
            answer.addProperty("chatroom_id", str(show, "chatroom_id", "chatroom_" + stream));
            answer.addProperty("peach_number", received(state, uid));
            answer.addProperty("cover", str(show, "cover", ""));
            answer.addProperty("create_time", num(show, "create_time", now()));
            answer.addProperty("charm_value", String.valueOf(received(state, uid)));
            JsonArray games = new JsonArray();
            for (JsonElement element : state.liveGames) {
                JsonObject game = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("game_id", Integer.parseInt(game.get("game_id").getAsString()));
                item.addProperty("icon", game.get("image_url").getAsString());
                item.addProperty("link", game.get("link").getAsString());
                games.add(item);
            }
            answer.add("game_list", games);
            return answer;
        }
    }

    /** Ends the caller's show (stream_id) and answers its summary (LiveEndBean). */
    static JsonObject end(ApiStubServer.Request request, ApiStubState state) {
        String stream = required(request, "stream_id");
        int uid = uid(request, state);
        synchronized (state) {
            JsonObject ended = state.endedShows.get(stream);
            if (ended != null && (int) num(ended, "anchor_id", 0) == uid) {
                // Ending twice answers the same summary.
                return summary(ended);
            }
            JsonObject show = ownShow(state, stream, uid);
            return summary(close(state, show));
        }
    }

    private static JsonObject close(ApiStubState state, JsonObject show) {
        String stream = str(show, "stream_id", "");
        int anchor = (int) num(show, "anchor_id", 0);
        state.liveShows.remove(stream);
        List<Integer> entered = state.liveViewersEntered.get(stream);
        show.addProperty("total_viewer_num", entered == null ? 0 : entered.size());
        show.addProperty("duration", Math.max(0, now() - num(show, "create_time", now())));
        long peaches = received(state, anchor) - num(show, "received_at_start", 0);
        show.addProperty("peach_count", Math.max(0, peaches));
        show.addProperty("charm_value", String.valueOf(received(state, anchor)));
        show.remove("game");
        state.liveViewersNow.remove(stream);
        state.endedShows.put(stream, show);
        return show;
    }

    private static JsonObject summary(JsonObject show) {
        JsonObject summary = new JsonObject();
        summary.addProperty("total_viewer_num", show.get("total_viewer_num").getAsInt());
        summary.addProperty("duration", show.get("duration").getAsLong());
        summary.addProperty("peach_count", show.get("peach_count").getAsLong());
        summary.addProperty("charm_value", show.get("charm_value").getAsString());
        return summary;
    }

    /** The show of stream_id on air, else ended, else null (the caller holds the state). */
    static JsonObject showOf(ApiStubState state, String stream) {
        JsonObject show = state.liveShows.get(stream);
        return show != null ? show : state.endedShows.get(stream);
    }

    /** The open show of stream_id whose anchor is uid; else 10002. */
    static JsonObject ownShow(ApiStubState state, String stream, int uid) {
        JsonObject show = state.liveShows.get(stream);
        if (show == null || (int) num(show, "anchor_id", 0) != uid) {
            throw new ApiStubServer.ApiError(CODE_NOT_FOUND, "直播不存在");
        }
        return show;
    }

    private static JsonObject liveGame(ApiStubState state, String gameId) {
        for (JsonElement element : state.liveGames) {
            JsonObject game = element.getAsJsonObject();
            if (game.get("game_id").getAsString().equals(gameId)) {
                return game;
            }
        }
        throw new ApiStubServer.ApiError(CODE_NOT_FOUND, "游戏不存在");
    }

    private static JsonObject gag(ApiStubServer.Request request, ApiStubState state, boolean add) {
        String stream = required(request, "stream_id");
        int target = request.intParam("gag_uid", 0);
        if (target == 0) {
            throw new ApiStubServer.ApiError(CODE_MISSING, "gag_uid missing");
        }
        int uid = uid(request, state);
        synchronized (state) {
            ownShow(state, stream, uid);
            List<Integer> gags = listIn(state.liveGags, stream);
            if (add) {
                if (!gags.contains(target)) {
                    gags.add(target);
                }
            } else {
                gags.remove(Integer.valueOf(target));
            }
            return null;
        }
    }

    /** A show in the keys of FeedModel (the home list and the room's live_info read these). */
    static JsonObject liveInfo(ApiStubState state, JsonObject show) {
        String stream = str(show, "stream_id", "");
        int anchor = (int) num(show, "anchor_id", 0);
        JsonObject info = new JsonObject();
        info.addProperty("stream_id", stream);
        info.addProperty("chatroom_id", str(show, "chatroom_id", "chatroom_" + stream));
        info.addProperty("title", str(show, "title", ""));
        info.addProperty("cover", str(show, "cover", ""));
        info.addProperty("anchor_id", anchor);
        info.addProperty("live_type", (int) num(show, "live_type", 1));
        info.addProperty("orientation", (int) num(show, "orientation", 1));
        info.addProperty("status", state.liveShows.containsKey(stream) ? 1 : 0);
        info.addProperty("video_type", 1);
        info.addProperty("create_time", num(show, "create_time", now()));
        info.addProperty("rtmp_play_url", "rtmp://live.example/live/" + stream);
        info.addProperty("flv_play_url", "https://live.example/live/" + stream + ".flv");
        info.addProperty("hls_play_url", "https://live.example/live/" + stream + ".m3u8");
        List<Integer> entered = state.liveViewersEntered.get(stream);
        List<Integer> now = state.liveViewersNow.get(stream);
        info.addProperty("total_viewer_num", entered == null ? 0 : entered.size());
        info.addProperty("realtime_viewer_num", now == null ? 0 : now.size());
        info.add("user", state.userOf(anchor));
        return info;
    }
}
