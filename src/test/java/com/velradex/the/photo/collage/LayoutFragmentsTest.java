/*
 * Robolectric tests that drive the collage screen end to end and check the frames it shows. Each
 * test writes sample photos, then calls open(), which resets the static state in FrameFlags,
 * MatrixStore and CollageState and launches HomeActivity with the photo count. From there a test
 * picks layouts through switchTo(), sends synthetic gestures through touch() and doubleTap(), and
 * checks the frame ImageViews' bitmaps, matrices, geometry and drawn pixels. The static state
 * outlives each test, which is why open() must run before any checks. The clock field anchors
 * every synthetic event, so it has to move forward between gestures that should count as separate.
 */
package com.velradex.the.photo.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * The fixed mdpi qualifier makes one dp equal one pixel, so the pixel constants below can be
 * compared directly with view bounds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LayoutFragmentsTest {

    /**
     * Margin written into CollageState by open(); each frame is expected to sit this many pixels
     * inside its cell.
     */
    private static final int MARGIN = 8;
    /**
     * Value the size bar is moved to; the frames are then expected to use it as their inset.
     */
    private static final int SIZE = 20;
    private static final int BACKGROUND = Color.GRAY;
    /**
     * ImageView ids for slots 1 to 5, indexed from 0 by frame().
     */
    private static final int[] FRAMES = {R.id.image_division2_firstframe_1, R.id.image_division2_firstframe_2,
            R.id.image_division2_firstframe_3, R.id.image_division2_firstframe_4, R.id.image_division2_firstframe_5};
    /**
     * Ids of the per-slot views whose bitmap is the rounded-corner mask, in the same slot order as
     * FRAMES.
     */
    private static final int[] CORNERS = {R.id.image_division2_secondframe_corner, R.id.image_division2_secondframe_corner1,
            R.id.image_division2_secondframe_corner2, R.id.image_division2_secondframe_corner3,
            R.id.image_division2_secondframe_corner4};
    /**
     * The five shared slot matrices, cleared by open() so a transform left by an earlier test
     * cannot leak into the next one.
     */
    private static final Matrix[] STORE = {MatrixStore.matrix1, MatrixStore.matrix2, MatrixStore.matrix3,
            MatrixStore.matrix4, MatrixStore.matrix5};

    /**
     * Down time for synthetic events; touch() stamps each event at clock plus an offset.
     */
    private long clock;

    /**
     * Runs before each test, granting storage permissions on the application because the sample
     * photos are read from a storage folder, and starting the gesture clock at the current uptime.
     */
    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clock = SystemClock.uptimeMillis();
    }

    @Test
    public void everyLayoutShowsThePhotosInItsOwnArrangementOfRoundedFramesThatTheSizeBarKeepsWhole() throws Exception {
        // Covers every supported photo count, 2 to 5, each opened in a fresh activity.
        for (int count = 2; count <= 5; count++) {
            List<Bitmap> photos = SamplePhotos.write(count);
            HomeActivity home = open(photos);
            Set<String> arrangements = new HashSet<>();
            // The layout strip offers twelve layouts, picked by child index 0 to 11.
            for (int k = 0; k < 12; k++) {
                View root = switchTo(home, k);
                // Label for failure messages; for example, count 3 and k 4 give "3f5 slot ".
                String where = count + "f" + (k + 1) + " slot ";
                // Draws the whole layout into a bitmap so that drawn pixels, not only view state,
                // can be checked.
                Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(screen));
                for (int i = 0; i < count; i++) {
                    ImageView frame = frame(root, i);
                    View cell = (View) frame.getParent();
                    int[] f = offset(frame, root);
                    int[] c = offset(cell, root);
                    assertSame(where + (i + 1), photos.get(i), shown(frame));
                    // The sample is taken at the frame's quarter point, well clear of the rounded
                    // corners, where the photo's flat colour should show.
                    assertEquals(where + (i + 1), SamplePhotos.COLORS[i],
                            screen.getPixel(f[0] + frame.getWidth() / 4, f[1] + frame.getHeight() / 4));
                    assertEquals(where + (i + 1), MARGIN, frame.getLeft());
                    assertEquals(where + (i + 1), MARGIN, frame.getTop());
                    // One pixel of tolerance allows for rounding when cell sizes are divided.
                    assertEquals(where + (i + 1), cell.getWidth() - 2 * MARGIN, frame.getWidth(), 1);
                    assertEquals(where + (i + 1), cell.getHeight() - 2 * MARGIN, frame.getHeight(), 1);
                    Bitmap mask = shown(root.findViewById(CORNERS[i]));
                    // With margin 8 and radius 16, the mask is transparent at (4,4) inside the
                    // margin band and at its centre. At (9,9) it is background colour, because
                    // that point lies about 21 px from the corner arc's centre (24,24), outside
                    // the 16 px radius.
                    assertEquals(where + (i + 1), 0, Color.alpha(mask.getPixel(MARGIN / 2, MARGIN / 2)));
                    assertEquals(where + (i + 1), BACKGROUND, mask.getPixel(MARGIN + 1, MARGIN + 1));
                    assertEquals(where + (i + 1), 0, Color.alpha(mask.getPixel(mask.getWidth() / 2, mask.getHeight() / 2)));
                    // The same background pixel must also appear on the drawn screen, so the mask
                    // is painted over the photo.
                    assertEquals(where + (i + 1), BACKGROUND, screen.getPixel(c[0] + MARGIN + 1, c[1] + MARGIN + 1));
                }
                String arrangement = arrangement(root, count);
                // Set.add returns false on a repeat, so no two of the twelve layouts may place the
                // cells at the same positions and sizes.
                assertTrue(where + "arranged as another slot: " + arrangement, arrangements.add(arrangement));
                home.onBackPressed();
                sizeBar(home, SIZE);
                for (int i = 0; i < count; i++) {
                    ImageView frame = frame(root, i);
                    View cell = (View) frame.getParent();
                    // The inset is read from the frame's left margin in its layout params and must
                    // match its laid-out left and top.
                    int inset = ((ViewGroup.MarginLayoutParams) frame.getLayoutParams()).leftMargin;
                    // A frame may instead take an inset of SIZE + 25 = 45. Its cell must then lie
                    // wholly inside the other of the first two slots' cells, since 1 - i only
                    // names slot 1 or slot 2.
                    if (inset != SIZE) {
                        assertEquals(where + (i + 1), SIZE + 25, inset);
                        View outer = (View) frame(root, 1 - i).getParent();
                        int[] c = offset(cell, root);
                        int[] o = offset(outer, root);
                        assertTrue(where + (i + 1) + " inside the other", c[0] >= o[0] && c[1] >= o[1]
                                && c[0] + cell.getWidth() <= o[0] + outer.getWidth()
                                && c[1] + cell.getHeight() <= o[1] + outer.getHeight());
                    }
                    assertEquals(where + (i + 1), inset, frame.getLeft());
                    assertEquals(where + (i + 1), inset, frame.getTop());
                    // After the size bar moves, the sizes must match exactly, without the
                    // one-pixel tolerance used above.
                    assertEquals(where + (i + 1), cell.getWidth() - 2 * inset, frame.getWidth());
                    assertEquals(where + (i + 1), cell.getHeight() - 2 * inset, frame.getHeight());
                    Bitmap mask = shown(root.findViewById(CORNERS[i]));
                    // With inset 20, the mask is transparent at (10,10) and background colour at
                    // (21,21).
                    assertEquals(where + (i + 1), 0, Color.alpha(mask.getPixel(inset / 2, inset / 2)));
                    assertEquals(where + (i + 1), BACKGROUND, mask.getPixel(inset + 1, inset + 1));
                }
                // The margin goes back to 8 so that the next layout's first checks, which expect
                // MARGIN, still hold.
                sizeBar(home, MARGIN);
            }
        }
    }

    @Test
    public void draggingPinchingAndTwistingMoveThePhotoInItsFrame() throws Exception {
        HomeActivity home = open(SamplePhotos.write(3));
        ImageView frame = frame(content(home), 1);
        float x = frame.getWidth() / 2f, y = frame.getHeight() / 2f;
        // The starting matrix is copied, because getImageMatrix hands back the view's live matrix.
        Matrix start = new Matrix(frame.getImageMatrix());

        // A one-finger drag of (+30, +20) must translate the image by exactly that much on top of
        // the starting matrix.
        touch(frame, 0, MotionEvent.ACTION_DOWN, x, y);
        touch(frame, 20, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(frame, 40, MotionEvent.ACTION_UP, x + 30, y + 20);
        Matrix dragged = new Matrix(start);
        dragged.postTranslate(30, 20);
        assertEquals(ImageView.ScaleType.MATRIX, frame.getScaleType());
        assertEquals(dragged, frame.getImageMatrix());
        // Slot 2's transform is mirrored into the shared MatrixStore.matrix2.
        assertEquals(dragged, MatrixStore.matrix2);

        // Moving the clock forward makes the pinch a new gesture with a later down time.
        clock += 1000;
        touch(frame, 0, MotionEvent.ACTION_DOWN, x, y - 50);
        // The two fingers start 100 px apart on a vertical line; the move below spreads them to
        // the vector (-100, 100).
        touch(frame, 10, pointer(MotionEvent.ACTION_POINTER_DOWN), x, y - 50, x, y + 50);
        touch(frame, 30, MotionEvent.ACTION_MOVE, x + 50, y - 50, x - 50, y + 50);
        touch(frame, 40, pointer(MotionEvent.ACTION_POINTER_UP), x + 50, y - 50, x - 50, y + 50);
        touch(frame, 50, MotionEvent.ACTION_UP, x + 50, y - 50);
        float[] now = new float[9];
        float[] before = new float[9];
        frame.getImageMatrix().getValues(now);
        dragged.getValues(before);
        // The length grows from 100 to about 141.4, a ratio of sqrt 2. The first column (MSCALE_X,
        // MSKEW_Y) of the matrix carries that scale.
        assertEquals(Math.sqrt(2), Math.hypot(now[0], now[3]) / Math.hypot(before[0], before[3]), 0.01);
        // The finger vector turns from 90 to 135 degrees. Because the absolute angle is checked,
        // the matrix must have had no rotation before the pinch.
        assertEquals(45, Math.toDegrees(Math.atan2(now[3], now[0])), 0.5);
        assertEquals(frame.getImageMatrix(), MatrixStore.matrix2);
        // Only slot 2's stored matrix may change; slot 1's stays the identity.
        assertTrue(MatrixStore.matrix1.isIdentity());
    }

    @Test
    public void touchingAPhotoSelectsItForColourEffectsAndItsFilteredVersionStays() throws Exception {
        List<Bitmap> photos = SamplePhotos.write(4);
        HomeActivity home = open(photos);
        ImageView third = frame(content(home), 2);
        // A single tap on slot 3 records its 1-based number as the slot chosen for colour effects.
        touch(third, 0, MotionEvent.ACTION_DOWN, 10, 10);
        touch(third, 30, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(3, HomeActivity.selectedEffect);

        home.findViewById(R.id.color_effects).performClick();
        home.findViewById(R.id.effect3).performClick();
        // The filtered bitmap arrives asynchronously. The loop idles the main looper in 20 ms
        // steps until edited3 is set or five seconds of wall time pass.
        for (long end = System.currentTimeMillis() + 5000; !FrameFlags.edited3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(FrameFlags.edited3);
        Bitmap filtered = CollageState.editedPhoto3;
        assertNotEquals(photos.get(2).getPixel(2, 2), filtered.getPixel(2, 2));

        // After a layout switch, slot 3 must show the very filtered bitmap in MATRIX mode, while
        // slot 1 keeps its original photo.
        View root = switchTo(home, 1);
        assertSame(filtered, shown(frame(root, 2)));
        assertEquals(ImageView.ScaleType.MATRIX, frame(root, 2).getScaleType());
        assertSame(photos.get(0), shown(frame(root, 0)));
    }

    @Test
    public void doubleTapAndYesOpenTheFolderForThatSlotAndThePickedPhotoReplacesIt() throws Exception {
        List<Bitmap> photos = SamplePhotos.write(6);
        // Six photos are written but only five are opened, leaving the sixth to be picked as the
        // replacement.
        HomeActivity home = open(photos.subList(0, 5));
        ImageView fourth = frame(content(home), 3);
        doubleTap(fourth);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());

        IntentForResult toFolder = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FolderActivity.class.getName(), toFolder.intent.getComponent().getClassName());
        // The slot number, here 4, travels both as the "from" extra and as the request code.
        assertEquals(4, toFolder.intent.getIntExtra("from", 0));
        assertEquals(4, toFolder.requestCode);

        FolderActivity folder = Robolectric.buildActivity(FolderActivity.class, toFolder.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking the first folder starts a second activity for result, which lists the photos.
        folder.gridView.performItemClick(folder.gridView.getChildAt(0), 0, 0);
        IntentForResult toPhotos = shadowOf(folder).getNextStartedActivityForResult();
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class, toPhotos.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The photo grid's positions are taken to follow the sorted file names, so the sorted
        // index of photo_6.jpg is the position clicked.
        String[] names = SamplePhotos.folder().list();
        Arrays.sort(names);
        int sixth = Arrays.asList(names).indexOf("photo_6.jpg");
        GridView grid = backup.findViewById(R.id.grdImages);
        grid.performItemClick(grid.getChildAt(sixth), sixth, sixth);
        // Results are relayed by hand down the chain: the photo list's result goes to the folder
        // activity, and then the folder activity's result goes to home.
        shadowOf(folder).receiveResult(toPhotos.intent, shadowOf(backup).getResultCode(), null);
        shadowOf(home).receiveResult(toFolder.intent, shadowOf(folder).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(CollageState.image4, shown(fourth));
        Bitmap screen = Bitmap.createBitmap(fourth.getWidth(), fourth.getHeight(), Bitmap.Config.ARGB_8888);
        fourth.draw(new Canvas(screen));
        // The comparison is by closeness because the replacement is read back from a JPEG file,
        // whose lossy coding shifts colours slightly.
        assertNear(SamplePhotos.COLORS[5], screen.getPixel(2, 2));
        // Replacing slot 4 must leave slot 3's photo untouched.
        assertSame(photos.get(2), shown(frame(content(home), 2)));
    }

    @Test
    public void noClosesTheDialogAndOnlyAnOkResultReplacesThePhoto() throws Exception {
        List<Bitmap> photos = SamplePhotos.write(2);
        HomeActivity home = open(photos);
        ImageView second = frame(content(home), 1);
        doubleTap(second);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        // Answering no must close the dialog without starting any activity.
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        clock += 1000;
        doubleTap(second);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        IntentForResult toFolder = shadowOf(home).getNextStartedActivityForResult();
        // A different bitmap is placed in image2, but the cancelled result must not show it, so
        // slot 2 keeps photo 2.
        CollageState.image2 = photos.get(0);
        shadowOf(home).receiveResult(toFolder.intent, Activity.RESULT_CANCELED, null);
        assertSame(photos.get(1), shown(second));
    }

    @Test
    public void aLayoutSwitchKeepsTheTransformOfPhotosWiderThan500AndTheFilteredPhoto() throws Exception {
        List<Bitmap> wide = new ArrayList<>();
        for (Bitmap photo : SamplePhotos.write(3)) {
            // Every photo is scaled to 600×450 so the test runs with photos wider than 500 px.
            wide.add(Bitmap.createScaledBitmap(photo, 600, 450, true));
        }
        HomeActivity home = open(wide);
        ImageView first = frame(content(home), 0);
        // Drags slot 1 by (-30, -15), then taps it once more as a separate gesture before its
        // matrix is recorded.
        touch(first, 0, MotionEvent.ACTION_DOWN, 40, 40);
        touch(first, 20, MotionEvent.ACTION_MOVE, 10, 25);
        touch(first, 40, MotionEvent.ACTION_UP, 10, 25);
        clock += 1000;
        touch(first, 0, MotionEvent.ACTION_DOWN, 10, 25);
        touch(first, 30, MotionEvent.ACTION_UP, 10, 25);
        Matrix moved = new Matrix(first.getImageMatrix());
        // Fakes a finished filter on slot 2 by setting its flag, its edited bitmap and a 2× stored
        // matrix, without running the effects panel.
        FrameFlags.edited2 = true;
        CollageState.editedPhoto2 = Bitmap.createScaledBitmap(wide.get(1), 300, 225, true);
        MatrixStore.matrix2.setScale(2, 2);

        View root = switchTo(home, 3);
        assertEquals(ImageView.ScaleType.MATRIX, frame(root, 0).getScaleType());
        // Slot 1's dragged matrix and slot 2's stored matrix must both carry over into layout 4.
        assertEquals(moved, frame(root, 0).getImageMatrix());
        assertSame(CollageState.editedPhoto2, shown(frame(root, 1)));
        assertEquals(MatrixStore.matrix2, frame(root, 1).getImageMatrix());
        assertSame(wide.get(2), shown(frame(root, 2)));

        // Slot 3 gets a fresh sample photo instead of a 600-px-wide one. Even with matrix3 set to
        // 3×, it comes back in CENTER_CROP after the switch.
        CollageState.image3 = SamplePhotos.write(1).get(0);
        MatrixStore.matrix3.setScale(3, 3);
        root = switchTo(home, 4);
        assertEquals(ImageView.ScaleType.CENTER_CROP, frame(root, 2).getScaleType());
    }

    @Test
    public void aDragInAnyLayoutStaysWhenTheLayoutChanges() throws Exception {
        for (int count : new int[] {2, 3, 4, 5}) {
            List<Bitmap> wide = new ArrayList<>();
            for (Bitmap photo : SamplePhotos.write(count)) {
                wide.add(Bitmap.createScaledBitmap(photo, 600, 450, true));
            }
            HomeActivity home = open(wide);
            Matrix moved = null;
            // Thirteen steps with k % 12 return to the first layout at the end, so the drag made
            // in the last layout is checked too.
            for (int k = 0; k <= 12; k++) {
                ImageView first = frame(switchTo(home, k % 12), 0);
                if (moved != null) {
                    // Each layout's slot 1 must show the exact matrix left by the (-10, -5) drag
                    // in the previous layout.
                    assertEquals("dragged in " + count + "f" + k, moved, first.getImageMatrix());
                }
                clock += 1000;
                touch(first, 0, MotionEvent.ACTION_DOWN, 40, 40);
                touch(first, 20, MotionEvent.ACTION_MOVE, 30, 35);
                touch(first, 40, MotionEvent.ACTION_UP, 30, 35);
                moved = new Matrix(first.getImageMatrix());
            }
        }
    }

    @Test
    public void aPhotoPickedForATouchedFrameFillsItAsTheLayoutDoes() throws Exception {
        for (int count : new int[] {2, 3, 4, 5}) {
            List<Bitmap> photos = SamplePhotos.write(count);
            HomeActivity home = open(photos);
            Bitmap tall = Bitmap.createBitmap(60, 160, Bitmap.Config.ARGB_8888);
            tall.eraseColor(Color.CYAN);
            for (int k = 0; k < 12; k++) {
                // image1 is reset on each pass because the previous pass replaced it with the tall
                // bitmap.
                CollageState.image1 = photos.get(0);
                View root = switchTo(home, k);
                ImageView first = frame(root, 0);
                // The double tap's first touch puts the frame in MATRIX mode; a picked photo of
                // another shape still fills the frame.
                clock += 1000;
                doubleTap(first);
                ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
                // The 60×160 cyan bitmap has a shape unlike the frame's; the pixel checks just
                // inside opposite corners require it to cover the whole frame.
                CollageState.image1 = tall;
                shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                        Activity.RESULT_OK, null);
                shadowOf(Looper.getMainLooper()).idle();
                Bitmap shown = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
                first.draw(new Canvas(shown));
                String where = count + "f" + (k + 1);
                assertEquals(where, Color.CYAN, shown.getPixel(1, 1));
                assertEquals(where, Color.CYAN, shown.getPixel(shown.getWidth() - 2, shown.getHeight() - 2));
            }
        }
    }

    @Test
    public void twoFramesDraggedAtOnceEachFollowTheirOwnFinger() throws Exception {
        for (int count : new int[] {2, 3, 4, 5}) {
            HomeActivity home = open(SamplePhotos.write(count));
            for (int k = 0; k < 12; k++) {
                View root = switchTo(home, k);
                ImageView first = frame(root, 0), second = frame(root, 1);
                Matrix firstMoved = new Matrix(first.getImageMatrix()), secondMoved = new Matrix(second.getImageMatrix());
                // Each finger's net move is (+30, +20) on slot 1 and (-15, +25) on slot 2, which
                // is the translation each matrix should gain.
                firstMoved.postTranslate(30, 20);
                secondMoved.postTranslate(-15, 25);
                // With a finger on each frame, each frame gets only its own finger's events.
                clock += 1000;
                touch(first, 0, MotionEvent.ACTION_DOWN, 10, 10);
                touch(second, 10, MotionEvent.ACTION_DOWN, 40, 30);
                touch(first, 30, MotionEvent.ACTION_MOVE, 40, 30);
                touch(second, 30, MotionEvent.ACTION_MOVE, 25, 55);
                // Slot 2 lifts while slot 1 is still down, and slot 1's later move to the same
                // point must add nothing.
                touch(second, 40, MotionEvent.ACTION_UP, 25, 55);
                touch(first, 50, MotionEvent.ACTION_MOVE, 40, 30);
                touch(first, 60, MotionEvent.ACTION_UP, 40, 30);
                String where = count + "f" + (k + 1);
                assertMatrix(where + " slot 1", firstMoved, first.getImageMatrix());
                assertMatrix(where + " slot 2", secondMoved, second.getImageMatrix());
            }
        }
    }

    /**
     * Compares all nine matrix values with a 0.01 tolerance, which absorbs float error from touch
     * arithmetic that exact Matrix equality would not.
     */
    private static void assertMatrix(String where, Matrix expected, Matrix actual) {
        float[] e = new float[9], a = new float[9];
        expected.getValues(e);
        actual.getValues(a);
        for (int i = 0; i < 9; i++) {
            assertEquals(where + " " + actual, e[i], a[i], 0.01f);
        }
    }

    private HomeActivity open(List<Bitmap> photos) {
        SamplePhotos.handToEditors(photos);
        // The static edit flags, stored matrices and style settings are reset before launch,
        // because they outlive each activity and each test.
        FrameFlags.edited1 = FrameFlags.edited2 = FrameFlags.edited3 = FrameFlags.edited4 = FrameFlags.edited5 = false;
        for (Matrix matrix : STORE) {
            matrix.reset();
        }
        CollageState.margin = MARGIN;
        CollageState.cornerRadius = 16;
        CollageState.backgroundColor = BACKGROUND;
        CollageState.backgroundBitmap = null;
        // The "tell" extra carries the number of photos, which decides the layout family
        // HomeActivity opens with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("tell", photos.size());
        // setup() takes the activity through create, start and resume, and the looper idle then
        // runs the work posted during startup.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * The layout fragment's view is the root of the current layout. Callers read it again after
     * each switch rather than keeping an old root.
     */
    private static View content(HomeActivity home) {
        Fragment fragment = home.getFragmentManager().findFragmentById(R.id.fragment_layout);
        return fragment.getView();
    }

    /**
     * Opens the layout strip and clicks its child at the given index. The idle runs the posted
     * work before the new root is read.
     */
    private static View switchTo(HomeActivity home, int layout) {
        home.findViewById(R.id.frames).performClick();
        ((ViewGroup) home.findViewById(R.id.horizontal_frames)).getChildAt(layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return content(home);
    }

    /**
     * The seek bar's progress is the margin value. Back is pressed afterwards, as the size test
     * also does after picking a layout.
     */
    private static void sizeBar(HomeActivity home, int margin) {
        home.findViewById(R.id.bg_size).performClick();
        ((SeekBar) home.findViewById(R.id.seekBar_size)).setProgress(margin);
        shadowOf(Looper.getMainLooper()).idle();
        home.onBackPressed();
    }

    /**
     * Builds a key from each slot's cell offset and size, in the form "x,y wxh;" per cell, so two
     * layouts match only if every cell coincides.
     */
    private static String arrangement(View root, int count) {
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < count; i++) {
            View cell = (View) frame(root, i).getParent();
            int[] c = offset(cell, root);
            cells.append(c[0]).append(',').append(c[1]).append(' ').append(cell.getWidth()).append('x')
                    .append(cell.getHeight()).append(';');
        }
        return cells.toString();
    }

    private static ImageView frame(View root, int index) {
        return root.findViewById(FRAMES[index]);
    }

    private static Bitmap shown(ImageView view) {
        // Assumes the frame's drawable is a BitmapDrawable; any other drawable throws a
        // ClassCastException here.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Sums left and top up the parent chain until it reaches root. The view must lie inside root,
     * because the loop has no other stop.
     */
    private static int[] offset(View view, View root) {
        int[] xy = new int[2];
        for (View v = view; v != root; v = (View) v.getParent()) {
            xy[0] += v.getLeft();
            xy[1] += v.getTop();
        }
        return xy;
    }

    private static void assertNear(int expected, int actual) {
        // Each RGB channel must be within 11 of the expected value; alpha is ignored, and the
        // message shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    /**
     * Puts pointer index 1 into the action bits, so POINTER_DOWN or POINTER_UP refers to the
     * second finger.
     */
    private static int pointer(int action) {
        return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    /**
     * Two 30 ms taps at (20,20), with the second down 70 ms after the first up. This advances
     * clock by 100, so callers add more before their next gesture.
     */
    private void doubleTap(View view) {
        touch(view, 0, MotionEvent.ACTION_DOWN, 20, 20);
        touch(view, 30, MotionEvent.ACTION_UP, 20, 20);
        clock += 100;
        touch(view, 0, MotionEvent.ACTION_DOWN, 20, 20);
        touch(view, 30, MotionEvent.ACTION_UP, 20, 20);
    }

    private void touch(View view, long after, int action, float... xy) {
        // xy holds x,y pairs, one per pointer; pointer ids run 0 to n-1 in the same order.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Every event of a gesture shares the down time clock, with its event time at clock +
        // after; metastate, buttons, device, edge flags, source and flags are all 0.
        MotionEvent event = MotionEvent.obtain(clock, clock + after, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // Dispatching straight to the view skips the window, so only that view's subtree sees the
        // event; this lets two frames track separate fingers.
        view.dispatchTouchEvent(event);
        // Recycles the event only after dispatch has finished with it.
        event.recycle();
    }
}
