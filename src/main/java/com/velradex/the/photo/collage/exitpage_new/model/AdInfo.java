/*
 * Serializable record of one exit ad: app name, icon link, store link, local icon path and
 * version, filled by ExitActivity.parseAds and read by bindAds.
 */
package com.velradex.the.photo.collage.exitpage_new.model;

import java.io.Serializable;

public class AdInfo implements Serializable {
    String appName, iconLink, playStoreLink,localPath;
    int version;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setAppName(String appName){
        this.appName = appName;
    }

    public void setIconLink(String icon){
        this.iconLink = icon;
    }

    public void setPlayStoreLink(String link){
        this.playStoreLink = link;
    }

    public void setVersion(int version){
        this.version = version;
    }

    public String getAppName(){
        return appName;
    }

    public String getIconLink(){
        return iconLink;
    }

    public String getPlayStoreLink(){
        return playStoreLink;
    }

    public int getVersion(){
        return version;
    }


    /**
     * Reads all five fields from the argument, not from this, so any instance can serve as the
     * receiver. The String fields end up shared by both objects.
     */
    public AdInfo copy(AdInfo ad){
        AdInfo copy = new AdInfo();
        copy.setAppName(ad.appName);
        copy.setIconLink(ad.iconLink);
        copy.setPlayStoreLink(ad.playStoreLink);
        copy.setLocalPath(ad.localPath);
        copy.setVersion(ad.version);
        return copy;
    }
}
