/*
 * Routes raw IM lottery messages by method id to the LotteryManager singleton and drops ids it
 * does not know. Each known id is parsed into its payload class with IMMessageParser and passed to
 * the matching manager method. Ids 220 and 221 both carry a LotterySync and end in the same
 * handleSync path; 226 carries a result, 227 a close and 223 an anchor wealth update. The handler
 * keeps no state besides its own lazy singleton, and release() tears down the manager as well.
 */
package com.soltarix.mktv.game.lottery.control;

import com.soltarix.mktv.game.lottery.model.LotteryClose;
import com.soltarix.mktv.game.lottery.model.LotteryResult;
import com.soltarix.mktv.game.lottery.model.LotterySync;
import com.soltarix.mktv.game.lottery.model.LotterySyncWealth;
import com.soltarix.mktv.live.im.IMMessageParser;

public class LotteryMessageHandler {
    private static LotteryMessageHandler instance;

    public static LotteryMessageHandler getInstance() {
        if (instance == null) {
            instance = new LotteryMessageHandler();
        }
        return instance;
    }

    /**
     * Releasing the manager first cancels its polling and event subscription; clearing this
     * instance lets the next getInstance() start over.
     */
    public void release() {
        LotteryManager.release();
        instance = null;
    }

    public void dispatch(String rawMessage, int methodId) {
        // A null parser result skips the message. A parser with a null payload still reaches the
        // manager, which ignores it.
        switch (methodId) {
            case 220:
                IMMessageParser<LotterySync> panelMessageParser = IMMessageParser.parseWithClass(rawMessage, LotterySync.class);
                if (panelMessageParser != null) {
                    onSync(panelMessageParser.getPayload());
                }
                break;
            // Behaves the same as 220, which reaches handleSync through onLotterySync.
            case 221:
                IMMessageParser<LotterySync> panelUpdateMessageParser = IMMessageParser.parseWithClass(rawMessage, LotterySync.class);
                if (panelUpdateMessageParser != null) {
                    onSyncUpdate(panelUpdateMessageParser.getPayload());
                }
                break;
            case 226:
                IMMessageParser<LotteryResult> lotteryResultMessageParser = IMMessageParser.parseWithClass(rawMessage, LotteryResult.class);
                if (lotteryResultMessageParser != null) {
                    onResult(lotteryResultMessageParser.getPayload());
                }
                break;
            case 227:
                IMMessageParser<LotteryClose> lotteryCloseMessageParser = IMMessageParser.parseWithClass(rawMessage, LotteryClose.class);
                if (lotteryCloseMessageParser != null) {
                    onClose(lotteryCloseMessageParser.getPayload());
                }
                break;
            case 223:
                IMMessageParser<LotterySyncWealth> wealthSyncMessageParser = IMMessageParser.parseWithClass(rawMessage, LotterySyncWealth.class);
                if (wealthSyncMessageParser != null) {
                    onWealth(wealthSyncMessageParser.getPayload());
                }
                break;
        }
    }

    /**
     * The name the viewer's live room uses for dispatch.
     */
    public void handleMessage(String rawMessage, int methodId) {
        dispatch(rawMessage, methodId);
    }

    /**
     * Each helper fetches the manager through getInstance(), so a message arriving after release()
     * recreates the manager and registers it on the EventBus again.
     */
    private void onSync(LotterySync lotterySync) {
        LotteryManager.getInstance().onLotterySync(lotterySync);
    }

    private void onSyncUpdate(LotterySync lotterySync) {
        LotteryManager.getInstance().handleSync(lotterySync);
    }

    private void onResult(LotteryResult lotteryResult) {
        LotteryManager.getInstance().onLotteryResult(lotteryResult);
    }

    private void onClose(LotteryClose lotteryClose) {
        LotteryManager.getInstance().onLotteryClose(lotteryClose);
    }

    private void onWealth(LotterySyncWealth lotterySyncWealth) {
        LotteryManager.getInstance().onWealthSync(lotterySyncWealth);
    }
}
