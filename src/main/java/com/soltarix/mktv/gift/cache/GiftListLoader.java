/*
 * Keeps the regular, vertical and horizontal gift lists in memory as one shared loader, filling
 * them from the gift-list API and from GiftStorage. The first getInstance call starts a network
 * refresh. A successful fetchGifts refills the lists in place and queues the three saves, which
 * persist each list and then trigger storage reloads and listener notifications. Each storage read
 * that finds regular gifts prefetches their animation, thumbnail and image URLs on a separate
 * single-thread executor. A read that finds no regular gifts posts another refresh, up to a limit.
 */
package com.soltarix.mktv.gift.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.gift.model.GiftList;
import com.soltarix.mktv.gift.model.GiftListData;
import com.soltarix.mktv.gift.model.LuxuryGifts;
import com.soltarix.mktv.gift.queue.ImageCacheUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GiftListLoader extends CachedDataLoader<GiftList> {
    private final String tag = GiftListLoader.class.getSimpleName();
    private static GiftListLoader instance;

    /**
     * Kept apart from the base class's executor, so image prefetching never delays the queued
     * saves and storage loads.
     */
    private ExecutorService preloadExecutor = Executors
            .newSingleThreadExecutor();

    private GiftList giftList = new GiftList();
    private LuxuryGifts luxuryGifts = new LuxuryGifts();

    private Context context;

    /**
     * Counts consecutive storage reads that found no regular gifts; a non-empty read resets it to
     * 0, and so does reaching 3.
     */
    private int retryCount = 0;

    private GiftListLoader(Context context) {
        this.context = context;
    }

    /**
     * The first call builds the loader with the application context and immediately requests
     * LOAD_MAIN_GIFTS, so obtaining the instance is what starts the first network fetch.
     */
    public static GiftListLoader getInstance() {
        if (instance == null) {
            instance = new GiftListLoader(App.getContext());
            getInstance().load(LOAD_MAIN_GIFTS);
        }

        return instance;
    }

    @Override
    public void loadFromStorage() {
        // Replaces the regular list object, so a list returned earlier by getGifts keeps its old
        // contents after this read.
        giftList = GiftStorage.loadGiftList(context);
        luxuryGifts.setvLuxuryGifts(GiftStorage.loadVerticalGiftList(context));
        luxuryGifts.sethLuxuryGifts(GiftStorage.loadHorizontalGiftList(context));
        // Only the regular list decides success; empty luxury lists alone neither trigger a retry
        // nor stop preloading.
        if (giftList != null && giftList.size() > 0) {
            retryCount = 0;
            preloadGifts(giftList);
            preloadGifts(luxuryGifts.getvLuxuryGifts());
            preloadGifts(luxuryGifts.gethLuxuryGifts());
        } else {
            // Example: the first and second empty reads raise the count to 1 and 2, and each posts
            // a new refresh; the third raises it to 3, which resets it to 0 without posting one.
            retryCount++;
            if (retryCount < 3) {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getInstance().load(LOAD_MAIN_GIFTS);
                    }
                });
            } else {
                retryCount = 0;
            }
        }

    }

    @Override
    public void saveGiftList(GiftList giftList) {
        // An empty or null list never overwrites what is stored; the in-memory list is reloaded
        // from storage instead.
        if (giftList != null && giftList.size() > 0) {
            this.giftList = giftList;
            GiftStorage.saveGiftList(context, giftList);
        } else {
            this.giftList = GiftStorage.loadGiftList(context);
        }
        // When this is called from GiftListTask, which then runs loadTask itself, listeners can
        // get the lists twice: once from that call and once from this posted LOAD_ALL, unless
        // mainLoading is set when the post arrives.
        App.postMainThread(new Runnable() {
            @Override
            public void run() {
                getInstance().load(LOAD_ALL);
            }
        });
    }

    @Override
    public void saveVerticalGiftList(GiftList giftList) {
        // Same rule as saveGiftList, for the vertical list: empty input keeps the stored list.
        if (giftList != null && giftList.size() > 0) {
            luxuryGifts.setvLuxuryGifts(giftList);
            GiftStorage.saveVerticalGiftList(context, giftList);
        } else {
            luxuryGifts.setvLuxuryGifts(GiftStorage.loadVerticalGiftList(context));
        }

        App.postMainThread(new Runnable() {
            @Override
            public void run() {
                getInstance().load(LOAD_ALL);
            }
        });
    }

    @Override
    public void saveHorizontalGiftList(GiftList giftList) {
        // Same rule again, for the horizontal list.
        if (giftList != null && giftList.size() > 0) {
            luxuryGifts.sethLuxuryGifts(giftList);
            GiftStorage.saveHorizontalGiftList(context, giftList);
        } else {
            luxuryGifts.sethLuxuryGifts(GiftStorage.loadHorizontalGiftList(context));
        }

        App.postMainThread(new Runnable() {
            @Override
            public void run() {
                getInstance().load(LOAD_ALL);
            }
        });
    }


    /**
     * Example: a gift with animation URL A and thumb A queues one disk prefetch, and with thumb B
     * it queues two; the thumb is ignored when the animation URL is empty. The image URL is queued
     * independently through ImageCacheUtils.
     */
    private void preloadGifts(final GiftList giftList) {
        for (int i = 0; i < giftList.size(); i++) {
            final String url = giftList.get(i).getAnimationUrl();
            final String thumb = giftList.get(i).getThumbUrl();
            if (!TextUtils.isEmpty(url)) {
                preloadExecutor.execute(new PreloadUrlTask(url));
                if (url != null && thumb != null && !url.equals(thumb)) {
                    preloadExecutor.execute(new PreloadUrlTask(thumb));
                }
            }
            final String imgUrl = giftList.get(i).getImgUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                preloadExecutor.execute(new PreloadImageTask(imgUrl));
            }
        }
    }

    /**
     * Downloads through ImageCacheUtils rather than through the Fresco disk prefetch used by
     * PreloadUrlTask.
     */
    private final class PreloadImageTask implements Runnable {

        private String url;

        public PreloadImageTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            ImageCacheUtils.downloadImage(url);
        }
    }

    private final class PreloadUrlTask implements Runnable {

        private String url;

        public PreloadUrlTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            preloadImage(url);
        }
    }

    /**
     * isInDiskCacheSync blocks on disk, so this must stay off the main thread; here it runs on
     * preloadExecutor. URLs already on disk are skipped. The listener only logs the outcome.
     */
    private void preloadImage(final String imgPath) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        if (!imagePipeline.isInDiskCacheSync(Uri.parse(imgPath))) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgPath));
            builder.setRequestListener(new BaseRequestListener() {
                @Override
                public void onRequestSuccess(ImageRequest request, String requestId,
                                             boolean isPrefetch) {
                    LogUtils.logInfo("pwalker", "preloadGiftImage onRequestSuccess imgPath=" + imgPath);
                }

                @Override
                public void onRequestFailure(ImageRequest request, String requestId,
                                             Throwable throwable, boolean isPrefetch) {
                    LogUtils.logInfo("pwalker", "preloadGiftImage onRequestFailure imgPath=" + imgPath);
                }
            });
            imagePipeline.prefetchToDiskCache(builder.build(), null);
        }
    }


    /**
     * A response with code 0 and data replaces all three lists. A non-zero code, missing data or a
     * network failure only shows a toast and leaves the lists as they were. Without a save,
     * mainLoading is cleared here, so a later load fetches again.
     */
    @Override
    public void fetchGifts() {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.initGiftList).build().
                getWithQuery(new JsonCallback<ResultData<GiftListData<Gift>>>() {
                    @Override
                    public void onSuccess(ResultData<GiftListData<Gift>> response, String originResponse, int method) {
                        LogUtils.logError("rmiller", "gift data = " + originResponse);
                        if (response.getCode() == 0) {
                            if (response.getData() != null) {
                                // Clears and refills the current list objects rather than
                                // replacing them, so references obtained from the getters since
                                // the last storage read see the new items.
                                giftList.clear();
                                giftList.addAll(response.getData().getList());
                                luxuryGifts.getvLuxuryGifts().clear();
                                luxuryGifts.gethLuxuryGifts().clear();
                                luxuryGifts.getvLuxuryGifts().addAll(response.getData().getLuxury().getVertical());
                                luxuryGifts.gethLuxuryGifts().addAll(response.getData().getLuxury().getHorizontal());
                                // Nothing is saved when the server sent no regular gifts. The gift
                                // list is queued last on the single-thread executor, and its task
                                // is the one that clears mainLoading set by refreshTask; without a
                                // save it is cleared here.
                                if (giftList != null && luxuryGifts != null && giftList.size() > 0) {
                                    saveVerticalAsync(luxuryGifts.getvLuxuryGifts());
                                    saveHorizontalAsync(luxuryGifts.gethLuxuryGifts());
                                    saveGiftsAsync(giftList);
                                } else {
                                    mainLoading = false;
                                }
                            } else {
                                ToastUtils.showToast(response.getMessage());
                                mainLoading = false;
                            }
                        } else {
                            ToastUtils.showMessage(response.getMessage());
                            mainLoading = false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMessage) {
                        ToastUtils.showMessage(errorMessage);
                        mainLoading = false;
                    }
                });
    }

    /**
     * Each getter returns the live list, not a copy; the three base-class getters just forward to
     * the named ones below.
     */
    @Override
    public GiftList getHorizontalGifts() {
        return getHorizontalLuxuryGifts();
    }

    @Override
    public GiftList getVerticalGifts() {
        return getVerticalLuxuryGifts();
    }

    @Override
    public GiftList getGifts() {
        return getGiftList();
    }

    public GiftList getGiftList() {
        return this.giftList;
    }

    public GiftList getVerticalLuxuryGifts() {
        return this.luxuryGifts.getvLuxuryGifts();
    }

    public GiftList getHorizontalLuxuryGifts() {
        return this.luxuryGifts.gethLuxuryGifts();
    }


    /** A copy of the regular gift with this id, or null. */
    public Gift getGiftById(int giftId) {
        return this.giftList.getGiftById(giftId);
    }

    /**
     * Searches only the vertical luxury list; ids from the regular or horizontal lists are not
     * found here.
     */
    public Gift getVerticalGiftById(int giftId) {
        return this.luxuryGifts.getvLuxuryGifts().getGiftById(giftId);
    }

    public Gift getHorizontalGiftById(int giftId) {
        return this.luxuryGifts.gethLuxuryGifts().getGiftById(giftId);
    }
}
