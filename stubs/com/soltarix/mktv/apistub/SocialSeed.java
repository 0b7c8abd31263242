// Part of the API stand-in (see ApiStubServer): the starting data of the login, home and user
// centre endpoints (LoginEndpoints, HomeEndpoints, UserEndpoints), put into ApiStubState when it is
// made. Four users (each with a phone number, the password 123456 and a photo; each has fought once), who
// follows whom, two shows on air and a video in the live list, two ended shows (replays), three short videos, the live categories, banners, the home's
// game modules, hot search words, tasks, the entries of "my" page and two coming programmes.
package com.soltarix.mktv.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import javax.imageio.ImageIO;

final class SocialSeed {

    /** The password of every seeded user. */
    static final String PASSWORD = "123456";

    private SocialSeed() {
    }

    static void seed(ApiStubState state) {
        long now = System.currentTimeMillis() / 1000;
        seedUsers(state, now);
        seedShows(state, now);
        seedShortVideos(state, now);
        seedHome(state);
        seedTasks(state);
        seedTrailers(state, now);
    }

    private static void seedUsers(ApiStubState state, long now) {
        String[] nicks = {"齐天大圣", "天蓬元帅", "卷帘大将", "金蝉子"};
        String[] intros = {"俺老孙来也", "吃饱了再播", "挑担的", "阿弥陀佛"};
        int[] sexes = {1, 1, 1, 1};
        String[] locations = {"花果山", "高老庄", "流沙河", "长安"};
        int first = 10001;
        for (int i = 0; i < nicks.length; i++) {
            int uid = first + i;
            String phone = "1380000000" + (i + 1);
            JsonObject user = UserEndpoints.newUser(uid, nicks[i], now - 86400L * (30 - i));
            user.addProperty("sex", sexes[i]);
            user.addProperty("introduction", intros[i]);
            user.addProperty("location", locations[i]);
            user.addProperty("birth_day", "199" + i + "-0" + (i + 1) + "-1" + i);
            // A photo of one's own, served as the uploads are (vod/file).
            String photo = "photo" + uid;
            state.uploads.put(photo, photo(uid));
            state.uploadTypes.put(photo, "image/png");
            user.addProperty("photo_url", state.fileBaseUrl + "vod/file?id=" + photo);
            user.getAsJsonArray("binds").add(UserEndpoints.bind(phone, 0, now));
            state.users.put(uid, user);
            state.phones.put(phone, uid);
            state.passwords.put(uid, PASSWORD);
            // Each has fought once before (fights the stand-in starts are numbered from 1001).
            state.earlierFights.put(uid, i + 1);
        }
        state.nextUid = Math.max(state.nextUid, first + nicks.length);
        // 10002 and 10003 follow 10001; 10001 and 10004 follow each other; 10004 follows 10002.
        follow(state, 10002, 10001);
        follow(state, 10003, 10001);
        follow(state, 10001, 10004);
        follow(state, 10004, 10001);
        follow(state, 10004, 10002);
        // 10001 and 10002 are friends; 10003 asked 10004 to be friends.
        state.friends.put(10001, new LinkedHashSet<Integer>(Arrays.asList(10002)));
        state.friends.put(10002, new LinkedHashSet<Integer>(Arrays.asList(10001)));
        state.friendRequests.put(10004, new LinkedHashSet<Integer>(Arrays.asList(10003)));
    }

    /** A small PNG of one colour, made from the uid. */
    private static byte[] photo(int uid) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, 0x302010 * (uid % 7 + 1) ^ 0x80C0E0);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    private static void follow(ApiStubState state, int fan, int uid) {
        UserEndpoints.followsOf(state, fan).add(uid);
    }

    private static void seedShows(ApiStubState state, long now) {
        state.liveShows.put("s10001a", show("s10001a", 10001, "大闹天宫直播中", "game", now - 1800, 1));
        state.liveShows.put("s10002a", show("s10002a", 10002, "高老庄美食", "pgc", now - 600, 1));
        // A video (live_type 2) in the live list: the list opens it in the video player.
        JsonObject video = show("v10004a", 10004, "沙僧挑担精选", "pgc", now - 3600, 2);
        video.addProperty("duration", 300);
        state.liveShows.put("v10004a", video);
        JsonObject replay1 = show("s10001r", 10001, "昨晚的取经路", "hot", now - 86400, 1);
        replay1.addProperty("total_viewer_num", 128);
        replay1.addProperty("duration", 3600);
        replay1.addProperty("peach_count", 0);
        replay1.addProperty("charm_value", "0");
        state.endedShows.put("s10001r", replay1);
        JsonObject replay2 = show("s10003r", 10003, "流沙河夜话", "pgc", now - 7200, 1);
        replay2.addProperty("total_viewer_num", 12);
        replay2.addProperty("duration", 1200);
        replay2.addProperty("peach_count", 0);
        replay2.addProperty("charm_value", "0");
        state.endedShows.put("s10003r", replay2);
        state.nextStreamSeq = Math.max(state.nextStreamSeq, 1);
    }

    private static JsonObject show(String stream, int anchor, String title, String category, long created,
                                   int liveType) {
        JsonObject show = new JsonObject();
        show.addProperty("stream_id", stream);
        show.addProperty("chatroom_id", "chatroom_" + stream);
        show.addProperty("anchor_id", anchor);
        show.addProperty("title", title);
        show.addProperty("cover", "");
        show.addProperty("orientation", 1);
        show.addProperty("live_type", liveType);
        show.addProperty("create_time", created);
        show.addProperty("received_at_start", 0);
        show.addProperty("categoryType", category);
        return show;
    }

    private static void seedShortVideos(ApiStubState state, long now) {
        String[] titles = {"七十二变", "九齿钉耙教学", "挑担的日常"};
        int[] anchors = {10001, 10002, 10003};
        for (int i = 0; i < titles.length; i++) {
            JsonObject video = new JsonObject();
            String id = "sv" + (i + 1);
            video.addProperty("short_video_id", id);
            video.addProperty("stream_id", id);
            video.addProperty("anchor_id", anchors[i]);
            video.addProperty("title", titles[i]);
            video.addProperty("description", titles[i]);
            video.addProperty("cover", "");
            video.addProperty("video_url", "https://video.example/short/" + id + ".mp4");
            video.addProperty("video_type", 3);
            video.addProperty("display_type", 1);
            video.addProperty("create_time", now - 3600L * (i + 1));
            video.addProperty("like_count", 0);
            video.addProperty("comment_count", 0);
            video.addProperty("share_count", 0);
            video.addProperty("play_times", 10 * (i + 1));
            video.addProperty("best_choice", i == 0 ? 1 : 0);
            state.shortVideos.add(video);
        }
        state.nextShortVideoSeq = Math.max(state.nextShortVideoSeq, titles.length + 1);
        state.likedVideos.put(10001, new ArrayList<String>(Arrays.asList("sv2", "sv3")));
    }

    private static void seedHome(ApiStubState state) {
        String[][] categories = {{"hot", "热门"}, {"game", "游戏"}, {"pgc", "精选"}};
        for (String[] c : categories) {
            JsonObject category = new JsonObject();
            category.addProperty("type", c[0]);
            category.addProperty("display_name", c[1]);
            category.addProperty("icon", "");
            state.liveCategories.add(category);
        }
        // page 1: the home carousel; page 2: the live page; "short": the short video page.
        state.banners.add(banner("1", "1", "4", "齐天大圣直播中", "s10001a", 10001, ""));
        state.banners.add(banner("2", "1", "5", "新手指南", "", 0, "https://h5.example/guide.html"));
        state.banners.add(banner("3", "2", "4", "高老庄美食", "s10002a", 10002, ""));
        state.banners.add(banner("4", "short", "5", "短视频大赛", "", 0, "https://h5.example/contest.html"));
        // The picture in the wealth help (v1_m_config_wealthHelp), served as the uploads are.
        state.uploads.put("wealthHelp", photo(0));
        state.uploadTypes.put("wealthHelp", "image/png");

        String[] modules = {"休闲", "对战"};
        for (int i = 0; i < modules.length; i++) {
            JsonObject module = new JsonObject();
            module.addProperty("id", i + 1);
            module.addProperty("title", modules[i]);
            module.addProperty("icon", "");
            module.add("games", new JsonArray());
            state.homeModules.add(module);
        }

        String[] words = {"大圣", "美食", "取经"};
        for (int i = 0; i < words.length; i++) {
            JsonObject word = new JsonObject();
            word.addProperty("id", String.valueOf(i + 1));
            word.addProperty("order_id", String.valueOf(i + 1));
            word.addProperty("content", words[i]);
            state.hotSearches.add(word);
        }

        String[][] entries = {{"1", "我的等级", "https://h5.example/level.html", "my_level"},
                {"2", "帮助中心", "https://h5.example/help.html", "my_help"}};
        for (String[] e : entries) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", Integer.parseInt(e[0]));
            entry.addProperty("name", e[1]);
            entry.addProperty("icon", "");
            entry.addProperty("url", e[2]);
            entry.addProperty("enable", 1);
            entry.addProperty("event_name", e[3]);
            entry.addProperty("is_third", 0);
            entry.addProperty("third_appid", "");
            state.webEntries.add(entry);
        }
    }

    private static void seedTrailers(ApiStubState state, long now) {
        String[] titles = {"花果山音乐会", "高老庄厨艺大赛"};
        for (int i = 0; i < titles.length; i++) {
            JsonObject trailer = new JsonObject();
            trailer.addProperty("id", i + 1);
            trailer.addProperty("title", titles[i]);
            trailer.addProperty("cover", "");
            trailer.addProperty("time", now + 86400L * (i + 1));
            state.trailers.add(trailer);
        }
    }

    private static JsonObject banner(String id, String page, String type, String name, String stream, int anchor,
                                     String url) {
        JsonObject banner = new JsonObject();
        banner.addProperty("id", id);
        banner.addProperty("page", page);
        banner.addProperty("name", name);
        banner.addProperty("pic", "");
        banner.addProperty("image_url", "");
        banner.addProperty("link", url);
        banner.addProperty("banner_type", type);
        banner.addProperty("stream_id", stream);
        banner.addProperty("anchor_id", anchor);
        banner.addProperty("is_third", 0);
        banner.addProperty("third_appid", "");
        JsonObject attachment = new JsonObject();
        attachment.addProperty("url", url);
        attachment.addProperty("game_id", 0);
        attachment.addProperty("stream_id", stream);
        attachment.addProperty("uid", anchor);
        banner.add("attachment", attachment);
        return banner;
    }

    private static void seedTasks(ApiStubState state) {
        // task_type 1 daily, 2 once; task_step: 1 watch lives, 2 share, 3 follow someone, 4 sign in.
        Object[][] tasks = {
                {1, "每日签到", "签到一次", 1, 4, 1, 1, 10},
                {2, "关注主播", "关注1位主播", 2, 3, 1, 1, 20},
                {3, "分享直播", "分享直播1次", 1, 2, 1, 1, 5},
        };
        for (Object[] t : tasks) {
            JsonObject task = new JsonObject();
            task.addProperty("task_id", (Integer) t[0]);
            task.addProperty("task_name", (String) t[1]);
            task.addProperty("task_desc", (String) t[2]);
            task.addProperty("task_type", (Integer) t[3]);
            task.addProperty("task_step", (Integer) t[4]);
            task.addProperty("task_count", (Integer) t[5]);
            task.addProperty("task_video_time", 0);
            task.addProperty("item_id", (Integer) t[6]);
            task.addProperty("item_count", (Integer) t[7]);
            task.addProperty("img_url", "");
            state.tasks.add(task);
        }
    }
}
