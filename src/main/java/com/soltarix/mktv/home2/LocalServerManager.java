/*
 * Passes commands from static senders to a single receiver instance through LocalBroadcastManager
 * on one action string, and keeps the latest start message. The senders pack a command code (1
 * start, 2 error, 4 stop) and an optional message into an intent. Once getInstance and register
 * have run, onReceive stores the start message or clears it, and hasMessage reports whether one is
 * held. startService and stopService start and stop CoreService with the context kept by the
 * instance.
 */
package com.soltarix.mktv.home2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.soltarix.mktv.home2.service.CoreService;
import com.soltarix.mktv.util.LogUtils;

public class LocalServerManager extends BroadcastReceiver {
	/**
	 * Lazily created, with double-checked creation in getInstance; isRunning only reports whether
	 * this object exists.
	 */
	private static LocalServerManager instance = null;
	private Context context;
	public String message = "";
	private Intent serviceIntent;

	private LocalServerManager(Context context) {
		this.context = context;
		serviceIntent = new Intent(context, CoreService.class);
	}

	public static void sendStartMessage(Context context, String msg) {
		sendCommandWithMessage(context, 1, msg);
	}

	public static void sendErrorMessage(Context context, String msg) {
		sendCommandWithMessage(context, 2, msg);
	}

	public static void sendStopCommand(Context context) {
		sendCommand(context, 4);
	}

	private static void sendCommand(Context context, int cmd) {
		sendCommandWithMessage(context, cmd, null);
	}

	private static void sendCommandWithMessage(Context context, int cmd, String msg) {
		Intent intent = new Intent("com.soltarix.mktv.home2.receiver");
		intent.putExtra("CMD_KEY", cmd);
		intent.putExtra("MESSAGE_KEY", msg);
		// Delivered only to receivers registered with the local manager, so nothing happens unless
		// register has been called.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static LocalServerManager getInstance(Context context) {
		if (instance == null) {
			synchronized (LocalServerManager.class) {
				if (instance == null) {
					// Only the context of the first call is kept; contexts passed to later calls
					// are ignored.
					instance = new LocalServerManager(context);
				}
			}
		}
		return instance;
	}

	public static boolean isRunning() {
		return instance != null;
	}

	public void register() {
		IntentFilter intentFilter = new IntentFilter("com.soltarix.mktv.home2.receiver");
		LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
	}

	public void startService() {
		context.startService(serviceIntent);
	}

	public void stopService() {
		message = "";
		context.stopService(serviceIntent);
	}

	public boolean hasMessage() {
		return !TextUtils.isEmpty(message);
	}

	public void unregister() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.soltarix.mktv.home2.receiver".equals(intent.getAction())) {
			int cmd = intent.getIntExtra("CMD_KEY", 0);
			String msg = null;
			switch (cmd) {
			case 1:
				msg = intent.getStringExtra("MESSAGE_KEY");
				LogUtils.logInfo("LocalServerManager", "onStart");
				// A start message that is empty or shorter than 4 characters stops the service,
				// and stopService also clears message. For example, "abcd" is stored while "abc"
				// stops the service.
				if (!TextUtils.isEmpty(msg) && msg.length() > 3) {
					message = msg;
				} else {
					stopService();
				}
				break;
			case 2:
				msg = intent.getStringExtra("MESSAGE_KEY");
				LogUtils.logInfo("LocalServerManager", "onError");
				// An error clears the held message; the message text that was read is not used.
				message = "";
				break;
			case 4:
				LogUtils.logInfo("LocalServerManager", "onStop");
				message = "";
				break;
			default:
				break;
			}
		}
	}
}
