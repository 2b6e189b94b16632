package com.velradex.the.photo.collage;

/**
 * The image folder grid of the frames flow: FolderActivity with the frames gallery.
 */
public class PhotoFrameFolderActivity extends FolderActivity {

    {
        gallery = PhotoFrameGalleryActivity.class;
    }
}
