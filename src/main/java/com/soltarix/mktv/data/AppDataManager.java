/*
 * Holds app-wide data behind one lazily created instance: server config, bonus config, charge
 * products and helmet lists fetched through ApiClient and cached in fields, plus in-memory feed,
 * friend, search-history and advert-id state. Each load method hands the cached value to its
 * callback when both exist, and otherwise sends a request and caches the returned data before
 * calling back. loadSettings also reads and clears persisted advert ids and the splash time
 * through AppPrefs, and copies parts of the config into PreferenceUtil storage. clearSettings
 * empties the settings and bonus caches so the next loads fetch again.
 */
package com.soltarix.mktv.data;

import android.text.TextUtils;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.BonusConfig;
import com.soltarix.mktv.api.model.FaceParams;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.util.PreferenceUtil;
import com.soltarix.mktv.home2.model.FriendListInfo;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.model.ChargeProduct;
import com.soltarix.mktv.usercentre.model.UserHelmet;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据管理
 */

public class AppDataManager {
    public static String TAG = "DataManager";
    private static AppDataManager instance;
    /**
     * Cached server config; while null, loadSettings sends a request instead of answering from
     * memory.
     */
    private SettingBean settings;
    private BonusConfig bonusConfig;
    private ListData<ChargeProduct> chargeProducts;
    private ListData<UserHelmet> userHelmets;
    private List<FeedModel> feedList;
    private FaceParams faceParams;

    public void setFeedList(List<FeedModel> feedList) {
        this.feedList = feedList;
    }

    private List<Integer> selectedAdIds = new ArrayList<>();

    /**
     * Creates the shared instance on first use; the second null check inside the class lock stops
     * two threads that both saw null from each building one.
     */
    public static AppDataManager getInstance() {
        if (instance == null) {
            synchronized (AppDataManager.class) {
                if (instance == null) {
                    instance = new AppDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the face parameters with FaceParams.create() on the first call and returns that same
     * object afterwards.
     */
    public FaceParams getFaceParams(){
        if (faceParams==null){
            faceParams=FaceParams.create();
        }
        return faceParams;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    private int counter = 0;

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    private boolean flag = false;

    /**
     * A null list is ignored and the previous selection kept; any other list, even an empty one,
     * replaces the contents. The elements are copied into the owned list, so later changes to the
     * caller's list do not reach it.
     */
    public void setSelectedAdIds(List<Integer> ids) {
        if (ids == null)
            return;
        selectedAdIds.clear();
        if (ids.size() > 0)
            selectedAdIds.addAll(ids);
    }

    public boolean hasSelectedAdIds(List<Integer> ids) {
        return ids.size() > 0;
    }


    /**
     * Only settings and bonusConfig are dropped; charge products and helmets stay cached.
     */
    public void clearSettings() {
        this.settings = null;
        this.bonusConfig = null;
    }

    /**
     * Shared Gson used to turn the speak lists into JSON strings before they are stored.
     */
    private Gson gson = new Gson();
    /**
     * A null callback skips the cache and always sends a request, even when settings are already
     * loaded.
     */
    public void loadSettings(final ResultCallback<SettingBean> callback) {
        if (settings != null && callback != null) {
            callback.onResult(settings);
        } else {
            //直接删除今天不是启动广告时间的广告判断列表
            if (!DateUtils.isToday(AppPrefs.getSplashAdvertTime())) {
                // Persisted advert ids only count for the day the splash advert was last shown, so
                // on any other day they are dropped before the URL is built.
                AppPrefs.clearAdvertIds();
            }
            String queryUrl = ApiUrls.initConfig;
            List<Integer> advertIds = AppPrefs.getAdvertIds();
            StringBuffer sb = new StringBuffer();
            sb.append(queryUrl);

            String qUrl;
            // Appends each persisted id as a repeated array parameter: ids [3, 7] give initConfig
            // + "?advertisements[]=3&advertisements[]=7", and an empty list leaves the bare URL.
            for (int i = 0; i < advertIds.size(); i++) {
                if (i == 0) {
                    qUrl = "?advertisements[]=" + advertIds.get(i);
                } else {
                    qUrl = "&advertisements[]=" + advertIds.get(i);
                }
                sb.append(qUrl);
            }
            new ApiClient.RequestBuilder().setUrl(sb.toString()).build().getWithQuery(new JsonCallback<ResultData<SettingBean>>() {
                @Override
                public void onSuccess(ResultData<SettingBean> bean, String describe, int code) {
                    if (bean != null) {
                        // Stores the data even when it is null, so a response without data clears
                        // the cache and the callback gets null.
                        settings = bean.getData();
                        if (callback != null) {
                            callback.onResult(settings);
                        }
                        if (settings == null) return; // a refused request (code != 0) carries no data
                        if(settings.getSpeakList()!=null){
                            String defaultList=gson.toJson(settings.getSpeakList().getDefaultList());
                            String more=gson.toJson(settings.getSpeakList().getMore());
                            // Both speak lists are saved as JSON strings under fixed keys, and
                            // only when the config has a speak list.
                            PreferenceUtil.putString(App.getContext(),"key_primary_content",defaultList);
                            PreferenceUtil.putString(App.getContext(),"key_quick_content",more);
                        }
                        // The three status ints are written on every successful response that
                        // carries data, overwriting earlier values.
                        PreferenceUtil.putInt(App.getContext(),"topic_display_order_status",settings.getTopicDisplayOrderStatus());
                        PreferenceUtil.putInt(App.getContext(),"ugc_page_topic_status",settings.getUgcPageTopicStatus());
                        PreferenceUtil.putInt(App.getContext(),"ugc_page_music_status",settings.getUgcPageMusicStatus());
                    }
                }

                @Override
                public void onFailure(int code, String describe) {
                    ToastUtils.showMessage(describe);
                    if (callback != null) {
                        // On failure the callback still runs, with null, so callers can tell the
                        // request ended.
                        callback.onResult(null);
                    }
                }
            });
        }
    }

    /**
     * Same caching rule as loadSettings, but a failed request only shows a toast and never calls
     * the callback.
     */
    public void loadChargeProducts(final ResultCallback<ListData<ChargeProduct>> callback) {
        if (chargeProducts != null && callback != null) {
            callback.onResult(chargeProducts);
        } else {
            new ApiClient.RequestBuilder().setUrl(ApiUrls.initCommodity).build().getWithQuery(new JsonCallback<ResultData<ListData<ChargeProduct>>>() {
                @Override
                public void onSuccess(ResultData<ListData<ChargeProduct>> bean, String describe, int code) {
                    if (bean != null) {
                        chargeProducts = bean.getData();
                        if (callback != null) {
                            callback.onResult(chargeProducts);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String describe) {
                    ToastUtils.showMessage(describe);
                }
            });
        }
    }

    /**
     * Fetches the helmet list from the coin-exchange URL with the same cache rule; on failure the
     * callback is not called.
     */
    public void loadUserHelmets(final ResultCallback<ListData<UserHelmet>> callback) {
        if (userHelmets != null && callback != null) {
            callback.onResult(userHelmets);
        } else {
            new ApiClient.RequestBuilder().setUrl(ApiUrls.initCoinExchange).build().getWithQuery(new JsonCallback<ResultData<ListData<UserHelmet>>>() {
                @Override
                public void onSuccess(ResultData<ListData<UserHelmet>> bean, String describe, int code) {
                    if (bean != null) {
                        userHelmets = bean.getData();
                        if (callback != null) {
                            callback.onResult(userHelmets);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String describe) {
                    ToastUtils.showMessage(describe);
                }
            });
        }
    }

    /**
     * isClean set to true skips the cache and forces a request.
     */
    public void loadBonusConfig(final ResultCallback<BonusConfig> callback, final boolean isClean) {
        if (!isClean && bonusConfig != null && callback != null) {
            callback.onResult(bonusConfig);
        } else {
            String url = ApiUrls.fightBonusConfig;
            new ApiClient.RequestBuilder().setUrl(url).build().getWithQuery(new JsonCallback<ResultData<BonusConfig>>() {
                @Override
                public void onSuccess(ResultData<BonusConfig> result, String describe, int code) {
                    // Only a response with non-null data replaces the cache and reaches the
                    // callback; otherwise the server message, if any, is toasted and the old cache
                    // stays.
                    if (result != null && result.getData() != null) {
                        bonusConfig = result.getData();
                        if (callback != null) {
                            callback.onResult(bonusConfig);
                        }
                    } else {
                        if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                            ToastUtils.showMessage(result.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int code, String describe) {
                    // Neither failure branch calls the callback, so callers waiting on it get no
                    // answer.
                    if (!TextUtils.isEmpty(describe)) {
                        ToastUtils.showMessage(describe);
                    }
                }
            });
        }
    }

    private FeedModel currentFeed;

    public FeedModel getCurrentFeed() {
        return currentFeed;
    }

    public void setCurrentFeed(FeedModel currentFeed) {
        this.currentFeed = currentFeed;
    }


    /**
     * In-memory advert ids, separate from the list AppPrefs persists; duplicates are allowed.
     */
    private List<Integer> advertIds = new ArrayList<>();

    public void addAdvertId(Integer id) {
        advertIds.add(id);
    }

    public void removeAdvertId(Integer id) {
        if (advertIds.contains(id)) {
            // Boxing the value makes this call remove(Object), dropping the first equal element,
            // rather than remove(int), which would treat the id as an index.
            advertIds.remove(new Integer(id));
        }
    }

    /**
     * Returns the live list, so changes made by callers change this manager's state.
     */
    public List<Integer> getAdvertIds() {
        return advertIds;
    }

    public void clearAdvertIds() {
        advertIds.clear();
    }

    /**
     * Results may be null, for example when loadSettings fails or gets no data.
     */
    public interface ResultCallback<E> {
        void onResult(E result);
    }

    /**
     * 只保留审核状态为1或3的feed
     */
    public void filterFeeds(List<FeedModel> list) {
        // Builds a new list and leaves the input unchanged: statuses [1, 2, 3, 0] keep the first
        // and third feeds.
        List<FeedModel> filterList = new ArrayList<>();
        for (FeedModel feed : list) {
            if (feed.getAuditStatus() == 1 || feed.getAuditStatus() == 3) {
                filterList.add(feed);
            }
        }
        AppDataManager.getInstance().setFeedList(filterList);
    }

    /**
     * Session-only history with no limit or de-duplication, unlike the persisted one in AppPrefs.
     */
    private List<String> searchHistory = new ArrayList<>();
    private FriendListInfo friendList;

    public FriendListInfo getFriendList() {
        return friendList;
    }

    public void setFriendList(FriendListInfo friendList) {
        this.friendList = friendList;
    }

    public List<String> getSearchHistory() {
        return searchHistory;
    }

    public void addSearchHistory(String content) {
        if (searchHistory != null) {
            searchHistory.add(content);
        }
    }

    public void clearSearchHistory() {
        if (searchHistory != null && !searchHistory.isEmpty()) {
            searchHistory.clear();
        }
    }


    /**
     * Friends are grouped in nested lists; groups are scanned in order and only the first bean
     * whose uid matches is removed before returning.
     */
    public void removeFriend(String uid) {
        if (friendList != null) {
            List<List<FriendListInfo.ListBean>> list1 = friendList.getList();
            if (list1 != null) {
                for (int i = 0; i < list1.size(); i++) {
                    List<FriendListInfo.ListBean> list = list1.get(i);
                    if (list!=null&&list.size()>0){
                        for (int j = 0; j < list.size(); j++) {
                            FriendListInfo.ListBean bean = list.get(j);
                            if (bean != null && bean.getUid().equals(uid)) {
                                list.remove(j);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
}
