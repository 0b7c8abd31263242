/*
 * Holds the four fields a share sends and builds them from a ShareInfoBean, whose title, content,
 * image and URL are copied across by convertShareInfoToShareText.
 */
package com.soltarix.mktv.api.model;

import com.soltarix.mktv.play.model.ShareInfoBean;
import java.io.Serializable;

/**
 * What a share sends: title, text, picture and the link.
 */
public class ShareText implements Serializable {
    private String title;
    private String content;
    private String coverUrl;
    private String callbackUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public static ShareText convertShareInfoToShareText(ShareInfoBean info) {
        ShareText shareText = new ShareText();
        // A null info gives an empty ShareText with all four fields null, not null itself, so
        // callers can use the result without a check.
        if (info != null) {
            shareText.title = info.getTitle();
            shareText.content = info.getContent();
            // The picture comes from the bean's img and the link from its url, because the field
            // names differ between the two types.
            shareText.coverUrl = info.getImg();
            shareText.callbackUrl = info.getUrl();
        }
        return shareText;
    }
}
