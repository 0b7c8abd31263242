/*
 * Plain holder for a chest notification: a status flag, an icon string and an h5Url string, with
 * package-private fields and no Gson annotations, so any JSON keys would match the field names.
 */
package com.soltarix.mktv.play.model;

public class ChestContent {


    boolean treasureStatus;
    String treasureIcon;
    String h5Url;


    public void setTreasureStatus(boolean treasureStatus) {
        this.treasureStatus = treasureStatus;
    }

    public boolean isTreasureStatus() {
        return treasureStatus;
    }

    public void setTreasureIcon(String treasureIcon) {
        this.treasureIcon = treasureIcon;
    }

    public String getTreasureIcon() {
        return treasureIcon;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getH5Url() {
        return h5Url;
    }
}
