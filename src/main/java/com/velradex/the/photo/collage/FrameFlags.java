package com.velradex.the.photo.collage;

/**
 * Per slot: true while the slot shows its filtered photo, CollageState.editedPhotoN.
 */
public class FrameFlags {
    public static boolean edited1, edited2, edited3, edited4, edited5;
}
