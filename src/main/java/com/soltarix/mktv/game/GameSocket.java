/*
 * Keeps one game WebSocket connection alive: client callbacks run on the library's own thread,
 * while a private HandlerThread runs the ping loop, reconnect checks, 3 s resends and listener
 * calls, chosen by Message.what. Incoming JSON is dispatched by msg_id to record pongs, start
 * pinging, acknowledge and forward data messages, or drop pending resends. Game-result and
 * game-loaded payloads wait in pkId-keyed maps, guarded by the instance lock, and are resent every
 * 3 s until a server message removes them or the client is null. The send methods return false
 * until connect has created a client.
 */
package com.soltarix.mktv.game;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.soltarix.mktv.util.LogUtils;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSocket {

    /**
     * volatile so the double-checked null test in getInstance sees a fully built instance from any
     * thread.
     */
    private static volatile GameSocket instance = null;

    private final String tag = "WebSocketImpl";
    private final int maxRetries = 3;
    /**
     * Checked in sendPing as whole seconds since the last pong, using integer division: 6,999 ms
     * gives 6 and passes, while 7,000 ms gives 7 and reports a network error.
     */
    private final int pingTimeout = 6;    // 单位 秒
    private GameEventListener listener;
    private WebSocketClient client = null;
    /**
     * pingMessage and exitMessage are built from JSON on first use and then reused; an empty value
     * means not built yet.
     */
    private String pingMessage = "";
    private String exitMessage = "";

    private MessageHandler handler;
    private HandlerThread handlerThread;
    private URI uri;
    /**
     * Read and written both on the socket callback thread and on other threads; volatile makes
     * each write visible to the others.
     */
    private volatile boolean autoReconnect = true;
    /**
     * When true, tryReconnect keeps retrying after reconnectCount passes maxRetries.
     */
    private boolean unlimitedReconnect = false;
    /**
     * Reconnect attempts since connect or since the socket was last found open; tryReconnect
     * increments it and resets it.
     */
    private int reconnectCount = 0;
    /**
     * pkId to game-result payload awaiting resend; entries leave on msg_id 27 or 9, or all at once
     * in disconnect, and every access is under this object's lock.
     */
    private SparseArray<String> gameResults;

    /**
     * Time of the latest msg_id 5 reply; 0 means none seen since creation or the last disconnect,
     * and sendPing then skips its timeout check.
     */
    private long lastPongTime = 0;

    /**
     * pkId to game-loaded payload awaiting resend; only msg_id 9 removes entries, and every access
     * is under this object's lock.
     */
    private SparseArray<String> loadedResults;

    /**
     * Each instance starts its own HandlerThread, so all handler tasks (ping, reconnect, resend,
     * listener calls) run one at a time on that thread.
     */
    public GameSocket(Context context) {
        handlerThread = new HandlerThread("webocket-thread");
        handlerThread.start();
        handler = new MessageHandler(handlerThread.getLooper());
    }


    /**
     * Double-checked locking: the unlocked first test skips the lock once the instance exists, so
     * the context matters only on the first call.
     */
    public static GameSocket getInstance(Context context) {
        if (instance == null) {
            synchronized (GameSocket.class) {
                if (instance == null) {
                    instance = new GameSocket(context);
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any existing client with a new one for the given host and returns quietly when uri
     * is null.
     */
    public void connect(String webSocketHost) {

        try {
            uri = new URI(webSocketHost);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (uri == null)
            return;
        // Must run before the new client is assigned: it closes the old client and clears pending
        // pings and stored results, and since client is then reassigned, the old client's later
        // onClose fails the this == client test and schedules no reconnect.
        this.disconnect();
        LogUtils.logInfo(tag, "connect:" + webSocketHost);
        // RFC 6455 draft, no extra headers and a connect timeout of 0.
        client = new WebSocketClient(uri, new Draft_6455(), null, 0) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                LogUtils.logInfo(tag, "onOpen:" + handshakedata);
                notifyOpened();
            }

            @Override
            public void onMessage(String message) {
                GameSocket.this.onMessage(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                LogUtils.logInfo(tag, "onClose:" + "autoReconnect," + autoReconnect + reason + ", code:" + code + ",remote:" + remote);
                // Only the current client may schedule a reconnect, and only one what 3 is queued
                // at a time, 600 ms after the close.
                if (this == client) {
                    if (autoReconnect && !handler.hasMessages(3))
                        handler.sendEmptyMessageDelayed(3, 600);
                }
            }

            @Override
            public void onError(Exception ex) {
                LogUtils.logInfo(tag, "onError: autoReconnect," + autoReconnect + " connectTime " + reconnectCount);
            }
        };
        // 0 turns off the library's own lost-connection check; liveness is watched instead by the
        // msg_id 4 ping loop and the pong time.
        client.setConnectionLostTimeout(0);
        // connect() starts the handshake in the background and returns at once; the lines below
        // re-arm reconnecting, which disconnect turned off.
        client.connect();
        LogUtils.logInfo(tag, "connect:" + webSocketHost);
        reconnectCount = 0;
        autoReconnect = true;
        unlimitedReconnect = false;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        LogUtils.logInfo(tag, "setAutoReconnect:" + autoReconnect);
        this.autoReconnect = autoReconnect;
    }

    public int getConnectionState() {

        // 1 only when a client exists and client.isOpen() is true; otherwise 0.
        if (client != null && client.isOpen())
            return 1;
        return 0;
    }

    public void setListener(GameEventListener listener) {
        this.listener = listener;
    }

    // pkId pk编号
    // 游戏结束结果上报
    public synchronized boolean sendGameResult(int pkId, String data) {
        if (client == null)
            return false;
        if (gameResults == null)
            gameResults = new SparseArray<>();
        gameResults.put(pkId, data);
        LogUtils.logInfo(tag, "sendGameResult:" + "pkId:" + pkId + " " + data);
        try {
            client.send(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 启动重发任务
        scheduleGameResultResend(pkId);
        return true;
    }

    // 游戏加载完成
    public synchronized boolean sendGameLoaded(int pkId, String data) {
        if (client == null)
            return false;
        if (loadedResults == null)
            loadedResults = new SparseArray<>();
        // The game-finished message (9) removes the entry, which ends the 3 s chain; so does a
        // null client, because sendGameLoaded then returns before rescheduling.
        loadedResults.put(pkId, data);
        LogUtils.logInfo(tag, "sendGameLoaded:" + "pkId:" + pkId + " " + data);
        try {
            client.send(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 启动重发任务
        scheduleGameLoadedResend(pkId);
        return true;
    }

    /**
     * Returns false unless the socket is open; a send that then throws is only logged, and true is
     * still returned.
     */
    public boolean sendData(String data) {
        if (client == null || client.isClosed() || !client.isOpen())
            return false;
        LogUtils.logInfo(tag, "sendData:" + data);
        try {
            client.send(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Clears autoReconnect first, even when the socket is not open, so a later close schedules no
     * reconnect; then sends msg_id 13 with an empty msg_data.
     */
    public void exitRoom() {
        autoReconnect = false;
        LogUtils.logInfo(tag, "exitRoom:" );
        if (client == null || client.isClosed() || !client.isOpen())
            return;
        if (TextUtils.isEmpty(exitMessage)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msg_id", 13);

                JSONObject msgData = new JSONObject();
                jsonObject.put("msg_data", msgData);
                exitMessage = jsonObject.toString();
                LogUtils.logInfo(tag, "exitRoom:" + exitMessage);
            } catch (JSONException badIdea) {
            } catch (Exception e) {
            }
        }
        this.sendData(exitMessage);
    }

    public void setUnlimitedReconnect(boolean unlimitedReconnect) {
        this.unlimitedReconnect = unlimitedReconnect;
    }


    /**
     * Only when a client exists does it clear autoReconnect, close and drop the client and remove
     * queued pings; stored game results and lastPongTime are reset either way. Queued what 3, 4
     * and 5 tasks stay, but then find a null client or a missing entry and do no network work.
     */
    public void disconnect() {
        if (client != null) {
            autoReconnect = false;
            if (!client.isClosed())
                client.close();
            client = null;
            handler.removeMessages(0);
        }
        synchronized (this) {
            if (gameResults != null) {
                gameResults.clear();
            }
        }
        lastPongTime = 0;
    }

    /**
     * Runs on the handler thread for what 3. While the client is not open it makes one reconnect
     * attempt, reports onNetworkError(0) and queues the next check in 3 s. The limit test comes
     * before the increment, so with maxRetries 3 attempts happen at counts 0 to 3, four in all,
     * and the fifth check returns without queuing another. Once the socket is open, the count
     * returns to 0 and the chain ends.
     */
    private void tryReconnect() {
        if (client != null)
            LogUtils.logInfo(tag, "tryReconnect: " + reconnectCount +
                    " unlimited:" + unlimitedReconnect + " mClient:" + client
                    + " isClose:" + client.isClosed() + " " + client.isClosing() + " open:" + client.isOpen());
        if (client != null && (client.isClosed() || !client.isOpen() || client.isClosing())) {
            if (reconnectCount > maxRetries && !unlimitedReconnect) {
                return;
            }
            reconnectCount++;
            if (reconnectCount > 0 && listener != null)
                listener.onNetworkError(0);
            // Queued before reconnect() so the next check still happens if the attempt throws.
            handler.sendEmptyMessageDelayed(3, 3000);
            try {
                LogUtils.logInfo(tag, "reconnect: " + reconnectCount);
                client.reconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            reconnectCount = 0;
        }
    }

    /**
     * Runs on the handler thread for what 0 and re-queues itself every 3 s while the socket is
     * open; a closed socket ends the loop until msg_id 2 with code 0 restarts it. Example: a last
     * pong 7.5 s ago gives 7 > 6, so onNetworkError(1) fires on this and each later ping until a
     * pong arrives.
     */
    private void sendPing() {
        if (client == null || client.isClosed() || !client.isOpen()) {
            LogUtils.logInfo(tag, "doPingJob return");
            return;
        }
        LogUtils.logInfo(tag, "doPingJob");
        if (TextUtils.isEmpty(pingMessage)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msg_id", 4);

                JSONObject msgData = new JSONObject();
                jsonObject.put("msg_data", msgData);
                pingMessage = jsonObject.toString();
            } catch (JSONException badIdea) {
            } catch (Exception e) {
            }
        }
        try {
            client.send(pingMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long now = System.currentTimeMillis();
        if (lastPongTime > 0) {
            long time = now - lastPongTime;
            if (time / 1000 > pingTimeout) {
                if (listener != null)
                    listener.onNetworkError(1);
            }
        }
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * pkId goes into msg.obj as a boxed Integer, which handleMessage unboxes.
     */
    private void scheduleGameResultResend(int pkId) {
        Message msg = handler.obtainMessage();
        msg.what = 4;
        msg.obj = pkId;
        handler.sendMessageDelayed(msg, 3000);
    }

    private void scheduleGameLoadedResend(int pkId) {
        Message msg = handler.obtainMessage();
        msg.what = 5;
        msg.obj = pkId;
        handler.sendMessageDelayed(msg, 3000);
    }

    /**
     * Handler-thread side of the resend loop: if the entry is still present it calls
     * sendGameResult, which sends again and queues the next try; a missing key or empty payload
     * ends the chain. The lock is reentrant, so the nested synchronized call does not block.
     */
    private synchronized void resendGameResult(int pkId) {
        if (gameResults == null || gameResults.indexOfKey(pkId) < 0)
            return;
        String data = gameResults.get(pkId);
        if (!TextUtils.isEmpty(data)) {
            sendGameResult(pkId, data);
        }
    }

    /**
     * Same check for loaded notices; sendGameLoaded queues the next try.
     */
    private synchronized void resendGameLoaded(int pkId) {
        if (loadedResults == null || loadedResults.indexOfKey(pkId) < 0)
            return;
        String data = loadedResults.get(pkId);
        if (!TextUtils.isEmpty(data)) {
            sendGameLoaded(pkId, data);
        }
    }

    /**
     * Builds msg_id 21 with msg_data holding seq; if the first put failed the object has no keys
     * and nothing is sent. It goes through sendData, so the ack is dropped while the socket is not
     * open.
     */
    private void sendSeqAck(int seq) {
        JSONObject object = new JSONObject();
        try {
            object.put("msg_id", 21);
            JSONObject data = new JSONObject();
            data.put("seq", seq);
            object.put("msg_data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (object.keys().hasNext())
            sendData(object.toString());
    }

    /**
     * Called on the socket thread; posts what 1 so listener.onRefreshRequested runs on the handler
     * thread, and only while this client is not closed.
     */
    private void notifyOpened() {
        if (client != null && !client.isClosed())
            handler.obtainMessage(1).sendToTarget();
    }

    // 收到 websocket的消息
    private void onMessage(String message) {
        if (TextUtils.isEmpty(message))
            return;
        try {
            LogUtils.logInfo(tag, "onMessage:" + message);
            // 解析数据
            JSONObject jsonObject = new JSONObject(message);

            int msgId = jsonObject.optInt("msg_id");
            JSONObject msgData = jsonObject.optJSONObject("msg_data");
            switch (msgId) {
                case 5:
                    // 记录ping命令的返回结果时间
                    lastPongTime = System.currentTimeMillis();
                    break;
                // Code 0, or no msg_data, clears any queued ping and starts one fresh ping loop,
                // so repeated replies never run two loops; any other code turns off autoReconnect
                // and reports onError.
                case 2:
                    int code = msgData == null ? 0 : msgData.optInt("code");
                    if (code == 0) {
                        handler.removeMessages(0);
                        handler.sendEmptyMessage(0); // 开始ping通
                    } else {
                        String msg = msgData.optString("msg");
                        autoReconnect = false;
                        if (listener != null)
                            listener.onError(msg, code);
                    }
                    break;
                // Each of these ids is acked with its seq (0 when absent), then the raw text is
                // handed to the listener on the handler thread.
                case 3:
                case 6:
                case 22:
                case 25:
                case 28:
                    // 回复客户端获取数据之后的ack消息
                    int seq = msgData.optInt("seq", 0);
                    sendSeqAck(seq);

                    handler.obtainMessage(2, message).sendToTarget();
                    break;
                // Message 9 drops both the pending result and the loaded entry for pk_id, while 27
                // drops only the result; a missing or zero pk_id is ignored.
                case 9:
                    int pkId = msgData.optInt("pk_id");
                    if (pkId > 0)
                        removeFinishedGame(pkId);
                    break;
                case 27:
                    pkId = msgData.optInt("pk_id");
                    if (pkId > 0)
                        removeGameResult(pkId);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private synchronized void removeGameResult(int pkId) {
        if (gameResults != null && gameResults.indexOfKey(pkId) >= 0)
            gameResults.delete(pkId);
    }

    private synchronized void removeFinishedGame(int pkId) {
        if (gameResults != null && gameResults.indexOfKey(pkId) >= 0)
            gameResults.delete(pkId);
        if (loadedResults != null && loadedResults.indexOfKey(pkId) >= 0)
            loadedResults.delete(pkId);
    }

    /**
     * Runs on the HandlerThread: what 0 pings, 1 reports the open, 2 forwards a data message, 3
     * checks reconnect, 4 and 5 resend; listener calls made here happen on this thread.
     */
    public class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    sendPing();
                    break;
                case 3:
                    tryReconnect();
                    break;
                case 4:
                    int pkId = (int) msg.obj;
                    resendGameResult(pkId);
                    break;
                case 5:
                    pkId = (int) msg.obj;
                    resendGameLoaded(pkId);
                    break;
                case 1:
                    if (listener != null)
                        listener.onRefreshRequested();
                    break;
                case 2:
                    if (listener != null) {
                        String message = (String) msg.obj;
                        listener.onMessage(message);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
