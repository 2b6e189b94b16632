package com.velradex.the.photo.collage.gallery;

import java.util.ArrayList;

/**
 * One folder that holds images: its name and its images, in the order FolderLoader found them.
 */
public class Album {

    private String name;
    private ArrayList<Image> images = new ArrayList<>();

    public Album(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public static class Image {

        private String path;

        public Image(String path) {
            this.path = path;
        }

        // absolute file path
        public String getPath() {
            return path;
        }
    }
}
