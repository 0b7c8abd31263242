/*
 * Coordinates a subclass's three gift lists (regular, vertical and horizontal) between storage, a
 * network refresh and registered listeners. load does one of three things: it reads storage on a
 * single-thread executor, notifies listeners at once, or starts a refresh whose fetch runs on the
 * main thread. The shared mainLoading flag keeps storage reads and refreshes from overlapping.
 * Save tasks queue on the same executor, persist one list and then rerun the storage load, which
 * ends by sending all three lists to every listener.
 */
package com.soltarix.mktv.gift.cache;

import com.soltarix.mktv.App;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class CachedDataLoader<X> {

    private static final String TAG = CachedDataLoader.class.getSimpleName();

    /**
     * load matches these values exactly rather than testing them as bits; for example LOAD_ALL |
     * LOAD_NOTIFY equals 3, which selects LOAD_MAIN_GIFTS.
     */
    public static final int LOAD_ALL = 0x0001;
    public static final int LOAD_NOTIFY = 0x0002;
    public static final int LOAD_MAIN_GIFTS = 0x0003;

    protected boolean loading = false;
    /**
     * Set while a storage read or refresh runs; load ignores LOAD_ALL and LOAD_MAIN_GIFTS while it
     * is true, so a refresh that never clears it blocks both.
     */
    protected boolean mainLoading = false;
    protected boolean verticalPending = false;
    protected boolean giftPending = false;

    /**
     * One worker thread, so storage loads and save tasks run one at a time in the order they were
     * submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private final HashSet<LoadListener<X>> listeners = new HashSet<>();

    /**
     * The flag stays set after fetchGifts is posted; a subclass path or GiftListTask has to clear
     * it.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!mainLoading) {
                mainLoading = true;
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        fetchGifts();
                    }
                });
            }
        }
    };

    /**
     * During a refresh the storage read is skipped, but listeners are still notified with whatever
     * the getters return at that moment.
     */
    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            if (!mainLoading) {
                mainLoading = true;
                loadFromStorage();

                mainLoading = false;
            }
            notifyListeners();
        }
    };

    // When false, the refresh task runs on the calling thread.
    private boolean asyncEnabled = true;

    public void addListener(LoadListener<X> l) {
        synchronized (listeners) {
            if (!listeners.contains(l)) listeners.add(l);
        }
    }

    public void removeListener(LoadListener<X> l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    public abstract void loadFromStorage();

    public void load(int flags) {
        loading = false;

        switch (flags) {
            case LOAD_ALL:
                if (!mainLoading) {
                    notifyLoadStart();
                    executor.execute(loadTask);
                }
                break;
            case LOAD_NOTIFY:
                notifyListeners();
                break;
            case LOAD_MAIN_GIFTS:
                if (mainLoading) break;
                notifyLoadStart();
                if (asyncEnabled) {
                    executor.execute(refreshTask);
                } else {
                    refreshTask.run();
                }
                break;
            default:
                throw new IllegalArgumentException("loadType is not support");
        }
    }

    public void saveGiftsAsync(X list) {
        executor.execute(new GiftListTask(list));
    }

    public void saveVerticalAsync(X list){
        executor.execute(new VerticalTask(list));
    }

    public void saveHorizontalAsync(X data) {
        executor.execute(new HorizontalTask(data));
    }


    public abstract void fetchGifts();


    /**
     * Runs on the caller's thread while holding the listener lock; callbacks must not add or
     * remove listeners, since the set is being iterated.
     */
    public void notifyListeners() {
        synchronized (listeners) {
            for (LoadListener<X> l : listeners) {
                l.onGiftsLoaded(getGifts());
                l.onVerticalLoaded(getVerticalGifts());
                l.onHorizontalLoaded(getHorizontalGifts());
            }
        }
    }

    protected void notifyLoadStart() {
        synchronized (listeners) {
            for (LoadListener<X> l : listeners) {
                l.onLoadStart();
            }
        }
    }

    public abstract void saveGiftList(X iList);

    public abstract void saveVerticalGiftList(X iList);

    public abstract void saveHorizontalGiftList(X iList);

    public abstract X getVerticalGifts();

    public abstract X getGifts();

    public abstract X getHorizontalGifts();

    /**
     * Saving the regular list ends a refresh: it clears mainLoading before running loadTask
     * directly, so that run rereads storage and then notifies.
     */
    private class GiftListTask implements Runnable {
        private X item;

        public GiftListTask(X savedItem) {
            this.item = savedItem;
        }

        @Override
        public void run() {
            saveGiftList(item);
            mainLoading = false;
            loadTask.run();
        }
    }

    /**
     * Unlike GiftListTask it leaves mainLoading alone, so while a refresh is still marked running,
     * its loadTask only notifies.
     */
    private class VerticalTask implements Runnable {
        private X item;

        public VerticalTask(X savedItem) {
            this.item = savedItem;
        }

        @Override
        public void run() {
            saveVerticalGiftList(item);
            verticalPending = false;
            loadTask.run();
        }
    }

    private class HorizontalTask implements Runnable {

        private X item;

        public HorizontalTask(X savedItem) {
            this.item = savedItem;
        }

        @Override
        public void run() {
            saveHorizontalGiftList(item);
            giftPending = false;
            loadTask.run();
        }
    }

    public interface LoadListener<X> {
        void onLoadStart();

        void onGiftsLoaded(X data);

        void onVerticalLoaded(X data);

        void onHorizontalLoaded(X data);
    }
}
