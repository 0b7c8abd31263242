/*
 * Keeps the state of one vote game as a lazily built singleton and passes incoming vote IM data to
 * presenters looked up through the inherited registry. Sync and result beans go to a cached
 * VotePlayPresenter or VoteResultPresenter. Combo messages become one Gift per combo step, which
 * are handed to a Listener together with the anchor's wealth. Building the instance subscribes it
 * to EventBus so some indexed events can reset the play presenter's balance. destroy() releases
 * that presenter, unsubscribes, and lets the next getInstance() start over.
 */
package com.soltarix.mktv.game.vote.manager;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.event.IndexedValues.IndexedValue;
import com.soltarix.mktv.game.punish.controller.PresenterRegistry;
import com.soltarix.mktv.game.vote.model.VoteResultBean;
import com.soltarix.mktv.game.vote.model.VoteSyncBean;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.live.im.model.VoteComboMessage;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.util.LogUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VoteManager extends PresenterRegistry {

  /**
   * Receives gifts built from other users' combo messages and the anchor wealth that arrives with
   * each combo.
   */
  public interface Listener {
    void onGiftAdded(Gift gift);

    void onWealthChanged(long newValue);
  }

  private static VoteManager instance;

  private VotePlayPresenter syncHandler;
  private VoteResultPresenter resultHandler;


  /**
   * Only one listener is held; setting another replaces it, and while it is null the combo output
   * is dropped.
   */
  private Listener listener;

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public void clearListener() {
    this.listener = null;
  }

  public VoteManager() {
    registerEventBus();
  }

  protected void registerEventBus() {
    // Checking first keeps a second register call off an object that is already subscribed.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  protected void unregisterEventBus() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Subscribe
  public void onEventMainThread(IndexedValue<String> event) {
    // With no play presenter registered yet, the balance event is ignored rather than queued.
    if (getSyncHandler() == null) {
      return;
    }
    // Index 22 and BALANCE_CHANGED share reset mode 1, and index 27 uses mode 2; other indexes do
    // nothing.
    if ((22 == event.getIndex()) || (EventCodes.BALANCE_CHANGED == event.getIndex())) {
      getSyncHandler().resetBalance(1);
    } else if (27 == event.getIndex()) {
      getSyncHandler().resetBalance(2);
    }
  }

  public static VoteManager getInstance() {
    if (instance == null) {
      instance = new VoteManager();
    }

    return instance;
  }

  /**
   * The order matters: the presenter is released and the bus subscription removed before the
   * reference is cleared, so the old instance stops getting events.
   */
  public static void destroy() {
    if (instance != null) {
      if (instance.getSyncHandler() != null) {
        instance.getSyncHandler().release();
      }
      instance.unregisterEventBus();
      instance = null;
    }
  }

  private boolean active = false;

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  private boolean ready = false;

  public boolean isReady() {
    return ready;
  }

  public void setReady(boolean ready) {
    this.ready = ready;
  }

  private boolean closed = false;

  public void setClosed(boolean closed) {
    this.closed = closed;
  }

  /**
   * optionMap, flagMap and userVoteMap are separate key spaces, so the same key can hold different
   * values in each.
   */
  private HashMap<String, Boolean> optionMap = new HashMap<>();

  public void setOption(String key, boolean value) {
    optionMap.put(key, value);
  }

  public boolean isOption(String key) {
    // A missing key reads as false, and the containsKey check keeps a null from reaching the
    // boolean unboxing.
    if (!optionMap.containsKey(key)) {
      return false;
    } else {
      return optionMap.get(key);
    }
  }

  private HashMap<String, Boolean> flagMap = new HashMap<>();

  public void setFlag(String key, boolean value) {
    flagMap.put(key, value);
  }

  public boolean isFlag(String key) {
    if (!flagMap.containsKey(key)) {
      return false;
    } else {
      return flagMap.get(key);
    }
  }

  private HashMap<String, Boolean> userVoteMap = new HashMap<>();

  public void setUserVote(String key, boolean value) {
    userVoteMap.put(key, value);
  }

  // A key that was never recorded counts as voted.
  public boolean isUserVoted(String key) {
    if (isUserVoteMissing(key)) {
      return true;
    } else {
      return userVoteMap.get(key);
    }
  }

  public boolean isUserVoteMissing(String key) {
    return !userVoteMap.containsKey(key);
  }

  private String voteId;

  public String getVoteId() {
    return voteId;
  }

  public void setVoteId(String voteId) {
    this.voteId = voteId;
  }

  private VoteResultBean voteResult = null;

  public VoteResultBean getVoteResult() {return voteResult;}

  public void setVoteResult(VoteResultBean result) {this.voteResult = result;}


  public void dispatchSync(VoteSyncBean syncBean) {
    // The presenter is looked up only while none is cached; if the lookup finds nothing, the bean
    // is dropped and the lookup runs again on the next call.
    if (syncHandler == null) {
      syncHandler = findPresenter(VotePlayPresenter.class);
    }
    if (syncHandler != null) {
      syncHandler.onImInit(syncBean);
    }

  }

  public void resetAndDispatchSync(VoteSyncBean syncBean) {
    if (syncHandler == null) {
      syncHandler = findPresenter(VotePlayPresenter.class);
    }
    // The stored result is cleared before the update is forwarded, so any later read of
    // getVoteResult sees null until a new result is set.
    getInstance().setVoteResult(null);
    if (syncHandler != null) {
      syncHandler.onImSync(syncBean);
    }
  }

  public void dispatchResult(VoteResultBean resultBean) {
    if (resultHandler == null) {
      resultHandler = findPresenter(VoteResultPresenter.class);
    }
    if (resultHandler != null) {
      resultHandler.handleImResult(resultBean);
    }
  }

  private int pendingVotes = 0;

  public void handleCombo(VoteComboMessage comboMessage) {
    // Both the null check and the logged error happen before the login check, so a malformed
    // message never reaches the listener.
    VoteComboMessage.UserDataBean userDataBean = comboMessage.getUserData();
    if (userDataBean == null) {
      LogUtils.logError("devuser", "IMCombo userDataBean null");
      return;
    }
    MKUser user = LoginManager.getCurrentUser();
    if (user != null) {
      // Combos sent by the logged-in user make no gifts here, but the wealth update below still
      // fires for them.
      if (user.getUid() != userDataBean.getUid()) {
        int startNum = comboMessage.getComboStart();
        int endNum = comboMessage.getComboEnd();
        // One gift entry per combo step after the start.
        for (int i = startNum + 1; i < endNum + 1; i++) {
          Gift gift = new Gift();
          gift.setCombo(1);
          gift.setComboCount(i);
          gift.setUserId(comboMessage.getUserData().getUid());
          gift.setQueueState(2);
          gift.setAvatar(userDataBean.getPhotoUrl());
          gift.setNickname(userDataBean.getNick());
          gift.setBundleNum(comboMessage.getTicketCount());
          int localResId = R.drawable.vote_tiecket;
          gift.setComboType(1);
          gift.setVoteAcitin("投出 ");
          gift.setVoteUnitNull(true);
          gift.setGiftName("票");
          gift.setLocalImgResId(localResId);
          gift.setSeqId(comboMessage.getSerialNumber());
          if (listener != null) {
            listener.onGiftAdded(gift);
          }
        }
      }

      if (listener != null) {
        // When nobody is logged in this is skipped along with the gifts.
        listener.onWealthChanged(comboMessage.getToAnchor().getWealth());
      }
    }
  }

  /**
   * Callers use this rather than the field so that a presenter registered after the first lookup
   * is still found.
   */
  public VotePlayPresenter getSyncHandler() {
    if (syncHandler == null) {
      syncHandler = findPresenter(VotePlayPresenter.class);
    }
    return syncHandler;
  }
}
