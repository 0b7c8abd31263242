/*
 * Shows user notices one at a time as dialogs over the top activity. Notices are held back while
 * no activity is available, while a live player or wallet screen is on top, or while another
 * notice is showing. Queued notices keep their place at the head of a FIFO queue until dismissed.
 * Each dismissal removes the head and, when auto is set, passes the next notice back through
 * showOrQueue, so showing continues as a chain. A key saved in KeyValueStore stops a notice from
 * ever showing twice. A separate per-user, per-room time cache limits how often gift level notices
 * can appear.
 */
package com.soltarix.mktv.play.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.soltarix.mktv.App;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.KeyValueStore;
import com.soltarix.mktv.gift.GiftState;
import com.soltarix.mktv.gift.queue.GiftNoticeQueue;
import com.soltarix.mktv.gift.model.Notice;
import com.soltarix.mktv.home.model.Level;
import com.soltarix.mktv.live.im.model.IMUserExperienceMsg;
import com.soltarix.mktv.live.im.model.IMUserLevelUpMsg;
import com.soltarix.mktv.live.im.model.UserNotice;
import com.soltarix.mktv.live.im.model.UserPrivilegeBean;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.usercentre.MyWalletActivity;
import com.soltarix.mktv.common.dialog.LevelUpDialog;
import com.soltarix.mktv.common.dialog.PrivilegeDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class UserNoticeManager {

	private static UserNoticeManager instance;
	private String tag = "UserNoticeManager, jdoe";
	/**
	 * Outer key is the int passed as uid, inner key is the room id, and the value is the last time
	 * shown in milliseconds.
	 */
	private HashMap<Integer, HashMap<String, Long>> cache;
	private long intervalMillis;
	/**
	 * Five minutes, which is 300000 ms.
	 */
	private long defaultIntervalMillis = 5 * 60 * 1000;
	private UserNotice currentNotice;
	/**
	 * Queue states set here are 1 for queued, 2 for showing and 3 for finished.
	 */
	private LinkedList<UserNotice<?>> queue;
	private PrivilegeDialog privilegeDialog;
	private LevelUpDialog levelUpDialog;

	private UserNoticeManager() {
		intervalMillis = defaultIntervalMillis;
		cache = new HashMap<>();
		currentNotice = null;
		queue = new LinkedList<>();
		privilegeDialog = null;
		levelUpDialog = null;
	}

	public static synchronized UserNoticeManager getInstance() {
		if (instance == null)
			instance = new UserNoticeManager();
		return instance;
	}

	/**
	 * Meant to resume the chain once the user leaves a blocked screen. It shows the queue head but
	 * leaves it queued until it is dismissed.
	 */
	public void showNextNotice() {
		Activity ctx = App.getTopActivity();

		if (ctx == null)
			return;

		if (ctx instanceof LivePlayerActivity || ctx instanceof MyWalletActivity)
			return;

		if (currentNotice != null) {
			return;
		}

		currentNotice = queue.peek();

		if (currentNotice != null) {
			showNotice(ctx, currentNotice, true);
		}
	}

	private <T> void showNotice(Activity ctx, UserNotice<T> notice, final boolean auto) {
		// A notice already marked as shown is finished at once without a dialog, which moves on to
		// the next notice.
		boolean hasShow = KeyValueStore.getInstance().getBoolean(notice.getKey(), false);

		if (hasShow) {
			onNoticeDismissed(auto);
			return;
		}

		currentNotice = notice;
		currentNotice.setQueueState(2);

		// Types 1 to 5 carry privilege data and types 100 and 101 carry level-up data. The cast
		// depends on the type matching its payload.
		switch (currentNotice.getType()) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			privilegeDialog = new PrivilegeDialog(ctx, (UserPrivilegeBean) notice.getData(), new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					privilegeDialog = null;
					onNoticeDismissed(auto);
				}
				
			});
			privilegeDialog.show();
			// The shown flag is saved right after the dialog opens, not when it is dismissed.
			KeyValueStore.getInstance().putBoolean(notice.getKey(), true);
			break;
		case 100:
		case 101:
			levelUpDialog = new LevelUpDialog(ctx, (IMUserLevelUpMsg.LevelUpBean) notice.getData(), new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					levelUpDialog = null;
					onNoticeDismissed(auto);
				}

			});
			levelUpDialog.show();
			KeyValueStore.getInstance().putBoolean(notice.getKey(), true);
			break;
		default:
			// No dialog for this type: finish it so the chain moves on.
			onNoticeDismissed(auto);
			break;
		}

	}

	private void onNoticeDismissed(boolean auto) {
		// Removes the head only if the finished notice is somewhere in the queue. A notice shown
		// directly, without queueing, leaves the queue unchanged.
		if (queue.contains(currentNotice))
			queue.poll();

		currentNotice.setQueueState(3);
		currentNotice = null;

		// The next notice goes back through showOrQueue, so it is queued again if the screen has
		// changed to a blocked one in the meantime.
		if (auto && queue.peek() != null) {
			UserNotice<?> notice = queue.peek();
			showOrQueue(notice);
		}
	}

	/**
	 * Drops all pending notices and dismisses any open dialog. Dismissing triggers the dismiss
	 * listeners, and with the queue now empty they do not show anything new.
	 */
	public void release() {
		if (queue != null && queue.size() > 0) {
			queue.clear();
			queue = new LinkedList<>();
		}

		if (levelUpDialog != null && levelUpDialog.isShowing()) {
			levelUpDialog.dismiss();
			levelUpDialog = null;
		}
		
		if (privilegeDialog != null && privilegeDialog.isShowing()) {
			privilegeDialog.dismiss();
			privilegeDialog = null;
		}
	}

	public void showExperienceToast(IMUserExperienceMsg notice) {
		Activity ctx = App.getTopActivity();

		if (ctx == null)
			return;

		if (!TextUtils.isEmpty(notice.getText())) {
			Toast.makeText(ctx, notice.getText(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows the notice at once only if an unblocked top activity exists and nothing else is
	 * showing. Otherwise it is queued for later.
	 */
	public <T> void showOrQueue(UserNotice<T> notice) {
		Activity ctx = App.getTopActivity();

		if (ctx == null) {
			queueNotice(notice);
			return;
		}

		if (ctx instanceof LivePlayerActivity || ctx instanceof MyWalletActivity) {
			queueNotice(notice);
			return;
		}

		if (currentNotice != null) {
			queueNotice(notice);
			return;
		}

		currentNotice = notice;
		showNotice(ctx, currentNotice, true);
	}

	private void queueNotice(UserNotice<?> notice) {
		// Three checks prevent duplicates: a queued state, the same object already in the queue,
		// or another queued notice with an equal key.
		if (1 == notice.getQueueState())
			return;
		if (queue.contains(notice))
			return;
		if (isQueued(notice))
			return;

		notice.setQueueState(1);
		queue.add(notice);
	}
	
	private boolean isQueued(UserNotice<?> notice) {
		boolean queued = false;
		for (Iterator<UserNotice<?>> iterator = queue.iterator(); iterator.hasNext();) {
			UserNotice<?> item = (UserNotice<?>) iterator.next();
			if (item != null && notice.getKey().equals(item.getKey())) {
				queued = true;
			}
		}
		return queued;
	}

	/**
	 * The level argument is passed as the outer cache key of the rate limiter, alongside the room
	 * id.
	 */
	public void showGiftNotice(Context ctx, String rid, int level, Level lvinfo, Notice<GiftState> notice) {
		if (!shouldShowLevelNotice(rid, level, lvinfo))
			return;

		GiftNoticeQueue.getInstance().showNotice(ctx, notice);
	}

	private boolean shouldShowLevelNotice(String rid, int uid, Level lvinfo) {
		if (lvinfo == null)
			return false;

		String plv = lvinfo.getLv_notice();
		// Level notices qualify at lv_notice values 3, 4 or 5, or at wealth values 2, 3 or 4.
		// Either one can unlock the rate-limit check.
		if ("3".equals(plv) || "4".equals(plv) || "5".equals(plv)) {
			if (shouldShowNotice(rid, uid))
				return true;
		}

		String wlv = lvinfo.getWealth_lv_notice();
		if ("2".equals(wlv) || "3".equals(wlv) || "4".equals(wlv)) {
			if (shouldShowNotice(rid, uid))
				return true;
		}

		return false;
	}

	// Shows a notice per user and room at most once within the interval
	private boolean shouldShowNotice(String rid, int uid) {
		// Example with the 300000 ms interval: the first call for a uid and room records the time
		// and returns true. A call 100000 ms later returns false and keeps the old time. A call
		// 301000 ms after the first returns true and saves the new time.
		boolean result = true;
		boolean isUnique = false;
		if (cache.containsKey(uid)) {
			long current = System.currentTimeMillis();
			HashMap<String, Long> map = cache.get(uid);
			if (map != null && map.containsKey(rid)) {
				if (current - map.get(rid) > intervalMillis) {
					map.put(rid, current);
				} else {
					result = false;
				}
			} else {
				isUnique = true;
			}

			if (isUnique) {
				if (map != null) {
					map.put(rid, System.currentTimeMillis());
					cache.put(uid, map);
				} else {
					map = new HashMap<String, Long>();
					map.put(rid, System.currentTimeMillis());
					cache.put(uid, map);
				}
			}

		} else {
			HashMap<String, Long> map = new HashMap<String, Long>();
			map.put(rid, System.currentTimeMillis());
			cache.put(uid, map);
			isUnique = true;
		}

		LogUtils.logDebug(tag, "shouldShow, roomID = " + rid + ", uid = " + uid + ", isNew = " + isUnique + ", result = " + result);
		return result;
	}

}
