package com.soltarix.mktv.home2.loader;

import android.os.Handler;
import android.os.Looper;

import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.home2.model.IQuestionHomeModel;
import com.soltarix.mktv.home2.model.QuestionHomeBean;
import com.soltarix.mktv.home2.model.QuestionHomeModel;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the quiz home info fresh while QuestionActivity runs: fetches it at start and then every
 * 30 seconds until stopped (the activity stops it when the network goes away and starts it again
 * when it returns). Each result is posted on the event bus as the QuestionHomeBean itself;
 * QuestionCardFragment shows it.
 */
public class QuestionDataLoader {

    private static final long INTERVAL_MS = 30 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IQuestionHomeModel model = new QuestionHomeModel();
    private boolean running;

    private final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            model.httpQuestionhomeInfo(new DataCallback<QuestionHomeBean>() {
                @Override
                public void onSuccess(QuestionHomeBean data) {
                    if (running && data != null) {
                        EventBus.getDefault().post(data);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    /**
     * Starts loading; a second start while running does nothing.
     */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.post(loadTask);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(loadTask);
    }

    public boolean isRunning() {
        return running;
    }
}
