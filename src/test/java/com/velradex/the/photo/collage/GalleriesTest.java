/*
 * Tests the photo-picking flow that the four editors share: launcher tile, folder grid, photo
 * gallery, then editor. Robolectric records started activities instead of launching them, so each
 * test builds the next screen from the captured intent. It then checks what the pickers leave in
 * the static CollageState, ShapeHolder and FrameFlags fields that the editors read. setUp grants
 * storage permission, writes five sample photos and clears those image statics so no picks carry
 * over from earlier tests. A FolderLoader test also checks which files count as images and that
 * repeated loads keep one order.
 */
package com.velradex.the.photo.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velradex.the.photo.collage.gallery.Album;
import com.velradex.the.photo.collage.gallery.FolderLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleriesTest {

    @Before
    public void setUp() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SamplePhotos.write(5);
        // Clearing every slot makes checks such as assertNull on image4 after a three-photo pick
        // mean that the picker left the slot empty.
        CollageState.image1 = CollageState.image2 = CollageState.image3 = CollageState.image4 = CollageState.image5 = null;
        ShapeHolder.decodedImage1 = ShapeHolder.decodedImage2 = ShapeHolder.decodedImage3 = ShapeHolder.decodedImage4 = null;
        ShapeHolder.sourceBitmap = ShapeHolder.maskBitmap = null;
    }

    /**
     * Each launcher tile opens its own folder screen, and all of them list the same two folders:
     * Camera with the five samples and Trip with two images. Each cell shows the folder name, the
     * count in parentheses and a cover in the colour of one of its photos.
     */
    @Test
    public void eachFlowBrowsesTheImageFolders() throws Exception {
        writeImage("Pictures/Trip/a.png", Color.rgb(30, 144, 255));
        writeImage("Pictures/Trip/b.png", Color.BLACK);
        int[] tiles = {R.id.college, R.id.frames, R.id.shapes, R.id.scrap_book};
        Class<?>[] screens = {FolderActivity.class, PhotoFrameFolderActivity.class, ShapeBlurActivity.class,
                scrapBookFolderActivity.class};
        for (int t = 0; t < tiles.length; t++) {
            Intent folders = tapTile(tiles[t]);
            assertEquals(screens[t].getName(), folders.getComponent().getClassName());
            Activity screen = start(folders);
            GridView grid = screen.findViewById(R.id.lstGallery);
            assertEquals(2, grid.getAdapter().getCount());
            // Covers may load after the grid appears, so assertFolderCell waits for the colour.
            assertFolderCell(grid.getChildAt(0), "Camera", "(5)", SamplePhotos.COLORS[0]);
            assertFolderCell(grid.getChildAt(1), "Trip", "(2)", Color.rgb(30, 144, 255));
        }
    }

    /**
     * Picks at positions 2, 0 and 4 land in image1 to image3 in that order, with tell 3 and image4
     * left null.
     */
    @Test
    public void collagePicksTwoToFivePhotosInPickOrder() throws Exception {
        Activity folders = start(tapTile(R.id.college));
        // Every gallery here is started with request code 90, while replacing a photo from an
        // editor uses 100.
        Activity gallery = openFolder(folders, 0, CustomPhotoGalleryActivity.class, 90);
        pick(gallery, 2, 0, 4);
        Intent editor = select(gallery);
        assertEquals(HomeActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(3, editor.getIntExtra("tell", 0));
        assertPhoto(2, CollageState.image1);
        assertPhoto(0, CollageState.image2);
        assertPhoto(4, CollageState.image3);
        assertNull(CollageState.image4);
    }

    @Test
    public void framesPicksOneToFourPhotos() throws Exception {
        Activity folders = start(tapTile(R.id.frames));
        Activity gallery = openFolder(folders, 0, PhotoFrameGalleryActivity.class, 90);
        pick(gallery, 3, 1);
        Intent editor = select(gallery);
        assertEquals(PhotoFrameActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(2, editor.getIntExtra("tell", 0));
        assertPhoto(3, CollageState.image1);
        assertPhoto(1, CollageState.image2);
    }

    @Test
    public void shapePicksOnePhoto() throws Exception {
        Activity folders = start(tapTile(R.id.shapes));
        Activity gallery = openFolder(folders, 0, maskingPhotoGalleryActivity.class, 90);
        pick(gallery, 1);
        Intent editor = select(gallery);
        assertEquals(maskingActivity.class.getName(), editor.getComponent().getClassName());
        // Position 1 is photo_2.jpg; the shape picker sends that file's path in the path extra and
        // fills both sourceBitmap and maskBitmap from it.
        assertEquals(new File(SamplePhotos.folder(), "photo_2.jpg").getAbsolutePath(), editor.getStringExtra("path"));
        assertPhoto(1, ShapeHolder.sourceBitmap);
        assertPhoto(1, ShapeHolder.maskBitmap);
    }

    @Test
    public void scrapBookPicksTwoToTenPhotos() throws Exception {
        Activity folders = start(tapTile(R.id.scrap_book));
        Activity gallery = openFolder(folders, 0, ScrapBookPhotoGalleryActivity.class, 90);
        pick(gallery, 4, 0, 2);
        Intent editor = select(gallery);
        assertEquals(ScrapBookActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(3, editor.getIntExtra("tell", 0));
        assertPhoto(4, ShapeHolder.decodedImage1);
        assertPhoto(0, ShapeHolder.decodedImage2);
        assertPhoto(2, ShapeHolder.decodedImage3);
    }

    /**
     * Slots 1 and 3 share one bitmap, so assertSame shows that neither was touched when from = 2
     * replaces only slot 2.
     */
    @Test
    public void editorReplacesOnePhotoThroughBackupActivity() throws Exception {
        Bitmap kept = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        CollageState.image1 = CollageState.image3 = kept;
        CollageState.image2 = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Intent fromEditor = new Intent(RuntimeEnvironment.getApplication(), FolderActivity.class).putExtra("from", 2);
        Activity folders = start(fromEditor);

        // Started with from set, the folder screen opens BackupActivity with request code 100 and
        // passes from along; one pick finishes the picker with RESULT_OK, without a select click.
        Activity picker = openFolder(folders, 0, BackupActivity.class, 100);
        assertEquals(2, picker.getIntent().getIntExtra("from", 0));
        pick(picker, 3);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertPhoto(3, CollageState.image2);
        assertSame(kept, CollageState.image1);
        assertSame(kept, CollageState.image3);
        // On the picker's OK result the folder screen also finishes with RESULT_OK, so the editor
        // receives it in turn.
        shadowOf(folders).receiveResult(picker.getIntent(), Activity.RESULT_OK, null);
        assertTrue(folders.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
    }

    /**
     * Each case gives a picker, how many photos to pick first (0 or 1) and the exact toast it must
     * show; the picker must neither finish nor start anything.
     */
    @Test
    public void pickersWithTooFewPhotosSaySoAndStartNothing() throws Exception {
        Object[][] cases = {
                {CustomPhotoGalleryActivity.class, 1, "please select atleast two images"},
                {CustomPhotoGalleryActivity.class, 0, "please select the images"},
                {PhotoFrameGalleryActivity.class, 0, "please select the images"},
                {maskingPhotoGalleryActivity.class, 0, "please select the image"},
                {ScrapBookPhotoGalleryActivity.class, 1, "please select atleast two images"},
                {ScrapBookPhotoGalleryActivity.class, 0, "please select the images"}};
        for (Object[] c : cases) {
            // Resetting clears toasts from earlier cases, so only this case's toast can match.
            ShadowToast.reset();
            Activity gallery = startGallery((Class<?>) c[0]);
            if ((Integer) c[1] == 1) {
                pick(gallery, 0);
            }
            gallery.findViewById(R.id.btnSelect).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[0] + "", c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(gallery.isFinishing());
            assertNull(shadowOf(gallery).getNextStartedActivity());
        }
    }

    /** The pickers that fill numbered slots one pick at a time. */
    private static final Class<?>[] MULTI_PICKERS = {CustomPhotoGalleryActivity.class,
            PhotoFrameGalleryActivity.class, ScrapBookPhotoGalleryActivity.class};

    /**
     * Tapping first_frame sets the slot the next pick fills. In both runs, filled slots are
     * counted once, so tell stays 2 whether the slot was chosen before any pick or refilled after
     * two picks.
     */
    @Test
    public void pickersCountEachFilledSlotOnce() throws Exception {
        for (Class<?> type : MULTI_PICKERS) {
            // the first slot tapped before its first pick
            Activity gallery = startGallery(type);
            gallery.findViewById(R.id.first_frame).performClick();
            pick(gallery, 2, 0);
            assertEquals(type + " slot tapped first", 2, select(gallery).getIntExtra("tell", 0));

            // the first slot picked again, then the next pick replaces the second
            gallery = startGallery(type);
            pick(gallery, 2, 0);
            gallery.findViewById(R.id.first_frame).performClick();
            pick(gallery, 4, 3);
            assertEquals(type + " slot picked again", 2, select(gallery).getIntExtra("tell", 0));
        }
    }

    /**
     * photo_9.jpg holds text, sorts after the five samples to position 5 and cannot be decoded;
     * picking 5, 0 and 1 must fill only two slots, in the order 0 then 1.
     */
    @Test
    public void pickersSkipAPhotoThatDoesNotDecode() throws Exception {
        writeText("DCIM/Camera/photo_9.jpg");
        for (Class<?> type : MULTI_PICKERS) {
            Activity gallery = startGallery(type);
            pick(gallery, 5, 0, 1);
            assertEquals(type + "", 2, select(gallery).getIntExtra("tell", 0));
        }
        // CollageState is checked for the frames picker's picks and ShapeHolder for the scrap-book
        // picker's, as the earlier tests show those are where each picker writes.
        assertPhoto(0, CollageState.image1);
        assertPhoto(1, CollageState.image2);
        assertPhoto(0, ShapeHolder.decodedImage1);
        assertPhoto(1, ShapeHolder.decodedImage2);
    }

    /**
     * Of the files written, only PNG and JPEG images are expected, in any letter case; c.gif,
     * notes.txt, the .thumbnails folder and Documents are all dropped. Albums are named by their
     * folder and sorted by name, and the images within them by path. onPathsLoaded must receive
     * the same paths in the same order. Both callbacks must run before load returns, since the
     * lists are checked right after the call.
     */
    @Test
    public void folderLoaderListsImageFoldersInAStableOrder() throws Exception {
        writeImage("Pictures/Zoo/b.PNG", Color.BLACK);
        writeImage("Pictures/Zoo/a.jpeg", Color.BLACK);
        writeText("Pictures/Zoo/c.gif");
        writeText("Pictures/Zoo/notes.txt");
        writeImage("Pictures/.thumbnails/t.jpg", Color.BLACK);
        writeText("Documents/readme.txt");
        writeImage("Album/x.jpg", Color.BLACK);
        File root = Environment.getExternalStorageDirectory();

        // Two runs check that a second load gives the same order.
        for (int run = 0; run < 2; run++) {
            final List<String> names = new ArrayList<>();
            final List<String> paths = new ArrayList<>();
            final List<String> listed = new ArrayList<>();
            new FolderLoader().load(RuntimeEnvironment.getApplication(), new FolderLoader.FolderLoadListener() {
                @Override
                public void onAlbumsLoaded(ArrayList<Album> albums) {
                    for (Album album : albums) {
                        names.add(album.getName());
                        for (Album.Image image : album.getImages()) {
                            paths.add(image.getPath());
                        }
                    }
                }

                @Override
                public void onPathsLoaded(ArrayList<String> all) {
                    listed.addAll(all);
                }
            });
            assertEquals(Arrays.asList("Album", "Camera", "Zoo"), names);
            assertEquals(Arrays.asList(new File(root, "Album/x.jpg").getPath(),
                    new File(root, "DCIM/Camera/photo_1.jpg").getPath(), new File(root, "DCIM/Camera/photo_2.jpg").getPath(),
                    new File(root, "DCIM/Camera/photo_3.jpg").getPath(), new File(root, "DCIM/Camera/photo_4.jpg").getPath(),
                    new File(root, "DCIM/Camera/photo_5.jpg").getPath(),
                    new File(root, "Pictures/Zoo/a.jpeg").getPath(), new File(root, "Pictures/Zoo/b.PNG").getPath()), paths);
            assertEquals(paths, listed);
        }
    }

    /**
     * For each from value from 1 to 5, every slot gets its own bitmap and every edited flag is
     * set; picking photo from - 1 must replace only that slot and clear only its flag.
     */
    @Test
    public void backupActivityHandsThePickToTheSlotNamedByFrom() throws Exception {
        for (int from = 1; from <= 5; from++) {
            Bitmap[] before = new Bitmap[5];
            for (int s = 0; s < 5; s++) {
                before[s] = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            }
            CollageState.image1 = before[0];
            CollageState.image2 = before[1];
            CollageState.image3 = before[2];
            CollageState.image4 = before[3];
            CollageState.image5 = before[4];
            FrameFlags.edited1 = FrameFlags.edited2 = FrameFlags.edited3 = FrameFlags.edited4 = FrameFlags.edited5 = true;
            Activity picker = start(new Intent(RuntimeEnvironment.getApplication(), BackupActivity.class)
                    .putExtra("from", from).putExtra("folderLocation", 0));
            pick(picker, from - 1);

            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            Bitmap[] after = {CollageState.image1, CollageState.image2, CollageState.image3, CollageState.image4,
                    CollageState.image5};
            boolean[] edited = {FrameFlags.edited1, FrameFlags.edited2, FrameFlags.edited3, FrameFlags.edited4,
                    FrameFlags.edited5};
            for (int s = 0; s < 5; s++) {
                if (s == from - 1) {
                    assertPhoto(from - 1, after[s]);
                    assertFalse("the new photo shows unfiltered", edited[s]);
                } else {
                    assertSame("from " + from + " slot " + (s + 1), before[s], after[s]);
                    assertTrue(edited[s]);
                }
            }
        }
    }

    /**
     * Touches the tile with a down/up pair at (5, 5) instead of performClick, so the tile's touch
     * handling runs; fails if nothing was started.
     */
    private static Intent tapTile(int tileId) {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        View tile = launcher.findViewById(tileId);
        long now = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /**
     * Builds whichever activity class the intent's component names, so a captured intent can be
     * started as it is.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * folderLocation 0 opens the first folder, Camera.
     */
    private static Activity startGallery(Class<?> type) throws ClassNotFoundException {
        return start(new Intent(RuntimeEnvironment.getApplication(), type).putExtra("folderLocation", 0));
    }

    /**
     * The clicked folder's intent must be in both the for-result queue and the plain started
     * queue, carry the expected request code and carry the clicked position as folderLocation.
     */
    private static Activity openFolder(Activity folders, int position, Class<?> next, int requestCode) throws Exception {
        GridView grid = folders.findViewById(R.id.lstGallery);
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        IntentForResult started = shadowOf(folders).getNextStartedActivityForResult();
        assertSame(started.intent, shadowOf(folders).getNextStartedActivity());
        assertEquals(next.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        assertEquals(position, started.intent.getIntExtra("folderLocation", -1));
        return start(started.intent);
    }

    /**
     * Cells are looked up relative to the first visible position; assertNotNull fails if the
     * requested position is not on screen.
     */
    private static void pick(Activity gallery, int... positions) {
        GridView grid = gallery.findViewById(R.id.grdImages);
        for (int position : positions) {
            View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
            assertNotNull(cell);
            grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
        }
    }

    /**
     * Empties the queue of intents started by earlier picks, clicks select, then checks up to 250
     * times with 20 ms sleeps, about five seconds.
     */
    private static Intent select(Activity gallery) throws InterruptedException {
        while (shadowOf(gallery).getNextStartedActivity() != null) {
        }
        gallery.findViewById(R.id.btnSelect).performClick();
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(gallery).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing started");
    }

    /**
     * The cover may arrive later, so it is rechecked up to 250 times, 20 ms apart, before the
     * final assertion.
     */
    private static void assertFolderCell(View cell, String name, String count, int cover) throws InterruptedException {
        assertEquals(name, ((TextView) cell.findViewById(R.id.txtFolderName)).getText().toString());
        assertEquals(count, ((TextView) cell.findViewById(R.id.txtFolderImages)).getText().toString());
        ImageView image = cell.findViewById(R.id.imgGalleryFolderPhoto);
        for (int i = 0; i < 250 && !isColor(cover, coverBitmap(image)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(name + " cover", isColor(cover, coverBitmap(image)));
    }

    private static Bitmap coverBitmap(ImageView image) {
        Drawable d = image.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static void assertPhoto(int index, Bitmap bitmap) {
        assertNotNull(bitmap);
        assertTrue("photo_" + (index + 1), isColor(SamplePhotos.COLORS[index], bitmap));
    }

    /**
     * Looks only at pixel (1, 1), allowing each channel to differ by up to 23 so lossy JPEG
     * samples still match.
     */
    private static boolean isColor(int expected, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        int actual = bitmap.getPixel(1, 1);
        return Math.abs(Color.red(actual) - Color.red(expected)) < 24
                && Math.abs(Color.green(actual) - Color.green(expected)) < 24
                && Math.abs(Color.blue(actual) - Color.blue(expected)) < 24;
    }

    /**
     * Writes a 40 by 30 image of one colour, as PNG when the path ends in .png in any letter case
     * and otherwise as JPEG at quality 95, creating parent folders as needed.
     */
    private static void writeImage(String path, int color) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    95, out);
        }
    }

    /**
     * Writes plain text under the given name, so loaders and decoders meet a file that is not a
     * picture.
     */
    private static void writeText(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("not a photo".getBytes());
        }
    }
}
