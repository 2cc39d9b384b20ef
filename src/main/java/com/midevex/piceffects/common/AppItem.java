/*
 * Mutable holder for one promoted app: its name, store URL, picture URL and label. Each field is
 * set and read on its own with no checks, so any field not set stays null.
 */
package com.midevex.piceffects.common;

/**
 * One promoted app of the more-apps feeds.
 */
public class AppItem {
    private String appName;
    private String appUrl;
    private String imgUrl;
    private String label;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
