/*
 * Four strings with plain accessors and no checks, so unset fields stay null. The video player's
 * showShareInfo passes title, content as the share text, img as the image URL, and url on to the
 * share builder.
 */
package com.soltarix.mktv.play.model;

/**
 * What a share shows: title, text, image and the page it links to.
 */
public class ShareInfoBean {
    private String title;
    private String content;
    private String img;
    private String url;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
