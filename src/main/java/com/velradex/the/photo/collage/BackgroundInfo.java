package com.velradex.the.photo.collage;

/**
 * One frame of the online catalog: its name (the file name without ".png"), the address of its
 * image, and whether it is marked for download.
 */
public class BackgroundInfo {

    private String name;
    private String url;
    private boolean selected = false;

    public BackgroundInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The catalog list shows the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
