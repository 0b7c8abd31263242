// Part of the API stand-in (see ApiStubServer): short videos. An upload signature (issued per
// user) lets a file be POSTed raw to vod/upload, which keeps it in memory and answers its file_id
// and url (vod/file?id=.. gives the bytes back). Publishing (plain, for a drama, or interactive
// with choices) adds the video to ApiStubState.shortVideos, where the topic feed and the home
// lists find it; watching counts plays, praising and reporting are counted once per user, and
// deleting removes the author's own video. Topics and dramas come from the seeded state; a
// topic's video count counts the published videos. Also share texts (video or topic), share
// counts, and the editor's music (categories, tracks whose files vod/file serves).
package com.soltarix.mktv.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class ShortVideoEndpoints {

    static final int CODE_BAD_SIGNATURE = 10007;
    static final int CODE_TOPIC_CLOSED = 10008;
    /** Refused for this caller (reporting twice, deleting another's video, following oneself). */
    static final int CODE_REFUSED = 10003;

    private ShortVideoEndpoints() {
    }

    static void registerAll(ApiStubServer server) {
        ApiStubServer.Endpoint signature = new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    String sign = String.format(Locale.ROOT, "sig%08x%08x%04d",
                            uid, (int) LiveEndpoints.now(), state.signatures.size() + 1);
                    state.signatures.put(sign, uid);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("signature", sign);
                    return answer;
                }
            }
        };
        server.register("v2/short/video/apply-signature", signature);
        server.register("v1/short/video/apply-signature", signature);

        // The raw body is the file (query: signature, type video|cover, name, customId).
        server.register("vod/upload", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                String sign = request.param("signature");
                synchronized (state) {
                    if (sign == null || !state.signatures.containsKey(sign)) {
                        throw new ApiStubServer.ApiError(CODE_BAD_SIGNATURE, "上传签名无效");
                    }
                    if (request.raw == null || request.raw.length == 0) {
                        throw new ApiStubServer.ApiError(LiveEndpoints.CODE_MISSING, "文件为空");
                    }
                    String type = request.param("type");
                    String name = request.param("name");
                    String fileId = String.format(Locale.ROOT, "f%05d", state.uploads.size() + 1);
                    state.uploads.put(fileId, request.raw);
                    state.uploadTypes.put(fileId, contentType(type, name));
                    JsonObject answer = new JsonObject();
                    answer.addProperty("file_id", fileId);
                    answer.addProperty("url", state.fileBaseUrl + "vod/file?id=" + fileId);
                    return answer;
                }
            }
        });
        server.register("vod/file", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                String id = LiveEndpoints.required(request, "id");
                synchronized (state) {
                    byte[] bytes = state.uploads.get(id);
                    if (bytes == null) {
                        throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "文件不存在");
                    }
                    throw new ApiStubServer.RawAnswer(bytes, state.uploadTypes.get(id));
                }
            }
        });

        // ------------------------------------------------------------ publish
        server.register("v2/short/video/publish/ordinary/ugc", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    JsonObject topic = null;
                    int topicId = request.intParam("topic_id", 0);
                    if (topicId != 0) {
                        topic = openTopic(state, topicId);
                    }
                    JsonObject video = newVideo(request, state, uid, 0);
                    video.addProperty("title", text(request.param("description")));
                    video.addProperty("description", text(request.param("description")));
                    video.addProperty("video_url", LiveEndpoints.required(request, "video_url"));
                    video.addProperty("cover", text(request.param("cover_url")));
                    video.addProperty("dynamic_cover", text(request.param("gif_url")));
                    video.addProperty("duration", request.intParam("duration", 0));
                    setSize(video, request);
                    if (topic != null) {
                        setTopic(video, topic);
                    }
                    return published(state, video);
                }
            }
        });
        // A plain video made for a drama (drama_id): in the drama's topic.
        server.register("v2/short/video/publish/ordinary", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    JsonObject drama = drama(state, LiveEndpoints.required(request, "drama_id"));
                    JsonObject video = newVideo(request, state, uid, 0);
                    video.addProperty("video_url", LiveEndpoints.required(request, "video_url"));
                    video.addProperty("cover", text(request.param("cover_url")));
                    video.addProperty("dynamic_cover", text(request.param("gif_url")));
                    setSize(video, request);
                    setDrama(state, video, drama);
                    return published(state, video);
                }
            }
        });
        // An interactive video: options is a JSON list of choices, each with its video.
        server.register("v2/short/video/publish/interaction/ugc", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                JsonArray options = parseOptions(request.param("options"));
                if (options.size() == 0) {
                    throw new ApiStubServer.ApiError(LiveEndpoints.CODE_MISSING, "请拍摄选项视频");
                }
                synchronized (state) {
                    JsonObject video = newVideo(request, state, uid, 1);
                    String dramaId = request.param("drama_id");
                    JsonObject drama = dramaId == null || dramaId.isEmpty() ? null : drama(state, dramaId);
                    if (drama != null) {
                        setDrama(state, video, drama);
                    } else {
                        int topicId = request.intParam("topic_id", 0);
                        if (topicId != 0) {
                            setTopic(video, openTopic(state, topicId));
                        }
                    }
                    video.addProperty("description", text(request.param("description")));
                    video.addProperty("title", text(request.param("description")));
                    video.addProperty("cover", text(request.param("cover")));
                    video.addProperty("dynamic_cover", text(request.param("gif_cover")));
                    String id = video.get("short_video_id").getAsString();
                    JsonArray choices = new JsonArray();
                    String firstUrl = "";
                    for (JsonElement element : options) {
                        JsonObject option = element.getAsJsonObject();
                        String url = LiveEndpoints.str(option, "video_url", "");
                        if (url.isEmpty()) {
                            throw new ApiStubServer.ApiError(LiveEndpoints.CODE_MISSING, "选项视频未上传");
                        }
                        String choiceId = LiveEndpoints.str(option, "choice_id", "");
                        JsonObject choice = new JsonObject();
                        choice.addProperty("parent_stream_id", id);
                        choice.addProperty("choice_id", choiceId);
                        choice.addProperty("choice_name", LiveEndpoints.str(option, "choice_name", choiceName(drama, choiceId)));
                        choice.addProperty("video_url", url);
                        choice.addProperty("cover", LiveEndpoints.str(option, "cover", ""));
                        String parent = LiveEndpoints.str(option, "parent_choice_id", "0");
                        choice.addProperty("is_child_video", parent.isEmpty() || "0".equals(parent) ? 0 : 1);
                        choice.addProperty("short_video_id", id);
                        choices.add(choice);
                        if (firstUrl.isEmpty()) {
                            firstUrl = url;
                        }
                    }
                    video.add("option", choices);
                    video.addProperty("video_url", firstUrl);
                    return published(state, video);
                }
            }
        });

        // ------------------------------------------------------------ topics and dramas
        // Topics of a type (0: all) with their dramas, paged.
        server.register("v2/short/video/publish/topic/list", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int type = request.intParam("topic_type", 0);
                synchronized (state) {
                    List<JsonObject> list = new ArrayList<JsonObject>();
                    for (JsonObject topic : LiveEndpoints.objects(state.topics)) {
                        if (LiveEndpoints.num(topic, "topic_status", 1) == 1
                                && (type == 0 || LiveEndpoints.num(topic, "topic_type", 0) == type)) {
                            list.add(topicModel(state, topic, 0));
                        }
                    }
                    return LiveEndpoints.page(list, request.intParam("skip", 0), request.intParam("limit", 20));
                }
            }
        });
        // Topics that have dramas of drama_type (0: any), or one topic (topic_id), paged.
        server.register("v2/short/video/topic/recommend/list", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int dramaType = request.intParam("drama_type", 0);
                int topicId = request.intParam("topic_id", 0);
                synchronized (state) {
                    List<JsonObject> list = new ArrayList<JsonObject>();
                    for (JsonObject topic : LiveEndpoints.objects(state.topics)) {
                        if (topicId != 0 && LiveEndpoints.num(topic, "topic_id", 0) != topicId) {
                            continue;
                        }
                        JsonObject model = topicModel(state, topic, dramaType);
                        if (model.getAsJsonArray("drama_list").size() > 0) {
                            list.add(model);
                        }
                    }
                    return LiveEndpoints.page(list, request.intParam("skip", 0), request.intParam("limit", 20));
                }
            }
        });
        // A topic's feed (TopicVideoModel), newest or hottest (plays + praises) first, paged.
        server.register("v2/short/video/topic", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int topicId = request.intParam("topic_id", 0);
                boolean hot = "hot".equals(request.param("sort"));
                int skip = request.intParam("skip", 0);
                int limit = request.intParam("limit", 20);
                synchronized (state) {
                    topic(state, topicId);
                    List<JsonObject> videos = new ArrayList<JsonObject>();
                    for (JsonObject video : state.shortVideos) {
                        if (LiveEndpoints.num(video, "topic_id", 0) == topicId && LiveEndpoints.num(video, "deleted", 0) == 0) {
                            videos.add(video);
                        }
                    }
                    Collections.reverse(videos);
                    if (hot) {
                        Collections.sort(videos, new Comparator<JsonObject>() {
                            @Override
                            public int compare(JsonObject a, JsonObject b) {
                                long ha = LiveEndpoints.num(a, "play_times", 0) + LiveEndpoints.num(a, "like_count", 0);
                                long hb = LiveEndpoints.num(b, "play_times", 0) + LiveEndpoints.num(b, "like_count", 0);
                                return Long.compare(hb, ha);
                            }
                        });
                    }
                    JsonArray list = new JsonArray();
                    for (int i = Math.max(0, skip); i < videos.size() && list.size() < limit; i++) {
                        list.add(feed(state, videos.get(i), request));
                    }
                    JsonObject answer = new JsonObject();
                    answer.addProperty("video_count", videos.size());
                    answer.addProperty("skip", skip + list.size());
                    answer.add("list", list);
                    return answer;
                }
            }
        });
        // Whether the caller may make a video for a topic: it must exist and be open; answers its dramas.
        server.register("v2/short/video/topic/check", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                LiveEndpoints.uid(request, state);
                int topicId = request.intParam("topic_id", 0);
                synchronized (state) {
                    JsonObject topic = topicModel(state, openTopic(state, topicId), 0);
                    return LiveEndpoints.page(LiveEndpoints.objects(topic.getAsJsonArray("drama_list")), 0, 0);
                }
            }
        });
        server.register("v2/short/video/drama-list", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                synchronized (state) {
                    List<JsonObject> list = new ArrayList<JsonObject>();
                    for (JsonObject drama : LiveEndpoints.objects(state.dramas)) {
                        if (LiveEndpoints.num(drama, "status", 1) != 1) {
                            continue;
                        }
                        JsonObject item = new JsonObject();
                        for (String key : new String[]{"topic_id", "topic_title", "topic_type", "drama_id",
                                "drama_title", "drama_type", "introdution", "hierarchy"}) {
                            if (drama.has(key)) {
                                item.add(key, drama.get(key).deepCopy());
                            }
                        }
                        list.add(item);
                    }
                    return LiveEndpoints.page(list, 0, 0);
                }
            }
        });
        server.register("v2/short/video/drama-detail", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                synchronized (state) {
                    return dramaDetail(state, drama(state, LiveEndpoints.required(request, "drama_id")));
                }
            }
        });
        // The drama of a published video.
        ApiStubServer.Endpoint dramaInfo = new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                synchronized (state) {
                    JsonObject video = video(state, LiveEndpoints.required(request, "short_video_id"));
                    String dramaId = LiveEndpoints.str(video, "drama_id", "0");
                    if ("0".equals(dramaId) || dramaId.isEmpty()) {
                        throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "该视频没有剧本");
                    }
                    return dramaDetail(state, drama(state, dramaId));
                }
            }
        };
        server.register("v2/short/video/drama/info", dramaInfo);
        server.register("v1/short/video/drama/info", dramaInfo);

        // ------------------------------------------------------------ watching
        ApiStubServer.Endpoint watch = new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                synchronized (state) {
                    JsonObject video = video(state, LiveEndpoints.required(request, "short_video_id"));
                    video.addProperty("play_times", LiveEndpoints.num(video, "play_times", 0) + 1);
                    JsonObject feed = feed(state, video, request);
                    String choiceId = request.param("choice_id");
                    if (choiceId != null && !choiceId.isEmpty() && video.has("option")) {
                        boolean found = false;
                        for (JsonElement element : video.getAsJsonArray("option")) {
                            JsonObject choice = element.getAsJsonObject();
                            if (choiceId.equals(LiveEndpoints.str(choice, "choice_id", ""))) {
                                feed.addProperty("video_url", LiveEndpoints.str(choice, "video_url", ""));
                                found = true;
                            }
                        }
                        if (!found) {
                            throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "选项不存在");
                        }
                    }
                    return feed;
                }
            }
        };
        server.register("v2/short/video/watch", watch);
        server.register("v1/short/video/watch", watch);
        server.register("v2/short/video/watch-interaction", watch);

        ApiStubServer.Endpoint praise = new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                return praise(request, state, true);
            }
        };
        server.register("v2/short/video/praise", praise);
        server.register("v1/short/video/praise", praise);
        ApiStubServer.Endpoint cancelPraise = new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                return praise(request, state, false);
            }
        };
        server.register("v2/short/video/cancel-praise", cancelPraise);
        server.register("v1/short/video/cancel-praise", cancelPraise);

        // A report (reason) of a video; the same user reporting it again is refused.
        ApiStubServer.Endpoint report = new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    JsonObject video = video(state, LiveEndpoints.required(request, "short_video_id"));
                    JsonArray reporters = video.has("reporters") ? video.getAsJsonArray("reporters") : new JsonArray();
                    for (JsonElement element : reporters) {
                        if (element.getAsJsonObject().get("uid").getAsInt() == uid) {
                            throw new ApiStubServer.ApiError(CODE_REFUSED, "您已举报过该视频");
                        }
                    }
                    JsonObject entry = new JsonObject();
                    entry.addProperty("uid", uid);
                    entry.addProperty("reason", text(request.param("reason")));
                    reporters.add(entry);
                    video.add("reporters", reporters);
                    return null;
                }
            }
        };
        server.register("v2/short/video/report", report);
        server.register("v1/short/video/report", report);

        // Deletes the caller's own video.
        ApiStubServer.Endpoint delete = new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    JsonObject video = video(state, LiveEndpoints.required(request, "short_video_id"));
                    if (LiveEndpoints.num(video, "anchor_id", 0) != uid) {
                        throw new ApiStubServer.ApiError(CODE_REFUSED, "只能删除自己的视频");
                    }
                    state.shortVideos.remove(video);
                    return null;
                }
            }
        };
        server.register("v2/short/video/delete", delete);
        server.register("v1/short/video/delete", delete);

        // ------------------------------------------------------------ sharing and music
        // Share text: type 1 a video (short_video_id), 2 a topic (topic_id).
        ApiStubServer.Endpoint share = new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                synchronized (state) {
                    JsonObject info = new JsonObject();
                    if (request.intParam("type", 1) == 2) {
                        JsonObject topic = topic(state, request.intParam("topic_id", 0));
                        String title = LiveEndpoints.str(topic, "topic_title", "");
                        info.addProperty("title", "#" + title + "#");
                        info.addProperty("content", "快来参加话题" + title);
                        info.addProperty("img", LiveEndpoints.str(topic, "topic_cover", ""));
                        info.addProperty("url", "https://h5.example/short/topic.html?topic_id=" + LiveEndpoints.num(topic, "topic_id", 0));
                    } else {
                        JsonObject video = video(state, LiveEndpoints.required(request, "short_video_id"));
                        JsonObject author = state.userOf((int) LiveEndpoints.num(video, "anchor_id", 0));
                        String title = LiveEndpoints.str(video, "title", "");
                        info.addProperty("title", LiveEndpoints.str(author, "nick", "") + "的小视频");
                        info.addProperty("content", title.isEmpty() ? "快来看看吧" : title);
                        info.addProperty("img", LiveEndpoints.str(video, "cover", ""));
                        info.addProperty("url", "https://h5.example/short/video.html?id=" + LiveEndpoints.str(video, "short_video_id", ""));
                    }
                    return info;
                }
            }
        };
        server.register("v2/short/video/share/info", share);
        server.register("v1/short/video/share/info", share);
        server.register("v2/short/video/share/interaction-info", share);
        // A share of a video done: counted.
        server.register("v2/short/video/share-statistics", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                synchronized (state) {
                    JsonObject video = video(state, LiveEndpoints.required(request, "short_video_id"));
                    video.addProperty("share_count", LiveEndpoints.num(video, "share_count", 0) + 1);
                    return null;
                }
            }
        });
        server.register("v2/short/video/music/category", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                return LiveEndpoints.page(LiveEndpoints.objects(state.musicCategories), 0, 0);
            }
        });
        // The tracks of a category, from skip; music_url fetches the track's file.
        server.register("v2/short/video/music/list", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int category = request.intParam("category_id", 0);
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject track : LiveEndpoints.objects(state.music)) {
                    if (category == 0 || LiveEndpoints.num(track, "category_id", 0) == category) {
                        JsonObject bean = track.deepCopy();
                        bean.remove("file_id");
                        bean.addProperty("music_url", state.fileBaseUrl + "vod/file?id=" + LiveEndpoints.str(track, "file_id", ""));
                        list.add(bean);
                    }
                }
                return LiveEndpoints.page(list, request.intParam("skip", 0), 20);
            }
        });
    }

    /**
     * The video screen's follow (RecordController: POST v2/short/video/attention with anchor_id):
     * the caller follows the author. Not registered here: HomeEndpoints answers that path's GET
     * (the followed users' feed), and its handler should hand a POST with anchor_id to this.
     */
    static JsonElement follow(ApiStubServer.Request request, ApiStubState state) {
        int uid = LiveEndpoints.uid(request, state);
        int anchor = request.intParam("anchor_id", 0);
        if (anchor == 0) {
            throw new ApiStubServer.ApiError(LiveEndpoints.CODE_MISSING, "anchor_id missing");
        }
        if (anchor == uid) {
            throw new ApiStubServer.ApiError(CODE_REFUSED, "不能关注自己");
        }
        synchronized (state) {
            java.util.Set<Integer> set = state.follows.get(uid);
            if (set == null) {
                set = new java.util.LinkedHashSet<Integer>();
                state.follows.put(uid, set);
            }
            set.add(anchor);
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    static String text(String value) {
        return value == null ? "" : value.trim();
    }

    static String contentType(String type, String name) {
        String lower = name == null ? "" : name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        } else if (lower.endsWith(".mp4") || "video".equals(type)) {
            return "video/mp4";
        }
        return "cover".equals(type) ? "image/jpeg" : "application/octet-stream";
    }

    static JsonArray parseOptions(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new JsonArray();
        }
        try {
            JsonElement element = new JsonParser().parse(json);
            return element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            throw new ApiStubServer.ApiError(LiveEndpoints.CODE_MISSING, "options 格式错误");
        }
    }

    static JsonObject newVideo(ApiStubServer.Request request, ApiStubState state, int uid, int videoType) {
        JsonObject video = new JsonObject();
        video.addProperty("short_video_id", String.format(Locale.ROOT, "sv%05d", state.nextShortVideoSeq++));
        video.addProperty("anchor_id", uid);
        video.addProperty("video_type", videoType);
        video.addProperty("audit_status", 1);
        video.addProperty("status", 1);
        video.addProperty("create_time", LiveEndpoints.now());
        video.addProperty("play_times", 0);
        video.addProperty("like_count", 0);
        video.addProperty("comment_count", 0);
        video.addProperty("share_count", 0);
        video.addProperty("title", "");
        video.addProperty("description", "");
        video.addProperty("topic_id", 0);
        video.addProperty("topic_title", "");
        video.addProperty("drama_id", 0);
        video.addProperty("drama_title", "");
        return video;
    }

    static void setSize(JsonObject video, ApiStubServer.Request request) {
        int width = request.intParam("width", 0);
        int height = request.intParam("height", 0);
        video.addProperty("orientation", width > height ? 2 : 1);
        video.addProperty("is_full_screen", height > 0 && height >= width);
    }

    static void setTopic(JsonObject video, JsonObject topic) {
        video.addProperty("topic_id", LiveEndpoints.num(topic, "topic_id", 0));
        video.addProperty("topic_title", LiveEndpoints.str(topic, "topic_title", ""));
    }

    static void setDrama(ApiStubState state, JsonObject video, JsonObject drama) {
        video.addProperty("drama_id", Integer.parseInt(LiveEndpoints.str(drama, "drama_id", "0")));
        video.addProperty("drama_title", LiveEndpoints.str(drama, "drama_title", ""));
        video.addProperty("drama_status", 1);
        int topicId = Integer.parseInt(LiveEndpoints.str(drama, "topic_id", "0"));
        if (topicId != 0) {
            setTopic(video, openTopic(state, topicId));
        }
    }

    static String choiceName(JsonObject drama, String choiceId) {
        if (drama != null && drama.has("option")) {
            for (JsonElement element : drama.getAsJsonArray("option")) {
                JsonObject option = element.getAsJsonObject();
                if (choiceId.equals(LiveEndpoints.str(option, "choice_id", ""))) {
                    return LiveEndpoints.str(option, "choice_name", "");
                }
            }
        }
        return "";
    }

    static JsonObject published(ApiStubState state, JsonObject video) {
        state.shortVideos.add(video);
        JsonObject answer = new JsonObject();
        answer.addProperty("short_video_id", video.get("short_video_id").getAsString());
        answer.addProperty("audit_status", video.get("audit_status").getAsInt());
        return answer;
    }

    static JsonObject topic(ApiStubState state, int topicId) {
        for (JsonObject topic : LiveEndpoints.objects(state.topics)) {
            if (LiveEndpoints.num(topic, "topic_id", 0) == topicId) {
                return topic;
            }
        }
        throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "话题不存在");
    }

    static JsonObject openTopic(ApiStubState state, int topicId) {
        JsonObject topic = topic(state, topicId);
        if (LiveEndpoints.num(topic, "topic_status", 1) != 1) {
            throw new ApiStubServer.ApiError(CODE_TOPIC_CLOSED, "该话题已关闭");
        }
        return topic;
    }

    static JsonObject drama(ApiStubState state, String dramaId) {
        for (JsonObject drama : LiveEndpoints.objects(state.dramas)) {
            if (dramaId.equals(LiveEndpoints.str(drama, "drama_id", ""))) {
                return drama;
            }
        }
        throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "剧本不存在");
    }

    static int videosOf(ApiStubState state, String key, long value) {
        int n = 0;
        for (JsonObject video : state.shortVideos) {
            if (LiveEndpoints.num(video, key, -1) == value && LiveEndpoints.num(video, "deleted", 0) == 0) {
                n++;
            }
        }
        return n;
    }

    /** TopicModel of a topic, its dramas of dramaType (0: all). */
    static JsonObject topicModel(ApiStubState state, JsonObject topic, int dramaType) {
        long topicId = LiveEndpoints.num(topic, "topic_id", 0);
        JsonObject model = new JsonObject();
        model.addProperty("topic_id", topicId);
        model.addProperty("topic_title", LiveEndpoints.str(topic, "topic_title", ""));
        model.addProperty("topic_type", LiveEndpoints.num(topic, "topic_type", 0));
        model.addProperty("topic_cover", LiveEndpoints.str(topic, "topic_cover", ""));
        model.addProperty("video_count", videosOf(state, "topic_id", topicId));
        JsonArray dramas = new JsonArray();
        for (JsonObject drama : LiveEndpoints.objects(state.dramas)) {
            if (!String.valueOf(topicId).equals(LiveEndpoints.str(drama, "topic_id", ""))
                    || LiveEndpoints.num(drama, "status", 1) != 1
                    || (dramaType != 0 && !String.valueOf(dramaType).equals(LiveEndpoints.str(drama, "drama_type", "")))) {
                continue;
            }
            JsonObject item = new JsonObject();
            String dramaId = LiveEndpoints.str(drama, "drama_id", "");
            item.addProperty("drama_id", dramaId);
            item.addProperty("drama_title", LiveEndpoints.str(drama, "drama_title", ""));
            item.addProperty("description", LiveEndpoints.str(drama, "description", ""));
            item.addProperty("introdution", LiveEndpoints.str(drama, "introdution", ""));
            item.addProperty("hierarchy", LiveEndpoints.num(drama, "hierarchy", 1));
            item.addProperty("video_resources_count", videosOf(state, "drama_id", Long.parseLong(dramaId)));
            dramas.add(item);
        }
        model.addProperty("drama_count", dramas.size());
        model.addProperty("current_drama_sort", 0);
        model.add("drama_list", dramas);
        return model;
    }

    static JsonObject dramaDetail(ApiStubState state, JsonObject drama) {
        JsonObject detail = drama.deepCopy();
        detail.remove("status");
        detail.remove("hierarchy");
        detail.addProperty("count", videosOf(state, "drama_id", Long.parseLong(LiveEndpoints.str(drama, "drama_id", "0"))));
        return detail;
    }

    static JsonObject video(ApiStubState state, String id) {
        for (JsonObject video : state.shortVideos) {
            if (id.equals(LiveEndpoints.str(video, "short_video_id", "")) && LiveEndpoints.num(video, "deleted", 0) == 0) {
                return video;
            }
        }
        throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "视频不存在或已删除");
    }

    /** A video as FeedModel reads it, with the caller's praise and the author's profile. */
    static JsonObject feed(ApiStubState state, JsonObject video, ApiStubServer.Request request) {
        JsonObject feed = video.deepCopy();
        feed.remove("reporters");
        int uid = state.uidOf(request.token);
        String id = LiveEndpoints.str(video, "short_video_id", "");
        List<String> liked = uid == 0 ? null : state.likedVideos.get(uid);
        boolean praised = liked != null && liked.contains(id);
        feed.addProperty("is_praise", praised);
        feed.addProperty("has_like", praised ? 1 : 0);
        feed.addProperty("view_count", LiveEndpoints.num(video, "play_times", 0));
        feed.addProperty("comment_num", LiveEndpoints.num(video, "comment_count", 0));
        feed.addProperty("share_times", LiveEndpoints.num(video, "share_count", 0));
        int anchor = (int) LiveEndpoints.num(video, "anchor_id", 0);
        if (!feed.has("user")) {
            JsonObject user = state.userOf(anchor);
            java.util.Set<Integer> follows = uid == 0 ? null : state.follows.get(uid);
            user.addProperty("attetion_status", follows != null && follows.contains(anchor) ? 1 : 0);
            feed.add("user", user);
        }
        return feed;
    }

    static JsonElement praise(ApiStubServer.Request request, ApiStubState state, boolean on) {
        int uid = LiveEndpoints.uid(request, state);
        synchronized (state) {
            JsonObject video = video(state, LiveEndpoints.required(request, "short_video_id"));
            String id = video.get("short_video_id").getAsString();
            List<String> liked = state.likedVideos.get(uid);
            if (liked == null) {
                liked = new ArrayList<String>();
                state.likedVideos.put(uid, liked);
            }
            long count = LiveEndpoints.num(video, "like_count", 0);
            if (on && !liked.contains(id)) {
                liked.add(id);
                video.addProperty("like_count", count + 1);
            } else if (!on && liked.remove(id)) {
                video.addProperty("like_count", Math.max(0, count - 1));
            }
            return null;
        }
    }
}
