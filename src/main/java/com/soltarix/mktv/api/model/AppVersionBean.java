package com.soltarix.mktv.api.model;

import java.io.Serializable;

/**
 * The answer of a version check: availability 0 when the app is the newest, else the target version.
 */
public class AppVersionBean implements Serializable {
    private int availability;
    private Target target;

    public int getAvailability() {
        return availability;
    }

    public void setAvailability(int availability) {
        this.availability = availability;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    /**
     * The version to update to.
     */
    public static class Target implements Serializable {
        private String version;
        private String features;
        private String url;

        public String getVersion() {
            return version;
        }

        public String getFeatures() {
            return features;
        }

        public String getUrl() {
            return url;
        }
    }
}
