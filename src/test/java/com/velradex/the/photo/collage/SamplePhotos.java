package com.velradex.the.photo.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Small photos that tests write into external storage, as a user's camera folder would hold them. */
public final class SamplePhotos {

    public static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA,
            Color.CYAN, Color.DKGRAY, Color.rgb(255, 128, 0), Color.rgb(128, 0, 255), Color.rgb(0, 128, 128)};

    private SamplePhotos() {
    }

    /** The folder the photos go to: external storage/DCIM/Camera. */
    public static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    }

    /** Writes count photos (photo_1.jpg ...), each a solid colour of COLORS with a white square, and returns them. */
    public static List<Bitmap> write(int count) throws IOException {
        File dir = folder();
        dir.mkdirs();
        List<Bitmap> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            photo.eraseColor(COLORS[i % COLORS.length]);
            Paint white = new Paint();
            white.setColor(Color.WHITE);
            new Canvas(photo).drawRect(40, 25, 80, 65, white);
            try (OutputStream out = new FileOutputStream(new File(dir, "photo_" + (i + 1) + ".jpg"))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            photos.add(photo);
        }
        return photos;
    }

    /**
     * Robolectric gives each test a new external storage folder, while the support FileProvider keeps the roots it
     * resolved first in a static cache: tests that share files through it forget those roots first.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Hands the photos to the editors as the pickers do. */
    public static void handToEditors(List<Bitmap> photos) {
        Bitmap[] slots = new Bitmap[10];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = photos.get(i % photos.size());
        }
        CollageState.image1 = slots[0];
        CollageState.image2 = slots[1];
        CollageState.image3 = slots[2];
        CollageState.image4 = slots[3];
        CollageState.image5 = slots[4];
        ShapeHolder.decodedImage1 = slots[0];
        ShapeHolder.decodedImage2 = slots[1];
        ShapeHolder.decodedImage3 = slots[2];
        ShapeHolder.decodedImage4 = slots[3];
        ShapeHolder.decodedImage5 = slots[4];
        ShapeHolder.decodedImage6 = slots[5];
        ShapeHolder.decodedImage7 = slots[6];
        ShapeHolder.decodedImage8 = slots[7];
        ShapeHolder.decodedImage9 = slots[8];
        ShapeHolder.decodedImage10 = slots[9];
        ShapeHolder.sourceBitmap = slots[0];
        ShapeHolder.maskBitmap = Bitmap.createScaledBitmap(slots[0], 12, 9, true);
    }
}
