package com.velradex.the.photo.collage.gallery;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Finds the folders under external storage that hold images (jpg, jpeg, png). Folders and images
 * come sorted by path, so the same position names the same folder on every screen. The listener
 * is called before load() returns.
 */
public class FolderLoader {

    public interface FolderLoadListener {
        void onAlbumsLoaded(ArrayList<Album> albums);

        void onPathsLoaded(ArrayList<String> paths);
    }

    public void load(Context context, FolderLoadListener listener) {
        ArrayList<Album> albums = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), albums, paths);
        listener.onAlbumsLoaded(albums);
        listener.onPathsLoaded(paths);
    }

    private void scan(File folder, ArrayList<Album> albums, ArrayList<String> paths) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        Album album = new Album(folder.getName());
        for (File file : files) {
            if (file.isFile() && isImage(file.getName())) {
                album.getImages().add(new Album.Image(file.getAbsolutePath()));
                paths.add(file.getAbsolutePath());
            }
        }
        if (!album.getImages().isEmpty()) {
            albums.add(album);
        }
        for (File file : files) {
            // hidden folders (caches, downloaded frames) are not galleries
            if (file.isDirectory() && !file.getName().startsWith(".")) {
                scan(file, albums, paths);
            }
        }
    }

    private boolean isImage(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
    }
}
