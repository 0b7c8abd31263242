// Part of the API stand-in (see ApiStubServer): the server's in-memory data. It starts with a
// small set of settings, gifts, recharge products and helmets, and keeps what requests store
// (error reports, ...). Tests may change any of it before the app asks.
package com.soltarix.mktv.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiStubState {

    /**
     * The app settings (v1/config/init/config), in the keys SettingBean reads.
     */
    public final JsonObject settings = new JsonObject();

    /**
     * The newest app version that v1/config/init/version offers.
     */
    public final JsonObject latestVersion = new JsonObject();

    public final JsonArray gifts = new JsonArray();
    public final JsonArray chargeProducts = new JsonArray();
    public final JsonArray helmets = new JsonArray();

    /**
     * Error reports that the app sent (v1/history/reporter/apperr), oldest first.
     */
    public final List<JsonObject> errorReports = Collections.synchronizedList(new ArrayList<JsonObject>());


    // ---- Users (shared by the endpoint files): the session token that the app sends in the
    // "token" header stands for a uid (LoginEndpoints issues them).
    public final Map<String, Integer> sessions = new HashMap<String, Integer>();
    /** uid -> {"uid","nick","photo_url","sex"}. */
    public final Map<Integer, JsonObject> users = new LinkedHashMap<Integer, JsonObject>();
    public int nextUid = 10001;

    /**
     * The room endpoints' state (gift balances and receipts) once PlayEndpoints is registered with
     * {@code state.play = PlayEndpoints.registerAll(this)}; null before.
     */
    public volatile PlayEndpoints.PlayState play;

    // ---- Live shows (LiveEndpoints): stream_id -> show, listed while live; ended ones kept apart.
    public final Map<String, JsonObject> liveShows = new LinkedHashMap<String, JsonObject>();
    public final Map<String, JsonObject> endedShows = new LinkedHashMap<String, JsonObject>();
    /** Viewer uids that entered, per stream_id; viewers in the room now, per stream_id. */
    public final Map<String, List<Integer>> liveViewersEntered = new HashMap<String, List<Integer>>();
    public final Map<String, List<Integer>> liveViewersNow = new HashMap<String, List<Integer>>();
    /** Gagged uids, per stream_id. */
    public final Map<String, List<Integer>> liveGags = new HashMap<String, List<Integer>>();
    /** The H5 games an anchor can open in a live room, in the keys of live/model/GameBean. */
    public final JsonArray liveGames = new JsonArray();
    /** The games built into the app offered to an anchor, in the keys of live/model/GameLocalBean (status 1 offered). */
    public final JsonArray liveLocalGames = new JsonArray();
    public int nextStreamSeq = 1;

    // ---- Games (GameEndpoints): the games list, melee rooms, in-room lottery/vote/punish, quiz.
    public final JsonArray games = new JsonArray();
    public final Map<String, JsonObject> meleeRooms = new LinkedHashMap<String, JsonObject>();
    /** Base of the room addresses that start-melee/join-melee hand out (the game socket). */
    public String gameRoomServer = "ws://localhost:4436/gamebox/room/";
    /**
     * In-room games that the anchor's side opens (through the IM, or a test): lotteries by
     * lottery_id {"lottery_id","stream_id","title","type" (1 diamonds, 2 game coins),"price",
     * "stages","is_play" ("1" open)}; votes by vote_id {"vote_id","stream_id","name","vote_type",
     * "end_time","diamond_price","diamond_tickets","status" (0 open),"vote_option":[{"option_id",
     * "name","vote_count"}]}; punishments by punish_id (v1/game/punish opens them).
     */
    public final Map<String, JsonObject> lotteries = new HashMap<String, JsonObject>();
    public final Map<String, JsonObject> votes = new HashMap<String, JsonObject>();
    public final Map<String, JsonObject> punishments = new HashMap<String, JsonObject>();
    /** Quiz questions: {"question_id","title","options":[{"option_id","content"}],"answer"}. */
    public final JsonArray quizQuestions = new JsonArray();
    /** Bonus (fen) of a quiz, shared among its winners. */
    public long quizBonus = 10000;
    /** Per stream_id: {"players":[uid..],"answers":{uid:{question_id:option_id,..}},"out":[uid..]}. */
    public final Map<String, JsonObject> quizzes = new HashMap<String, JsonObject>();
    /** Quiz revive cards per uid (binding an invite code grants one), and the code each uid bound. */
    public final Map<Integer, Integer> reviveCards = new HashMap<Integer, Integer>();
    public final Map<Integer, Integer> inviteCodes = new HashMap<Integer, Integer>();
    public int nextRoomSeq = 1;

    // ---- Short videos (ShortVideoEndpoints): published videos (newest last), topics, dramas,
    // uploaded files (file_id -> bytes).
    public final List<JsonObject> shortVideos = new ArrayList<JsonObject>();
    public final JsonArray topics = new JsonArray();
    public final JsonArray dramas = new JsonArray();
    public final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    public final Map<String, String> uploadTypes = new HashMap<String, String>();
    public int nextShortVideoSeq = 1;
    /** Music for the editor: categories, and tracks whose files are kept in uploads. */
    public final JsonArray musicCategories = new JsonArray();
    public final JsonArray music = new JsonArray();
    /** Upload signatures issued (apply-signature) -> uid. */
    public final Map<String, Integer> signatures = new HashMap<String, Integer>();
    /** The base of uploaded files' urls (any of the stand-in's ports serves them). */
    public String fileBaseUrl = "https://api.ttt.service.example:4435/";

    // ---- Wallet (WalletEndpoints): orders, income (fen), cash-out accounts and records, tickets.
    public final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
    /** Diamonds per uid, used when the room endpoints (play) are not registered. */
    public final Map<Integer, Long> diamonds = new HashMap<Integer, Long>();
    /** The income (yuan) each uid may still cash, as the wallet endpoints last computed it. */
    public final Map<Integer, Double> income = new HashMap<Integer, Double>();
    /**
     * Quiz cash (fen) per uid; cash-out accounts (income: uid, quiz cash: -uid); withdrawals (quiz
     * ones marked "quiz"); cash passwords and their wrong tries; backpack tickets.
     */
    public final Map<Integer, Integer> quizCash = new HashMap<Integer, Integer>();
    public final Map<Integer, JsonObject> withdrawAccounts = new HashMap<Integer, JsonObject>();
    public final Map<Integer, List<JsonObject>> withdrawals = new HashMap<Integer, List<JsonObject>>();
    public final Map<Integer, String> cashPasswords = new HashMap<Integer, String>();
    public final Map<Integer, Integer> cashPasswordTries = new HashMap<Integer, Integer>();
    public final Map<Integer, List<JsonObject>> tickets = new HashMap<Integer, List<JsonObject>>();
    /**
     * Gifts each uid received before the stand-in started (the seeded anchor's earlier shows), as
     * income records: "title","create_time","peach_count" (diamonds).
     */
    public final Map<Integer, List<JsonObject>> earlierGifts = new HashMap<Integer, List<JsonObject>>();
    /** Smallest cash-out (yuan) of the income screen, and the quiz cash that a new user holds. */
    public int minIncomeWithdraw = 100;
    public int startQuizCash = 1500;
    public int minQuizWithdraw = 1000;
    public int nextOrderSeq = 1;
    /** Game coins (item 9) per uid, from helmet exchanges. */
    public final Map<Integer, Long> gameCoins = new HashMap<Integer, Long>();
    /** Diamonds each uid spent outside the room (helmet exchanges), oldest first. */
    public final Map<Integer, List<JsonObject>> spentLog = new HashMap<Integer, List<JsonObject>>();
    /** The kinds of ticket that a user's backpack starts with. */
    public final JsonArray ticketKinds = new JsonArray();
    /**
     * SMS codes sent, per phone number; an endpoint that sends codes puts them here, and the
     * cash-out endpoints compare against them (a phone with none recorded takes any 4 to 6 digits).
     */
    public final Map<String, String> captchas = new HashMap<String, String>();
    /** Finished games per uid: {"game_id","pk_id","result"} with result 1 won, 0 draw, -1 lost, "rank", "bonus". */
    public final Map<Integer, List<JsonObject>> gameResults = new HashMap<Integer, List<JsonObject>>();
    /**
     * The pk_id of each uid's last fight before the stand-in started (SocialSeed's users have all
     * fought); later fights are in gameResults. Uids that were already handed the register prize.
     */
    public final Map<Integer, Integer> earlierFights = new HashMap<Integer, Integer>();
    public final Set<Integer> registerPrizeGiven = new java.util.HashSet<Integer>();

    /** The uid of a session token (issued at login); 0 for none or an unknown token. */
    public synchronized int uidOf(String token) {
        if (token == null || token.isEmpty()) {
            return 0;
        }
        Integer uid = sessions.get(token);
        return uid == null ? 0 : uid;
    }

    /** The profile of a uid ({"uid","nick","photo_url","sex"}), an empty one for an unknown uid. */
    public synchronized JsonObject userOf(int uid) {
        JsonObject user = users.get(uid);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("uid", uid);
            user.addProperty("nick", "用户" + uid);
            user.addProperty("photo_url", "");
            user.addProperty("sex", 0);
        }
        return user.deepCopy();
    }


    // ---- Logins and relations (LoginEndpoints, UserEndpoints, HomeEndpoints), beside users,
    // sessions and captchas above; users[uid] then holds the MKUser keys too (birth_day, location,
    // introduction, binds, ...). Endpoints that read or change these lock the state object.

    /** Login password of each uid that has one (registered by phone and password). */
    public final Map<Integer, String> passwords = new HashMap<Integer, String>();
    /** Bound phone number -> uid. */
    public final Map<String, Integer> phones = new HashMap<String, Integer>();
    /** Third-party account ("qq:"/"wx:" + openid or token) -> uid. */
    public final Map<String, Integer> thirdAccounts = new HashMap<String, Integer>();
    /** Uids that each uid follows. */
    public final Map<Integer, Set<Integer>> follows = new HashMap<Integer, Set<Integer>>();
    /** Friends (kept on both sides) and friend requests waiting for an answer (receiver -> senders). */
    public final Map<Integer, Set<Integer>> friends = new HashMap<Integer, Set<Integer>>();
    public final Map<Integer, Set<Integer>> friendRequests = new HashMap<Integer, Set<Integer>>();
    /** Items held per uid (item_id -> count): task rewards and sign-in prizes go here. */
    public final Map<Integer, Map<Integer, Long>> items = new HashMap<Integer, Map<Integer, Long>>();
    /** Short video ids that each uid liked, newest last. */
    public final Map<Integer, List<String>> likedVideos = new HashMap<Integer, List<String>>();
    /** Task ids whose reward each uid took, and the days each uid signed in on (yyyy-MM-dd). */
    public final Map<Integer, Set<Integer>> tasksReceived = new HashMap<Integer, Set<Integer>>();
    public final Map<Integer, Set<String>> signDays = new HashMap<Integer, Set<String>>();
    /** Feedback that users sent (v1/history/suggest), oldest first. */
    public final List<JsonObject> suggestions = Collections.synchronizedList(new ArrayList<JsonObject>());

    // ---- What the home shows (HomeEndpoints, UserEndpoints; SocialSeed fills these, and seeds
    // a few shows into liveShows/endedShows with a "categoryType" and short videos into shortVideos).

    /** Live categories of the home's live list: type (the filter key), display_name, icon. */
    public final JsonArray liveCategories = new JsonArray();
    /** Banners in Carousel keys; "page" names the screen that shows it (home, live, short). */
    public final JsonArray banners = new JsonArray();
    /** Home modules (games entries) in HomeModuleBean keys. */
    public final JsonArray homeModules = new JsonArray();
    /** Hot search words (HotKeyBean keys). */
    public final JsonArray hotSearches = new JsonArray();
    /** Tasks in TaskRecord keys; item_id/item_count is the reward. */
    public final JsonArray tasks = new JsonArray();
    /** Entries of "my" page (WebDynamicEntry keys). */
    public final JsonArray webEntries = new JsonArray();
    /** Coming programmes (ProgramBean keys: id, title, cover, time) and the uids that booked each. */
    public final JsonArray trailers = new JsonArray();
    public final Map<Integer, Set<Integer>> trailerOrders = new HashMap<Integer, Set<Integer>>();

    public ApiStubState() {
        seedSettings();
        seedVersion();
        seedGifts();
        seedChargeProducts();
        seedHelmets();
        SocialSeed.seed(this);
        seedLiveGames();
        seedGames();
        seedQuiz();
        seedTopicsAndDramas();
        seedTicketKinds();
        seedMusic();
    }

    private void seedSettings() {
        settings.addProperty("hide_szww", "0");
        settings.addProperty("hide_tv", "0");
        settings.addProperty("show_condition", "0");
        settings.addProperty("agreement_url", "https://h5.example/agreement.html");
        settings.addProperty("pull_type", "1");
        settings.addProperty("register_prize", 100);
        settings.addProperty("live_warning", "请文明发言，共建绿色直播间");
        settings.add("about_us", new JsonArray());
        JsonObject speakList = new JsonObject();
        speakList.add("default", quickReplies("主播好", "666", "来了来了"));
        speakList.add("more", quickReplies("太精彩了", "支持一下"));
        settings.add("speak_list", speakList);
        settings.addProperty("short_video_module", 1);
        settings.addProperty("red_packet", 0);
        settings.addProperty("short_video_comment", 0);
        settings.addProperty("send_comment_limit", 30);
        settings.addProperty("home_switch_show", 1);
        settings.addProperty("task_switch", 1);
        settings.addProperty("topic_display_order_status", 0);
        settings.addProperty("ugc_page_topic_status", 0);
        settings.addProperty("ugc_page_music_status", 0);
    }

    private static JsonArray quickReplies(String... texts) {
        JsonArray array = new JsonArray();
        int id = 1;
        for (String text : texts) {
            JsonObject item = new JsonObject();
            item.addProperty("id", String.valueOf(id++));
            item.addProperty("content", text);
            array.add(item);
        }
        return array;
    }

    private void seedVersion() {
        latestVersion.addProperty("version", "1.0");
        latestVersion.addProperty("version_code", 1);
        latestVersion.addProperty("features", "");
        latestVersion.addProperty("url", "");
        latestVersion.addProperty("is_force", 0);
    }

    private void seedGifts() {
        String[] names = {"鲜花", "掌声", "火箭"};
        int[] prices = {1, 10, 500};
        for (int i = 0; i < names.length; i++) {
            JsonObject gift = new JsonObject();
            gift.addProperty("giftId", i + 1);
            gift.addProperty("giftName", names[i]);
            gift.addProperty("type", "normal");
            gift.addProperty("itemId", 1);
            gift.addProperty("itemCount", prices[i]);
            gift.addProperty("combo", i < 2 ? 1 : 0);
            gifts.add(gift);
        }
    }

    private void seedChargeProducts() {
        int[] diamonds = {60, 300, 980};
        float[] prices = {6f, 30f, 98f};
        for (int i = 0; i < diamonds.length; i++) {
            JsonObject product = new JsonObject();
            product.addProperty("commodity_id", i + 1);
            product.addProperty("commodity_name", diamonds[i] + "钻石");
            product.addProperty("name", diamonds[i] + "钻石");
            product.addProperty("info", "");
            product.addProperty("price", prices[i]);
            product.addProperty("first_given_text", "");
            product.addProperty("common_given_text", "");
            JsonObject items = new JsonObject();
            items.addProperty("diamond", diamonds[i]);
            product.add("items", items);
            chargeProducts.add(product);
        }
    }

    private void seedHelmets() {
        String[] names = {"青铜头盔", "白银头盔", "黄金头盔"};
        for (int i = 0; i < names.length; i++) {
            JsonObject helmet = new JsonObject();
            helmet.addProperty("exchange_id", i + 1);
            helmet.addProperty("level", i + 1);
            helmet.addProperty("exchange_name", names[i]);
            helmet.addProperty("exchange_desc", "");
            helmet.addProperty("from_item_id", 1);
            helmet.addProperty("from_item_count", (i + 1) * 100);
            helmet.addProperty("to_item_id", 9);
            helmet.addProperty("to_item_count", (i + 1) * 100);
            helmets.add(helmet);
        }
    }

    private void seedLiveGames() {
        JsonObject punish = new JsonObject();
        punish.addProperty("gameName", "punish");
        punish.addProperty("status", 1);
        liveLocalGames.add(punish);
        String[] names = {"打怪兽", "大转盘", "摇骰子"};
        String[] types = {"monster", "wheel", "dice"};
        for (int i = 0; i < names.length; i++) {
            JsonObject game = new JsonObject();
            game.addProperty("game_id", String.valueOf(501 + i));
            game.addProperty("name", names[i]);
            game.addProperty("image_url", "");
            game.addProperty("link", "https://h5.example/live-game/" + types[i] + ".html");
            game.addProperty("help_url", "");
            game.addProperty("full_screen", 0);
            game.addProperty("game_type", types[i]);
            liveGames.add(game);
        }
    }

    private void seedGames() {
        String[] names = {"五子棋", "台球", "你画我猜", "答题PK"};
        int[] types = {1, 1, 2, 3};
        for (int i = 0; i < names.length; i++) {
            JsonObject game = new JsonObject();
            game.addProperty("id", i + 1);
            game.addProperty("type", types[i]);
            game.addProperty("screen_direction", 1);
            game.addProperty("name", names[i]);
            game.addProperty("icon", "");
            game.addProperty("sm_icon", "");
            game.addProperty("url", "https://h5.example/games/" + (i + 1) + "/index.html");
            game.addProperty("playing_nums", 0);
            game.addProperty("priority", names.length - i);
            game.addProperty("timeout", 30);
            game.addProperty("module_id", i < 2 ? 1 : 2);
            if (i == 1) {
                // 台球 comes as a package: a zip of its page, fetched from vod/file and checked by its MD5.
                byte[] zip = gamePackage("<html><body>" + names[i] + "</body></html>");
                uploads.put("game" + (i + 1), zip);
                uploadTypes.put("game" + (i + 1), "application/zip");
                game.addProperty("zip_url", fileBaseUrl + "vod/file?id=game" + (i + 1));
                game.addProperty("file_md5", md5(zip));
            }
            if (i == 3) {
                // 答题PK has a prop mall, which its game-over screens open.
                game.addProperty("is_mall", 1);
                game.addProperty("mall_url", "https://h5.example/games/" + (i + 1) + "/mall.html");
            }
            games.add(game);
        }
    }

    private static byte[] gamePackage(String page) {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out);
            zip.putNextEntry(new java.util.zip.ZipEntry("index.html"));
            zip.write(page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.close();
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void seedQuiz() {
        String[][] questions = {
                {"一年有几个季节？", "三个", "四个", "五个", "2"},
                {"太阳从哪边升起？", "东边", "西边", "北边", "1"},
                {"1+2等于几？", "2", "3", "4", "2"}};
        for (int i = 0; i < questions.length; i++) {
            JsonObject q = new JsonObject();
            q.addProperty("question_id", i + 1);
            q.addProperty("number", i + 1);
            q.addProperty("title", questions[i][0]);
            JsonArray options = new JsonArray();
            for (int j = 1; j <= 3; j++) {
                JsonObject option = new JsonObject();
                option.addProperty("option_id", (i + 1) * 10 + j);
                option.addProperty("content", questions[i][j]);
                options.add(option);
            }
            q.add("options", options);
            q.addProperty("answer", (i + 1) * 10 + Integer.parseInt(questions[i][4]));
            quizQuestions.add(q);
        }
    }

    private void seedTopicsAndDramas() {
        String[] topicTitles = {"我的日常", "搞笑配音", "剧情挑战"};
        for (int i = 0; i < topicTitles.length; i++) {
            JsonObject topic = new JsonObject();
            topic.addProperty("topic_id", i + 1);
            topic.addProperty("topic_title", topicTitles[i]);
            topic.addProperty("topic_type", i == 1 ? 2 : 1);
            topic.addProperty("topic_cover", "");
            topic.addProperty("topic_intro", "");
            topic.addProperty("topic_status", 1);
            topics.add(topic);
        }
        // The third drama is in the third topic (type 1), whose join opens the drama maker.
        String[] dramaTitles = {"选择你的结局", "猜猜我是谁", "今天吃什么"};
        for (int i = 0; i < dramaTitles.length; i++) {
            int topic = i < 2 ? 1 : 2;
            JsonObject drama = new JsonObject();
            drama.addProperty("drama_id", String.valueOf(i + 1));
            drama.addProperty("topic_id", String.valueOf(topic + 1));
            drama.addProperty("topic_type", String.valueOf(topic == 1 ? 2 : 1));
            drama.addProperty("topic_title", topicTitles[topic]);
            drama.addProperty("drama_type", String.valueOf(i + 1));
            drama.addProperty("drama_title", dramaTitles[i]);
            drama.addProperty("introdution", "按剧本拍摄两段选择");
            drama.addProperty("description", "");
            drama.addProperty("example_url", "");
            drama.addProperty("hierarchy", 1);
            drama.addProperty("status", 1);
            JsonArray options = new JsonArray();
            for (int j = 1; j <= 2; j++) {
                JsonObject option = new JsonObject();
                option.addProperty("choice_id", String.valueOf((i + 1) * 10 + j));
                option.addProperty("choice_name", "选项" + j);
                option.addProperty("description", "");
                option.addProperty("parent_choice_id", "0");
                option.addProperty("layer_name", "第一层");
                option.addProperty("sort_id", j);
                options.add(option);
            }
            drama.add("option", options);
            dramas.add(drama);
        }
    }

    private void seedTicketKinds() {
        // 10001 is a real-name certified anchor (check_status 3) whose earlier show brought 1500 diamonds.
        users.get(10001).addProperty("check_status", 3);
        JsonObject earlier = new JsonObject();
        earlier.addProperty("title", "收到" + gifts.get(0).getAsJsonObject().get("giftName").getAsString());
        earlier.addProperty("create_time", WalletEndpoints.formatTime(System.currentTimeMillis() / 1000 - 86400));
        earlier.addProperty("peach_count", 1500);
        earlierGifts.put(10001, new ArrayList<JsonObject>(Collections.singletonList(earlier)));
        String[] names = {"观影券", "游戏体验券"};
        int[] days = {30, 7};
        for (int i = 0; i < names.length; i++) {
            JsonObject kind = new JsonObject();
            kind.addProperty("ticket_group_id", i + 1);
            kind.addProperty("name", names[i]);
            kind.addProperty("valid_days", days[i]);
            kind.addProperty("background", "");
            kind.addProperty("ex_background", "");
            kind.addProperty("font_color", "#333333");
            kind.addProperty("jump_copy_writer", "去使用");
            kind.addProperty("jump_link", "https://h5.example/ticket/use.html");
            ticketKinds.add(kind);
        }
    }

    private void seedMusic() {
        String[] categories = {"热门", "轻音乐"};
        for (int i = 0; i < categories.length; i++) {
            JsonObject category = new JsonObject();
            category.addProperty("category_id", i + 1);
            category.addProperty("category_name", categories[i]);
            category.addProperty("priority", categories.length - i);
            musicCategories.add(category);
        }
        String[][] tracks = {{"1", "晴天小调", "小星"}, {"1", "快乐出发", "阿乐"}, {"2", "夜曲", "月光"}};
        for (int i = 0; i < tracks.length; i++) {
            String fileId = "music" + (i + 1);
            // About a second of silent MP3 (the editor takes MP3 alone) stands for the track.
            uploads.put(fileId, silentMp3(28));
            uploadTypes.put(fileId, "audio/mpeg");
            JsonObject track = new JsonObject();
            track.addProperty("music_id", i + 1);
            track.addProperty("category_id", Integer.parseInt(tracks[i][0]));
            track.addProperty("music_name", tracks[i][1]);
            track.addProperty("singer", tracks[i][2]);
            track.addProperty("cover", "");
            track.addProperty("duration", 1);
            track.addProperty("file_id", fileId);
            music.add(track);
        }
    }

    /** Frames of MPEG-1 Layer III, 32 kbit/s, 32 kHz, mono: 144 bytes each, all silent (zero side info). */
    private static byte[] silentMp3(int frames) {
        byte[] mp3 = new byte[144 * frames];
        for (int f = 0; f < frames; f++) {
            mp3[144 * f] = (byte) 0xFF;
            mp3[144 * f + 1] = (byte) 0xFB;
            mp3[144 * f + 2] = (byte) 0x18;
            mp3[144 * f + 3] = (byte) 0xC0;
        }
        return mp3;
    }
}
