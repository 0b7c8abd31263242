/*
 * Opens ranking H5 pages in TreasureHtml5Activity and writes formatted numbers into TextViews on
 * the main thread. Both page builders pick a base URL from the "servertype" meta-data value: "0"
 * picks one host, and "1" and "2" share another. They then append user and tab path segments. The
 * open*, show* and update* methods forward unchanged to goRankPage, goWeekStarRankPage and
 * setNumberText.
 */
package com.soltarix.mktv.ranking;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.common.util.WealthUtil;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.view.TreasureHtml5Activity;

/**
 * 榜单跳转功能
 */
public class RankNavigator {

    private static RankNavigator instance = null;

    private String TAG = RankNavigator.class.getSimpleName();

    private RankNavigator() {}

    /**
     * synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized RankNavigator getInstance() {
        if (null == instance) {
            instance = new RankNavigator();
        }
        return instance;
    }


    /**
     * 打开榜单h5页面
     * type 1 魅力榜      2 蟠桃榜
     * tabIndex 选中的tab
     */
    public void goRankPage(Context context,String uid, int type, int tabIndex){
        goRankPage(context,uid,type,tabIndex,true);
    }

    /**
     * 打开榜单h5页面
     * type 1 魅力榜      2 蟠桃榜
     * tabIndex 选中的tab
     * withTab boolean值 是否需要传标签参数
     */
    public void goRankPage(Context context,String uid, int type, int tabIndex, boolean withTab){
        String host = null;
        String serverType = AppUtils.getMetaData(App.getContext(), "servertype");
        if ("0".equals(serverType)) {
            host = "https://test-h5.example/app_bang/#/";
        } else if ("1".equals(serverType)) {
            host = "https://h5.example/app_bang/#/";
        } else if ("2".equals(serverType)) {
            host = "https://h5.example/app_bang/#/";
        }
        String url = host;
        String title = "";
        // With withTab, type 1 or 2 adds "user/<uid>/tab/<type>", and every type then adds
        // "/tabs/<tabIndex>". For example, type 2, uid "42" and tabIndex 0 give host +
        // "user/42/tab/2/tabs/0". Without withTab, the bare host is opened.
        if(withTab) {
            if (1 == type) {
                url = url + "user/" + uid + "/tab/1";
                title = "魅力榜";
            }else if(2 == type){
                url = url + "user/" + uid + "/tab/2";
                title = "蟠桃榜";
            }else {
                title = "魅力榜";
            }
            url += ("/tabs/" + tabIndex);
        }else {
            title = "魅力榜";
        }
        LogUtils.logDebug(TAG,"goRankPage, url = "+url);
        Intent intent = TreasureHtml5Activity.createUrlIntent(context,title,url);
        context.startActivity(intent);
    }

    /**
     * 打开周星榜h5页面
     */
    public void goWeekStarRankPage(Context context,String uid){
        String host = null;
        String serverType = AppUtils.getMetaData(App.getContext(), "servertype");
        if ("0".equals(serverType)) {
            host = "https://test-h5.example/app_weekstar/#/";
        } else if ("1".equals(serverType)) {
            host = "https://h5.example/app_weekstar/#/";
        } else if ("2".equals(serverType)) {
            host = "https://h5.example/app_weekstar/#/";
        }
        String url = host;
        // A null or empty uid leaves the bare host, so the page opens with no user segment.
        if(!TextUtils.isEmpty(uid)) {
            url = url + "user/" + uid;
        }
        LogUtils.logDebug(TAG,"goWeekStarRankPage, url = "+url);
        Intent intent = TreasureHtml5Activity.createUrlIntent(context,"周星榜",url);
        context.startActivity(intent);
    }


    /**
     * Both the formatting and setText run inside the posted runnable, so callers off the UI thread
     * can use this.
     */
    public void setNumberText(final TextView textView, final String numberString){
        App.postMainThread(new Runnable() {
            @Override
            public void run() {
                textView.setText(NumberFormatUtil.formatNumberString(numberString));
            }
        });
    }


    /**
     * A parseWealth result of -1.0 is shown as 0; other values are truncated to long before
     * formatting, so 1234.9 shows as 1234.
     */
    public void setWealthText(final TextView textView, final String wealthLevel){
        double wealth = WealthUtil.parseWealth(wealthLevel);
        final long shownWealth = (long)(-1.0 == wealth ? 0.00 : wealth);
        App.postMainThread(new Runnable() {
            @Override
            public void run() {
                textView.setText(NumberFormatUtil.formatThousands(shownWealth));
            }
        });

    }

    /**
     * The names the rooms, the viewer card and the user centre use for goRankPage,
     * goWeekStarRankPage and setNumberText.
     */
    public void openRank(Context context, String uid, int type, int tabIndex) {
        goRankPage(context, uid, type, tabIndex);
    }

    /**
     * Same as openRank: type and tabIndex pass through unchanged, with withTab always true.
     */
    public void openCharmRank(Context context, String uid, int type, int tabIndex) {
        goRankPage(context, uid, type, tabIndex);
    }

    /**
     * Forwards uid unchanged, so the empty-uid rule of goWeekStarRankPage still applies.
     */
    public void openWeekStar(Context context, String uid) {
        goWeekStarRankPage(context, uid);
    }

    /**
     * showCharmValue, updateCharmView and showCharmLevel all format through formatNumberString,
     * none through the wealth formatting.
     */
    public void showCharmValue(TextView textView, String charmValue) {
        setNumberText(textView, charmValue);
    }

    public void updateCharmView(TextView textView, String charmValue) {
        setNumberText(textView, charmValue);
    }

    public void showCharmLevel(TextView textView, String charmValue) {
        setNumberText(textView, charmValue);
    }
}
