/*
 * Holds the web view navigation flags for share, refresh, go-back, title, close and all, each a
 * string where "1" means hide; every flag starts at "0", and each has a hide method that tests
 * only its own flag.
 */
package com.soltarix.mktv.common.model;

import java.io.Serializable;

public class WebViewNavBean implements Serializable {
    //1 表示隐藏 0 表示不隐藏
    private String share = "0"; //分享
    private String refresh = "0"; //刷新
    private String goback = "0"; //回退
    private String title = "0";  //标题
    private String close = "0";  //关闭
    private String all = "0";    //全部

    public String getShare() {
        return share;
    }

    /**
     * Calling equals on the literal keeps this null-safe: a null flag, like "0" or any value other
     * than exactly "1" (such as " 1" or "true"), yields false, so the control stays visible.
     */
    public boolean hideShare() {
        if ("1".equals(share)) {
            return true;
        } else {
            return false;
        }
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getRefresh() {
        return refresh;
    }

    public boolean hideRefresh() {
        if ("1".equals(refresh)) {
            return true;
        } else {
            return false;
        }
    }

    public void setRefresh(String refresh) {
        this.refresh = refresh;
    }

    public String getGoback() {
        return goback;
    }

    public boolean hideGoBack() {
        if ("1".equals(goback)) {
            return true;
        } else {
            return false;
        }
    }

    public void setGoback(String goback) {
        this.goback = goback;
    }

    public String getTitle() {
        return title;
    }

    public boolean hideTitle() {
        if ("1".equals(title)) {
            return true;
        } else {
            return false;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClose() {
        return close;
    }

    public boolean hideClose() {
        if ("1".equals(close)) {
            return true;
        } else {
            return false;
        }
    }

    public void setClose(String close) {
        this.close = close;
    }

    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

    /**
     * Tests only the all flag; nothing in this class combines it with the individual flags, so
     * hideAll and, say, hideShare can disagree.
     */
    public boolean hideAll() {
        if ("1".equals(all)) {
            return true;
        } else {
            return false;
        }
    }
}
