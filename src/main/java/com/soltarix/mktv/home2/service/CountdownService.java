/*
 * Background service that counts down a given number of seconds and broadcasts its progress as
 * plain action intents. Callers use start, which passes the duration and a bonus value as extras.
 * Each start command cancels any countdown running under the same task key and begins a new one.
 * The new countdown broadcasts the remaining seconds and the bonus on every tick, and a bare end
 * action when it finishes.
 */
package com.soltarix.mktv.home2.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.soltarix.mktv.common.util.CountdownHelper;

public class CountdownService extends Service {

    /**
     * 秒
     */
    private long timerSeconds;

    private long bonusAmount;

    private CountdownHelper timer;

    public static final String className = CountdownService.class.getName();

    /**
     * Starts the countdown of timerSeconds seconds, carrying bonus in each broadcast.
     */
    public static void start(Context context, long timerSeconds, long bonus) {
        Intent intent = new Intent(context, CountdownService.class);
        intent.putExtra("timer", timerSeconds);
        intent.putExtra("bonus", bonus);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent, no countdown is started.
        if (intent != null) {
            bonusAmount = intent.getLongExtra("bonus", 0);
            timerSeconds = intent.getLongExtra("timer", 0);
            // Reusing one helper and cancelling the key first keeps a second start from running
            // two countdowns; the newest duration and bonus replace the old ones.
            if (timer != null) {
                timer.cancel("task_startlive");
            } else {
                timer = new CountdownHelper();
            }
            timer.start("task_startlive", (int) timerSeconds, new CountdownHelper.CountdownCallback() {
                @Override
                public void onFinish(int seconds) {
                    sendAction("END_RUNNING");
                    if (timer != null) {
                        timer.cancel("task_startlive");
                    }
                }

                @Override
                public void onTick(int seconds) {
                    // Subtracts the callback value from the requested total; for example,
                    // timerSeconds 60 and seconds 15 broadcast 45.
                    int remaining = (int) (timerSeconds - seconds);
                    sendCountdown("IN_RUNNING", remaining, bonusAmount);
                }
            });
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel("task_startlive");
        }
        timer = null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private void sendAction(String action) {
        Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    private void sendCountdown(String action, int sec, long bonus) {
        Intent intent = new Intent(action);
        intent.putExtra("seconds", sec);
        intent.putExtra("bonus", bonus);
        sendBroadcast(intent);
    }
}
