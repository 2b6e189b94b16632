/*
 * Robolectric tests that drive the Shapes editor (maskingActivity) and the scrap-book editor the
 * way a user would, then check the rendered pixels and the saved files. pickPhotos writes
 * solid-colour sample photos and puts them into the static image fields the editors read. The
 * start helpers launch an activity and drain the main looper. The touch, click and dialog helpers
 * then act on the views, and draw, bounds and count read back what was rendered. A save counts
 * only once an intent to ShareActivity has started; its share_path extra names the JPEG that was
 * written. Static flags on several activities persist between helpers, so some tests reset them
 * first. Colour checks allow JPEG loss through near(), with a tolerance of 40 or 60 per channel.
 */
package com.velradex.the.photo.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velradex.the.photo.collage.sticker.StickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShapesAndScrapBookTest {

    @Test
    public void shapesShowsThePhotoInAHeartOverItsBlurAndSavesItWithText() throws Exception {
        List<Bitmap> photos = pickPhotos(1);
        maskingActivity editor = startShapes();
        View canvasView = editor.findViewById(R.id.mask_canvas);
        ImageView blur = editor.findViewById(R.id.mask_blur);
        ImageView shape = editor.findViewById(R.id.mask_shape);
        // The blur layer must show exactly the mask bitmap from handToEditors, the 12x9 downscale
        // of the first photo; sameAs compares it pixel for pixel.
        assertTrue(((BitmapDrawable) blur.getDrawable()).getBitmap().sameAs(ShapeHolder.maskBitmap));
        // This renders the blur view alone, before any text is added, as the reference for what
        // should show outside the heart.
        Bitmap blurOnly = draw(blur);

        addYellowText(editor.findViewById(R.id.mask_text), "Hi");
        Intent share = saveAndShare(editor, editor.findViewById(R.id.mask_save));
        String path = share.getStringExtra("share_path");
        // Shapes saves must be named s-<number>.jpg and go in the "The Photo Collage" folder.
        assertTrue(path.matches(".*/The Photo Collage/s-\\d+\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(canvasView.getWidth(), saved.getWidth());

        // photo crop (90x90 centre of the 120x90 photo): (20,40) lies in the heart's left lobe, (25,75) left of its point
        float[] in = onScreen(shape, 20, 40), out = onScreen(shape, 25, 75);
        // Photo pixels are read 15 px further right than the crop points, because the 90x90 crop
        // starts (120 - 90) / 2 = 15 px into the photo: crop (20,40) is photo (35,40), and crop
        // (25,75) is photo (40,75).
        int photoIn = photos.get(0).getPixel(35, 40), photoOut = photos.get(0).getPixel(40, 75);
        // Inside the heart, the saved pixel must match the photo within 40 per channel.
        assertClose(photoIn, saved.getPixel((int) in[0], (int) in[1]));
        // Here the blur must differ from the photo by more than 60 in some channel, so the match
        // above cannot come from the blur.
        assertFalse(near(photoIn, blurOnly.getPixel((int) in[0], (int) in[1]), 60));
        // Outside the heart, the saved pixel must match the blur-only render, and the next line
        // shows the photo differs at that point, so the heart does not reach it.
        assertClose(blurOnly.getPixel((int) out[0], (int) out[1]), saved.getPixel((int) out[0], (int) out[1]));
        assertFalse(near(photoOut, blurOnly.getPixel((int) out[0], (int) out[1]), 60));
        // More than 50 pixels within 60 of yellow show that the text made it into the saved file.
        assertTrue(count(saved, Color.YELLOW) > 50);
        // The default here is true, so the check passes only if the extra is present and set to
        // false.
        assertFalse(share.getBooleanExtra("isFrom", true));
    }

    @Test
    public void scrapBookLaysOutPhotosAsStickersToMoveScaleRotateDeleteAndSavesThemWithText() throws Exception {
        pickPhotos(3);
        ScrapBookActivity editor = startScrapBook(3);
        ViewGroup canvasView = editor.findViewById(R.id.scrap_canvas);
        // Three picked photos with tell 3 must produce three StickerView children of the canvas.
        assertEquals(3, stickers(canvasView).size());
        Bitmap page = draw(canvasView);
        // Each sticker shows one solid colour, so the bounds of that colour locate the sticker;
        // the three must not overlap.
        Rect red = bounds(page, Color.RED), green = bounds(page, Color.GREEN), blue = bounds(page, Color.BLUE);
        assertFalse(Rect.intersects(red, green) || Rect.intersects(green, blue) || Rect.intersects(red, blue));

        // The drag starts 10 px inside the red sticker's left edge and moves 100 px straight down
        // in two steps.
        drag(canvasView, red.left + 10, red.centerY(), 0, 100);
        // page() first taps an empty corner to end edit mode, so the selection handles do not
        // widen the measured bounds.
        Rect moved = bounds(page(canvasView), Color.RED);
        assertEquals(red.top + 100, moved.top, 2);
        assertEquals(red.left, moved.left, 2);

        // The fingers start 40 px apart and end 60 px apart around the same centre, a scale of 60
        // / 40 = 1.5, so green's height must grow by 1.5 within 3 px.
        twoFingers(canvasView, green.centerX() - 20, green.centerY(), green.centerX() + 20, green.centerY(),
                green.centerX() - 30, green.centerY(), green.centerX() + 30, green.centerY());
        assertEquals(green.height() * 1.5, bounds(page(canvasView), Color.GREEN).height(), 3);

        // A horizontal finger pair turns vertical around the same centre, a 90-degree rotation, so
        // the blue sticker's width and height must swap.
        twoFingers(canvasView, blue.centerX() - 20, blue.centerY(), blue.centerX() + 20, blue.centerY(),
                blue.centerX(), blue.centerY() - 20, blue.centerX(), blue.centerY() + 20);
        Rect turned = bounds(page(canvasView), Color.BLUE);
        assertEquals(blue.height(), turned.width(), 3);
        assertEquals(blue.width(), turned.height(), 3);

        // The first tap selects the moved red sticker. The second tap, at its top-left corner,
        // must delete it, leaving two stickers and no red on the page.
        tap(canvasView, moved.left + 10, moved.centerY());
        tap(canvasView, moved.left, moved.top);
        assertEquals(2, stickers(canvasView).size());
        assertTrue(bounds(draw(canvasView), Color.RED).isEmpty());

        // Adding text adds one more sticker, bringing the count back to three.
        addYellowText(editor.findViewById(R.id.scrap_text), "Hi");
        assertEquals(3, stickers(canvasView).size());
        Intent share = saveAndShare(editor, editor.findViewById(R.id.scrap_save));
        String path = share.getStringExtra("share_path");
        // Scrap-book saves use the letter b, where Shapes saves use s.
        assertTrue(path.matches(".*/The Photo Collage/b-\\d+\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // Green and blue must survive the save, while the deleted red sticker must leave no pixel
        // at all.
        assertTrue(count(saved, Color.GREEN) > 1000 && count(saved, Color.BLUE) > 1000);
        assertEquals(0, count(saved, Color.RED));
        assertTrue(count(saved, Color.YELLOW) > 50);
        assertFalse(share.getBooleanExtra("isFrom", true));
    }

    @Test
    public void backClosesTheOpenTextPanelFirstThenTheTextDialog() throws Exception {
        pickPhotos(2);
        // These static flags outlive their activities in the test process, so they are set to
        // false before the editors start.
        PhotoFrameActivity.textEditing = false;
        HomeActivity.textDialogActive = false;
        maskingActivity shapes = startShapes();
        backClosesPanelThenDialog(shapes.findViewById(R.id.mask_text));
        // Once its text dialog has closed, the Shapes editor's static open flag must read false
        // again.
        assertFalse(maskingActivity.textDialogOpen);
        ScrapBookActivity scrapBook = startScrapBook(2);
        backClosesPanelThenDialog(scrapBook.findViewById(R.id.scrap_text));
        assertFalse(ScrapBookActivity.isPanelOpen);
    }

    @Test
    public void backInTheseTextDialogsStillWorksAfterTheCollageAndFramesTextTools() throws Exception {
        pickPhotos(2);
        // The Frames and collage screens open and close their own text tools first; the back
        // handling in the Shapes and scrap-book dialogs must still work after that.
        PhotoFrameActivity frames = Robolectric.buildActivity(PhotoFrameActivity.class,
                new Intent().putExtra("tell", 1)).setup().get();
        useAndCloseTextTool(frames.findViewById(R.id.text));
        HomeActivity collage = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("tell", 2)).setup().get();
        useAndCloseTextTool(collage.findViewById(R.id.text));

        backClosesPanelThenDialog(startShapes().findViewById(R.id.mask_text));
        backClosesPanelThenDialog(startScrapBook(2).findViewById(R.id.scrap_text));
    }

    @Test
    public void savesTakeTheNextFreeNumberOfTheirOwnLetter() throws Exception {
        pickPhotos(2);
        File folder = new File(Environment.getExternalStorageDirectory(), "The Photo Collage");
        folder.mkdirs();
        // With s-1, s-2 and s-4 taken, the next Shapes save must fill the gap as s-3, not s-5;
        // with only b-1 taken, the scrap book must take b-2.
        for (String name : new String[] {"s-1.jpg", "s-2.jpg", "s-4.jpg", "b-1.jpg"}) {
            assertTrue(new File(folder, name).createNewFile());
        }
        maskingActivity shapes = startShapes();
        assertEquals(new File(folder, "s-3.jpg").getPath(),
                saveAndShare(shapes, shapes.findViewById(R.id.mask_save)).getStringExtra("share_path"));
        ScrapBookActivity scrapBook = startScrapBook(2);
        assertEquals(new File(folder, "b-2.jpg").getPath(),
                saveAndShare(scrapBook, scrapBook.findViewById(R.id.scrap_save)).getStringExtra("share_path"));
        assertTrue(new File(folder, "b-2.jpg").length() > 0);
    }

    @Test
    public void scrapBookGivesEachOfTenPhotosItsOwnCell() throws Exception {
        // Ten photos get the ten COLORS one each (index i % 10), so every cell can be found by its
        // own colour.
        pickPhotos(10);
        ViewGroup canvasView = startScrapBook(10).findViewById(R.id.scrap_canvas);
        assertEquals(10, stickers(canvasView).size());
        Bitmap page = draw(canvasView);
        List<Rect> cells = new ArrayList<>();
        for (int color : SamplePhotos.COLORS) {
            Rect cell = bounds(page, color);
            // Every colour must appear, and no cell may intersect any cell found before it.
            assertFalse(cell.isEmpty());
            for (Rect other : cells) {
                assertFalse(Rect.intersects(cell, other));
            }
            cells.add(cell);
        }
    }

    @Test
    public void stickerDeletesFromItsHandleOnlyInEditAndTextOkWithoutTextOnlyWarns() throws Exception {
        pickPhotos(1);
        final List<String> calls = new ArrayList<>();
        Activity host = startShapes();
        // A standalone sticker holding a 40x40 bitmap, laid out at 200x200, is touched directly,
        // with no editor canvas around it.
        StickerView sticker = new StickerView(host);
        sticker.setBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        sticker.setOperationListener(new StickerView.OperationListener() {
            public void onDelete() {
                calls.add("delete");
            }

            public void onSelect(StickerView view) {
                calls.add("select");
            }

            public void onDeselect(StickerView view) {
                calls.add("deselect");
            }
        });
        sticker.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        sticker.layout(0, 0, 200, 200);
        // A down at (80,80) is handled. A down at (10,10) is not, in edit mode or out of it. In
        // edit mode, a down at (82,82) is handled and must fire delete. The listener must have
        // heard select, deselect and delete in that order.
        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, 80, 80));
        touch(sticker, MotionEvent.ACTION_UP, 80, 80);
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, 10, 10));
        sticker.setInEdit(true);
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, 10, 10));
        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, 82, 82));
        assertEquals(List.of("select", "deselect", "delete"), calls);

        // The flag is cleared first, as earlier tests expect it to be false whenever no text
        // dialog is open.
        maskingActivity.textDialogOpen = false;
        ((maskingActivity) host).showTextDialog();
        Dialog input = ShadowDialog.getLatestDialog();
        // After the input box is closed, OK with no text must only warn with a toast and leave the
        // text dialog open.
        input.findViewById(R.id.close).performClick();
        maskingActivity.textDialog.findViewById(R.id.textok).performClick();
        assertEquals("Please Enter some Text..!", ShadowToast.getTextOfLatestToast());
        assertTrue(maskingActivity.textDialog.isShowing());
    }

    /**
     * Grants storage access, writes count photos to DCIM/Camera and puts them into the editors'
     * static fields; the returned bitmaps are used for pixel comparisons.
     */
    private List<Bitmap> pickPhotos(int count) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<Bitmap> photos = SamplePhotos.write(count);
        SamplePhotos.handToEditors(photos);
        return photos;
    }

    /**
     * The Shapes editor is started with the path of photo_1.jpg, the first photo written.
     */
    private static maskingActivity startShapes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), maskingActivity.class)
                .putExtra("path", new File(SamplePhotos.folder(), "photo_1.jpg").getPath());
        // setup() takes the activity through create, start and resume; idle then runs the work
        // those steps posted to the main looper.
        return idle(Robolectric.buildActivity(maskingActivity.class, intent).setup().get());
    }

    /**
     * tell carries the number of picked photos to lay out.
     */
    private static ScrapBookActivity startScrapBook(int tell) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrapBookActivity.class).putExtra("tell", tell);
        return idle(Robolectric.buildActivity(ScrapBookActivity.class, intent).setup().get());
    }

    /**
     * Runs every main-looper task that is due now, then returns the value so calls can be chained.
     */
    private static <T> T idle(T value) {
        shadowOf(Looper.getMainLooper()).idle();
        return value;
    }

    private static void click(View view) {
        // performClick returns true only when a click listener ran, so this also asserts the view
        // is wired.
        assertTrue(view.performClick());
        idle(view);
    }

    /** Text button, type the text, pick yellow in the colour picker, OK. */
    private static void addYellowText(View textButton, String text) {
        // The text dialog is kept, and the input box shown on top of it is taken as the latest
        // dialog.
        Dialog textDialog = openTextDialog(textButton);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edittext)).setText(text);
        click(input.findViewById(R.id.ok));
        click(textDialog.findViewById(R.id.textcolor));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof ColorPickerDialog);
        // The picker's content frame holds one root layout, and the first child of that layout is
        // the colour field.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        View field = root.getChildAt(0);
        // Touching the field at a sixth of its width, on its top edge, picks the colour that the
        // later yellow checks expect.
        touch(field, MotionEvent.ACTION_DOWN, field.getWidth() / 6f, 0);
        touch(field, MotionEvent.ACTION_UP, field.getWidth() / 6f, 0);
        // The first Button found depth-first in the picker confirms the choice.
        click(find(root, Button.class));
        click(textDialog.findViewById(R.id.textok));
        assertFalse(textDialog.isShowing());
    }

    /** The text dialog the button opens; its input box shows on top of it. */
    private static Dialog openTextDialog(View textButton) {
        // The click shows the text dialog and then its input box, so the text dialog is second to
        // last among the shown dialogs; this needs at least two dialogs shown.
        click(textButton);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return shown.get(shown.size() - 2);
    }

    /** Opens the text dialog, closes its input box, opens the font panel, then presses back twice. */
    private static void backClosesPanelThenDialog(View textButton) {
        Dialog textDialog = openTextDialog(textButton);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.close));
        View fonts = textDialog.findViewById(R.id.font_lay);
        click(textDialog.findViewById(R.id.texttype));
        assertEquals(View.VISIBLE, fonts.getVisibility());
        // The first back press must only hide the font panel, making it INVISIBLE rather than
        // GONE, and the second must close the dialog.
        pressBack(textDialog);
        assertEquals(View.INVISIBLE, fonts.getVisibility());
        assertTrue(textDialog.isShowing());
        pressBack(textDialog);
        assertFalse(textDialog.isShowing());
    }

    private static void useAndCloseTextTool(View textButton) {
        Dialog textDialog = openTextDialog(textButton);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.close));
        // Here the dialog is closed through its own back view instead of the back key.
        click(textDialog.findViewById(R.id.back));
        assertFalse(textDialog.isShowing());
    }

    private static void pressBack(Dialog dialog) {
        ClassicView preview = dialog.findViewById(R.id.textview);
        // The back key goes through the dialog's view tree, so the preview must hold focus first.
        assertTrue(preview.isFocused());
        // Both DOWN and UP are sent, because a dialog acts on back only when it sees the key go
        // down and then come up.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(dialog);
    }

    private static Intent saveAndShare(Activity editor, View saveButton) throws InterruptedException {
        // The save may finish off the main thread, so the loop polls for up to 5 s: it idles the
        // looper, checks for a started activity and sleeps 20 ms. getNextStartedActivity consumes
        // each intent it returns.
        click(saveButton);
        long end = SystemClock.uptimeMillis() + 5000;
        Intent next = null;
        while (next == null && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(editor).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(next);
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // The halfway move gives the view one step in between, as a real drag would.
        touch(view, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** Two fingers down at (x1,y1) and (x2,y2), moved to (x3,y3) and (x4,y4), then lifted. */
    private static void twoFingers(View view, float x1, float y1, float x2, float y2,
            float x3, float y3, float x4, float y4) {
        // Pointer index 1, shifted into the action bits, makes POINTER_DOWN and POINTER_UP refer
        // to the second finger. The first finger goes down alone and goes up last, with a single
        // pointer.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | second, x1, y1, x2, y2);
        touch(view, MotionEvent.ACTION_MOVE, (x1 + x3) / 2, (y1 + y3) / 2, (x2 + x4) / 2, (y2 + y4) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x3, y3, x4, y4);
        touch(view, MotionEvent.ACTION_POINTER_UP | second, x3, y3, x4, y4);
        touch(view, MotionEvent.ACTION_UP, x3, y3);
    }

    /**
     * Builds one event with xy.length / 2 pointers whose ids run 0..n-1; a trailing odd coordinate
     * is ignored. Returns whether the view handled it, then recycles the event and idles the
     * looper.
     */
    private static boolean touch(View view, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        idle(view);
        return handled;
    }

    /**
     * Only direct children are checked, not views nested deeper.
     */
    private static List<StickerView> stickers(ViewGroup group) {
        List<StickerView> found = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof StickerView) {
                found.add((StickerView) group.getChildAt(i));
            }
        }
        return found;
    }

    /**
     * Searches depth-first and returns the first view of the type, or null when none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page as it shows once a tap on an empty spot has ended edit mode (no handle). */
    private static Bitmap page(View canvasView) {
        // The tap lands 3 px in from the bottom-right corner, which these tests expect to be
        // empty.
        tap(canvasView, canvasView.getWidth() - 3, canvasView.getHeight() - 3);
        return draw(canvasView);
    }

    private static Bitmap draw(View view) {
        // Renders in software at the view's size, so the view must already be laid out: a width or
        // height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Where a point of the shape's bitmap lands on the canvas. */
    private static float[] onScreen(ImageView view, float x, float y) {
        float[] point = {x, y};
        // The image matrix maps bitmap points into the view's content area; adding the view's
        // position and padding gives the point in its parent's coordinates.
        Matrix matrix = new Matrix(view.getImageMatrix());
        matrix.postTranslate(view.getLeft() + view.getPaddingLeft(), view.getTop() + view.getPaddingTop());
        matrix.mapPoints(point);
        return point;
    }

    private static Rect bounds(Bitmap bitmap, int color) {
        Rect rect = new Rect();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (near(color, bitmap.getPixel(x, y), 40)) {
                    // Every pixel within 40 of the colour is added to the rect; if none match, the
                    // rect stays empty.
                    rect.union(x, y, x + 1, y + 1);
                }
            }
        }
        return rect;
    }

    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // This uses a looser tolerance of 60, to absorb JPEG artefacts in saved files.
                n += near(color, bitmap.getPixel(x, y), 60) ? 1 : 0;
            }
        }
        return n;
    }

    private static boolean near(int a, int b, int tolerance) {
        // Alpha is ignored. For example, yellow (255,255,0) against (230,240,30) differs by 25, 15
        // and 30, so it passes at a tolerance of 40.
        return Math.abs(Color.red(a) - Color.red(b)) <= tolerance && Math.abs(Color.green(a) - Color.green(b)) <= tolerance
                && Math.abs(Color.blue(a) - Color.blue(b)) <= tolerance;
    }

    private static void assertClose(int expected, int actual) {
        // The message prints both colours as eight-digit hex.
        assertTrue(String.format("expected #%08x, was #%08x", expected, actual), near(expected, actual, 40));
    }
}
