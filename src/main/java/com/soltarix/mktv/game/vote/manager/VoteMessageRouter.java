/*
 * Turns raw vote IM strings into typed beans by message type and passes each bean to the
 * VoteManager singleton. Each type has one parse class and one manager method. Types without a
 * case are ignored.
 */
package com.soltarix.mktv.game.vote.manager;

import com.soltarix.mktv.game.vote.model.VoteResultBean;
import com.soltarix.mktv.game.vote.model.VoteSyncBean;
import com.soltarix.mktv.live.im.IMMessageParser;
import com.soltarix.mktv.live.im.model.VoteComboMessage;

/**
 * Parses vote IM messages by type and forwards them to VoteManager.
 */
public class VoteMessageRouter {
  private static VoteMessageRouter instance;

  public static VoteMessageRouter getInstance() {
    if (instance == null) {
      instance = new VoteMessageRouter();
    }

    return instance;
  }

  /**
   * Tears down the VoteManager singleton as well, so the next message routed after this builds a
   * new manager that subscribes again.
   */
  public void destroy() {
    VoteManager.destroy();
    instance = null;
  }

  public void dispatch(String message, int type) {
    switch (type) {
      case 200:
        // Type 200 goes to the initial sync path, while 201 goes through resetAndDispatchSync,
        // which clears the stored result first.
        dispatchSync(IMMessageParser.parseWithClass(message, VoteSyncBean.class).getPayload());
        break;
      case 201:
        dispatchSyncUpdate(IMMessageParser.parseWithClass(message, VoteSyncBean.class).getPayload());
        break;
      case 203:
        dispatchCombo(IMMessageParser.parseWithClass(message, VoteComboMessage.class).getPayload());
        break;
      case 209:
        dispatchResult(IMMessageParser.parseWithClass(message, VoteResultBean.class).getPayload());
        break;
    }
  }

  /**
   * The name the viewer's live room uses for dispatch.
   */
  public void route(String message, int type) {
    // Delegates unchanged, so both entry points behave the same way.
    dispatch(message, type);
  }

  private void dispatchSync(VoteSyncBean syncBean) {
    VoteManager.getInstance().dispatchSync(syncBean);
  }

  private void dispatchSyncUpdate(VoteSyncBean syncBean) {
    VoteManager.getInstance().resetAndDispatchSync(syncBean);
  }

  private void dispatchResult(VoteResultBean resultBean) {
    VoteManager.getInstance().dispatchResult(resultBean);
  }

  private void dispatchCombo(VoteComboMessage comboMessage) {
    VoteManager.getInstance().handleCombo(comboMessage);
  }


}
