// Part of the API stand-in (see ApiStubServer): games. The games list (all, or one module's),
// matching and melee rooms (a room is created with its fee in game coins, listed while it has
// room, and joined for the same fee; its address is the game socket's), fight results and the
// game statistics that finished games (ApiStubState.gameResults) give; the in-room games of a
// live show: lottery (joined once, for its price), vote (tickets for dsb points or diamonds),
// punishment (opened by the anchor, which the game server announces to the show's chat room
// through the IM stand-in, RongServer; gifts add score to a side, closed with its result); and the
// live quiz: its home page, enter, questions, answers (one per question, right, revived by a
// revive card or out), results, winners and the exclude and double cards (diamonds); an invite code
// bound grants a revive card.
package com.soltarix.mktv.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class GameEndpoints {

    static final int CODE_NO_COINS = 80004;
    static final int CODE_ROOM_FULL = 20001;
    /** A vote with dsb points past the limit (VotePlayPresenter refreshes the points on it). */
    static final int CODE_NO_DSB = 40001;
    static final int CODE_NOT_OVER = 20002;
    static final int CODE_ALREADY = 20003;
    /** Dsb points a viewer may put into one vote. */
    static final int DSB_LIMIT = 10;
    static final int DOUBLE_CARD_DIAMONDS = 5;
    static final int EXCLUDE_CARD_DIAMONDS = 10;
    /** Price of one shield or knife of a punishment (PunishPresenter deducts 1 a gift). */
    static final int PUNISH_GIFT_DIAMONDS = 1;
    /** The quiz show that the quiz home page offers (any stream id holds a quiz of its own). */
    static final String QUIZ_STREAM = "quiz_stream";

    private GameEndpoints() {
    }

    static JsonObject game(ApiStubState state, int gameId) {
        for (JsonObject game : LiveEndpoints.objects(state.games)) {
            if (LiveEndpoints.num(game, "id", 0) == gameId) {
                return game;
            }
        }
        throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "游戏不存在");
    }

    /** Game coins (item 9): from helmet exchanges, plus those task rewards put in state.items. */
    static long coins(ApiStubState state, int uid) {
        Long coins = state.gameCoins.get(uid);
        return (coins == null ? 0 : coins) + UserEndpoints.itemCount(state, uid, 9);
    }

    static void spendCoins(ApiStubState state, int uid, long fee) {
        long rewarded = UserEndpoints.itemCount(state, uid, 9);
        long coins = coins(state, uid);
        if (coins < fee) {
            throw new ApiStubServer.ApiError(CODE_NO_COINS, "金币不足");
        }
        long fromRewards = Math.min(rewarded, fee);
        if (fromRewards > 0) {
            UserEndpoints.addItem(state, uid, 9, -fromRewards);
        }
        state.gameCoins.put(uid, coins - rewarded - (fee - fromRewards));
    }

    /** GameListBean: {"list":[..],"total_count":n}. */
    static JsonObject gameList(List<JsonObject> games, int skip, int count) {
        JsonObject page = LiveEndpoints.page(games, skip, count);
        JsonObject answer = new JsonObject();
        answer.add("list", page.get("list"));
        answer.addProperty("total_count", games.size());
        return answer;
    }

    /** JoinGameInfo of a room. */
    static JsonObject joinInfo(ApiStubState state, JsonObject room) {
        JsonObject info = new JsonObject();
        String roomId = room.get("room_id").getAsString();
        info.addProperty("addr", state.gameRoomServer + roomId);
        info.addProperty("room_id", roomId);
        info.addProperty("game_id", room.get("game_id").getAsInt());
        info.add("game_info", game(state, room.get("game_id").getAsInt()).deepCopy());
        info.addProperty("source", LiveEndpoints.num(room, "source", 1));
        return info;
    }

    static JsonObject newRoom(ApiStubState state, int gameId, int uid, int totalPlayers, int fee, int source) {
        game(state, gameId);
        String roomId = String.format(Locale.ROOT, "room%05d", state.nextRoomSeq++);
        JsonObject room = new JsonObject();
        room.addProperty("room_id", roomId);
        room.addProperty("fight_id", state.nextRoomSeq + 1000);
        room.addProperty("game_id", gameId);
        room.addProperty("fee", fee);
        room.addProperty("total_players", totalPlayers);
        room.addProperty("source", source);
        room.addProperty("owner", uid);
        JsonArray players = new JsonArray();
        players.add(uid);
        room.add("players", players);
        state.meleeRooms.put(roomId, room);
        return room;
    }

    static void registerAll(ApiStubServer server) {
        // ------------------------------------------------------------ lists
        server.register("v1/games", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                return gameList(LiveEndpoints.objects(state.games), request.intParam("skip", 0), request.intParam("count", 20));
            }
        });
        server.register("v1/games/all", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                return gameList(LiveEndpoints.objects(state.games), 0, 0);
            }
        });
        // The games of one module (module_id; 0 all), paged by skip/count.
        server.register("v1/games/more", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int module = request.intParam("module_id", 0);
                List<JsonObject> games = new ArrayList<JsonObject>();
                for (JsonObject game : LiveEndpoints.objects(state.games)) {
                    if (module == 0 || LiveEndpoints.num(game, "module_id", 0) == module) {
                        games.add(game);
                    }
                }
                return gameList(games, request.intParam("skip", 0), request.intParam("count", 20));
            }
        });

        // ------------------------------------------------------------ matching and melee rooms
        // Creates a melee room: fight_type 2 is four players, 3 eight; fee game coins are taken.
        server.register("v1/gamebox/matching/start-melee", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                int gameId = request.intParam("game_id", 0);
                int fee = request.intParam("fee", 0);
                int type = request.intParam("fight_type", 2);
                if (fee < 0) {
                    throw new ApiStubServer.ApiError(LiveEndpoints.CODE_MISSING, "入场费错误");
                }
                synchronized (state) {
                    game(state, gameId);
                    spendCoins(state, uid, fee);
                    JsonObject room = newRoom(state, gameId, uid, type == 3 ? 8 : 4, fee, 2);
                    return joinInfo(state, room);
                }
            }
        });
        // The melee fee range (BonusConfig): fees from min_fee to max_fee in steps of fee_grad.
        server.register("v1/fight/bonus-config", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                JsonObject config = new JsonObject();
                config.addProperty("min_fee", 50);
                config.addProperty("max_fee", 1000);
                config.addProperty("fee_grad", 50);
                config.addProperty("min_fee_config", 50);
                return config;
            }
        });
        // Melee rooms with a free seat (MeleeRoomBean), with the bonus each rank would win.
        server.register("v1/gamebox/matching/melee-room-list", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                synchronized (state) {
                    List<JsonObject> list = new ArrayList<JsonObject>();
                    for (JsonObject room : state.meleeRooms.values()) {
                        int players = room.getAsJsonArray("players").size();
                        int total = room.get("total_players").getAsInt();
                        if (LiveEndpoints.num(room, "source", 1) != 2 || players >= total || room.has("result")) {
                            continue;
                        }
                        JsonObject bean = new JsonObject();
                        bean.addProperty("room_id", room.get("room_id").getAsString());
                        int fee = room.get("fee").getAsInt();
                        bean.addProperty("fee", fee);
                        bean.addProperty("players", players);
                        bean.addProperty("total_players", total);
                        bean.add("game_info", game(state, room.get("game_id").getAsInt()).deepCopy());
                        JsonArray bonus = new JsonArray();
                        // The pool (fee x seats) shared 60/30/10 among the first three.
                        int pool = fee * total;
                        bonus.add(pool * 6 / 10);
                        bonus.add(pool * 3 / 10);
                        bonus.add(pool / 10);
                        bean.add("bonus", bonus);
                        list.add(bean);
                    }
                    return LiveEndpoints.page(list, 0, 0);
                }
            }
        });
        // Joins a melee room for its fee; a full or finished room is refused.
        server.register("v1/gamebox/matching/join-melee", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                String roomId = LiveEndpoints.required(request, "room_id");
                synchronized (state) {
                    JsonObject room = state.meleeRooms.get(roomId);
                    if (room == null || room.has("result")) {
                        throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "房间已解散");
                    }
                    JsonArray players = room.getAsJsonArray("players");
                    boolean in = false;
                    for (JsonElement p : players) {
                        in |= p.getAsInt() == uid;
                    }
                    if (!in) {
                        if (players.size() >= room.get("total_players").getAsInt()) {
                            throw new ApiStubServer.ApiError(CODE_ROOM_FULL, "房间已满");
                        }
                        spendCoins(state, uid, room.get("fee").getAsInt());
                        players.add(uid);
                    }
                    return joinInfo(state, room);
                }
            }
        });
        // Matching for a game (dm-addr), a quiz (start-quiz), or with a given player
        // (date-match: other_uid; date-quiz: other_uids): a room of two that the caller is in.
        ApiStubServer.Endpoint match = new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                int gameId = request.intParam("game_id", 0);
                synchronized (state) {
                    if (gameId == 0) {
                        // A quiz match without a game: the first quiz game.
                        for (JsonObject game : LiveEndpoints.objects(state.games)) {
                            if (LiveEndpoints.num(game, "type", 0) == 3) {
                                gameId = (int) LiveEndpoints.num(game, "id", 0);
                                break;
                            }
                        }
                    }
                    game(state, gameId);
                    String other = request.param("other_uid");
                    if (other == null) {
                        other = request.param("other_uids");
                    }
                    // A waiting room of the same game (matching) when no player is named.
                    if (other == null || other.isEmpty()) {
                        for (JsonObject room : state.meleeRooms.values()) {
                            JsonArray players = room.getAsJsonArray("players");
                            if (LiveEndpoints.num(room, "source", 0) == 1 && room.get("game_id").getAsInt() == gameId
                                    && players.size() < room.get("total_players").getAsInt() && !room.has("result")
                                    && players.get(0).getAsInt() != uid) {
                                players.add(uid);
                                return joinInfo(state, room);
                            }
                        }
                    }
                    JsonObject room = newRoom(state, gameId, uid, 2, 0, 1);
                    if (other != null && !other.isEmpty()) {
                        room.addProperty("invited", other);
                    }
                    return joinInfo(state, room);
                }
            }
        };
        server.register("v1/gamebox/matching/dm-addr", match);
        server.register("v1/gamebox/matching/start-quiz", match);
        server.register("v1/gamebox/matching/date-match", match);
        server.register("v1/gamebox/matching/date-quiz", match);

        // The result of a fight (fight_id) once the game set it on its room ("result": the rank
        // list of uids, winner first); before that 20002.
        server.register("v1/fight/result", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                int fightId = request.intParam("fight_id", 0);
                synchronized (state) {
                    for (JsonObject room : state.meleeRooms.values()) {
                        if (room.get("fight_id").getAsInt() != fightId) {
                            continue;
                        }
                        if (!room.has("result")) {
                            throw new ApiStubServer.ApiError(CODE_NOT_OVER, "对局尚未结束");
                        }
                        JsonArray ranks = room.getAsJsonArray("result");
                        JsonArray rank = new JsonArray();
                        int mine = 0;
                        for (int i = 0; i < ranks.size(); i++) {
                            int player = ranks.get(i).getAsInt();
                            JsonObject user = state.userOf(player);
                            user.addProperty("rank", i + 1);
                            rank.add(user);
                            if (player == uid) {
                                mine = i + 1;
                            }
                        }
                        JsonObject answer = new JsonObject();
                        answer.addProperty("game_id", room.get("game_id").getAsInt());
                        answer.addProperty("room_id", room.get("room_id").getAsString());
                        answer.addProperty("pk_id", fightId);
                        answer.addProperty("result", mine == 1 ? 1 : (mine == 0 ? 0 : -1));
                        answer.add("rank", rank);
                        answer.addProperty("myId", uid);
                        return answer;
                    }
                    throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "对局不存在");
                }
            }
        });
        // The bonus each player of a finished room got (its pool shared 60/30/10).
        server.register("v1/game/reward-info", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                String roomId = LiveEndpoints.required(request, "room_id");
                synchronized (state) {
                    JsonObject room = state.meleeRooms.get(roomId);
                    if (room == null) {
                        throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "房间不存在");
                    }
                    if (!room.has("result")) {
                        throw new ApiStubServer.ApiError(CODE_NOT_OVER, "对局尚未结束");
                    }
                    JsonArray ranks = room.getAsJsonArray("result");
                    int pool = room.get("fee").getAsInt() * room.getAsJsonArray("players").size();
                    int[] shares = {6, 3, 1};
                    JsonArray list = new JsonArray();
                    for (int i = 0; i < ranks.size(); i++) {
                        JsonObject item = new JsonObject();
                        item.addProperty("uid", ranks.get(i).getAsInt());
                        item.addProperty("add_bonus", i < shares.length ? pool * shares[i] / 10 : 0);
                        list.add(item);
                    }
                    JsonObject answer = new JsonObject();
                    answer.add("list", list);
                    return answer;
                }
            }
        });
        // The caller's record against pk_uid in a game (GamePKRecordInfo) from gameResults.
        server.register("v1/pk/pk-record", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                int other = request.intParam("pk_uid", 0);
                synchronized (state) {
                    int won = 0;
                    int lost = 0;
                    int total = 0;
                    JsonObject last = null;
                    for (JsonObject result : LiveEndpoints.listIn(state.gameResults, uid)) {
                        if (other != 0 && LiveEndpoints.num(result, "opponent", 0) != other) {
                            continue;
                        }
                        total++;
                        long r = LiveEndpoints.num(result, "result", 0);
                        won += r > 0 ? 1 : 0;
                        lost += r < 0 ? 1 : 0;
                        last = result;
                    }
                    JsonObject answer = new JsonObject();
                    answer.addProperty("total", total);
                    answer.addProperty("won", won);
                    answer.addProperty("lost", lost);
                    answer.addProperty("result", last == null ? 0 : LiveEndpoints.num(last, "result", 0));
                    answer.addProperty("add_bonus", last == null ? 0 : LiveEndpoints.num(last, "bonus", 0));
                    answer.addProperty("add_experience", last == null ? 0 : 10);
                    return answer;
                }
            }
        });
        // Coins and experience toward the next level in a game (GamePKResultInfo): ten
        // experience a game played, a level every hundred.
        server.register("v1/pk/user-game-info", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                int gameId = request.intParam("game_id", 0);
                synchronized (state) {
                    int played = 0;
                    for (JsonObject result : LiveEndpoints.listIn(state.gameResults, uid)) {
                        if (gameId == 0 || LiveEndpoints.num(result, "game_id", 0) == gameId) {
                            played++;
                        }
                    }
                    int exp = played * 10;
                    JsonObject coins = new JsonObject();
                    coins.addProperty("current", coins(state, uid));
                    coins.addProperty("total", coins(state, uid));
                    JsonObject userExp = new JsonObject();
                    userExp.addProperty("current", exp % 100);
                    userExp.addProperty("total", 100);
                    JsonObject level = new JsonObject();
                    level.addProperty("level", 1 + exp / 100);
                    level.addProperty("current", exp % 100);
                    level.addProperty("up_exp", 100);
                    JsonObject answer = new JsonObject();
                    answer.add("gold_coin", coins);
                    answer.add("user_exp", userExp);
                    answer.add("game_level", level);
                    answer.addProperty("help_url", "https://h5.example/games/level-help.html");
                    return answer;
                }
            }
        });
        // Per game of a uid (the caller when none): wins, draws, losses and rate; cups by rank;
        // bonus won.
        server.register("v1/games/win-rate", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                return stats(request, state, "rate");
            }
        });
        server.register("v1/games/win-cups", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                return stats(request, state, "cups");
            }
        });
        server.register("v1/games/win-bonus", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                return stats(request, state, "bonus");
            }
        });
        server.register("v1/game/quiz2v2/tips", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                JsonArray list = new JsonArray();
                String[] tips = {"答对越快得分越高", "最后一题双倍得分"};
                for (int i = 0; i < tips.length; i++) {
                    JsonObject tip = new JsonObject();
                    tip.addProperty("id", i + 1);
                    tip.addProperty("content", tips[i]);
                    list.add(tip);
                }
                JsonObject answer = new JsonObject();
                answer.add("list", list);
                return answer;
            }
        });

        registerRoomGames(server);
        registerQuiz(server);
    }

    static JsonObject stats(ApiStubServer.Request request, ApiStubState state, String kind) {
        int uid = request.intParam("uid", 0);
        if (uid == 0) {
            uid = LiveEndpoints.uid(request, state);
        }
        synchronized (state) {
            JsonArray list = new JsonArray();
            for (JsonObject game : LiveEndpoints.objects(state.games)) {
                int gameId = (int) LiveEndpoints.num(game, "id", 0);
                int won = 0, draw = 0, lost = 0, first = 0, second = 0, third = 0;
                long bonus = 0;
                for (JsonObject result : LiveEndpoints.listIn(state.gameResults, uid)) {
                    if (LiveEndpoints.num(result, "game_id", 0) != gameId) {
                        continue;
                    }
                    long r = LiveEndpoints.num(result, "result", 0);
                    won += r > 0 ? 1 : 0;
                    draw += r == 0 ? 1 : 0;
                    lost += r < 0 ? 1 : 0;
                    long rank = LiveEndpoints.num(result, "rank", 0);
                    first += rank == 1 ? 1 : 0;
                    second += rank == 2 ? 1 : 0;
                    third += rank == 3 ? 1 : 0;
                    bonus += LiveEndpoints.num(result, "bonus", 0);
                }
                if (won + draw + lost == 0) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("game_id", gameId);
                item.add("game", game.deepCopy());
                if ("rate".equals(kind)) {
                    item.addProperty("won", won);
                    item.addProperty("draw", draw);
                    item.addProperty("lost", lost);
                    item.addProperty("win_rate", (won * 100 / (won + draw + lost)) + "%");
                } else if ("cups".equals(kind)) {
                    item.addProperty("champions_cup", first);
                    item.addProperty("second_place_cup", second);
                    item.addProperty("third_place_cup", third);
                } else {
                    item.addProperty("win_bonus", bonus);
                }
                list.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer;
        }
    }

    // ---------------------------------------------------------------- in-room games

    static void registerRoomGames(ApiStubServer server) {
        // LotteryInfo of a lottery (the ones in ApiStubState.lotteries, keyed by lottery_id),
        // with whether the caller joined it.
        server.register("v1/lottery/lottery-data", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    return lotteryInfo(lottery(request, state), uid);
                }
            }
        });
        // Joins a lottery once, for its price (type 1 diamonds, 2 game coins).
        server.register("v1/lottery/lottery-oper", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    JsonObject lottery = lottery(request, state);
                    if (!"1".equals(LiveEndpoints.str(lottery, "is_play", "1"))) {
                        throw new ApiStubServer.ApiError(CODE_NOT_OVER, "抽奖已结束");
                    }
                    JsonArray joined = lottery.has("joined") ? lottery.getAsJsonArray("joined") : new JsonArray();
                    for (JsonElement e : joined) {
                        if (e.getAsInt() == uid) {
                            throw new ApiStubServer.ApiError(CODE_ALREADY, "您已参与过本次抽奖");
                        }
                    }
                    long price = Long.parseLong(LiveEndpoints.str(lottery, "price", "0"));
                    if ("2".equals(LiveEndpoints.str(lottery, "type", "1"))) {
                        spendCoins(state, uid, price);
                    } else {
                        LiveEndpoints.spendDiamonds(request, state, price);
                    }
                    joined.add(uid);
                    lottery.add("joined", joined);
                    return lotteryInfo(lottery, uid);
                }
            }
        });

        // VoteResultBean of a vote (ApiStubState.votes by vote_id): its options' counts and, once
        // closed (status 4), the ids of the winning options.
        server.register("v1/vote/vote-data", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    return voteResult(vote(request, state), uid);
                }
            }
        });
        // Tickets for an option: item_id 2 dsb points (up to DSB_LIMIT a viewer, else 40001),
        // 1 diamonds (the combo count of them), as VotePlayPresenter sends them.
        server.register("v1/vote/vote-oper", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                String optionId = LiveEndpoints.required(request, "option_id");
                int item = request.intParam("item_id", 1);
                int count = Math.max(1, request.intParam("combo_num_end", 1) - request.intParam("combo_num_start", 0));
                synchronized (state) {
                    JsonObject vote = vote(request, state);
                    if (voteStatus(vote) != 0) {
                        throw new ApiStubServer.ApiError(CODE_NOT_OVER, "投票已结束");
                    }
                    JsonObject option = null;
                    for (JsonElement e : vote.getAsJsonArray("vote_option")) {
                        if (optionId.equals(LiveEndpoints.str(e.getAsJsonObject(), "option_id", ""))) {
                            option = e.getAsJsonObject();
                        }
                    }
                    if (option == null) {
                        throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "选项不存在");
                    }
                    int tickets;
                    if (item == 2) {
                        JsonObject used = vote.has("dsb_used") ? vote.getAsJsonObject("dsb_used") : new JsonObject();
                        long had = LiveEndpoints.num(used, String.valueOf(uid), 0);
                        if (had + 1 > DSB_LIMIT) {
                            throw new ApiStubServer.ApiError(CODE_NO_DSB, "积分投票次数已用完");
                        }
                        used.addProperty(String.valueOf(uid), had + 1);
                        vote.add("dsb_used", used);
                        tickets = 1;
                    } else {
                        LiveEndpoints.spendDiamonds(request, state, (long) count * LiveEndpoints.num(vote, "diamond_price", 1));
                        tickets = count * (int) LiveEndpoints.num(vote, "diamond_tickets", 1);
                    }
                    option.addProperty("vote_count", String.valueOf(Long.parseLong(LiveEndpoints.str(option, "vote_count", "0")) + tickets));
                    return voteResult(vote, uid);
                }
            }
        });

        // The anchor opens a punishment (name, duration) in the show: gifts to either side add
        // score until it is closed. The show's chat room gets its init message (type 231).
        server.register("v1/game/punish", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                String stream = LiveEndpoints.required(request, "stream_id");
                String name = LiveEndpoints.required(request, "name");
                synchronized (state) {
                    LiveEndpoints.ownShow(state, stream, uid);
                    String id = "punish_" + stream + "_" + (state.punishments.size() + 1);
                    JsonObject punish = new JsonObject();
                    punish.addProperty("punish_id", id);
                    punish.addProperty("stream_id", stream);
                    punish.addProperty("anchor_id", uid);
                    punish.addProperty("name", name);
                    punish.addProperty("duration", request.intParam("duration", 60));
                    punish.addProperty("create_time", LiveEndpoints.now());
                    JsonArray score = new JsonArray();
                    score.add(0);
                    score.add(0);
                    punish.add("score", score);
                    state.punishments.put(id, punish);
                    toRoom(String.valueOf(uid), chatroom(state, punish), 231, punishInit(punish));
                    JsonObject answer = new JsonObject();
                    answer.addProperty("punish_id", id);
                    return answer;
                }
            }
        });
        // Gifts to a punishment's anchor (to_user_id): gift_id 1 the shield (help side, score
        // index 0) or 2 the knife (score index 1), combo_num_end - combo_num_start of them, each
        // costing PUNISH_GIFT_DIAMONDS and adding one to that side's score. The show's chat room
        // gets the new score in a sync message (type 232).
        server.register("v1/game/punish/gift", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                int giftId = request.intParam("gift_id", 0);
                int count = Math.max(1, request.intParam("combo_num_end", 1) - request.intParam("combo_num_start", 0));
                synchronized (state) {
                    JsonObject punish = punishment(request, state);
                    if (LiveEndpoints.num(punish, "anchor_id", 0) != request.intParam("to_user_id", 0)
                            || !LiveEndpoints.str(punish, "stream_id", "").equals(request.param("stream_id"))) {
                        throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "惩罚游戏不存在");
                    }
                    if (punish.has("result")) {
                        throw new ApiStubServer.ApiError(CODE_NOT_OVER, "惩罚游戏已结束");
                    }
                    if (giftId != 1 && giftId != 2) {
                        throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "礼物不存在");
                    }
                    LiveEndpoints.spendDiamonds(request, state, (long) count * PUNISH_GIFT_DIAMONDS);
                    JsonArray score = punish.getAsJsonArray("score");
                    int index = giftId - 1;
                    score.set(index, new com.google.gson.JsonPrimitive(score.get(index).getAsLong() + count));
                    toRoom(String.valueOf(uid), chatroom(state, punish), 232, punishInit(punish));
                    return new JsonObject();
                }
            }
        });
        // The anchor closes a punishment, with PunishResultDialog's result codes: 1 (succeed)
        // when the shield side scored more, 0 (lose) when the knife side did, 2 a draw. The show's
        // chat room gets the result message (type 234).
        server.register("v1/game/punish/close", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    JsonObject punish = punishment(request, state);
                    if (LiveEndpoints.num(punish, "anchor_id", 0) != uid) {
                        throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "只有主播可以结束");
                    }
                    JsonArray score = punish.getAsJsonArray("score");
                    long a = score.get(0).getAsLong();
                    long b = score.get(1).getAsLong();
                    punish.addProperty("result", a > b ? 1 : (b > a ? 0 : 2));
                    JsonObject result = new JsonObject();
                    result.addProperty("punish_id", LiveEndpoints.str(punish, "punish_id", ""));
                    result.addProperty("result", punish.get("result").getAsInt());
                    toRoom(String.valueOf(uid), chatroom(state, punish), 234, result);
                    return null;
                }
            }
        });
        server.register("v1/game/punish/result", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                synchronized (state) {
                    JsonObject punish = punishment(request, state);
                    if (!punish.has("result")) {
                        throw new ApiStubServer.ApiError(CODE_NOT_OVER, "惩罚游戏尚未结束");
                    }
                    JsonObject answer = new JsonObject();
                    answer.addProperty("result", punish.get("result").getAsInt());
                    answer.add("score", punish.get("score").deepCopy());
                    return answer;
                }
            }
        });
    }

    static JsonObject lottery(ApiStubServer.Request request, ApiStubState state) {
        String id = LiveEndpoints.required(request, "lottery_id");
        JsonObject lottery = state.lotteries.get(id);
        String stream = request.param("stream_id");
        if (lottery == null || (stream != null && !stream.equals(LiveEndpoints.str(lottery, "stream_id", stream)))) {
            throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "抽奖不存在");
        }
        return lottery;
    }

    static JsonObject lotteryInfo(JsonObject lottery, int uid) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"lottery_id", "stream_id", "title", "type", "price", "stages", "is_play"}) {
            info.addProperty(key, LiveEndpoints.str(lottery, key, ""));
        }
        int joined = 0;
        if (lottery.has("joined")) {
            for (JsonElement e : lottery.getAsJsonArray("joined")) {
                joined |= e.getAsInt() == uid ? 1 : 0;
            }
        }
        info.addProperty("is_join", joined);
        return info;
    }

    static JsonObject vote(ApiStubServer.Request request, ApiStubState state) {
        String id = LiveEndpoints.required(request, "vote_id");
        JsonObject vote = state.votes.get(id);
        if (vote == null || !vote.has("vote_option")) {
            throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "投票不存在");
        }
        return vote;
    }

    static JsonObject voteResult(JsonObject vote, int uid) {
        JsonObject data = new JsonObject();
        data.addProperty("vote_id", LiveEndpoints.str(vote, "vote_id", ""));
        data.addProperty("stream_id", LiveEndpoints.str(vote, "stream_id", ""));
        data.addProperty("name", LiveEndpoints.str(vote, "name", ""));
        data.addProperty("vote_type", LiveEndpoints.num(vote, "vote_type", 1));
        long end = LiveEndpoints.num(vote, "end_time", 0);
        data.addProperty("count_down", Math.max(0, end - LiveEndpoints.now()));
        data.addProperty("dsb_limit", DSB_LIMIT);
        JsonObject used = vote.has("dsb_used") ? vote.getAsJsonObject("dsb_used") : new JsonObject();
        JsonObject dsb = new JsonObject();
        dsb.addProperty("price", 1);
        dsb.addProperty("ticket_count", 1);
        dsb.addProperty("dsb_remain_count", DSB_LIMIT - LiveEndpoints.num(used, String.valueOf(uid), 0));
        data.add("dsb_rate", dsb);
        JsonObject diamond = new JsonObject();
        diamond.addProperty("price", LiveEndpoints.num(vote, "diamond_price", 1));
        diamond.addProperty("ticket_count", LiveEndpoints.num(vote, "diamond_tickets", 1));
        data.add("diamond_rate", diamond);
        data.add("vote_option", vote.get("vote_option").deepCopy());
        JsonObject result = new JsonObject();
        long status = voteStatus(vote);
        result.addProperty("status", status);
        JsonArray winners = new JsonArray();
        if (status != 0) {
            long best = -1;
            JsonArray options = vote.getAsJsonArray("vote_option");
            for (JsonElement e : options) {
                best = Math.max(best, Long.parseLong(LiveEndpoints.str(e.getAsJsonObject(), "vote_count", "0")));
            }
            for (int i = 0; i < options.size(); i++) {
                if (Long.parseLong(LiveEndpoints.str(options.get(i).getAsJsonObject(), "vote_count", "0")) == best) {
                    winners.add(Integer.parseInt(LiveEndpoints.str(options.get(i).getAsJsonObject(), "option_id", "0")));
                }
            }
        }
        result.add("result", winners);
        JsonObject answer = new JsonObject();
        answer.add("vote_data", data);
        answer.add("result_data", result);
        return answer;
    }

    /** A vote's status: as set (0 open), or 4 (closed with its result) once its end_time passed. */
    static long voteStatus(JsonObject vote) {
        long end = LiveEndpoints.num(vote, "end_time", 0);
        return end > 0 && end <= LiveEndpoints.now() ? 4 : LiveEndpoints.num(vote, "status", 0);
    }

    static JsonObject punishment(ApiStubServer.Request request, ApiStubState state) {
        String id = LiveEndpoints.required(request, "punish_id");
        JsonObject punish = state.punishments.get(id);
        if (punish == null) {
            throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "惩罚游戏不存在");
        }
        return punish;
    }

    /**
     * A punishment as its init and sync messages carry it (PunishInitBean): seconds left, and the
     * sides as ExtraDataBean orders them, the knife (score index 1) first, then the shield (0).
     */
    static JsonObject punishInit(JsonObject punish) {
        JsonArray score = punish.getAsJsonArray("score");
        JsonArray sides = new JsonArray();
        for (int index : new int[]{1, 0}) {
            JsonObject side = new JsonObject();
            side.addProperty("total", score.get(index).getAsLong());
            side.addProperty("nickname", "");
            side.addProperty("top_count", 0);
            sides.add(side);
        }
        JsonObject extra = new JsonObject();
        long left = LiveEndpoints.num(punish, "duration", 0) - (LiveEndpoints.now() - LiveEndpoints.num(punish, "create_time", 0));
        extra.addProperty("count_down", Math.max(0, left));
        extra.add("result_data", sides);
        JsonObject data = new JsonObject();
        data.addProperty("punish_id", LiveEndpoints.str(punish, "punish_id", ""));
        data.addProperty("title", LiveEndpoints.str(punish, "name", ""));
        data.addProperty("stream_id", LiveEndpoints.str(punish, "stream_id", ""));
        data.add("extra_data", extra);
        return data;
    }

    /** The chat room of a punishment's show. */
    static String chatroom(ApiStubState state, JsonObject punish) {
        String stream = LiveEndpoints.str(punish, "stream_id", "");
        JsonObject show = state.liveShows.get(stream);
        return show == null ? "chatroom_" + stream : LiveEndpoints.str(show, "chatroom_id", "chatroom_" + stream);
    }

    /** Sends a room message ({"type": n, "data": {...}}) to a chat room, as the game server does. */
    static void toRoom(String from, String chatroom, int type, JsonObject data) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.add("data", data);
        RongServer.send(from, Conversation.ConversationType.CHATROOM, chatroom, new RoomMessage(message.toString()));
    }

    /** A room message on the wire: RongCloud's type MK:BroadcastMsg (not stored), {"content": its JSON text}. */
    @MessageTag(value = "MK:BroadcastMsg", flag = MessageTag.NONE)
    static class RoomMessage extends MessageContent {
        private final String content;

        RoomMessage(String content) {
            this.content = content;
        }

        @Override
        public byte[] encode() {
            JsonObject json = new JsonObject();
            json.addProperty("content", content);
            return json.toString().getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
        }
    }

    // ---------------------------------------------------------------- quiz

    /** The quiz state of a stream: {"answers":{uid:{question_id:option_id}},"out":[uid..]}. */
    static JsonObject quiz(ApiStubState state, String stream) {
        JsonObject quiz = state.quizzes.get(stream);
        if (quiz == null) {
            quiz = new JsonObject();
            quiz.add("answers", new JsonObject());
            quiz.add("out", new JsonArray());
            quiz.add("players", new JsonArray());
            state.quizzes.put(stream, quiz);
        }
        return quiz;
    }

    static JsonObject question(ApiStubState state, int questionId) {
        for (JsonObject q : LiveEndpoints.objects(state.quizQuestions)) {
            if (LiveEndpoints.num(q, "question_id", 0) == questionId) {
                return q;
            }
        }
        throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "题目不存在");
    }

    static JsonObject answersOf(JsonObject quiz, int uid) {
        JsonObject answers = quiz.getAsJsonObject("answers");
        String key = String.valueOf(uid);
        if (!answers.has(key)) {
            answers.add(key, new JsonObject());
        }
        return answers.getAsJsonObject(key);
    }

    static boolean isOut(JsonObject quiz, int uid) {
        for (JsonElement e : quiz.getAsJsonArray("out")) {
            if (e.getAsInt() == uid) {
                return true;
            }
        }
        return false;
    }

    static int reviveCards(ApiStubState state, int uid) {
        Integer cards = state.reviveCards.get(uid);
        return cards == null ? 0 : cards;
    }

    /**
     * A caller who missed question q is out, unless a revive card saves them (not at the last
     * question, as the relive card config says): the card is used and the result says revived.
     */
    static void missed(ApiStubState state, JsonObject quiz, int uid, JsonObject q) {
        int n = state.quizQuestions.size();
        if (reviveCards(state, uid) > 0 && q.get("number").getAsInt() < n) {
            state.reviveCards.put(uid, reviveCards(state, uid) - 1);
            answersOf(quiz, uid).addProperty("revived_" + q.get("question_id").getAsString(), 1);
        } else {
            quiz.getAsJsonArray("out").add(uid);
        }
    }

    /** Options with how many chose each and their share (percent). */
    static JsonArray optionCounts(JsonObject quiz, JsonObject question) {
        String qid = question.get("question_id").getAsString();
        JsonArray options = new JsonArray();
        int total = 0;
        List<Integer> counts = new ArrayList<Integer>();
        for (JsonElement e : question.getAsJsonArray("options")) {
            int optionId = e.getAsJsonObject().get("option_id").getAsInt();
            int n = 0;
            for (java.util.Map.Entry<String, JsonElement> entry : quiz.getAsJsonObject("answers").entrySet()) {
                JsonObject a = entry.getValue().getAsJsonObject();
                if (a.has(qid) && a.get(qid).getAsInt() == optionId) {
                    n++;
                }
            }
            counts.add(n);
            total += n;
        }
        int i = 0;
        for (JsonElement e : question.getAsJsonArray("options")) {
            JsonObject option = e.getAsJsonObject().deepCopy();
            int n = counts.get(i++);
            option.addProperty("count", n);
            option.addProperty("progress", total == 0 ? 0 : n * 100 / total);
            option.addProperty("relive", 0);
            options.add(option);
        }
        return options;
    }

    static JsonObject timelineItem(double time, int action, int questionId) {
        JsonObject item = new JsonObject();
        item.addProperty("time", time);
        item.addProperty("action", action);
        item.addProperty("question_id", questionId);
        return item;
    }

    static void registerQuiz(ApiStubServer server) {
        // The quiz home page (QuestionHomeBean): the show on offer, open until its winners are
        // paid, its bonus (fen) and the caller's cards and quiz cash.
        server.register("v1/quiz/home-page", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                synchronized (state) {
                    boolean open = !quiz(state, QUIZ_STREAM).has("paid");
                    JsonObject home = new JsonObject();
                    home.addProperty("stream_id", QUIZ_STREAM);
                    home.addProperty("chatroom_id", "chatroom_" + QUIZ_STREAM);
                    home.addProperty("msg_room_id", "quiz_" + QUIZ_STREAM);
                    home.addProperty("bonus", state.quizBonus);
                    home.addProperty("live_status", open ? 1 : 0);
                    home.addProperty("time", System.currentTimeMillis());
                    home.addProperty("date_title", open ? "答题进行中" : "本场已结束");
                    home.addProperty("no_activity_text", "本场答题已结束，敬请期待下一场");
                    JsonObject user = new JsonObject();
                    user.addProperty("resurrection_card_num", reviveCards(state, uid));
                    user.addProperty("invitation_code_status", state.inviteCodes.containsKey(uid) ? 1 : 0);
                    user.addProperty("exclude_card_num", 0);
                    user.addProperty("available_money", WalletEndpoints.quizCash(state, uid));
                    home.add("user", user);
                    return home;
                }
            }
        });
        // Binds an invite code (another user's uid), once a user: the caller gets a revive card.
        server.register("v1/quiz/invitation/code/bind", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                String code = LiveEndpoints.required(request, "invitation_code");
                synchronized (state) {
                    int inviter = code.matches("\\d{1,9}") ? Integer.parseInt(code) : 0;
                    if (inviter == uid || !state.users.containsKey(inviter)) {
                        throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "邀请码错误，请重新输入");
                    }
                    if (state.inviteCodes.containsKey(uid)) {
                        throw new ApiStubServer.ApiError(CODE_ALREADY, "您已绑定过邀请码");
                    }
                    state.inviteCodes.put(uid, inviter);
                    state.reviveCards.put(uid, reviveCards(state, uid) + 1);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("result", 1);
                    answer.addProperty("resurrection_card_num", reviveCards(state, uid));
                    answer.addProperty("exclude_card_num", 0);
                    return answer;
                }
            }
        });
        // Enters the quiz of a show (QuestionEnterModel): the questions, the bonus, the caller's
        // cards and whether the caller is still in.
        server.register("v1/quiz/enter", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                String stream = LiveEndpoints.required(request, "stream_id");
                synchronized (state) {
                    JsonObject quiz = quiz(state, stream);
                    JsonArray players = quiz.getAsJsonArray("players");
                    boolean in = false;
                    for (JsonElement e : players) {
                        in |= e.getAsInt() == uid;
                    }
                    if (!in) {
                        players.add(uid);
                    }
                    JsonObject show = state.liveShows.get(stream);
                    JsonObject model = new JsonObject();
                    model.addProperty("stream_id", stream);
                    model.addProperty("rtmp_play_url", "rtmp://live.example/live/" + stream);
                    model.addProperty("realtime_viewer_num", players.size());
                    model.addProperty("chatroom_id", show == null ? "chatroom_" + stream : LiveEndpoints.str(show, "chatroom_id", "chatroom_" + stream));
                    model.addProperty("msg_room_id", "quiz_" + stream);
                    model.addProperty("question_amount", state.quizQuestions.size());
                    model.addProperty("can_comment", true);
                    model.addProperty("gag_status", 0);
                    JsonObject answers = answersOf(quiz, uid);
                    JsonObject user = new JsonObject();
                    user.addProperty("result", isOut(quiz, uid) ? 0 : 1);
                    user.addProperty("resurrection_card_num", reviveCards(state, uid));
                    // 1 while the caller is still in (LiveQuestionPlayerActivity plays only then).
                    user.addProperty("resurrection_card_status", isOut(quiz, uid) ? 0 : 1);
                    user.addProperty("exclude_card_num", 0);
                    user.addProperty("exclude_card_use_count", LiveEndpoints.num(answers, "exclude_used", 0));
                    user.addProperty("double_card_use_count", LiveEndpoints.num(answers, "double_used", 0));
                    model.add("user", user);
                    model.addProperty("bonus", state.quizBonus);
                    model.addProperty("count_down", 0);
                    // The show's timeline (QusLineTimeItem), in seconds from entering: each question
                    // is asked, its answer shown 10 s later, and the winners after the last one.
                    JsonArray timeline = new JsonArray();
                    int n = state.quizQuestions.size();
                    for (int i = 0; i < n; i++) {
                        int qid = state.quizQuestions.get(i).getAsJsonObject().get("question_id").getAsInt();
                        timeline.add(timelineItem(3 + i * 20, 1, qid));
                        timeline.add(timelineItem(13 + i * 20, 2, qid));
                    }
                    timeline.add(timelineItem(3 + n * 20, 3, 0));
                    model.add("timeline", timeline);
                    model.addProperty("network_error_tip", "网络不稳定，请检查网络");
                    return model;
                }
            }
        });
        server.register("v1/quiz/sign-out", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                String stream = LiveEndpoints.required(request, "stream_id");
                synchronized (state) {
                    JsonArray players = quiz(state, stream).getAsJsonArray("players");
                    for (int i = players.size() - 1; i >= 0; i--) {
                        if (players.get(i).getAsInt() == uid) {
                            players.remove(i);
                        }
                    }
                    return null;
                }
            }
        });
        // The card rules (QuestionCardConfig).
        server.register("v1/quiz/props", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                JsonObject relive = new JsonObject();
                relive.addProperty("worth_diamonds", 0);
                relive.addProperty("can_last_question_use", false);
                relive.addProperty("invite_code", "");
                relive.add("rules", new JsonArray());
                JsonObject dbl = new JsonObject();
                dbl.addProperty("max_use_times", 1);
                dbl.addProperty("min_question_number", 1);
                dbl.addProperty("countdown_time", 10);
                dbl.addProperty("can_last_question_use", true);
                dbl.addProperty("is_open", true);
                JsonObject worth = new JsonObject();
                for (int i = 1; i <= state.quizQuestions.size(); i++) {
                    worth.addProperty(String.valueOf(i), DOUBLE_CARD_DIAMONDS * i);
                }
                dbl.add("worth_diamonds", worth);
                JsonArray dblRules = new JsonArray();
                dblRules.add("答对后奖金翻倍，每场限用1次");
                dbl.add("rules", dblRules);
                JsonObject exclude = new JsonObject();
                exclude.addProperty("max_use_times", 1);
                exclude.addProperty("can_last_question_use", false);
                exclude.addProperty("worth_diamonds", EXCLUDE_CARD_DIAMONDS);
                JsonArray exRules = new JsonArray();
                exRules.add("排除一个错误选项，每场限用1次");
                exclude.add("rules", exRules);
                JsonObject config = new JsonObject();
                config.add("relive_card_config", relive);
                config.add("double_card_config", dbl);
                config.add("exclude_card_config", exclude);
                return config;
            }
        });
        // A question (QuestionStartRecord) without its answer.
        server.register("v2/quiz/question", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                synchronized (state) {
                    JsonObject q = question(state, request.intParam("question_id", 0)).deepCopy();
                    q.remove("answer");
                    return q;
                }
            }
        });
        // One answer a question; a caller who is out, or who answered already, is refused.
        server.register("v1/quiz/questions/submit-answer", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                String stream = LiveEndpoints.required(request, "stream_id");
                int optionId = request.intParam("option_id", 0);
                synchronized (state) {
                    JsonObject q = question(state, request.intParam("question_id", 0));
                    JsonObject quiz = quiz(state, stream);
                    if (isOut(quiz, uid)) {
                        throw new ApiStubServer.ApiError(CODE_ALREADY, "您已出局，不能继续答题");
                    }
                    JsonObject answers = answersOf(quiz, uid);
                    String qid = q.get("question_id").getAsString();
                    if (answers.has(qid)) {
                        throw new ApiStubServer.ApiError(CODE_ALREADY, "本题已作答");
                    }
                    boolean valid = false;
                    for (JsonElement e : q.getAsJsonArray("options")) {
                        valid |= e.getAsJsonObject().get("option_id").getAsInt() == optionId;
                    }
                    if (!valid) {
                        throw new ApiStubServer.ApiError(LiveEndpoints.CODE_NOT_FOUND, "选项不存在");
                    }
                    answers.addProperty(qid, optionId);
                    if (optionId != q.get("answer").getAsInt()) {
                        missed(state, quiz, uid, q);
                    }
                    return null;
                }
            }
        });
        // The result of a question (QuestionResult): the right option, counts, the right text.
        server.register("v2/quiz/result", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                String stream = LiveEndpoints.required(request, "stream_id");
                synchronized (state) {
                    JsonObject q = question(state, request.intParam("question_id", 0));
                    JsonObject quiz = quiz(state, stream);
                    int right = q.get("answer").getAsInt();
                    String rightText = "";
                    for (JsonElement e : q.getAsJsonArray("options")) {
                        if (e.getAsJsonObject().get("option_id").getAsInt() == right) {
                            rightText = e.getAsJsonObject().get("content").getAsString();
                        }
                    }
                    // A caller who did not answer missed it too.
                    JsonObject answers = answersOf(quiz, uid);
                    if (!answers.has(q.get("question_id").getAsString()) && !isOut(quiz, uid)) {
                        answers.addProperty(q.get("question_id").getAsString(), 0);
                        missed(state, quiz, uid, q);
                    }
                    JsonObject result = new JsonObject();
                    result.addProperty("question_id", q.get("question_id").getAsInt());
                    result.addProperty("number", q.get("number").getAsInt());
                    result.addProperty("option_id", right);
                    result.add("options", optionCounts(quiz, q));
                    result.addProperty("right", rightText);
                    result.addProperty("revived", answers.has("revived_" + q.get("question_id").getAsString()));
                    return result;
                }
            }
        });
        // The winners once the last question is answered: the bonus shared among those still in
        // (a double card doubles a share); each winner's share goes to the quiz cash and is
        // listed, both in fen.
        server.register("v2/quiz/win-users", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                String stream = LiveEndpoints.required(request, "stream_id");
                synchronized (state) {
                    JsonObject quiz = quiz(state, stream);
                    JsonObject last = LiveEndpoints.objects(state.quizQuestions).get(state.quizQuestions.size() - 1);
                    List<Integer> winners = new ArrayList<Integer>();
                    int weights = 0;
                    for (JsonElement e : quiz.getAsJsonArray("players")) {
                        int uid = e.getAsInt();
                        if (!isOut(quiz, uid) && answersOf(quiz, uid).has(last.get("question_id").getAsString())) {
                            winners.add(uid);
                            weights += 1 + (int) LiveEndpoints.num(answersOf(quiz, uid), "double_used", 0);
                        }
                    }
                    JsonArray list = new JsonArray();
                    boolean paid = quiz.has("paid");
                    for (int uid : winners) {
                        int weight = 1 + (int) LiveEndpoints.num(answersOf(quiz, uid), "double_used", 0);
                        long share = state.quizBonus * weight / weights;
                        if (!paid) {
                            state.quizCash.put(uid, WalletEndpoints.quizCash(state, uid) + (int) share);
                        }
                        JsonObject user = state.userOf(uid);
                        JsonObject item = new JsonObject();
                        item.addProperty("nick", LiveEndpoints.str(user, "nick", ""));
                        item.addProperty("photo_url", LiveEndpoints.str(user, "photo_url", ""));
                        item.addProperty("bonus", share);
                        item.addProperty("double_card_use_count", weight - 1);
                        list.add(item);
                    }
                    quiz.addProperty("paid", 1);
                    JsonObject end = new JsonObject();
                    end.addProperty("question_id", last.get("question_id").getAsInt());
                    end.addProperty("option_id", last.get("answer").getAsInt());
                    end.add("win_users", list);
                    end.addProperty("total_win_num", winners.size());
                    return end;
                }
            }
        });
        // The exclude card (once a quiz, for diamonds): a wrong option of the question to hide.
        server.register("v1/quiz/exclude-card", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                String stream = LiveEndpoints.required(request, "stream_id");
                synchronized (state) {
                    JsonObject q = question(state, request.intParam("question_id", 0));
                    JsonObject answers = answersOf(quiz(state, stream), uid);
                    if (LiveEndpoints.num(answers, "exclude_used", 0) >= 1) {
                        throw new ApiStubServer.ApiError(CODE_ALREADY, "排除卡每场限用1次");
                    }
                    LiveEndpoints.spendDiamonds(request, state, EXCLUDE_CARD_DIAMONDS);
                    answers.addProperty("exclude_used", 1);
                    int right = q.get("answer").getAsInt();
                    int exclude = 0;
                    for (JsonElement e : q.getAsJsonArray("options")) {
                        int id = e.getAsJsonObject().get("option_id").getAsInt();
                        if (id != right) {
                            exclude = id;
                            break;
                        }
                    }
                    JsonObject answer = new JsonObject();
                    answer.addProperty("result", 0);
                    answer.addProperty("exclude_option_id", exclude);
                    return answer;
                }
            }
        });
        // The double card at question number (once a quiz): its price in diamonds grows with it.
        server.register("v1/quiz/double-card", new ApiStubServer.Endpoint() {
            @Override
            public JsonElement handle(ApiStubServer.Request request, ApiStubState state) {
                int uid = LiveEndpoints.uid(request, state);
                String stream = LiveEndpoints.required(request, "stream_id");
                int number = request.intParam("number", 1);
                synchronized (state) {
                    JsonObject answers = answersOf(quiz(state, stream), uid);
                    if (LiveEndpoints.num(answers, "double_used", 0) >= 1) {
                        throw new ApiStubServer.ApiError(CODE_ALREADY, "翻倍卡每场限用1次");
                    }
                    long left = LiveEndpoints.spendDiamonds(request, state, (long) DOUBLE_CARD_DIAMONDS * number);
                    answers.addProperty("double_used", 1);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("used_times", 1);
                    answer.addProperty("number", number);
                    answer.addProperty("diamond_count", left);
                    return answer;
                }
            }
        });
    }
}
