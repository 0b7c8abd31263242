package com.soltarix.mktv.usercentre.version.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The answer of ApiUrls.initVersion: the newest version, its notes, where to download it, and
 * whether this app must update (0 no, 1 suggested, 2 forced). An answer that leaves need_update
 * out but says "availability" (1 when a newer version is out) and "is_force" is read the same way.
 */
public class AppUpdateInfo implements Serializable {

    @SerializedName("need_update")
    private Integer needUpdate;

    private int availability;

    @SerializedName("is_force")
    private int isForce;

    private String version;

    @SerializedName(value = "new_text", alternate = {"features"})
    private String newText;

    @SerializedName(value = "download_url", alternate = {"url"})
    private String downloadUrl;

    public int getNeedUpdate() {
        if (needUpdate != null) {
            return needUpdate;
        }
        if (availability == 0) {
            return 0;
        }
        return isForce == 1 ? 2 : 1;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getNewText() {
        return newText;
    }

    public void setNewText(String newText) {
        this.newText = newText;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
