/*
 * Holds the inputs for one share request (target platform, title, text, image location, link, item
 * ids, a result listener and a server-notify flag) as a value built through the nested Builder.
 * Callers chain Builder setters, call build(), and hand the bean to the ShareUtils methods, which
 * read it through the getters. Fields are copied once in the constructor, so changing the Builder
 * after build() does not affect an existing bean. Only the listener can change afterwards, and
 * only to null, through destroy().
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;

public class ShareDataBean {
    private Context context;
    private String platform;
    private String tittle;
    private String text;
    private String imageUrl;
    private String imagePath;
    private String url;
    private String type;
    private boolean isShare;
    private String item_uid;
    private String item_id;
    private PlatformActionListener listener;
    private boolean nofityServer;

    /**
     * Package-private, so beans are made through Builder.build(); it copies every Builder field,
     * including notifyServer into nofityServer.
     */
    ShareDataBean(Builder builder) {
        context = builder.context;
        platform = builder.platform;
        tittle = builder.tittle;
        text = builder.text;
        imageUrl = builder.imageUrl;
        imagePath = builder.imagePath;
        url = builder.url;
        type = builder.type;
        isShare = builder.isShare;
        item_uid = builder.item_uid;
        item_id = builder.item_id;
        listener = builder.listener;
        nofityServer = builder.notifyServer;
    }

    public Context getContext() {
        return context;
    }

    public String getPlatform() {
        return platform;
    }

    public String getTittle() {
        return tittle;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public boolean isShare() {
        return isShare;
    }

    public String getItem_uid() {
        return item_uid;
    }

    public String getItem_id() {
        return item_id;
    }

    public PlatformActionListener getListener() {
        return listener;
    }

    /**
     * Drops the listener reference so the bean stops holding the callback object;
     * share(ShareDataBean) checks the listener for null on every callback, so results that arrive
     * after this are not forwarded to it.
     */
    public void destroy() {
        this.listener = null;
    }

    public boolean isNofityServer() {
        return nofityServer;
    }

    /**
     * Collects values through chainable setters that each return this; unset strings stay null and
     * isShare stays false.
     */
    public static class Builder {
        private Context context;
        private String platform;
        private String tittle;
        private String text;
        private String imageUrl;
        private String imagePath;
        private String url;
        private String type;
        private boolean isShare;
        private String item_uid;
        private String item_id;
        private PlatformActionListener listener;
        /**
         * Defaults to true, so a built bean reports nofityServer as true unless
         * setNotifyServer(false) was called.
         */
        private boolean notifyServer = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setTittle(String tittle) {
            this.tittle = tittle;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setShare(boolean share) {
            isShare = share;
            return this;
        }

        public Builder setItem_uid(String item_uid) {
            this.item_uid = item_uid;
            return this;
        }

        public Builder setItem_id(String item_id) {
            this.item_id = item_id;
            return this;
        }

        public Builder setListener(PlatformActionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setNotifyServer(boolean notifyServer) {
            this.notifyServer = notifyServer;
            return this;
        }

        /**
         * Each call makes a new bean from the current values, so one Builder can produce several
         * beans that differ only in the fields set between calls.
         */
        public ShareDataBean build() {
            return new ShareDataBean(this);
        }
    }
}
