/*
 * Serializable holder for a single URL string, accessed through its getter and setter.
 */
package com.velradex.the.photo.collage.exitpage_new.model;

import java.io.Serializable;

public class AdUrl implements Serializable {
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    String url;
}
