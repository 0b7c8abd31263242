/*
 * Gson fills the six fields, and the annotations map is_third and third_appid to their JSON keys.
 * toCarousel copies the fields onto a new Carousel, and toCarouselList does that for a whole list.
 */
package com.soltarix.mktv.play.model;

import com.google.gson.annotations.SerializedName;
import com.soltarix.mktv.api.model.Carousel;

import java.util.ArrayList;
import java.util.List;

/**
 * One banner under a video, as the video banner list gives it. The banner views show Carousel
 * items, so toCarouselList turns each one into a Carousel of type "5" (a web page).
 */
public class BannerInfo {
    private String id;
    private String name;
    private String pic;
    private String url;
    @SerializedName("is_third")
    private int isThird;
    @SerializedName("third_appid")
    private String thirdAppid;

    /**
     * Never returns null. A null input gives an empty list, and null entries are skipped, so [a,
     * null, b] gives two carousels in the same order.
     */
    public static List<Carousel> toCarouselList(List<BannerInfo> banners) {
        List<Carousel> carousels = new ArrayList<>();
        if (banners == null) {
            return carousels;
        }
        for (BannerInfo banner : banners) {
            if (banner != null) {
                carousels.add(banner.toCarousel());
            }
        }
        return carousels;
    }

    public Carousel toCarousel() {
        Carousel carousel = new Carousel();
        carousel.setId(id);
        carousel.setName(name);
        carousel.setPic(pic);
        // pic goes into both pic and image_url, so views reading either field show the same image.
        carousel.setImage_url(pic);
        carousel.setLink(url);
        carousel.setBannerType("5");
        carousel.setIsThird(isThird);
        carousel.setThirdAppid(thirdAppid);
        // url is stored both as the link and on a fresh Attachment, so each carousel gets its own
        // Attachment object.
        Carousel.Attachment attachment = new Carousel.Attachment();
        attachment.setUrl(url);
        carousel.setAttachment(attachment);
        return carousel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsThird() {
        return isThird;
    }

    public void setIsThird(int isThird) {
        this.isThird = isThird;
    }

    public String getThirdAppid() {
        return thirdAppid;
    }

    public void setThirdAppid(String thirdAppid) {
        this.thirdAppid = thirdAppid;
    }
}
