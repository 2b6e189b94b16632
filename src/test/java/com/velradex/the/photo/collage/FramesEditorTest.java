/*
 * Drives the photo-frame editor under Robolectric, each test launching PhotoFrameActivity through
 * start() with a tell count of one to four photos and then clicking, tapping and dragging its
 * views to check frames, photo slots, stickers, text, catalog downloads, saving and back
 * navigation. The editor and its pickers keep their data in static fields: the CollageState
 * images, PhotoFrameActivity's text settings and the MyImageView double-tap flags. start() resets
 * those before each launch. Work posted to the main looper runs only when idle() drains it, and
 * results that arrive later are awaited with poll(). Tests that need the frame catalog serve it
 * from a local HttpServer built by serveCatalog() and stop it afterwards.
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
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.sun.net.httpserver.HttpServer;
import com.velradex.the.photo.collage.gallery.Album;
import com.velradex.the.photo.collage.model.PhotoState;
import com.velradex.the.photo.collage.sticker.StickerView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FramesEditorTest {

    /**
     * Drawable name prefixes indexed by tell - 1; a design name is the prefix plus a number from 1
     * to 10, so tell 2 with design 8 gives doubleframe_8.
     */
    private static final String[] TYPES = {"singleframe_", "doubleframe_", "tripleframe_", "fourthframe_"};
    /**
     * Expected sticker count in each of the ten categories, in the same order as the sticker_1 to
     * sticker_10 buttons and the layouts array in the sticker test; together they add up to 107.
     */
    private static final int[] CATEGORY_SIZES = {11, 15, 9, 11, 10, 12, 10, 15, 8, 6};

    /**
     * Bitmaps from the latest start(); the photo dialog test assigns the first to
     * CollageState.image4 to see whether a result makes slot 4 re-read that field.
     */
    private List<Bitmap> photos;

    /**
     * For every tell from 1 to 4: the frame starts on design 1 of its type, the strip holds ten
     * PhotoState items whose indexes are the drawable ids of designs 1 to 10, slots up to tell
     * show their CollageState image at a nonzero size, and later slots stay empty.
     */
    @Test
    public void frameTypeFollowsTellWithItsTenDesigns() throws Exception {
        for (int tell = 1; tell <= 4; tell++) {
            PhotoFrameActivity activity = start(tell);
            ImageView frame = activity.findViewById(R.id.frame);
            // Compared pixel by pixel with sameAs, so a separately decoded copy of the same
            // drawable still matches.
            assertTrue(bitmapOf(frame).sameAs(decode(TYPES[tell - 1] + 1)));
            AdapterView<?> strip = activity.findViewById(R.id.gallery);
            assertEquals(10, strip.getAdapter().getCount());
            for (int i = 0; i < 10; i++) {
                assertEquals(drawableId(TYPES[tell - 1] + (i + 1)), ((PhotoState) strip.getAdapter().getItem(i)).getIndex());
            }
            // Read after start(), so these are the bitmaps the activity was given; assertSame then
            // requires each used slot to show that exact object.
            Bitmap[] shown = {CollageState.image1, CollageState.image2, CollageState.image3, CollageState.image4};
            for (int slot = 1; slot <= 4; slot++) {
                ImageView view = activity.findViewById(slotId(slot));
                if (slot <= tell) {
                    assertSame(shown[slot - 1], bitmapOf(view));
                    // A positive size shows the slot was laid out, not only given a drawable.
                    assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
                } else {
                    assertNull(view.getDrawable());
                }
            }
        }
    }

    @Test
    public void choosingADesignReframesThePhotos() throws Exception {
        PhotoFrameActivity activity = start(2);
        // Opening the frames panel makes frames_view visible; with design 1 of the double type,
        // slot 1's left edge is width / 3.5, e.g. 137 on a 480-pixel-wide screen.
        activity.findViewById(R.id.frames).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frames_view).getVisibility());
        View slot1 = activity.findViewById(R.id.img1_lay);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals((int) (width / 3.5f), slot1.getLeft());

        AdapterView<?> strip = activity.findViewById(R.id.gallery);
        // Position and id 7 select the eighth design, doubleframe_8.
        strip.performItemClick(strip.getChildAt(0), 7, 7);
        idle();

        assertTrue(bitmapOf(activity.findViewById(R.id.frame)).sameAs(decode("doubleframe_8")));
        // The new design moves slot 1 to width / 11.5, e.g. 41 on a 480-pixel screen, while both
        // slots keep the same bitmap objects.
        assertEquals((int) (width / 11.5f), slot1.getLeft());
        assertSame(CollageState.image1, bitmapOf(activity.findViewById(R.id.img1)));
        assertSame(CollageState.image2, bitmapOf(activity.findViewById(R.id.img2)));
    }

    @Test
    public void doubleTapOnAPhotoReplacesItThroughTheFolderPicker() throws Exception {
        PhotoFrameActivity activity = start(2);
        // A double tap on slot 2 opens the static photoDialog; its yes button starts
        // PhotoFrameFolderActivity for a result, with from = 2 naming the slot to replace.
        doubleTap(activity, activity.findViewById(R.id.img2));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertSame(PhotoFrameActivity.photoDialog, confirm);
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.yes).performClick();

        Intent folder = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoFrameFolderActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals(2, folder.getIntExtra("from", 0));
        // Robolectric records started activities without launching them, so each screen in the
        // chain is built from its captured intent and results are handed back with receiveResult.
        PhotoFrameFolderActivity folders = Robolectric.buildActivity(PhotoFrameFolderActivity.class, folder).setup().get();
        GridView grid = folders.findViewById(R.id.lstGallery);
        // The Camera album is found by name because its grid position depends on which other
        // albums exist.
        List<Album> albums = ((scrapBookFolderActivity.FolderAdapter) grid.getAdapter()).folders;
        int camera = -1;
        for (int i = 0; i < albums.size(); i++) {
            if ("Camera".equals(albums.get(i).getName())) {
                camera = i;
            }
        }
        grid.performItemClick(null, camera, camera);
        Intent pick = shadowOf(folders).getNextStartedActivityForResult().intent;
        BackupActivity picker = Robolectric.buildActivity(BackupActivity.class, pick).setup().get();
        idle();
        GridView images = picker.findViewById(R.id.grdImages);
        // The third Camera image is chosen; the picker finishes right away, and the folder screen
        // finishes once it gets the picker's OK result.
        images.performItemClick(images.getChildAt(2), 2, 2);
        assertTrue(picker.isFinishing());
        shadowOf(folders).receiveResult(pick, Activity.RESULT_OK, null);
        assertTrue(folders.isFinishing());
        // The editor receives whatever result code the folder screen set; only then must slot 2
        // show the current CollageState.image2.
        shadowOf(activity).receiveResult(folder, shadowOf(folders).getResultCode(), null);

        Bitmap replaced = bitmapOf(activity.findViewById(R.id.img2));
        assertSame(CollageState.image2, replaced);
        // Slot 2 now reads as blue, the third sample, while slot 1 still shows the red first
        // sample.
        assertEquals(Color.BLUE, near(replaced.getPixel(2, 2)));
        assertEquals(Color.RED, near(bitmapOf(activity.findViewById(R.id.img1)).getPixel(2, 2)));
    }

    /**
     * Adds the first sticker of each of ten categories, then selects the second-to-last one,
     * deletes it through its corner mark and brings it back with undo.
     */
    @Test
    public void stickersFromTenCategoriesWithSelectDeleteAndUndo() throws Exception {
        PhotoFrameActivity activity = start(1);
        ViewGroup canvas = activity.findViewById(R.id.framelayout);
        Button undo = activity.findViewById(R.id.undo);
        // Undo is unclickable until something has been deleted.
        assertFalse(undo.isClickable());
        activity.findViewById(R.id.stickers).performClick();
        String[] layouts = {"animal", "birthday", "flower", "friend", "fruit", "love", "monster", "smiley", "spectacles", "tatoo"};
        // Each round opens a category by its sticker_N id, checks its child count against
        // CATEGORY_SIZES, adds its first sticker and goes back to the category list, so the canvas
        // ends with ten StickerViews in the order they were added.
        for (int c = 0; c < 10; c++) {
            activity.findViewById(activity.getResources().getIdentifier("sticker_" + (c + 1), "id", activity.getPackageName())).performClick();
            ViewGroup list = activity.findViewById(activity.getResources().getIdentifier(layouts[c] + "_layout", "id", activity.getPackageName()));
            assertEquals(CATEGORY_SIZES[c], list.getChildCount());
            list.getChildAt(0).performClick();
            activity.onBackPressed();
        }
        idle();
        assertEquals(10, canvas.getChildCount());

        // Dragging from the centre moves the last-added sticker a quarter of the canvas width to
        // the right, so the following tap at the centre lands on the sticker added before it and
        // selects it.
        StickerView top = (StickerView) canvas.getChildAt(9);
        StickerView below = (StickerView) canvas.getChildAt(8);
        float cx = canvas.getWidth() / 2f;
        float cy = canvas.getHeight() / 2f;
        drag(canvas, cx, cy, cx + canvas.getWidth() / 4f, cy);
        tap(canvas, cx, cy);
        // The top-left corner of a 48-pixel square centred in the canvas, e.g. (216, 376) on a 480
        // by 800 canvas; the selected sticker draws a red mark 8 pixels to its left.
        float[] corner = {(canvas.getWidth() - 48) / 2f, (canvas.getHeight() - 48) / 2f};
        assertEquals(Color.RED, near(draw(canvas).getPixel((int) corner[0] - 8, (int) corner[1])));

        // Tapping that corner deletes the selected sticker, leaving nine children and making undo
        // clickable.
        tap(canvas, corner[0], corner[1]);
        assertEquals(9, canvas.getChildCount());
        assertEquals(-1, canvas.indexOfChild(below));
        assertTrue(undo.isClickable());

        // Undo puts the deleted sticker back as the last child, so it is drawn above the others,
        // and undo turns unclickable again.
        undo.performClick();
        assertEquals(10, canvas.getChildCount());
        assertSame(below, canvas.getChildAt(9));
        assertTrue(canvas.indexOfChild(top) >= 0);
        assertFalse(undo.isClickable());
    }

    @Test
    public void textStickerFromTheTextDialog() throws Exception {
        PhotoFrameActivity activity = start(1);
        ViewGroup canvas = activity.findViewById(R.id.framelayout);
        activity.findViewById(R.id.text).performClick();
        // textDialog is a static field on the activity, read directly once the text button has
        // shown it.
        Dialog textDialog = PhotoFrameActivity.textDialog;
        assertTrue(textDialog.isShowing());

        // textedit opens a separate input dialog, taken as the latest dialog; its OK button sets
        // the text to Hi.
        textDialog.findViewById(R.id.textedit).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edittext)).setText("Hi");
        input.findViewById(R.id.ok).performClick();
        textDialog.findViewById(R.id.texttype).performClick();
        // font_3 sets the static fontTypeface, which start() resets to null.
        textDialog.findViewById(R.id.font_3).performClick();
        assertNotNull(PhotoFrameActivity.fontTypeface);
        textDialog.findViewById(R.id.textcolor).performClick();
        // pickColour touches the colour field at 35% of its width on the top row and confirms;
        // that spot must read as green, and 70% as blue.
        pickColour(0.35f, 0f);
        assertEquals(Color.GREEN, near(PhotoFrameActivity.textColor));
        // The border seek bar's progress of 6 becomes strokeWidth 6 unchanged.
        textDialog.findViewById(R.id.textboarder).performClick();
        ((SeekBar) textDialog.findViewById(R.id.seekbar)).setProgress(6);
        textDialog.findViewById(R.id.textboardercolor).performClick();
        pickColour(0.7f, 0f);
        assertEquals(Color.BLUE, near(PhotoFrameActivity.strokeColor));
        assertEquals(6, PhotoFrameActivity.strokeWidth);
        // The shadow option alone sets shadowOffset to 10, with no further input.
        textDialog.findViewById(R.id.textshadow).performClick();
        assertEquals(10, PhotoFrameActivity.shadowOffset);
        // An opacity progress of 128 out of 255 gives a textOpacity of about 0.502.
        textDialog.findViewById(R.id.textopacity).performClick();
        ((SeekBar) textDialog.findViewById(R.id.opacityseekbar)).setProgress(128);
        assertEquals(128 / 255f, PhotoFrameActivity.textOpacity, 0.001f);

        // OK closes the dialog and leaves one child on the canvas; the canvas is then rendered and
        // its pixels counted to show that both the green fill and the blue border were drawn.
        textDialog.findViewById(R.id.textok).performClick();
        idle();
        assertFalse(textDialog.isShowing());
        assertEquals(1, canvas.getChildCount());
        Bitmap drawn = draw(canvas);
        int green = 0;
        int blue = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                int p = drawn.getPixel(x, y);
                // A visible pixel counts as green or blue when that channel is above 150 and the
                // other two are below 100; more than 20 of each are required.
                if (Color.alpha(p) > 0 && Color.green(p) > 150 && Color.red(p) < 100 && Color.blue(p) < 100) {
                    green++;
                }
                if (Color.alpha(p) > 0 && Color.blue(p) > 150 && Color.red(p) < 100 && Color.green(p) < 100) {
                    blue++;
                }
            }
        }
        assertTrue("text fill " + green, green > 20);
        assertTrue("text border " + blue, blue > 20);
    }

    @Test
    public void framesDownloadedFromTheOnlineCatalogJoinTheStrip() throws Exception {
        PhotoFrameActivity activity = start(2);
        // The server must be running before more_frames is clicked, because that click fetches the
        // catalog named by frames_catalog_url.
        HttpServer server = serveCatalog(activity);
        try {
            activity.findViewById(R.id.frames).performClick();
            GridView grid = activity.findViewById(R.id.gridView1);
            // The observer is registered before the click so the adapter change from the fetch is
            // counted; poll then waits for it.
            AtomicInteger changes = watch(grid);
            activity.findViewById(R.id.more_frames).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.onlinesticker_typelayout).getVisibility());
            poll(() -> changes.get() > 0);
            // The served catalog for the double type holds two entries, online_double_1 first.
            assertEquals(2, grid.getAdapter().getCount());
            assertEquals("online_double_1", grid.getAdapter().getItem(0).toString());

            // Selects position 1, the second catalog entry, downloads it and waits for the online
            // panel to hide.
            download(activity, grid, 1);
            AdapterView<?> strip = activity.findViewById(R.id.gallery);
            // The strip grows from 10 to 11 entries, and the file is saved as online_double_2.png
            // under ThePhotoCollage/.double on external storage.
            assertEquals(11, strip.getAdapter().getCount());

            File saved = new File(Environment.getExternalStorageDirectory(), "ThePhotoCollage/.double/online_double_2.png");
            assertTrue(saved.isFile());
            // The download is at strip position 9 as a PhotoState that is not ready and whose
            // label is the file path; selecting it shows the decoded file in the frame view.
            PhotoState item = (PhotoState) strip.getAdapter().getItem(9);
            assertFalse(item.isReady());
            assertEquals(saved.getAbsolutePath(), item.getLabel());
            strip.performItemClick(null, 9, 9);
            assertTrue(bitmapOf(activity.findViewById(R.id.frame)).sameAs(BitmapFactory.decodeFile(saved.getPath())));
        } finally {
            // Stopping with a delay of 0 frees the catalog port for the next test that serves it.
            server.stop(0);
        }
    }

    @Test
    public void saveWritesFramesJpgAndOpensShare() throws Exception {
        PhotoFrameActivity activity = start(1);
        ImageView slot = activity.findViewById(R.id.img1);
        View mid = activity.findViewById(R.id.midRelative);
        // The option button saves the picture and starts ShareActivity; nextStarted polls because
        // the start may come after the click returns.
        activity.findViewById(R.id.option).performClick();
        Intent share = nextStarted(activity);

        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The default of true makes this fail if isFrom is absent, so the extra must be present
        // and false.
        assertFalse(share.getBooleanExtra("isFrom", true));
        File saved = new File(share.getStringExtra("share_path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "The Photo Collage"), saved.getParentFile());
        // The file is named frames- followed by one to four digits and .jpg, inside The Photo
        // Collage on external storage.
        assertTrue(saved.getName().matches("frames-\\d{1,4}\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The saved JPEG has midRelative's size, and CollageState.capturedBitmap has its height.
        assertEquals(mid.getWidth(), picture.getWidth());
        assertEquals(mid.getHeight(), picture.getHeight());
        assertEquals(mid.getHeight(), CollageState.capturedBitmap.getHeight());
        // Point (10, 10) of the photo is mapped through the slot's image matrix into slot
        // coordinates, then shifted by the slot's offset inside midRelative to find the same point
        // in the saved picture, which must still be red.
        float[] red = {10, 10};
        slot.getImageMatrix().mapPoints(red);
        int[] at = offsetIn(slot, mid);
        assertEquals(Color.RED, near(picture.getPixel((int) red[0] + at[0], (int) red[1] + at[1])));
    }

    @Test
    public void catalogFetchFailsQuietlyWhenNothingServesIt() throws Exception {
        // No server is started here, so the fetch fails; the adapter still reports a change and
        // ends up with no entries.
        PhotoFrameActivity activity = start(3);
        activity.findViewById(R.id.frames).performClick();
        GridView grid = activity.findViewById(R.id.gridView1);
        AtomicInteger changes = watch(grid);
        activity.findViewById(R.id.more_frames).performClick();
        poll(() -> changes.get() > 0);
        assertEquals(0, grid.getAdapter().getCount());

        // Downloading with nothing selected only shows a toast, and the strip keeps its ten
        // built-in designs.
        activity.findViewById(R.id.downloadimages).performClick();
        assertEquals("Please select at least one image", ShadowToast.getTextOfLatestToast());
        assertEquals(10, ((AdapterView<?>) activity.findViewById(R.id.gallery)).getAdapter().getCount());
    }

    @Test
    public void photoDialogRepliesToTheSlotLastTappedAndOnlyOnOk() throws Exception {
        PhotoFrameActivity activity = start(4);
        doubleTap(activity, activity.findViewById(R.id.img1));
        // Answering no starts nothing.
        PhotoFrameActivity.photoDialog.findViewById(R.id.no).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        doubleTap(activity, activity.findViewById(R.id.img4));
        // A yes after double-tapping slot 4 sends from = 4, so the dialog answers for the slot
        // tapped last.
        PhotoFrameActivity.photoDialog.findViewById(R.id.yes).performClick();
        Intent folder = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(4, folder.getIntExtra("from", 0));

        Bitmap before = bitmapOf(activity.findViewById(R.id.img4));
        // image4 is swapped before the results arrive: a cancelled result leaves the slot on its
        // old bitmap, and only RESULT_OK makes it show CollageState.image4.
        CollageState.image4 = photos.get(0);
        shadowOf(activity).receiveResult(folder, Activity.RESULT_CANCELED, null);
        assertSame(before, bitmapOf(activity.findViewById(R.id.img4)));
        shadowOf(activity).receiveResult(folder, Activity.RESULT_OK, null);
        assertSame(photos.get(0), bitmapOf(activity.findViewById(R.id.img4)));
    }

    @Test
    public void aFrameDownloadedAgainKeepsOneStripEntry() throws Exception {
        PhotoFrameActivity activity = start(1);
        HttpServer server = serveCatalog(activity);
        try {
            activity.findViewById(R.id.frames).performClick();
            GridView grid = activity.findViewById(R.id.gridView1);
            // A fresh observer is registered each round; the earlier counter is already above zero
            // and would end poll at once.
            for (int round = 0; round < 2; round++) {
                AtomicInteger changes = watch(grid);
                activity.findViewById(R.id.more_frames).performClick();
                poll(() -> changes.get() > 0);
                download(activity, grid, 0);
            }
            AdapterView<?> strip = activity.findViewById(R.id.gallery);
            // Two downloads of online_single_1 still give 11 entries, and the entry at position 10
            // has singleframe_10's drawable id.
            assertEquals(11, strip.getAdapter().getCount());
            assertTrue(new File(Environment.getExternalStorageDirectory(), "ThePhotoCollage/.single/online_single_1.png").isFile());
            assertEquals(drawableId("singleframe_10"), ((PhotoState) strip.getAdapter().getItem(10)).getIndex());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aDownloadCutOffByTheServerKeepsEveryBuiltInFrame() throws Exception {
        PhotoFrameActivity activity = start(2);
        HttpServer server = serveCatalog(activity);
        activity.findViewById(R.id.frames).performClick();
        GridView grid = activity.findViewById(R.id.gridView1);
        AtomicInteger changes = watch(grid);
        activity.findViewById(R.id.more_frames).performClick();
        poll(() -> changes.get() > 0);
        // Stopping the server after the catalog loads but before the download makes the file
        // request fail.
        server.stop(0);
        download(activity, grid, 1);
        AdapterView<?> strip = activity.findViewById(R.id.gallery);
        // The strip keeps exactly ten entries, with doubleframe_10 still at position 9.
        assertEquals(10, strip.getAdapter().getCount());
        assertEquals(drawableId("doubleframe_10"), ((PhotoState) strip.getAdapter().getItem(9)).getIndex());
    }

    @Test
    public void backLeavesEachPanelForTheOneItCameFrom() throws Exception {
        PhotoFrameActivity activity = start(1);
        View mainBar = activity.findViewById(R.id.background_scroll);
        View frames = activity.findViewById(R.id.frames_view);
        View online = activity.findViewById(R.id.onlinesticker_typelayout);
        View list = activity.findViewById(R.id.stickers_view);
        View animals = activity.findViewById(R.id.animal_view);

        activity.findViewById(R.id.frames).performClick();
        activity.findViewById(R.id.more_frames).performClick();
        // Each back press closes only the innermost open panel: the online list returns to the
        // frames panel, the frames panel to the main bar with the option button, a category to the
        // sticker list, and the sticker list to the main bar; only a press with no panel open
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, online.getVisibility());
        assertEquals(View.VISIBLE, frames.getVisibility());
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, frames.getVisibility());
        assertEquals(View.VISIBLE, mainBar.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.option).getVisibility());

        activity.findViewById(R.id.stickers).performClick();
        activity.findViewById(R.id.sticker_1).performClick();
        assertEquals(View.VISIBLE, animals.getVisibility());
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, animals.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, mainBar.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private PhotoFrameActivity start(int tell) throws IOException {
        // Storage permissions come first because the sample photos, downloads and saved pictures
        // all live on external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Three sample photos are written on every launch, even for tell 1 or 2, and handed to the
        // editors; the list is kept in photos.
        photos = SamplePhotos.write(3);
        SamplePhotos.handToEditors(photos);
        // These statics carry over from earlier tests in the same process, so they are reset
        // before each launch: mode 0, no font, white text and no slot flagged as double-tapped.
        PhotoFrameActivity.currentMode = 0;
        PhotoFrameActivity.fontTypeface = null;
        PhotoFrameActivity.textColor = Color.WHITE;
        MyImageView.isDoubleTapped = false;
        MyImageView1.isDoubleTapped = false;
        MyImageView2.isDoubleTapped = false;
        MyImageView3.isDoubleTapped = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoFrameActivity.class).putExtra("tell", tell);
        // setup() takes the activity through create, start and resume; idle() then runs whatever
        // it posted to the main looper.
        PhotoFrameActivity activity = Robolectric.buildActivity(PhotoFrameActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs every task queued on the main looper; with Robolectric's paused looper, posted work
     * waits until this is called.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Alternates between draining the main looper and checking done, sleeping 20 ms after each
     * miss, for up to five seconds (5,000,000,000 ns); the test fails if done never held.
     */
    private static void poll(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 5_000_000_000L;
        boolean met = false;
        while (!met && System.nanoTime() < end) {
            idle();
            met = done.getAsBoolean();
            Thread.sleep(met ? 0 : 20);
        }
        assertTrue(met);
    }

    /**
     * The lambda stores the intent in a one-element array because it cannot assign a local
     * variable; getNextStartedActivity takes the intent off the queue, so each one is returned
     * only once.
     */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        poll(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Selects one catalog entry and clicks download; completion is taken to be the online panel
     * turning INVISIBLE.
     */
    private static void download(Activity activity, GridView grid, int position) throws InterruptedException {
        grid.performItemClick(grid.getChildAt(position), position, position);
        activity.findViewById(R.id.downloadimages).performClick();
        View online = activity.findViewById(R.id.onlinesticker_typelayout);
        poll(() -> online.getVisibility() == View.INVISIBLE);
    }

    /**
     * Counts onChanged calls on the view's current adapter; the observer is never unregistered.
     */
    private static AtomicInteger watch(AdapterView<?> view) {
        AtomicInteger changes = new AtomicInteger();
        view.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes.incrementAndGet();
            }
        });
        return changes;
    }

    private static HttpServer serveCatalog(Activity activity) throws IOException {
        URL catalog = new URL(activity.getString(R.string.frames_catalog_url));
        File root = new File("stubs/frames-server");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", catalog.getPort()), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /**
     * Takes the latest dialog as the colour picker: the first child of its content root is the
     * touchable field, and the last child is a row whose second button confirms. Only ACTION_DOWN
     * is sent, at the given fractions of the field's width and height.
     */
    private static void pickColour(float across, float down) {
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        View field = root.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        MotionEvent down1 = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, field.getWidth() * across, field.getHeight() * down, 0);
        field.dispatchTouchEvent(down1);
        ViewGroup bottom = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        bottom.getChildAt(1).performClick();
        idle();
    }

    /**
     * Sends two down/up pairs 150 ms apart through the decor view at the view's centre in window
     * coordinates, so the events reach the view through normal dispatch and can be recognised as a
     * double tap.
     */
    private static void doubleTap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View decor = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        send(decor, t, t, MotionEvent.ACTION_DOWN, x, y);
        send(decor, t, t + 50, MotionEvent.ACTION_UP, x, y);
        send(decor, t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y);
        send(decor, t + 150, t + 200, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /**
     * One down/up pair 50 ms apart, at coordinates local to the view.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        send(view, t, t, MotionEvent.ACTION_DOWN, x, y);
        send(view, t, t + 50, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /**
     * Moves from (x, y) to (toX, toY) by way of the midpoint; all four events share one down time,
     * so the view sees a single gesture.
     */
    private static void drag(View view, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        send(view, t, t, MotionEvent.ACTION_DOWN, x, y);
        send(view, t, t + 50, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
        send(view, t, t + 100, MotionEvent.ACTION_MOVE, toX, toY);
        send(view, t, t + 150, MotionEvent.ACTION_UP, toX, toY);
        idle();
    }

    /**
     * Each event is recycled right after dispatch, so a view must not hold on to it.
     */
    private static void send(View view, long downTime, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Renders the view at its current size into a new ARGB_8888 bitmap; createBitmap throws if the
     * view has not been laid out to a nonzero size.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The difference between the two window locations, e.g. a view at (40, 300) inside an ancestor
     * at (0, 200) gives (40, 100).
     */
    private static int[] offsetIn(View view, View ancestor) {
        int[] a = new int[2];
        int[] b = new int[2];
        view.getLocationInWindow(a);
        ancestor.getLocationInWindow(b);
        return new int[]{a[0] - b[0], a[1] - b[1]};
    }

    /** The primary colour a pixel is close to, or the pixel itself. */
    private static int near(int pixel) {
        // Every channel must be within 59 of the candidate, e.g. (230, 20, 30) gives Color.RED;
        // the four candidates are too far apart for one pixel to match two of them.
        for (int c : new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.WHITE}) {
            if (Math.abs(Color.red(pixel) - Color.red(c)) < 60 && Math.abs(Color.green(pixel) - Color.green(c)) < 60
                    && Math.abs(Color.blue(pixel) - Color.blue(c)) < 60) {
                return c;
            }
        }
        return pixel;
    }

    private static Bitmap bitmapOf(ImageView view) {
        // Null when the view has no drawable; a drawable that is not a BitmapDrawable would throw
        // ClassCastException.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static Bitmap decode(String drawable) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawableId(drawable));
    }

    /**
     * Resolves a drawable name in the app package; getIdentifier returns 0 when no drawable has
     * that name.
     */
    private static int drawableId(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "drawable",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Maps slots 1 to 4 to their ImageView ids; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int slotId(int slot) {
        return new int[]{R.id.img1, R.id.img2, R.id.img3, R.id.img4}[slot - 1];
    }
}
