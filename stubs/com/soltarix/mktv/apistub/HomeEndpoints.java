// Part of the API stand-in (see ApiStubServer): the home screen's endpoints. Banners by page, the
// game modules, the live list by category (from the shows on air in ApiStubState.liveShows: the
// "hot" category holds every show, the most watched first; the others the shows of their
// categoryType), a category's lives page by page, a show's status, the short-video feed,
// users to follow, following several users at once, the video search
// (shows on air and replays whose title or anchor's nick holds the words), the hot search words
// and the coming programmes (trailers) with their bookings.
package com.soltarix.mktv.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public final class HomeEndpoints {

    private HomeEndpoints() {
    }

    /** The banners of a page ("1" home, "2" live page, "short" short videos), as ListData. */
    static JsonObject banners(ApiStubState state, String page) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : state.banners) {
            JsonObject banner = e.getAsJsonObject();
            if (page.equals(banner.get("page").getAsString())) {
                list.add(banner.deepCopy());
            }
        }
        return LiveEndpoints.page(list, 0, 0);
    }

    /** The shows on air of a category ("hot": all), the most viewers first, seen by viewer. */
    static List<JsonObject> livesOf(ApiStubState state, String category, int viewer) {
        List<JsonObject> lives = new ArrayList<JsonObject>();
        for (JsonObject show : state.liveShows.values()) {
            String type = show.has("categoryType") ? show.get("categoryType").getAsString() : "hot";
            if (category == null || "hot".equals(category) || category.equals(type)) {
                JsonObject feed = UserEndpoints.feed(state, show, viewer);
                if (!feed.has("categoryType")) {
                    feed.addProperty("categoryType", "hot");
                }
                lives.add(feed);
            }
        }
        Collections.sort(lives, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int va = a.get("realtime_viewer_num").getAsInt();
                int vb = b.get("realtime_viewer_num").getAsInt();
                if (va != vb) {
                    return vb - va;
                }
                return Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong());
            }
        });
        return lives;
    }

    /** The short videos newest first, only those of followed anchors when followedBy is not 0. */
    static List<JsonObject> videos(ApiStubState state, int viewer, int followedBy) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        Set<Integer> follows = followedBy == 0 ? null : UserEndpoints.followsOf(state, followedBy);
        for (int i = state.shortVideos.size() - 1; i >= 0; i--) {
            JsonObject video = state.shortVideos.get(i);
            int anchor = video.has("anchor_id") ? video.get("anchor_id").getAsInt() : 0;
            if (follows == null || follows.contains(anchor)) {
                list.add(UserEndpoints.videoFeed(state, video, viewer));
            }
        }
        return list;
    }

    /** HomeVideoBean: a page of videos, "skip" where the next starts, skip_flag 1 while more remain. */
    static JsonObject videoPage(List<JsonObject> videos, int skip, int limit) {
        JsonObject page = LiveEndpoints.page(videos, skip, limit);
        int next = Math.max(0, skip) + page.getAsJsonArray("list").size();
        JsonObject answer = new JsonObject();
        answer.add("list", page.get("list"));
        answer.addProperty("skip", next);
        answer.addProperty("skip_flag", next < videos.size() ? 1 : 0);
        return answer;
    }

    static void registerAll(ApiStubServer server) {
        server.register("v1/home/banners", (request, state) -> {
            synchronized (state) {
                String page = request.param("page");
                return banners(state, page == null || page.isEmpty() ? "1" : page);
            }
        });
        server.register("v1/home/banner", (request, state) -> {
            synchronized (state) {
                return banners(state, "1");
            }
        });
        server.register("v1/short/video/banner-list", (request, state) -> {
            synchronized (state) {
                return banners(state, "short");
            }
        });
        // A JSON array of HomeModuleBean (not a ListData); each module's games are those of
        // ApiStubState.games whose module_id is the module's id, the highest priority first.
        server.register("v1/home/modules", (request, state) -> {
            synchronized (state) {
                JsonArray modules = state.homeModules.deepCopy();
                for (JsonElement m : modules) {
                    JsonObject module = m.getAsJsonObject();
                    List<JsonObject> games = new ArrayList<JsonObject>();
                    for (JsonElement g : state.games) {
                        JsonObject game = g.getAsJsonObject();
                        if (game.has("module_id") && game.get("module_id").getAsInt() == module.get("id").getAsInt()) {
                            games.add(game.deepCopy());
                        }
                    }
                    Collections.sort(games, (a, b) -> Integer.compare(
                            b.has("priority") ? b.get("priority").getAsInt() : 0,
                            a.has("priority") ? a.get("priority").getAsInt() : 0));
                    JsonArray list = module.getAsJsonArray("games");
                    for (JsonObject game : games) {
                        list.add(game);
                    }
                }
                return modules;
            }
        });
        // Coming programmes (ProgramBean), soonest first; is_order whether the caller booked it,
        // order_num how many did.
        server.register("v1/trailer", (request, state) -> {
            synchronized (state) {
                int viewer = UserEndpoints.callerOrZero(request, state);
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonElement e : state.trailers) {
                    JsonObject trailer = e.getAsJsonObject().deepCopy();
                    Set<Integer> booked = UserEndpoints.setIn(state.trailerOrders, trailer.get("id").getAsInt());
                    trailer.addProperty("order_num", booked.size());
                    trailer.addProperty("is_order", booked.contains(viewer));
                    list.add(trailer);
                }
                Collections.sort(list, (a, b) -> Long.compare(a.get("time").getAsLong(), b.get("time").getAsLong()));
                return LiveEndpoints.page(list, request.intParam("skip", 0), request.intParam("limit", 20));
            }
        });
        // POST books a programme, PATCH cancels the booking.
        server.register("v1/trailer/order", (request, state) -> {
            synchronized (state) {
                int me = UserEndpoints.caller(request, state);
                int id = request.intParam("trailer_id", 0);
                boolean known = false;
                for (JsonElement e : state.trailers) {
                    known |= e.getAsJsonObject().get("id").getAsInt() == id;
                }
                if (!known) {
                    throw new ApiStubServer.ApiError(UserEndpoints.CODE_BAD_VALUE, "节目不存在");
                }
                Set<Integer> booked = UserEndpoints.setIn(state.trailerOrders, id);
                if ("PATCH".equalsIgnoreCase(request.method) || "DELETE".equalsIgnoreCase(request.method)) {
                    booked.remove(me);
                } else {
                    booked.add(me);
                }
                return null;
            }
        });
        // One entry a category that has shows on air: type, display_name, icon and its lives.
        server.register("v3/video/home-live-list", (request, state) -> {
            synchronized (state) {
                int viewer = UserEndpoints.callerOrZero(request, state);
                List<JsonObject> entries = new ArrayList<JsonObject>();
                for (JsonElement e : state.liveCategories) {
                    JsonObject category = e.getAsJsonObject();
                    List<JsonObject> lives = livesOf(state, category.get("type").getAsString(), viewer);
                    if (lives.isEmpty()) {
                        continue;
                    }
                    JsonObject entry = category.deepCopy();
                    JsonArray data = new JsonArray();
                    for (JsonObject live : lives) {
                        data.add(live);
                    }
                    entry.add("data", data);
                    entries.add(entry);
                }
                return LiveEndpoints.page(entries, 0, 0);
            }
        });
        server.register("v3/video/home-live-filter", (request, state) -> {
            synchronized (state) {
                int viewer = UserEndpoints.callerOrZero(request, state);
                String filter = request.param("filter");
                return LiveEndpoints.page(livesOf(state, filter == null || filter.isEmpty() ? "hot" : filter, viewer),
                        request.intParam("skip", 0), request.intParam("limit", 20));
            }
        });
        // A show's state now: status 1 on air, 2 ended; 10002 for a stream that never was.
        server.register("v1/anchor/video/info", (request, state) -> {
            synchronized (state) {
                String stream = request.param("stream_id");
                if (stream == null || stream.isEmpty()) {
                    throw new ApiStubServer.ApiError(UserEndpoints.CODE_MISSING, "stream_id missing");
                }
                JsonObject show = LiveEndpoints.showOf(state, stream);
                if (show == null) {
                    throw new ApiStubServer.ApiError(UserEndpoints.CODE_NO_SUCH_USER, "直播不存在");
                }
                return UserEndpoints.feed(state, show, UserEndpoints.callerOrZero(request, state));
            }
        });
        server.register("v2/short/video/choice", (request, state) -> {
            synchronized (state) {
                int viewer = UserEndpoints.callerOrZero(request, state);
                return videoPage(videos(state, viewer, 0), request.intParam("skip", 0), request.intParam("limit", 10));
            }
        });
        // (v2/short/video/attention, the same feed of followed anchors in HomeVideoModel, which no
        // screen uses, is ShortVideoEndpoints' follow of an anchor: RecordController posts anchor_id.)
        // ShortVideoRecommendModel: users to follow (not followed yet), the most followed first.
        server.register("v1/short/video/recommend-list", (request, state) -> {
            synchronized (state) {
                final int viewer = UserEndpoints.callerOrZero(request, state);
                List<Integer> people = new ArrayList<Integer>();
                for (Integer uid : state.users.keySet()) {
                    if (uid != viewer && !UserEndpoints.followsOf(state, viewer).contains(uid)) {
                        people.add(uid);
                    }
                }
                final ApiStubState s = state;
                Collections.sort(people, (a, b) -> {
                    int fa = UserEndpoints.fansOf(s, a).size();
                    int fb = UserEndpoints.fansOf(s, b).size();
                    return fa != fb ? fb - fa : a.compareTo(b);
                });
                JsonArray users = new JsonArray();
                for (JsonObject user : UserEndpoints.simples(state, people, viewer)) {
                    users.add(user);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("title", "推荐关注");
                answer.add("user_data", users);
                return answer;
            }
        });
        // f_uids: the uids to follow, comma-separated (or a JSON array).
        server.register("v1/home/friend/batch-add", (request, state) -> {
            synchronized (state) {
                int me = UserEndpoints.caller(request, state);
                List<Integer> uids = new ArrayList<Integer>();
                if (request.body != null && request.body.has("f_uids") && request.body.get("f_uids").isJsonArray()) {
                    for (JsonElement e : request.body.getAsJsonArray("f_uids")) {
                        uids.add(e.getAsInt());
                    }
                } else {
                    String list = request.param("f_uids");
                    if (list != null) {
                        for (String part : list.replace("[", "").replace("]", "").split(",")) {
                            if (!part.trim().isEmpty()) {
                                try {
                                    uids.add(Integer.parseInt(part.trim()));
                                } catch (NumberFormatException e) {
                                    throw new ApiStubServer.ApiError(UserEndpoints.CODE_BAD_VALUE, "f_uids: " + part);
                                }
                            }
                        }
                    }
                }
                if (uids.isEmpty()) {
                    throw new ApiStubServer.ApiError(UserEndpoints.CODE_MISSING, "f_uids missing");
                }
                for (Integer uid : uids) {
                    if (uid != me && UserEndpoints.user(state, uid) != null) {
                        UserEndpoints.setFollow(request, state, me, uid, true);
                    }
                }
                return null;
            }
        });
        server.register("v1/search/video-search", (request, state) -> {
            synchronized (state) {
                int viewer = UserEndpoints.callerOrZero(request, state);
                String words = request.param("key_words");
                if (words == null || words.trim().isEmpty()) {
                    throw new ApiStubServer.ApiError(UserEndpoints.CODE_MISSING, "请输入搜索内容");
                }
                words = words.trim();
                List<JsonObject> found = new ArrayList<JsonObject>();
                List<JsonObject> shows = new ArrayList<JsonObject>(state.liveShows.values());
                shows.addAll(state.endedShows.values());
                for (JsonObject show : shows) {
                    JsonObject anchor = UserEndpoints.user(state, show.get("anchor_id").getAsInt());
                    String nick = anchor == null ? "" : anchor.get("nick").getAsString();
                    if (show.get("title").getAsString().contains(words) || nick.contains(words)) {
                        found.add(UserEndpoints.feed(state, show, viewer));
                    }
                }
                return LiveEndpoints.page(found, request.intParam("skip", 0), request.intParam("limit", 20));
            }
        });
        server.register("v1/search/search-hot", (request, state) -> {
            synchronized (state) {
                List<JsonObject> words = new ArrayList<JsonObject>();
                for (JsonElement e : state.hotSearches) {
                    words.add(e.getAsJsonObject().deepCopy());
                }
                return LiveEndpoints.page(words, 0, 0);
            }
        });
    }
}
