// Stand-in for the game server's room socket, which can't be had: the address that matching and
// melee rooms hand out (ApiStubState.gameRoomServer, ws://localhost:4436/gamebox/room/<room_id>),
// speaking the msg_id/msg_data JSON that game/GameSocket sends and reads, over Java-WebSocket's
// WebSocketServer. A player logs into a room of ApiStubState.meleeRooms with the session token
// (msg 1, answered by msg 2), the seats go to everyone in the room (msg 3), and once the room is
// full the game starts (msg 6, the opponent's seat in pk_user). Each player reports a result
// (msg 7); when all have, the higher score wins (equal scores a draw, a player who left loses),
// the winner is paid its share of the pool in game coins, each gets the verdict and the ranks
// with the bonus (msg 25, then msg 9 to stop the resend), and the room keeps the ranks for
// v1/fight/result and the statistics (ApiStubState.gameResults). Pings (msg 4) get pongs (msg 5);
// a player leaving (msg 13) is told to the others (msg 28).
package com.soltarix.mktv.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class GameRoomServer extends WebSocketServer {

    static final int PORT = 4436;

    private final ApiStubState state;
    /** The players logged in: connection -> {"uid","room_id"}. */
    private final Map<WebSocket, JsonObject> players = new LinkedHashMap<WebSocket, JsonObject>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;
    private int seq;

    GameRoomServer(ApiStubState state) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        this.state = state;
        setReuseAddr(true);
    }

    /** Starts listening; a port in use fails as a BindException, as the API's ports do. */
    void open() throws Exception {
        start();
        started.await(5, TimeUnit.SECONDS);
        if (failure != null) {
            throw new BindException("game room port " + PORT + ": " + failure);
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            failure = ex;
            started.countDown();
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (state) {
            players.remove(conn);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        JsonObject data = message.has("msg_data") && message.get("msg_data").isJsonObject()
                ? message.getAsJsonObject("msg_data") : new JsonObject();
        synchronized (state) {
            switch (message.get("msg_id").getAsInt()) {
                case 1:
                    login(conn, data);
                    break;
                case 4:
                    send(conn, 5, new JsonObject());
                    break;
                case 7:
                    result(conn, data);
                    break;
                case 13:
                    leave(conn);
                    break;
                default:
                    break;
            }
        }
    }

    private void login(WebSocket conn, JsonObject data) {
        int uid = state.uidOf(LiveEndpoints.str(data, "token", ""));
        JsonObject room = state.meleeRooms.get(LiveEndpoints.str(data, "room_id", ""));
        if (uid == 0 || room == null || !room.getAsJsonArray("players").contains(new com.google.gson.JsonPrimitive(uid))) {
            JsonObject refused = new JsonObject();
            refused.addProperty("code", 1);
            refused.addProperty("msg", "房间不存在");
            send(conn, 2, refused);
            return;
        }
        JsonObject player = new JsonObject();
        player.addProperty("uid", uid);
        player.addProperty("room_id", room.get("room_id").getAsString());
        players.put(conn, player);
        JsonObject ok = new JsonObject();
        ok.addProperty("code", 0);
        send(conn, 2, ok);
        JsonObject seats = seats(room);
        JsonObject change = new JsonObject();
        change.addProperty("room_id", room.get("room_id").getAsString());
        change.add("seats", seats);
        List<WebSocket> in = connections(room);
        for (WebSocket other : in) {
            send(other, 3, change.deepCopy());
        }
        if (in.size() == room.get("total_players").getAsInt() && !room.has("pk_id")) {
            room.addProperty("pk_id", room.get("fight_id").getAsInt());
            for (WebSocket other : in) {
                int self = players.get(other).get("uid").getAsInt();
                JsonObject start = new JsonObject();
                start.addProperty("game_id", room.get("game_id").getAsInt());
                start.addProperty("pk_id", room.get("pk_id").getAsInt());
                start.addProperty("fight_id", room.get("fight_id").getAsInt());
                start.addProperty("room_id", room.get("room_id").getAsString());
                for (Map.Entry<String, JsonElement> seat : seats.entrySet()) {
                    if (seat.getValue().getAsJsonObject().get("uid").getAsInt() != self && !start.has("pk_user")) {
                        start.add("pk_user", seat.getValue());
                    }
                }
                start.add("seats", seats);
                send(other, 6, start);
            }
        }
    }

    /** The seats "1".."4" of the players logged into a room, in the order they joined it. */
    private JsonObject seats(JsonObject room) {
        JsonObject seats = new JsonObject();
        int n = 0;
        for (JsonElement p : room.getAsJsonArray("players")) {
            if (connection(room, p.getAsInt()) != null) {
                JsonObject user = state.userOf(p.getAsInt()).deepCopy();
                user.addProperty("seat_num", ++n);
                seats.add(String.valueOf(n), user);
            }
        }
        return seats;
    }

    private void result(WebSocket conn, JsonObject data) {
        JsonObject player = players.get(conn);
        if (player == null) {
            return;
        }
        JsonObject room = state.meleeRooms.get(player.get("room_id").getAsString());
        if (room == null || !room.has("pk_id") || room.has("result")) {
            return;
        }
        JsonObject reports = room.has("reports") ? room.getAsJsonObject("reports") : new JsonObject();
        reports.add(player.get("uid").getAsString(), data);
        room.add("reports", reports);
        List<WebSocket> in = connections(room);
        if (reports.size() < in.size()) {
            return;
        }
        // Ranks: players who left the game (reason 2) last, then by score.
        List<Integer> ranks = new ArrayList<Integer>();
        for (WebSocket other : in) {
            ranks.add(players.get(other).get("uid").getAsInt());
        }
        final JsonObject all = reports;
        java.util.Collections.sort(ranks, new java.util.Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Long.compare(points(all, b), points(all, a));
            }
        });
        boolean draw = points(reports, ranks.get(0)) == points(reports, ranks.get(ranks.size() - 1));
        // The winner takes the share of the pool (the fees paid) that the create screen shows:
        // 60% in a four-player room, 45% in an eight-player one; a draw pays none.
        int paid = room.getAsJsonArray("players").size();
        long bonus = draw ? 0 : (long) room.get("fee").getAsInt() * paid * (room.get("total_players").getAsInt() == 4 ? 60 : 45) / 100;
        if (bonus > 0) {
            Long had = state.gameCoins.get(ranks.get(0));
            state.gameCoins.put(ranks.get(0), (had == null ? 0 : had) + bonus);
        }
        JsonArray order = new JsonArray();
        JsonArray rank = new JsonArray();
        for (int i = 0; i < ranks.size(); i++) {
            order.add(ranks.get(i));
            JsonObject user = state.userOf(ranks.get(i)).deepCopy();
            user.addProperty("score", LiveEndpoints.num(reports.getAsJsonObject(String.valueOf(ranks.get(i))), "score", 0));
            user.addProperty("add_bonus", i == 0 ? bonus : 0);
            rank.add(user);
        }
        room.add("result", order);
        for (int i = 0; i < ranks.size(); i++) {
            int uid = ranks.get(i);
            JsonObject record = new JsonObject();
            record.addProperty("game_id", room.get("game_id").getAsInt());
            record.addProperty("pk_id", room.get("pk_id").getAsInt());
            record.addProperty("result", draw ? 0 : (i == 0 ? 1 : -1));
            record.addProperty("rank", i + 1);
            record.addProperty("bonus", i == 0 ? bonus : 0);
            record.addProperty("opponent", ranks.get(i == 0 ? ranks.size() - 1 : 0));
            LiveEndpoints.listIn(state.gameResults, uid).add(record);
            JsonObject verdict = new JsonObject();
            verdict.addProperty("game_id", room.get("game_id").getAsInt());
            verdict.addProperty("room_id", room.get("room_id").getAsString());
            verdict.addProperty("pk_id", room.get("pk_id").getAsInt());
            verdict.addProperty("result", draw ? 3 : (i == 0 ? 1 : 2));
            verdict.addProperty("result_reason", 0);
            verdict.add("rank", rank);
            WebSocket to = connection(room, uid);
            send(to, 25, verdict);
            JsonObject done = new JsonObject();
            done.addProperty("pk_id", room.get("pk_id").getAsInt());
            send(to, 9, done);
        }
    }

    private static long points(JsonObject reports, int uid) {
        JsonObject report = reports.getAsJsonObject(String.valueOf(uid));
        return LiveEndpoints.num(report, "reason", 0) == 2 ? Long.MIN_VALUE : LiveEndpoints.num(report, "score", 0);
    }

    private void leave(WebSocket conn) {
        JsonObject player = players.remove(conn);
        if (player == null) {
            return;
        }
        JsonObject room = state.meleeRooms.get(player.get("room_id").getAsString());
        if (room != null && room.has("pk_id") && !room.has("result")) {
            for (WebSocket other : connections(room)) {
                send(other, 28, player.deepCopy());
            }
        }
    }

    private List<WebSocket> connections(JsonObject room) {
        List<WebSocket> in = new ArrayList<WebSocket>();
        for (JsonElement p : room.getAsJsonArray("players")) {
            WebSocket conn = connection(room, p.getAsInt());
            if (conn != null) {
                in.add(conn);
            }
        }
        return in;
    }

    private WebSocket connection(JsonObject room, int uid) {
        for (Map.Entry<WebSocket, JsonObject> e : players.entrySet()) {
            if (e.getValue().get("uid").getAsInt() == uid
                    && e.getValue().get("room_id").getAsString().equals(room.get("room_id").getAsString())) {
                return e.getKey();
            }
        }
        return null;
    }

    private void send(WebSocket conn, int id, JsonObject data) {
        if (id != 5 && id != 2 && id != 9) {
            data.addProperty("seq", ++seq);
        }
        JsonObject message = new JsonObject();
        message.addProperty("msg_id", id);
        message.add("msg_data", data);
        if (conn != null && conn.isOpen()) {
            conn.send(message.toString());
        }
    }
}
