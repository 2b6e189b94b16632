/*
 * Robolectric tests that drive the collage editor, HomeActivity, through its panels and check the
 * results in the static settings (CollageState, FrameFlags, HomeActivity fields), in view state
 * and in drawn pixels. Each test calls start first, which resets those static settings, hands
 * sample photos to the editor and launches it with the photo count. The private helpers turn taps,
 * drags, slider positions and colour picks into touch events, then run the main looper so that
 * posted work finishes before anything is checked. Pixel checks either match exactly or use near,
 * which allows a per-channel tolerance.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v4.graphics.ColorUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.velradex.the.photo.collage.sticker.StickerView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * At mdpi one dp is one pixel, so margins and radii read from the sliders can be used directly as
 * pixel offsets into the drawn bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CollageEditorTest {

    /**
     * Static settings live longer than one activity, so they are set back to known values before
     * the editor is built; later asserts rely on them, e.g. a margin of 0 puts the first frame at
     * left 0, and a corner radius of 10 is what a closing Back must restore.
     */
    private HomeActivity start(int count) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CollageState.margin = 0;
        CollageState.cornerRadius = 10;
        CollageState.backgroundColor = Color.WHITE;
        CollageState.backgroundBitmap = null;
        CollageState.overlayResource = 0;
        CollageState.seekProgress = 0;
        // Cleared so that awaitEdit only succeeds once an effect from this test has finished.
        FrameFlags.edited1 = FrameFlags.edited2 = FrameFlags.edited3 = FrameFlags.edited4 = FrameFlags.edited5 = false;
        HomeActivity.currentMode = 0;
        SamplePhotos.handToEditors(SamplePhotos.write(count));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // The count chosen here is also the prefix of the layout tags that the tests expect, e.g.
        // 3 photos give "3f1" to "3f12".
        intent.putExtra("tell", count);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Lets the work that setup posted to the main looper run before the test looks at any
        // view.
        idle();
        return home;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so this also checks that the
        // view is wired up.
        assertTrue(a.findViewById(id).performClick());
        idle();
    }

    /** A finger put down and lifted (or moved to the last point first) on the window, at points in window coordinates. */
    private static void touch(View root, float... xy) {
        // Each event gets a later time than the one before it: with six values the down is at t,
        // the moves at t+20 and t+40, and the up at t+60. Coordinates are in the frame of the view
        // that receives the events, which is the window for the decor view.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        // Pairs after the first become moves; with only one pair there are no moves, and the
        // finger is lifted where it went down.
        for (int i = 2; i < xy.length; i += 2) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * xy.length, MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
        idle();
    }

    /** A point of a view (fractions of its size) in its window's coordinates. */
    private static float[] at(View v, float fx, float fy) {
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        // Example: a 200x50 view at window position (0,100) with fractions 0.5 and 0.1 gives
        // (100,105).
        return new float[] {loc[0] + v.getWidth() * fx, loc[1] + v.getHeight() * fy};
    }

    private static int slide(SeekBar bar, float fraction) {
        // Taps the track between the paddings. Example: width 300 with paddings of 15 and a
        // fraction of 0.5 gives 15 + 270*0.5 = 150. The progress is read back from the bar, so
        // callers compare against whatever value the bar ended up with.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        touch(bar, x, bar.getHeight() / 2f);
        return bar.getProgress();
    }

    /**
     * The view must already be laid out, since it is drawn at its current width and height.
     */
    private static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static boolean near(int color, int expected) {
        // Every channel, alpha included, must differ by less than 40. Example: rgb(230,20,10) is
        // near red, but red at half alpha is not near opaque red.
        return Math.abs(Color.alpha(color) - Color.alpha(expected)) < 40
                && Math.abs(Color.red(color) - Color.red(expected)) < 40
                && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    private static int count(Bitmap b, int expected) {
        int n = 0;
        // Checks every second pixel in both directions, so the result counts samples (about a
        // quarter of the pixels), not whole pixels.
        for (int y = 0; y < b.getHeight(); y += 2) {
            for (int x = 0; x < b.getWidth(); x += 2) {
                if (near(b.getPixel(x, y), expected)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Picks the colour at a point of the picker's hue/saturation field, then OK. */
    private static int pickColor(float fx, float fy) {
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof ColorPickerDialog);
        // Walks the dialog's own view tree: the first child of the root is the colour field, and
        // the last child is a bottom row holding a swatch and then the OK button. The tests use fy
        // 0 with fx 0, 1/3 and 2/3, and expect red, green and blue.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        View field = root.getChildAt(0);
        touch(field, field.getWidth() * fx, field.getHeight() * fy);
        ViewGroup bottom = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        // Read from the swatch before OK is pressed, so the caller knows exactly which colour was
        // confirmed.
        int picked = ((ColorDrawable) bottom.getChildAt(0).getBackground()).getColor();
        assertTrue(((Button) bottom.getChildAt(1)).performClick());
        idle();
        return picked;
    }

    private static Bitmap shown(View image) {
        // Returns the bitmap object itself, so assertSame can prove that the editor shows that
        // very instance.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    private static String tagOfLayout(Activity a) {
        // The tag of the layout fragment currently shown, in the form count + "f" + 1-based
        // position in the strip.
        return a.getFragmentManager().findFragmentById(R.id.fragment_layout).getTag();
    }

    private static int getId(String name) {
        // Looks up ids from built names such as "effect" + i or "image_division2_firstframe_" + i.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Back that closes the editor also puts the collage settings back to their defaults for the next collage. */
    private static void backFinishesAndResetsTheSettings(HomeActivity home) {
        // Sets values that differ from the defaults first, so the asserts can only pass if closing
        // the editor really restored them.
        CollageState.backgroundColor = Color.RED;
        CollageState.cornerRadius = 40;
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertEquals(Color.WHITE, CollageState.backgroundColor);
        assertEquals(10, CollageState.cornerRadius);
    }

    private static void awaitEdit(Callable<Boolean> done) throws Exception {
        // The edit finishes only after real time has passed, so the loop alternates between
        // running the looper and sleeping, for up to 5 seconds. A last idle then delivers any
        // result still waiting before the final check.
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue(done.call());
    }

    @Test
    public void framesPanelSwapsTheLayoutAmongTwelve() throws Exception {
        HomeActivity home = start(3);
        click(home, R.id.frames);
        ViewGroup row = home.findViewById(R.id.horizontal_frames);
        assertEquals(View.VISIBLE, home.findViewById(R.id.frames_view).getVisibility());
        assertEquals(12, row.getChildCount());
        // Goes from the last thumbnail to the first. After each click the tag must name that
        // position, and each of the three frames must show the same Bitmap instance held in
        // CollageState.
        for (int k = 11; k >= 0; k--) {
            assertTrue(row.getChildAt(k).performClick());
            idle();
            assertEquals("3f" + (k + 1), tagOfLayout(home));
            for (int i = 1; i <= 3; i++) {
                Bitmap photo = i == 1 ? CollageState.image1 : i == 2 ? CollageState.image2 : CollageState.image3;
                assertSame("3f" + (k + 1), photo, shown(home.findViewById(getId("image_division2_firstframe_" + i))));
            }
        }
    }

    @Test
    public void everyLayoutOfEveryPhotoCountTakesSpacingCornersAndColour() throws Exception {
        // Calls start again for each count from 2 to 5, so every count starts from the default
        // settings.
        for (int n = 2; n <= 5; n++) {
            HomeActivity home = start(n);
            for (int k = 0; k < 12; k++) {
                String slot = n + "f" + (k + 1);
                click(home, R.id.frames);
                assertTrue(((ViewGroup) home.findViewById(R.id.horizontal_frames)).getChildAt(k).performClick());
                idle();
                // Back closes the frames panel, so the next panel button can be reached.
                home.onBackPressed();
                assertEquals(slot, tagOfLayout(home));
                click(home, R.id.bg_size);
                // The fraction alternates between layouts, so a margin left over from the previous
                // layout would not match.
                int margin = slide(home.findViewById(R.id.seekBar_size), k % 2 == 0 ? 0.2f : 0.3f);
                home.onBackPressed();
                for (int i = 1; i <= n; i++) {
                    View frame = home.findViewById(getId("image_division2_firstframe_" + i));
                    // Each frame's left edge must lie between the margin and the margin plus 25
                    // pixels.
                    assertTrue(slot + " frame " + i + " at " + frame.getLeft() + " margin " + margin,
                            frame.getLeft() >= margin && frame.getLeft() <= margin + 25);
                }
                click(home, R.id.corner);
                slide(home.findViewById(R.id.seekBar_corner), k % 2 == 0 ? 0.6f : 0.7f);
                home.onBackPressed();
                click(home, R.id.bg_color);
                // k % 3 / 3f cycles through 0, 1/3 and 2/3, giving red, green and blue in turn.
                // The corner mask pixel just inside the margin must have that exact colour.
                int colour = pickColor(k % 3 / 3f, 0f);
                assertEquals(slot, colour, shown(home.findViewById(R.id.image_division2_secondframe_corner))
                        .getPixel(margin + 1, margin + 1));
            }
        }
    }

    @Test
    public void sizeBarSetsTheMarginAndMovesTheFrames() throws Exception {
        HomeActivity home = start(3);
        click(home, R.id.bg_size);
        assertEquals(View.VISIBLE, home.findViewById(R.id.size_seekbar).getVisibility());
        View frame = home.findViewById(R.id.image_division2_firstframe_1);
        // 0 because start set the margin to 0.
        assertEquals(0, frame.getLeft());

        int margin = slide(home.findViewById(R.id.seekBar_size), 0.5f);
        assertTrue(margin > 10);
        assertEquals(margin, CollageState.margin);
        assertEquals(margin, frame.getLeft());
        assertEquals(margin, frame.getTop());
        Bitmap corner = shown(home.findViewById(R.id.image_division2_secondframe_corner));
        // Inside the margin band the mask is transparent, and just past it the mask shows the
        // background colour. Example: with a margin of 20, the pixel (10, h/2) is transparent and
        // (21,21) is white.
        assertEquals(Color.TRANSPARENT, corner.getPixel(margin / 2, corner.getHeight() / 2));
        assertEquals(Color.WHITE, corner.getPixel(margin + 1, margin + 1));
    }

    @Test
    public void cornerBarSetsTheRadiusAndRedrawsTheCorners() throws Exception {
        HomeActivity home = start(3);
        ImageView cornerView = home.findViewById(R.id.image_division2_secondframe_corner);
        // Kept from before the change: it still shows transparent afterwards, so the new radius
        // must produce a new mask bitmap rather than drawing into this one.
        Bitmap before = shown(cornerView);

        click(home, R.id.corner);
        assertEquals(View.VISIBLE, home.findViewById(R.id.corner_seekbar).getVisibility());
        int radius = slide(home.findViewById(R.id.seekBar_corner), 0.5f);
        assertTrue(radius > 30);
        assertEquals(radius, CollageState.cornerRadius);
        Bitmap after = shown(cornerView);
        // Example with a radius of 36: the point (6,6) lies inside the old arc of radius 10
        // centred at (10,10), at a distance of about 5.7, so it is transparent. It lies outside
        // the new arc centred at (36,36), at a distance of about 42, so it is now white.
        assertEquals(Color.TRANSPARENT, before.getPixel(radius / 6, radius / 6));
        assertEquals(Color.WHITE, after.getPixel(radius / 6, radius / 6));
        assertEquals(Color.TRANSPARENT, after.getPixel(after.getWidth() / 2, after.getHeight() / 2));
    }

    @Test
    public void backgroundColourPickerColoursTheBackgroundAndCorners() throws Exception {
        HomeActivity home = start(2);
        click(home, R.id.bg_color);
        int red = pickColor(0f, 0f);
        assertTrue(near(red, Color.RED));

        // The confirmed colour must be stored, used as the background and filled into both corner
        // masks, each exactly.
        assertEquals(red, CollageState.backgroundColor);
        assertEquals(red, ((ColorDrawable) home.findViewById(R.id.linny).getBackground()).getColor());
        assertEquals(red, shown(home.findViewById(R.id.image_division2_secondframe_corner)).getPixel(1, 1));
        assertEquals(red, shown(home.findViewById(R.id.image_division2_secondframe_corner1)).getPixel(1, 1));
    }

    @Test
    public void backgroundGallerySetsAPatternAndItsFirstItemTheColourAgain() throws Exception {
        HomeActivity home = start(4);
        click(home, R.id.bg_size);
        // A margin is set first so that part of the background is visible between the frames and
        // can be sampled at margin/2.
        int margin = slide(home.findViewById(R.id.seekBar_size), 0.3f);
        home.onBackPressed();
        click(home, R.id.backgrounds);
        assertEquals(View.VISIBLE, home.findViewById(R.id.bg_view).getVisibility());
        Gallery gallery = home.findViewById(R.id.gallery);
        assertEquals(17, gallery.getAdapter().getCount());

        gallery.performItemClick(null, 3, 3);
        idle();
        View linny = home.findViewById(R.id.linny);
        assertSame(CollageState.backgroundBitmap, ((BitmapDrawable) linny.getBackground()).getBitmap());
        Bitmap bg3 = BitmapFactory.decodeResource(home.getResources(), R.drawable.bg_3);
        // The background's drawn pixel in the margin band must match the resource pattern's pixel
        // (1,1).
        assertEquals(bg3.getPixel(1, 1), draw(linny).getPixel(margin / 2, linny.getHeight() / 3));

        // Item 0 clears the pattern and returns to the plain colour, which is white after start.
        gallery.performItemClick(null, 0, 0);
        idle();
        assertNull(CollageState.backgroundBitmap);
        assertEquals(Color.WHITE, draw(linny).getPixel(margin / 2, linny.getHeight() / 3));
    }

    @Test
    public void overlayPanelLaysAnImageOverTheCollageAtTheChosenOpacity() throws Exception {
        HomeActivity home = start(2);
        click(home, R.id.overlay);
        assertEquals(View.VISIBLE, home.findViewById(R.id.overlay_view).getVisibility());
        click(home, R.id.overlay_5);
        // Choosing overlay_5 stores R.drawable.image4 as the overlay resource; overlay_1 clears it
        // to 0.
        assertEquals(R.drawable.image4, CollageState.overlayResource);
        ImageView overlay = home.findViewById(R.id.effect_image);
        Bitmap art = BitmapFactory.decodeResource(home.getResources(), R.drawable.image4);
        assertEquals(art.getPixel(art.getWidth() / 2, art.getHeight() / 2),
                shown(overlay).getPixel(art.getWidth() / 2, art.getHeight() / 2));
        // The overlay starts at half opacity; the slider then sets it in steps of a tenth, e.g.
        // progress 8 gives an alpha of 0.8.
        assertEquals(0.5f, overlay.getAlpha(), 0.01f);

        int progress = slide(home.findViewById(R.id.overlay_seekbar), 0.8f);
        assertEquals(8, progress);
        assertEquals(0.8f, overlay.getAlpha(), 0.01f);

        click(home, R.id.overlay_1);
        assertEquals(0, CollageState.overlayResource);
    }

    @Test
    public void stickersFromTenCategoriesAreAddedSelectedAndDeleted() throws Exception {
        HomeActivity home = start(2);
        ViewGroup canvas = home.findViewById(R.id.framelayout);
        View root = home.getWindow().getDecorView();
        int[] rows = {R.id.animal_layout, R.id.birthday_layout, R.id.flower_layout, R.id.friend_layout, R.id.fruit_layout,
                R.id.love_layout, R.id.monster_layout, R.id.smiley_layout, R.id.spectacles_layout, R.id.tatoo_layout};
        click(home, R.id.stickers);
        assertEquals(View.VISIBLE, home.findViewById(R.id.stickers_view).getVisibility());
        // Each category button opens its row, and the row's first item adds one sticker to the
        // canvas; Back goes back to the category list, leaving one more child each time.
        for (int i = 0; i < 10; i++) {
            click(home, getId("sticker_" + (i + 1)));
            ViewGroup row = home.findViewById(rows[i]);
            assertEquals(View.VISIBLE, ((View) row.getParent()).getVisibility());
            assertTrue(row.getChildAt(0).performClick());
            idle();
            assertEquals(i + 1, canvas.getChildCount());
            home.onBackPressed();
            assertEquals(View.VISIBLE, home.findViewById(R.id.stickers_view).getVisibility());
        }
        StickerView top = (StickerView) canvas.getChildAt(9);
        StickerView below = (StickerView) canvas.getChildAt(8);
        Bitmap art = BitmapFactory.decodeResource(home.getResources(), R.drawable.tatoo_1);
        // The last sticker is fitted to at most half the canvas's shorter side. Example: a 360x500
        // canvas with 400x300 art gives min(1, 180/400) = 0.45, so the sticker is 180x135 and
        // centred.
        float scale = Math.min(1f, Math.min(canvas.getWidth(), canvas.getHeight()) / 2f / Math.max(art.getWidth(), art.getHeight()));
        float[] corner = at(canvas, 0, 0);
        corner[0] += (canvas.getWidth() - art.getWidth() * scale) / 2;
        corner[1] += (canvas.getHeight() - art.getHeight() * scale) / 2;
        float handle = 12 * home.getResources().getDisplayMetrics().density;
        int[] canvasAt = new int[2];
        canvas.getLocationInWindow(canvasAt);
        // A point 0.6 of a handle width left of the top-left corner, which lies on the red handle
        // drawn for the selected sticker.
        int hx = (int) (corner[0] - canvasAt[0] - handle * 0.6f);
        int hy = (int) (corner[1] - canvasAt[1]);
        assertEquals(Color.RED, draw(canvas).getPixel(hx, hy));

        float[] mid = at(canvas, 0.5f, 0.5f);
        // Dragging from the centre by 400 pixels moves the sticker away, so the sampled point
        // loses its red; a tap at the centre brings the red back at that point.
        touch(root, mid[0], mid[1], mid[0] + 50, mid[1] + 50, mid[0] + 400, mid[1] + 400);
        assertEquals(Color.TRANSPARENT, draw(canvas).getPixel(hx, hy));
        touch(root, mid[0], mid[1]);
        assertEquals(Color.RED, draw(canvas).getPixel(hx, hy));

        // A tap on the handle removes `below`, leaving nine children with `top` at index 8.
        touch(root, corner[0] - handle * 0.5f, corner[1] - handle * 0.5f);
        assertEquals(9, canvas.getChildCount());
        assertEquals(-1, canvas.indexOfChild(below));
        assertSame(top, canvas.getChildAt(8));
    }

    @Test
    public void textWithFontColourBorderShadowAndOpacityIsPlacedAsASticker() throws Exception {
        HomeActivity home = start(2);
        // Cleared first so that the check after the font click proves that the click set a
        // typeface.
        HomeActivity.textTypeface = null;
        ViewGroup canvas = home.findViewById(R.id.framelayout);
        click(home, R.id.text);
        Dialog entry = ShadowDialog.getLatestDialog();
        ((EditText) entry.findViewById(R.id.edittext)).setText("Hi");
        assertTrue(entry.findViewById(R.id.ok).performClick());
        idle();
        Dialog text = HomeActivity.dialog;
        assertTrue(text.isShowing());

        assertTrue(text.findViewById(R.id.texttype).performClick());
        assertEquals(View.VISIBLE, text.findViewById(R.id.font_lay).getVisibility());
        assertTrue(text.findViewById(R.id.font_3).performClick());
        assertNotNull(HomeActivity.textTypeface);
        assertTrue(text.findViewById(R.id.textcolor).performClick());
        idle();
        int blue = pickColor(2 / 3f, 0f);
        assertTrue(near(blue, Color.BLUE));
        assertEquals(blue, HomeActivity.textColor);
        assertTrue(text.findViewById(R.id.textboarder).performClick());
        idle();
        // Slider readings: 0.25 gives a border width of 5 and 0.5 gives a shadow of 10.
        assertEquals(5, slide(text.findViewById(R.id.seekbar), 0.25f));
        assertTrue(text.findViewById(R.id.textboardercolor).performClick());
        idle();
        int green = pickColor(1 / 3f, 0f);
        assertTrue(text.findViewById(R.id.textshadow).performClick());
        idle();
        assertEquals(10, slide(text.findViewById(R.id.seekbarshadow), 0.5f));
        assertTrue(text.findViewById(R.id.textopacity).performClick());
        idle();
        int alpha = slide(text.findViewById(R.id.opacityseekbar), 0.5f);
        // The opacity slider at half sets the preview text's alpha to 0.5.
        assertEquals(0.5f, text.findViewById(R.id.textview).getAlpha(), 0.02f);

        assertTrue(text.findViewById(R.id.textok).performClick());
        idle();
        assertFalse(text.isShowing());
        assertEquals(1, canvas.getChildCount());
        Bitmap placed = draw(canvas);
        // The placed sticker must contain the text colour, the border colour and the Gray resource
        // colour, each with the chosen alpha.
        assertTrue(count(placed, ColorUtils.setAlphaComponent(blue, alpha)) > 20);
        assertTrue(count(placed, ColorUtils.setAlphaComponent(green, alpha)) > 20);
        assertTrue(count(placed, ColorUtils.setAlphaComponent(home.getResources().getColor(R.color.Gray), alpha)) > 20);
        // No sample of fully opaque blue remains, so the opacity applies to the whole placed text.
        assertEquals(0, count(placed, blue));
        Bitmap sticker = ReflectionHelpers.getField(canvas.getChildAt(0), "bitmap");
        // The top and bottom rows of the sticker bitmap are never fully opaque.
        for (int x = 0; x < sticker.getWidth(); x++) {
            assertTrue(Color.alpha(sticker.getPixel(x, 0)) < 255);
            assertTrue(Color.alpha(sticker.getPixel(x, sticker.getHeight() - 1)) < 255);
        }
    }

    @Test
    public void colourEffectAppliesToTheTouchedPhoto() throws Exception {
        HomeActivity home = start(3);
        View frame = home.findViewById(R.id.image_division2_firstframe_2);
        // The touch sits near the top of frame 2, which makes photo 2 the target of the colour
        // effects.
        float[] p = at(frame, 0.5f, 0.1f);
        touch(home.getWindow().getDecorView(), p[0], p[1]);
        assertEquals(2, HomeActivity.selectedEffect);
        click(home, R.id.color_effects);
        assertEquals(View.VISIBLE, home.findViewById(R.id.color_effects_view).getVisibility());

        click(home, R.id.effect10);
        // Only photo 2 may be marked edited, and its frame must show the edited bitmap instance.
        awaitEdit(() -> FrameFlags.edited2);
        assertSame(CollageState.editedPhoto2, shown(frame));
        assertTrue(near(CollageState.editedPhoto2.getPixel(5, 5), Color.MAGENTA));
        assertTrue(near(draw(frame).getPixel(frame.getWidth() / 2, 5), Color.MAGENTA));
        assertFalse(FrameFlags.edited1);
    }

    @Test
    public void saveWritesTheCollageAndOpensShare() throws Exception {
        HomeActivity home = start(2);
        click(home, R.id.option);
        Intent next = null;
        // Polls for up to 250 rounds of 20 ms, since the save finishes only after real time has
        // passed.
        for (int i = 0; i < 250 && next == null; i++) {
            idle();
            next = shadowOf(home).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull(next);
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isFrom", true));
        File file = new File(next.getStringExtra("share_path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "The Photo Collage"), file.getParentFile());
        // The file must lie in "The Photo Collage" on external storage, with a name of the form
        // collage-N.jpg where N has 1 to 4 digits.
        assertTrue(file.getName(), file.getName().matches("collage-\\d{1,4}\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        View main = home.findViewById(R.id.main_layout);
        assertEquals(main.getWidth(), saved.getWidth());
        assertEquals(main.getHeight(), saved.getHeight());
        // near is used here because JPEG is lossy; the top of the left and right quarters must
        // hold the first and second sample colours.
        assertTrue(near(saved.getPixel(main.getWidth() / 4, 5), SamplePhotos.COLORS[0]));
        assertTrue(near(saved.getPixel(main.getWidth() * 3 / 4, 5), SamplePhotos.COLORS[1]));
        assertEquals(saved.getWidth(), CollageState.capturedBitmap.getWidth());

        SamplePhotos.forgetFileProviderRoots();
        Activity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        assertFalse(share.isFinishing());
    }

    @Test
    public void backClosesTheOpenPanelThenTheEditor() throws Exception {
        HomeActivity home = start(2);
        View menu = home.findViewById(R.id.horizontal_scrollview);
        click(home, R.id.bg_size);
        // Opening a panel hides the main menu, and Back shows it again.
        assertEquals(View.INVISIBLE, menu.getVisibility());
        home.onBackPressed();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.size_seekbar).getVisibility());
        assertEquals(View.VISIBLE, menu.getVisibility());

        click(home, R.id.stickers);
        click(home, R.id.sticker_3);
        // The first Back closes only the flower row, the second closes the sticker list, and a
        // third finishes the editor.
        home.onBackPressed();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.flower_view).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.stickers_view).getVisibility());
        home.onBackPressed();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.stickers_view).getVisibility());
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertFalse(home.isFinishing());

        backFinishesAndResetsTheSettings(home);
    }

    @Test
    public void backAfterAddingTextAlsoResetsTheSettingsForTheNextCollage() throws Exception {
        HomeActivity home = start(2);
        click(home, R.id.text);
        Dialog entry = ShadowDialog.getLatestDialog();
        ((EditText) entry.findViewById(R.id.edittext)).setText("Hi");
        assertTrue(entry.findViewById(R.id.ok).performClick());
        idle();
        assertTrue(HomeActivity.dialog.findViewById(R.id.textok).performClick());
        idle();
        assertFalse(HomeActivity.dialog.isShowing());

        backFinishesAndResetsTheSettings(home);
    }

    @Test
    public void roundedCornerMaskIsTheBackgroundColourOutsideTheArcsOnly() {
        // Calls the static method directly without an activity; it reads only the background
        // colour set here.
        CollageState.backgroundColor = Color.BLUE;
        Bitmap mask = HomeActivity.createRoundedBitmap(100, 80, 20, 10);
        assertEquals(100, mask.getWidth());
        assertEquals(80, mask.getHeight());
        // The blue fills just the areas inside the corners, while the edge band (5,40), the middle
        // of an edge (50,75), the centre and (50,11) stay transparent.
        assertEquals(Color.BLUE, mask.getPixel(11, 11));
        assertEquals(Color.BLUE, mask.getPixel(88, 68));
        assertEquals(Color.TRANSPARENT, mask.getPixel(5, 40));
        assertEquals(Color.TRANSPARENT, mask.getPixel(50, 75));
        assertEquals(Color.TRANSPARENT, mask.getPixel(50, 40));
        assertEquals(Color.TRANSPARENT, mask.getPixel(50, 11));
    }

    @Test
    public void colourEffectsNeedATouchedPhotoAndEachOfTheTwentyOneChangesIt() throws Exception {
        HomeActivity home = start(2);
        click(home, R.id.color_effects);
        // With no photo touched, the panel stays hidden and a toast asks for a selection.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.color_effects_view).getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("please select"));

        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        // A gradient with a step in blue at x = 60, so that each effect has varied pixels to
        // change.
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 120; x++) {
                photo.setPixel(x, y, Color.rgb(40 + x, 60 + y, x < 60 ? 90 : 170));
            }
        }
        CollageState.image1 = photo;
        View frame = home.findViewById(R.id.image_division2_firstframe_1);
        float[] p = at(frame, 0.5f, 0.1f);
        touch(home.getWindow().getDecorView(), p[0], p[1]);
        click(home, R.id.color_effects);
        Bitmap last = null;
        for (int i = 1; i <= 21; i++) {
            ImageView preview = home.findViewById(getId("effect" + i));
            assertNotNull("preview " + i, preview.getDrawable());
            // Reset before each click, so that the wait covers this effect and not the previous
            // one.
            FrameFlags.edited1 = false;
            assertTrue(preview.performClick());
            awaitEdit(() -> FrameFlags.edited1);
            Bitmap result = CollageState.editedPhoto1;
            assertSame(result, shown(frame));
            assertEquals(120, result.getWidth());
            assertEquals(90, result.getHeight());
            int changed = 0;
            // Samples every third pixel, 40 x 30 = 1200 points.
            for (int y = 0; y < 90; y += 3) {
                for (int x = 0; x < 120; x += 3) {
                    changed += result.getPixel(x, y) != photo.getPixel(x, y) ? 1 : 0;
                }
            }
            // Effect 1 must leave every sample unchanged; each later effect must change at least
            // one sample and return a different bitmap from the one before.
            assertTrue("effect " + i, i == 1 ? changed == 0 : changed > 0 && result != last);
            last = result;
        }
    }
}
