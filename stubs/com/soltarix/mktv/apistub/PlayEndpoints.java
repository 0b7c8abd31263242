// Part of the API stand-in (see ApiStubServer): the endpoints of watching a room. Gifts (plain and
// directional) cost diamonds from the sender's balance and add to the receiver's received total;
// red packets (config, send, open, pound) pay diamonds into the balance; a paid danmaku (floating
// screen) costs DANMAKU_PRICE diamonds, the viewer having no free ones; a replay (an ended show)
// with its recording, an MP4 as long as the show, and the replays watched to the end; following an anchor;
// the room's gag list; a video's comments (list newest/hottest, add, delete, like; a reply or a like
// sends the comment's author the comment notice through the IM stand-in; the comments that notices
// name, for the comment messages); a video's
// likes, collects (and the collect list), shares, reports and watch records. Each viewer is told
// apart by the request's token and starts with START_DIAMONDS.
package com.soltarix.mktv.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.liteav.basic.util.StandInMedia;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongServer;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PlayEndpoints {

    /** The diamonds a viewer holds before any gift or red packet. */
    public static final long START_DIAMONDS = 100;
    /** Red packets one viewer may be sent a day; past it, send answers 97003. */
    public static final int RED_PACKETS_A_DAY = 3;
    /** Diamonds a paid danmaku costs. */
    public static final long DANMAKU_PRICE = 1;
    public static final int CODE_NO_DIAMONDS = 80003;
    public static final int CODE_NO_MORE_RED_PACKETS = 97003;

    /** What the room endpoints keep, per server. */
    public static final class PlayState {
        final Map<String, Long> diamonds = new HashMap<String, Long>();
        /** Diamonds received, per receiver uid. */
        final Map<Integer, Long> received = new HashMap<Integer, Long>();
        final List<JsonObject> giftLog = new ArrayList<JsonObject>();
        /** Followed uids, per viewer. */
        final Map<String, Set<Integer>> follows = new HashMap<String, Set<Integer>>();
        final Map<String, JsonObject> redPackets = new HashMap<String, JsonObject>();
        final Map<String, Integer> redPacketsSent = new HashMap<String, Integer>();
        final Set<String> redPacketsOpened = new HashSet<String>();
        /** Comments, per stream id, oldest first. */
        final Map<String, List<JsonObject>> comments = new HashMap<String, List<JsonObject>>();
        /** Commenters who liked a comment, per comment id. */
        final Map<Integer, Set<String>> commentLikes = new HashMap<Integer, Set<String>>();
        /** Per stream id: views, watch seconds, likers, collectors, reporters. */
        final Map<String, Integer> views = new HashMap<String, Integer>();
        final Map<String, Long> watchSeconds = new HashMap<String, Long>();
        final Map<String, Set<String>> likers = new HashMap<String, Set<String>>();
        final Map<String, Set<String>> collectors = new HashMap<String, Set<String>>();
        final Map<String, Set<String>> reporters = new HashMap<String, Set<String>>();
        /** Replays watched to the end, per stream id. */
        final Map<String, Integer> replaysEnded = new HashMap<String, Integer>();
        /** Collected stream ids, per viewer, newest last. */
        final Map<String, List<String>> collected = new HashMap<String, List<String>>();
        int nextCommentId = 1;
        int nextRedPacketId = 1;

        public synchronized long balance(String token) {
            Long value = diamonds.get(key(token));
            return value == null ? START_DIAMONDS : value;
        }

        public synchronized void setBalance(String token, long value) {
            diamonds.put(key(token), value);
        }

        public synchronized long receivedBy(int uid) {
            Long value = received.get(uid);
            return value == null ? 0 : value;
        }

        public synchronized boolean follows(String token, int uid) {
            Set<Integer> set = follows.get(key(token));
            return set != null && set.contains(uid);
        }

        public synchronized int replaysEnded(String stream) {
            Integer value = replaysEnded.get(stream);
            return value == null ? 0 : value;
        }

        public synchronized List<JsonObject> gifts() {
            return new ArrayList<JsonObject>(giftLog);
        }

        static String key(String token) {
            return token == null ? "" : token;
        }
    }

    private PlayEndpoints() {
    }

    /** Registers the room endpoints on the server and returns the state they keep. */
    public static PlayState registerAll(ApiStubServer server) {
        final PlayState play = new PlayState();

        server.register("v1/user/gift/send", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                sendGift(play, state, request, request.intParam("uid", 0));
                return null;
            }
        });
        server.register("v1/user/direction/gifts/send", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int to = request.intParam("player_id", 0);
                sendGift(play, state, request, to != 0 ? to : request.intParam("uid", 0));
                return null;
            }
        });

        server.register("v1/live/floating-screen", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                String text = request.param("text");
                if (request.param("room_id") == null || text == null || text.trim().isEmpty()) {
                    throw new ApiStubServer.ApiError(10001, "room_id or text missing");
                }
                synchronized (play) {
                    long balance = play.balance(request.token);
                    if (balance < DANMAKU_PRICE) {
                        throw new ApiStubServer.ApiError(CODE_NO_DIAMONDS, "钻石余额不足");
                    }
                    play.diamonds.put(PlayState.key(request.token), balance - DANMAKU_PRICE);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("floating_screen_free_times", 0);
                    answer.addProperty("diamond_count", balance - DANMAKU_PRICE);
                    return answer;
                }
            }
        });

        server.register("v1/live/playback", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                JsonObject show = endedShow(state, stream(request));
                int anchor = show.get("anchor_id").getAsInt();
                JsonObject live = new JsonObject();
                for (String key : new String[]{"stream_id", "cover", "orientation", "total_viewer_num"}) {
                    live.add(key, show.get(key));
                }
                String url = state.fileBaseUrl + "v1/live/playback/file?stream_id=" + show.get("stream_id").getAsString();
                live.addProperty("hls_playback_url", url);
                live.addProperty("hls_playback_url_mp4", url);
                JsonObject user = state.userOf(anchor);
                JsonObject anchorInfo = new JsonObject();
                anchorInfo.addProperty("uid", String.valueOf(anchor));
                anchorInfo.addProperty("nick_name", LiveEndpoints.str(user, "nick", ""));
                anchorInfo.addProperty("photo_url", LiveEndpoints.str(user, "photo_url", ""));
                anchorInfo.addProperty("introduction", LiveEndpoints.str(user, "introduction", ""));
                anchorInfo.addProperty("attetion_status", play.follows(request.token, anchor) ? 1 : 0);
                JsonObject answer = new JsonObject();
                answer.add("live_info", live);
                answer.add("anchor_info", anchorInfo);
                answer.add("subtitle_info", new JsonArray());
                return answer;
            }
        });
        server.register("v1/live/playback/file", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                JsonObject show = endedShow(state, stream(request));
                try {
                    java.io.File file = java.io.File.createTempFile("playback", ".mp4");
                    StandInMedia.writeMp4(file.getPath(), show.get("duration").getAsLong() * 1000, 720, 1280);
                    byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
                    file.delete();
                    throw new ApiStubServer.RawAnswer(bytes, "video/mp4");
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        server.register("v1/live/playback/end", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                String stream = endedShow(state, stream(request)).get("stream_id").getAsString();
                synchronized (play) {
                    Integer ended = play.replaysEnded.get(stream);
                    play.replaysEnded.put(stream, ended == null ? 1 : ended + 1);
                }
                return null;
            }
        });

        server.register("v1/guessing/rand-red-package/config", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                JsonObject config = new JsonObject();
                // Seconds of watching before a packet comes, and seconds it stays.
                config.addProperty("send_time", 60);
                config.addProperty("disappear_time", 30);
                config.addProperty("red_package_switch", 1);
                config.addProperty("guess_entrance_switch", 1);
                return config;
            }
        });
        server.register("v1/guessing/rand-red-package/send", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                synchronized (play) {
                    String viewer = PlayState.key(request.token);
                    Integer sent = play.redPacketsSent.get(viewer);
                    int count = sent == null ? 0 : sent;
                    if (count >= RED_PACKETS_A_DAY) {
                        throw new ApiStubServer.ApiError(CODE_NO_MORE_RED_PACKETS, "今日红包已领完");
                    }
                    play.redPacketsSent.put(viewer, count + 1);
                    String id = String.valueOf(play.nextRedPacketId++);
                    JsonObject packet = new JsonObject();
                    packet.addProperty("id", id);
                    packet.addProperty("nick", "大圣TV");
                    packet.addProperty("photo_url", "");
                    packet.addProperty("source", request.intParam("source", 0));
                    packet.addProperty("owner", viewer);
                    // 1 to 10 diamonds, from the packet's id and the sender's count.
                    packet.addProperty("item_count", 1 + (Integer.parseInt(id) * 7 + count * 3) % 10);
                    play.redPackets.put(id, packet);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("id", id);
                    answer.addProperty("nick", packet.get("nick").getAsString());
                    answer.addProperty("photo_url", "");
                    return answer;
                }
            }
        });
        server.register("v1/guessing/rand-red-package/open", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                synchronized (play) {
                    String id = request.param("red_package_id");
                    JsonObject packet = id == null ? null : play.redPackets.get(id);
                    if (packet == null) {
                        throw new ApiStubServer.ApiError(97001, "红包不存在");
                    }
                    String viewer = PlayState.key(request.token);
                    if (!viewer.equals(packet.get("owner").getAsString())) {
                        throw new ApiStubServer.ApiError(97001, "红包不存在");
                    }
                    if (!play.redPacketsOpened.add(id)) {
                        throw new ApiStubServer.ApiError(97002, "红包已领取");
                    }
                    int amount = packet.get("item_count").getAsInt();
                    play.diamonds.put(viewer, play.balance(request.token) + amount);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("type", 2);
                    answer.addProperty("item_count", amount);
                    answer.addProperty("nick", packet.get("nick").getAsString());
                    answer.addProperty("photo_url", packet.get("photo_url").getAsString());
                    return answer;
                }
            }
        });
        server.register("guessing/pound-gold-medal/app-rand-pound", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                JsonObject answer = new JsonObject();
                // The pound opens a minute from now.
                answer.addProperty("open_time", String.valueOf(System.currentTimeMillis() / 1000 + 60));
                return answer;
            }
        });

        // Lists answered empty: the gag list, the video banners and the recommendations.
        ApiStubServer.Endpoint none = new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                return StartEndpoints.listOf(new JsonArray());
            }
        };
        server.register("v1/live/user/gag-list", none);

        server.register("v3/video/comments", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                String stream = stream(request);
                if ("POST".equals(request.method)) {
                    return addComment(play, state, request, stream);
                } else if ("PATCH".equals(request.method)) {
                    deleteComment(play, request, stream);
                    return null;
                }
                return listComments(play, request, stream);
            }
        });
        server.register("v3/video/comments/like", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int id = request.intParam("comment_id", 0);
                int uid = UserEndpoints.callerOrZero(request, state);
                JsonObject liker = state.userOf(uid);
                JsonObject comment;
                synchronized (play) {
                    comment = findComment(play, request.param("stream_id"), id);
                    if (comment == null) {
                        throw new ApiStubServer.ApiError(10002, "评论不存在");
                    }
                    Set<String> likes = play.commentLikes.get(id);
                    if (likes == null) {
                        likes = new HashSet<String>();
                        play.commentLikes.put(id, likes);
                    }
                    if (request.intParam("cancel", 0) == 1) {
                        likes.remove(PlayState.key(request.token));
                    } else if (likes.add(PlayState.key(request.token))) {
                        notice(comment, COMMENT_LIKE, "like_user", liker, id, comment.get("content").getAsString());
                    }
                }
                return null;
            }
        });
        // The comments that the user's comment notices name ("ids": their stream_id and comment_id), deleted ones too.
        server.register("v3/video/comments/message-list", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                JsonArray list = new JsonArray();
                JsonElement ids = request.body == null ? null : request.body.get("ids");
                synchronized (play) {
                    for (JsonElement e : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
                        JsonObject msg = e.getAsJsonObject();
                        JsonObject comment = findComment(play, LiveEndpoints.str(msg, "stream_id", null),
                                (int) LiveEndpoints.num(msg, "comment_id", 0));
                        JsonObject seen = comment == null ? null : view(play, comment, request.token);
                        if (seen != null && !list.contains(seen)) {
                            list.add(seen);
                        }
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("list", list);
                answer.addProperty("total", list.size());
                return answer;
            }
        });
        server.register("v3/video/like", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                toggle(play, play.likers, request);
                return null;
            }
        });
        server.register("v3/video/collect", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                String stream = toggle(play, play.collectors, request);
                synchronized (play) {
                    String viewer = PlayState.key(request.token);
                    List<String> list = play.collected.get(viewer);
                    if (list == null) {
                        list = new ArrayList<String>();
                        play.collected.put(viewer, list);
                    }
                    list.remove(stream);
                    if (request.intParam("cancel", 0) != 1) {
                        list.add(stream);
                    }
                }
                return null;
            }
        });
        server.register("v3/video/collect-list", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                List<String> newestFirst;
                synchronized (play) {
                    List<String> list = play.collected.get(PlayState.key(request.token));
                    newestFirst = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
                }
                Collections.reverse(newestFirst);
                int skip = Math.max(0, request.intParam("skip", 0));
                int limit = request.intParam("limit", 20);
                JsonArray page = new JsonArray();
                for (int i = skip; i < newestFirst.size() && page.size() < limit; i++) {
                    page.add(feed(play, state, newestFirst.get(i), request));
                }
                JsonObject answer = new JsonObject();
                answer.add("list", page);
                answer.addProperty("total", newestFirst.size());
                return answer;
            }
        });
        server.register("v3/video/share", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                String stream = stream(request);
                JsonObject info = new JsonObject();
                info.addProperty("title", "大圣TV");
                info.addProperty("content", "这个视频太精彩了，快来看");
                info.addProperty("img", "");
                info.addProperty("url", "https://www.example.com/video/" + stream + "?platform="
                        + request.intParam("platform", 0));
                return info;
            }
        });
        server.register("v3/video/report", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                String stream = stream(request);
                String reason = request.param("reason");
                if (reason == null || reason.trim().isEmpty()) {
                    throw new ApiStubServer.ApiError(10001, "请选择举报原因");
                }
                synchronized (play) {
                    if (!set(play.reporters, stream).add(PlayState.key(request.token))) {
                        throw new ApiStubServer.ApiError(10004, "您已举报过该视频");
                    }
                }
                return null;
            }
        });
        server.register("v3/video/watch-start", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                String stream = stream(request);
                synchronized (play) {
                    Integer views = play.views.get(stream);
                    play.views.put(stream, views == null ? 1 : views + 1);
                }
                return feed(play, state, stream, request);
            }
        });
        server.register("v3/video/watch-end", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                String stream = stream(request);
                synchronized (play) {
                    Long seconds = play.watchSeconds.get(stream);
                    play.watchSeconds.put(stream, (seconds == null ? 0 : seconds)
                            + Math.max(0, request.intParam("watch_time", 0)));
                }
                return null;
            }
        });
        server.register("v3/video/banners", none);
        server.register("v3/video/recommend", none);
        return play;
    }

    /** The ended show of stream; 10002 when there is none. */
    static JsonObject endedShow(ApiStubState state, String stream) {
        synchronized (state) {
            JsonObject show = state.endedShows.get(stream);
            if (show == null) {
                throw new ApiStubServer.ApiError(10002, "回放不存在");
            }
            return show.deepCopy();
        }
    }

    static String stream(ApiStubServer.Request request) {
        String stream = request.param("stream_id");
        if (stream == null || stream.isEmpty()) {
            throw new ApiStubServer.ApiError(10001, "stream_id missing");
        }
        return stream;
    }

    static Set<String> set(Map<String, Set<String>> map, String stream) {
        Set<String> set = map.get(stream);
        if (set == null) {
            set = new HashSet<String>();
            map.put(stream, set);
        }
        return set;
    }

    /** Adds the viewer to the stream's set, or takes them out with cancel=1; returns the stream. */
    static String toggle(PlayState play, Map<String, Set<String>> map, ApiStubServer.Request request) {
        String stream = stream(request);
        synchronized (play) {
            Set<String> set = set(map, stream);
            if (request.intParam("cancel", 0) == 1) {
                set.remove(PlayState.key(request.token));
            } else {
                set.add(PlayState.key(request.token));
            }
        }
        return stream;
    }

    /**
     * A video as the asking viewer sees it, in the shape of FeedModel: the show's own keys (title,
     * cover, duration, anchor; see UserEndpoints.feed) when it is a show, and its counts here.
     */
    static JsonObject feed(PlayState play, ApiStubState state, String stream, ApiStubServer.Request request) {
        JsonObject show;
        synchronized (state) {
            show = LiveEndpoints.showOf(state, stream);
            show = show == null ? new JsonObject() : UserEndpoints.feed(state, show, UserEndpoints.callerOrZero(request, state));
        }
        synchronized (play) {
            return counts(play, stream, request.token, show);
        }
    }

    static JsonObject counts(PlayState play, String stream, String token, JsonObject feed) {
        String viewer = PlayState.key(token);
        Set<String> likes = set(play.likers, stream);
        Set<String> collects = set(play.collectors, stream);
        List<JsonObject> comments = play.comments.get(stream);
        int commentCount = 0;
        if (comments != null) {
            for (JsonObject comment : comments) {
                if (comment.get("deleted").getAsInt() == 0) {
                    commentCount++;
                }
            }
        }
        Integer views = play.views.get(stream);
        feed.addProperty("stream_id", stream);
        feed.addProperty("view_count", views == null ? 0 : views);
        feed.addProperty("like_count", likes.size());
        feed.addProperty("collect_count", collects.size());
        feed.addProperty("comment_count", commentCount);
        feed.addProperty("has_like", likes.contains(viewer) ? 1 : 0);
        feed.addProperty("has_collected", collects.contains(viewer) ? 1 : 0);
        feed.addProperty("has_reported", set(play.reporters, stream).contains(viewer) ? 1 : 0);
        return feed;
    }

    /**
     * One send: a combo gift (combo 1) costs its price x add_combo x bundle_num, any other gift its
     * price once. Too few diamonds is refused and nothing is taken.
     */
    static void sendGift(PlayState play, ApiStubState state, ApiStubServer.Request request, int to) {
        int giftId = request.intParam("gift_id", 0);
        JsonObject gift = findGift(state, giftId);
        if (gift == null) {
            throw new ApiStubServer.ApiError(10002, "礼物不存在");
        }
        if (to == 0) {
            throw new ApiStubServer.ApiError(10001, "uid missing");
        }
        int price = gift.has("itemCount") ? gift.get("itemCount").getAsInt() : 0;
        int combo = gift.has("combo") ? gift.get("combo").getAsInt() : 0;
        long cost = combo == 1
                ? (long) price * Math.max(1, request.intParam("add_combo", 1)) * Math.max(1, request.intParam("bundle_num", 1))
                : price;
        synchronized (play) {
            long balance = play.balance(request.token);
            if (balance < cost) {
                throw new ApiStubServer.ApiError(CODE_NO_DIAMONDS, "钻石余额不足");
            }
            play.diamonds.put(PlayState.key(request.token), balance - cost);
            play.received.put(to, play.receivedBy(to) + cost);
            JsonObject entry = new JsonObject();
            entry.addProperty("from", PlayState.key(request.token));
            entry.addProperty("to", to);
            entry.addProperty("gift_id", giftId);
            entry.addProperty("cost", cost);
            entry.addProperty("seq_id", request.param("seq_id"));
            entry.addProperty("time", LiveEndpoints.now());
            play.giftLog.add(entry);
        }
    }

    static JsonObject findGift(ApiStubState state, int giftId) {
        for (JsonElement element : state.gifts) {
            JsonObject gift = element.getAsJsonObject();
            if (gift.has("giftId") && gift.get("giftId").getAsInt() == giftId) {
                return gift;
            }
        }
        return null;
    }

    static JsonObject addComment(PlayState play, ApiStubState state, ApiStubServer.Request request, String stream) {
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiStubServer.ApiError(10001, "评论内容不能为空");
        }
        int uid = UserEndpoints.callerOrZero(request, state);
        JsonObject author = state.userOf(uid);
        synchronized (play) {
            JsonObject comment = new JsonObject();
            comment.addProperty("commentId", play.nextCommentId++);
            comment.addProperty("streamId", stream);
            comment.addProperty("content", content);
            comment.addProperty("createTime", (int) (System.currentTimeMillis() / 1000));
            comment.addProperty("deleted", 0);
            JsonObject user = new JsonObject();
            user.addProperty("uid", uid);
            user.addProperty("nick", LiveEndpoints.str(author, "nick", ""));
            user.addProperty("photoUrl", LiveEndpoints.str(author, "photo_url", ""));
            comment.add("user", user);
            comment.addProperty("owner", PlayState.key(request.token));
            int pid = request.intParam("pid", 0);
            if (pid != 0) {
                JsonObject parent = findComment(play, stream, pid);
                if (parent == null) {
                    throw new ApiStubServer.ApiError(10002, "评论不存在");
                }
                comment.add("parentComment", view(play, parent, request.token));
            }
            List<JsonObject> list = play.comments.get(stream);
            if (list == null) {
                list = new ArrayList<JsonObject>();
                play.comments.put(stream, list);
            }
            list.add(comment);
            if (pid != 0) {
                notice(findComment(play, stream, pid), COMMENT_REPLY, "user", author, comment.get("commentId").getAsInt(), content);
            }
            return view(play, comment, request.token);
        }
    }

    static void deleteComment(PlayState play, ApiStubServer.Request request, String stream) {
        synchronized (play) {
            JsonObject comment = findComment(play, stream, request.intParam("comment_id", 0));
            if (comment == null) {
                throw new ApiStubServer.ApiError(10002, "评论不存在");
            }
            if (!PlayState.key(request.token).equals(comment.get("owner").getAsString())) {
                throw new ApiStubServer.ApiError(10003, "只能删除自己的评论");
            }
            comment.addProperty("deleted", 1);
        }
    }

    /** type 1 newest first, type 2 most liked first; paged by skip and limit. */
    static JsonObject listComments(final PlayState play, ApiStubServer.Request request, String stream) {
        synchronized (play) {
            List<JsonObject> all = new ArrayList<JsonObject>();
            List<JsonObject> stored = play.comments.get(stream);
            if (stored != null) {
                for (JsonObject comment : stored) {
                    if (comment.get("deleted").getAsInt() == 0) {
                        all.add(comment);
                    }
                }
            }
            Collections.reverse(all);
            if (request.intParam("type", 1) == 2) {
                Collections.sort(all, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return likes(play, b) - likes(play, a);
                    }
                });
            }
            int skip = Math.max(0, request.intParam("skip", 0));
            int limit = request.intParam("limit", 20);
            JsonArray page = new JsonArray();
            for (int i = skip; i < all.size() && page.size() < limit; i++) {
                page.add(view(play, all.get(i), request.token));
            }
            JsonObject answer = new JsonObject();
            answer.add("list", page);
            answer.addProperty("total", all.size());
            return answer;
        }
    }

    static JsonObject findComment(PlayState play, String stream, int id) {
        List<JsonObject> list = stream == null ? null : play.comments.get(stream);
        if (list != null) {
            for (JsonObject comment : list) {
                if (comment.get("commentId").getAsInt() == id) {
                    return comment;
                }
            }
        }
        return null;
    }

    static int likes(PlayState play, JsonObject comment) {
        Set<String> set = play.commentLikes.get(comment.get("commentId").getAsInt());
        return set == null ? 0 : set.size();
    }

    /** A comment as the asking viewer sees it: its like count and whether they like it. */
    static JsonObject view(PlayState play, JsonObject comment, String token) {
        JsonObject copy = comment.deepCopy();
        copy.remove("owner");
        Set<String> set = play.commentLikes.get(comment.get("commentId").getAsInt());
        copy.addProperty("likeCount", set == null ? 0 : set.size());
        copy.addProperty("hasLike", set != null && set.contains(PlayState.key(token)) ? 1 : 0);
        return copy;
    }

    /** The comment notices' types (MKCommentMsg's 3100 reply, 3101 like) and their sender. */
    static final int COMMENT_REPLY = 3100;
    static final int COMMENT_LIKE = 3101;
    static final String COMMENT_NOTICE_SENDER = "comment_notice";

    /**
     * Tells the author of comment that the user from (under key, "user" or "like_user") replied to
     * or liked it; commentId and content are the reply's or the liked comment's. No notice for one's
     * own comment.
     */
    static void notice(JsonObject comment, int type, String key, JsonObject from, int commentId, String content) {
        int author = comment.getAsJsonObject("user").get("uid").getAsInt();
        int uid = (int) LiveEndpoints.num(from, "uid", 0);
        if (author == uid) {
            return;
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("nick", LiveEndpoints.str(from, "nick", ""));
        user.addProperty("photo_url", LiveEndpoints.str(from, "photo_url", ""));
        user.addProperty("sex", (int) LiveEndpoints.num(from, "sex", 0));
        JsonObject data = new JsonObject();
        data.addProperty("stream_id", comment.get("streamId").getAsString());
        data.addProperty("comment_id", commentId);
        data.addProperty("content", content);
        data.add(key, user);
        JsonObject inner = new JsonObject();
        inner.addProperty("type", type);
        inner.add("data", data);
        RongServer.send(COMMENT_NOTICE_SENDER, Conversation.ConversationType.PRIVATE, String.valueOf(author),
                new CommentNotice(inner.toString()));
    }

    /** A comment notice on the wire: RongCloud's type MK:CommentMsg (stored, counted), {"content": its JSON text}. */
    @MessageTag(value = "MK:CommentMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
    static final class CommentNotice extends GameEndpoints.RoomMessage {
        CommentNotice(String content) {
            super(content);
        }
    }
}
