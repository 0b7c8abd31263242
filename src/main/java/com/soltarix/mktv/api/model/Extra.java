/*
 * Builds a snapshot of device and app facts through create, which always reads the static facts
 * from AppUtils and reads the context-dependent ones only when a context is given. Field names are
 * snake_case so that Gson writes them as keys as they stand.
 */
package com.soltarix.mktv.api.model;

import android.content.Context;

import com.soltarix.mktv.util.AppUtils;

/**
 * The device block sent with every request as the "extra" header (a JSON object).
 */
public class Extra {

    private String device_type;
    private String device_id;
    private String os_version;
    private String app_version;
    private int version_code;
    private String channel;
    private String brand;
    private String model;
    private String network;
    private String package_name;

    /**
     * With a null context, device_id, app_version, package_name and network stay null and
     * version_code stays 0.
     */
    public static Extra create(Context context) {
        Extra extra = new Extra();
        // device_type is fixed to android here; setDevice_type is the only setter and can change
        // it afterwards.
        extra.device_type = "android";
        extra.os_version = AppUtils.getOsVersion();
        extra.brand = AppUtils.getDeviceBrand();
        extra.model = AppUtils.getDeviceModel();
        extra.channel = AppUtils.getChannel();
        if (context != null) {
            // Only RuntimeException is caught, so the rest of the block still runs when the id
            // cannot be read.
            try {
                extra.device_id = AppUtils.getDeviceId(context);
            } catch (RuntimeException e) {
                // A device without an id of its own sends none.
                extra.device_id = null;
            }
            extra.app_version = AppUtils.getVersionName(context);
            extra.version_code = AppUtils.getVersionCode(context);
            extra.package_name = context.getPackageName();
            extra.network = AppUtils.getNetworkType();
        }
        return extra;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getOs_version() {
        return os_version;
    }

    public String getApp_version() {
        return app_version;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getChannel() {
        return channel;
    }
}
