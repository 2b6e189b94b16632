/*
 * Robolectric tests that drive the launcher, the exit page, the creations grid, the share screen
 * and the live wallpaper service through their views, then check the intents they start, their
 * view state, the files on storage and the colors actually drawn. Activities are built by
 * launcher() and start(), which also run the pending main-looper work. Promo downloads and image
 * loading finish outside the main looper, so the await helpers alternate simulated looper time
 * with short real sleeps until a result shows up or they give up. Tests share static fields on
 * LauncherActivity, CreationDisplay and CollageState, plus files under external storage and
 * default preferences. setUp resets only the launcher statics and the provider roots.
 */
package com.velradex.the.photo.collage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velradex.the.photo.collage.exitpage_new.AdLoader;
import com.velradex.the.photo.collage.exitpage_new.ExitActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherAndShareTest {

    /**
     * Title slots on the launcher, which shows three promo apps in slots 4 to 6.
     */
    private static final int[] LAUNCHER_TITLES = {R.id.app_title_4, R.id.app_title_5, R.id.app_title_6};
    /**
     * Title slots on the exit page, which shows six promo apps in slots 1 to 6.
     */
    private static final int[] EXIT_TITLES = {R.id.app_title_1, R.id.app_title_2, R.id.app_title_3, R.id.app_title_4,
            R.id.app_title_5, R.id.app_title_6};

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Storage is granted up front, so most tests skip the permission prompt and the launcher
        // can read and write the creations folder and the cached promo lists.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // These statics outlive a single test, so each test starts with no remembered provider
        // roots, promos not yet dismissed and no category selected.
        SamplePhotos.forgetFileProviderRoots();
        LauncherActivity.adsDismissed = false;
        LauncherActivity.selectedCategory = 0;
    }

    @Test
    public void launcherShowsTilesCreationsOptionsAndThreePromoApps() {
        Activity launcher = launcher();
        int[] parts = {R.id.college, R.id.frames, R.id.shapes, R.id.scrap_book, R.id.suresh1, R.id.suresh2, R.id.suresh3,
                R.id.suresh4, R.id.options_home, R.id.options_facebook, R.id.options_more, R.id.options_share,
                R.id.options_rate, R.id.app_image_4, R.id.app_image_5, R.id.app_image_6};
        for (int id : parts) {
            // The resource entry name is the failure message, so a hidden part is reported by name
            // rather than by number.
            assertTrue(launcher.getResources().getResourceEntryName(id), launcher.findViewById(id).isShown());
        }
        // copyOfRange has an exclusive end, so this takes entries 6, 7 and 8 of the built-in
        // names, the defaults shown before any list is fetched.
        assertArrayEquals(Arrays.copyOfRange(AdLoader.appNames, 6, 9), titles(launcher, LAUNCHER_TITLES));
    }

    @Test
    public void optionsShareRateMoreFacebookAndHome() {
        Activity launcher = launcher();
        click(launcher, R.id.options_share);
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, so the share text is read from
        // that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(app.getString(R.string.share_text_prefix) + app.getString(R.string.app_url),
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Make photo collages with this app: https://"));
        // The tapped option's layout turns white and the others keep mycolor. The home checks at
        // the end confirm that only the last tapped option is highlighted.
        assertEquals(Color.WHITE, background(launcher, R.id.options_share_lay));
        assertEquals(app.getColor(R.color.mycolor), background(launcher, R.id.options_home_lay));

        click(launcher, R.id.options_rate);
        assertView(app.getString(R.string.app_url), shadowOf(launcher).getNextStartedActivity());
        click(launcher, R.id.options_more);
        assertView("https://play.google.com/store/apps/developer?id=Sample%20Apps&hl=en",
                shadowOf(launcher).getNextStartedActivity());
        click(launcher, R.id.options_facebook);
        // With no package installed, the facebook option opens the fb_not_installed address. Once
        // the package exists it opens fb_installed instead, so the launcher checks installed
        // packages on each tap.
        assertView(app.getString(R.string.fb_not_installed), shadowOf(launcher).getNextStartedActivity());
        install("com.facebook.katana");
        click(launcher, R.id.options_facebook);
        assertView(app.getString(R.string.fb_installed), shadowOf(launcher).getNextStartedActivity());
        assertEquals(Color.WHITE, background(launcher, R.id.options_facebook_lay));

        click(launcher, R.id.options_home);
        // Home starts nothing and only moves the highlight.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals(Color.WHITE, background(launcher, R.id.options_home_lay));
        assertEquals(app.getColor(R.color.mycolor), background(launcher, R.id.options_facebook_lay));
    }

    @Test
    public void promoAppsComeFromTheFetchedListsAndOpenTheStore() throws Exception {
        // A local server stands in for the promo host for the whole test. The finally block stops
        // it so the port is free for later tests.
        HttpServer server = serveAds();
        try {
            Activity launcher = launcher();
            TextView first = launcher.findViewById(R.id.app_title_4);
            // Up to 100 passes, each advancing the main looper 100 ms and sleeping 20 ms, give the
            // background fetch up to about 2 s of real time to replace the defaults.
            for (int i = 0; i < 100 && !"Promo App 7".equals(first.getText().toString()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertArrayEquals(new String[]{"Promo App 7", "Promo App 8", "Promo App 9"}, titles(launcher, LAUNCHER_TITLES));
            assertSameIcon("app8.png", launcher.findViewById(R.id.app_image_5));
            click(launcher, R.id.app_image_5);
            // Slot 5 is the middle launcher slot and maps to entry 1 of the fetched main list, so
            // the fetched entries 0, 1 and 2 fill slots 4, 5 and 6.
            assertView(new JSONObject(read("main_ads.json")).getJSONArray("main_ads").getJSONObject(1)
                    .getString("app_play_store_link"), shadowOf(launcher).getNextStartedActivity());

            // The exit page is built directly and reads the separately fetched exit list, whose
            // six entries fill all six slots.
            Activity exit = start(new Intent(app, ExitActivity.class));
            assertArrayEquals(new String[]{"Promo App 1", "Promo App 2", "Promo App 3", "Promo App 4", "Promo App 5",
                    "Promo App 6"}, titles(exit, EXIT_TITLES));
            assertSameIcon("app6.png", exit.findViewById(R.id.app_image_6));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void backOpensTheExitPageAndExitClosesTheApp() throws Exception {
        Activity launcher = launcher();
        launcher.onBackPressed();
        IntentForResult opened = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The launcher starts the exit page for a result with this request code, and receiveResult
        // below matches it.
        assertEquals(40, opened.requestCode);
        Activity exit = start(opened.intent);
        // Nothing serves promos in this test, so the exit page falls back to the defaults it
        // carries.
        assertArrayEquals(AdLoader.defaultAppNames, titles(exit, EXIT_TITLES));

        click(exit, R.id.app_image_3);
        assertView(AdLoader.defaultPlayStoreLinks[2], shadowOf(exit).getNextStartedActivity());
        click(exit, R.id.rateus);
        assertView(app.getString(R.string.app_url), shadowOf(exit).getNextStartedActivity());
        assertFalse(exit.isFinishing());
        click(exit, R.id.exit);
        assertTrue(exit.isFinishing());
        // The exit page's result code and intent are handed back to the launcher, which finishes
        // in response.
        shadowOf(launcher).receiveResult(opened.intent, shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void creationsOfOneCategoryShowInAGridOrTheEmptyView() throws Exception {
        // Only the red file's File object is kept, because the grid's item order is not fixed and
        // the red tile must be found by equality.
        File red = writeCreation("collage-1.jpg", Color.RED);
        writeCreation("collage-2.jpg", Color.BLUE);
        writeCreation("frames-1.jpg", Color.GREEN);
        Activity creations = openCreations(R.id.suresh1);
        GridView grid = creations.findViewById(R.id.gridview);
        // Both collage files count and frames-1 does not, so the first tile lists only its own
        // category's files.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, creations.findViewById(R.id.no_images).getVisibility());
        int position = red.equals(grid.getAdapter().getItem(0)) ? 0 : 1;
        // The tile is checked by rendering it, which waits for asynchronous image loading to
        // actually paint red.
        awaitDrawn(Color.RED, grid.getChildAt(position));

        Activity none = openCreations(R.id.suresh3);
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_images).getVisibility());
        // This category has no files, so the empty view is shown and a toast explains why.
        assertEquals("You have not saved any Images to show", ShadowToast.getTextOfLatestToast());
        GridView empty = none.findViewById(R.id.gridview);
        // An empty grid may have no adapter at all or an adapter with zero items, and either is
        // accepted.
        assertTrue(empty.getAdapter() == null || empty.getAdapter().getCount() == 0);
    }

    @Test
    public void tappingACreationOpensItsShareScreen() throws Exception {
        File creation = writeCreation("frames-1.jpg", Color.BLUE);
        Activity creations = openCreations(R.id.suresh2);
        IntentForResult opened = tapCreation(creations, 0);
        assertEquals(ShareActivity.class.getName(), opened.intent.getComponent().getClassName());
        // Creations opens the share screen for a result with this code. The delete test relies on
        // that to feed the result back.
        assertEquals(54, opened.requestCode);
        assertEquals(creation.getAbsolutePath(), opened.intent.getStringExtra("share_path"));
        // isFrom true marks a saved creation, and pos carries the tapped grid position.
        assertTrue(opened.intent.getBooleanExtra("isFrom", false));
        assertEquals(0, opened.intent.getIntExtra("pos", -1));

        Activity share = start(opened.intent);
        // A saved creation can be deleted but not set as wallpaper.
        // aFreshCreationBecomesTheLiveWallpaper checks the reverse case.
        assertEquals(View.VISIBLE, share.findViewById(R.id.delete).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.setwallpaper_11).getVisibility());
        awaitDrawn(Color.BLUE, share.findViewById(R.id.preview_image));
    }

    @Test
    public void shareACreationToAnAppOrTheChooser() throws Exception {
        File creation = writeCreation("collage-1.jpg", Color.RED);
        // The share screen is opened directly with the extras creations would pass, so no grid is
        // needed.
        Activity share = start(new Intent(app, ShareActivity.class).putExtra("share_path", creation.getAbsolutePath())
                .putExtra("isFrom", true).putExtra("pos", 0));
        click(share, R.id.more);
        Intent chooser = awaitStarted(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The read grant lets the receiving app open the content URI without storage permission.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getString(R.string.provider), stream.getAuthority());
        // Reading the stream through the content resolver proves the URI goes through the app's
        // file provider and returns exactly the file's bytes.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(creation.toPath()), in.readAllBytes());
        }

        click(share, R.id.whatsapp);
        // A second of simulated time lets any delayed start or toast happen, so the null check
        // below is meaningful.
        settle();
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals("WhatsApp is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
        install("com.whatsapp");
        click(share, R.id.whatsapp);
        Intent whatsapp = awaitStarted(share);
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // The package-targeted send reuses the same content URI as the chooser path.
        assertEquals(stream, whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteACreationAfterConfirmingAndTheGridReloads() throws Exception {
        writeCreation("book-1.jpg", Color.RED);
        writeCreation("book-2.jpg", Color.GREEN);
        Activity creations = openCreations(R.id.suresh4);
        // Position 1 is tapped so that the result's file extra can be told apart from a default of
        // 0.
        IntentForResult opened = tapCreation(creations, 1);
        File tapped = new File(opened.intent.getStringExtra("share_path"));
        Activity share = start(opened.intent);

        click(share, R.id.delete);
        settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Answering no must leave both the file and the screen in place.
        confirm.findViewById(R.id.no).performClick();
        assertTrue(tapped.exists());
        assertFalse(share.isFinishing());

        click(share, R.id.delete);
        settle();
        // A second delete shows a new dialog, and yes removes the file and finishes the screen
        // with the deleted path and the tapped position.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(tapped.exists());
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        Intent result = shadowOf(share).getResultIntent();
        assertEquals(tapped.getAbsolutePath(), result.getStringExtra("deleted_path"));
        assertEquals(1, result.getIntExtra("file", -1));

        // The share result goes back to creations, whose grid then drops the deleted file and
        // keeps only the one that still exists.
        shadowOf(creations).receiveResult(opened.intent, Activity.RESULT_OK, result);
        GridView grid = creations.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(((File) grid.getAdapter().getItem(0)).exists());
    }

    @Test
    public void aFreshCreationBecomesTheLiveWallpaper() throws Exception {
        File fresh = writeCreation("collage-3.jpg", Color.MAGENTA);
        // A 60x40 magenta bitmap stands in for the just-made collage, which the wallpaper button
        // saves to storage.
        CollageState.capturedBitmap = solid(60, 40, Color.MAGENTA);
        Activity share = start(new Intent(app, ShareActivity.class).putExtra("share_path", fresh.getAbsolutePath())
                .putExtra("isFrom", false));
        assertEquals(View.GONE, share.findViewById(R.id.delete).getVisibility());
        click(share, R.id.setwallpaper_11);

        // The wallpaper button records the saved picture's path under imagePath in default
        // preferences, where the wallpaper service reads it.
        String imagePath = PreferenceManager.getDefaultSharedPreferences(app).getString("imagePath", null);
        assertNotNull(imagePath);
        assertTrue(new File(imagePath).isFile());
        Intent preview = shadowOf(share).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        ComponentName wallpaper = preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(new ComponentName(app, SunsetClock.class), wallpaper);
        // The service must be declared with BIND_WALLPAPER for the system to bind it as a live
        // wallpaper.
        assertEquals(Manifest.permission.BIND_WALLPAPER,
                app.getPackageManager().getServiceInfo(wallpaper, PackageManager.GET_META_DATA).permission);

        SunsetClock service = Robolectric.setupService(SunsetClock.class);
        Bitmap screen = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        // The proxy holder hands lockCanvas a Canvas over the 90x160 screen bitmap and returns
        // null from every other method. Any holder method the engine calls that returns a
        // primitive would therefore throw on unboxing.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) ->
                        method.getName().equals("lockCanvas") ? new Canvas(screen) : null);
        // Overriding getSurfaceHolder sends the engine's drawing into the proxy instead of a real
        // surface.
        SunsetClock.ImageEngine engine = service.new ImageEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }
        };
        // Turning visible makes the engine draw the picture at imagePath, so the screen's center
        // pixel turns magenta.
        engine.onVisibilityChanged(true);
        assertColor(Color.MAGENTA, screen.getPixel(45, 80));

        // a square picture with a green square in its middle fills the 90x160 screen, still square
        Bitmap square = solid(80, 80, Color.MAGENTA);
        Canvas middle = new Canvas(square);
        // The clip limits drawColor to the 20x20 area from 30 to 50 on both axes.
        middle.clipRect(30, 30, 50, 50);
        middle.drawColor(Color.GREEN);
        File picture = new File(app.getCacheDir(), "square.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // commit writes synchronously, so the engine sees the new path on its next draw.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("imagePath", picture.getPath()).commit();
        engine.onVisibilityChanged(true);
        assertColor(Color.MAGENTA, screen.getPixel(0, 0));
        // Scaling 80x80 to the 160 height doubles it to 160x160, centered with a 35 px shift left.
        // Green then covers x 25..65 and y 60..100. (28,80) is green and (45,57) lies just above
        // it. Fitting to the 90 width would give green only from x 33.75 on, so this pixel would
        // be magenta.
        assertColor(Color.GREEN, screen.getPixel(28, 80));
        assertColor(Color.MAGENTA, screen.getPixel(45, 57));
    }

    @Test
    public void homeReturnsToTheLauncher() throws Exception {
        File creation = writeCreation("collage-1.jpg", Color.RED);
        Activity share = start(new Intent(app, ShareActivity.class).putExtra("share_path", creation.getAbsolutePath())
                .putExtra("isFrom", true).putExtra("pos", 0));
        click(share, R.id.home);
        Intent home = awaitStarted(share);
        assertEquals(LauncherActivity.class.getName(), home.getComponent().getClassName());
        // Only these two bits are compared, so the intent may carry other flags too.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(flags, home.getFlags() & flags);
        assertTrue(share.isFinishing());
    }

    @Test
    public void creationDisplayKeepsOnlyItsLetterWithImageEndings() throws Exception {
        // File contents don't matter here. writeCreation stores anything not ending in .png as
        // JPEG, and only the names decide the filtering.
        for (String name : new String[]{"collage-1.jpg", "collage-2.jpeg", "collage-3.png", "collage-4.gif", "c.txt",
                "frames-1.png", "shape-1.jpeg", "scrap-1.png", "book-1.jpg", "x-1.jpg"}) {
            writeCreation(name, Color.GRAY);
        }
        // Expected names per category, sorted: c, f, s and b first letters for categories 1 to 4.
        // Only jpg, jpeg and png count, and "x-1.jpg" belongs to none.
        String[][] expected = {{"collage-1.jpg", "collage-2.jpeg", "collage-3.png"}, {"frames-1.png"},
                {"scrap-1.png", "shape-1.jpeg"}, {"book-1.jpg"}};
        for (int category = 1; category <= 4; category++) {
            LauncherActivity.selectedCategory = category;
            // Each setup refills the static CreationDisplay.files for the selected category.
            Robolectric.buildActivity(CreationDisplay.class).setup();
            assertArrayEquals("category " + category, expected[category - 1], names(CreationDisplay.files));
        }
        // A category beyond 4 is expected to list the same files as category 4.
        LauncherActivity.selectedCategory = 5;
        Robolectric.buildActivity(CreationDisplay.class).setup();
        assertArrayEquals(expected[3], names(CreationDisplay.files));
    }

    @Test
    public void withNothingServingAdLoaderFailsAndTheLauncherKeepsTheDefaults() throws Exception {
        Activity launcher = launcher();
        awaitAdsDismissed();
        File root = Environment.getExternalStorageDirectory();
        // With the fetch failing, no cached list file is written under either scripts folder.
        assertFalse(new File(root, ".SampleApps/scripts/vs_mainAds.txt").exists());
        assertFalse(new File(root, ".Visu/scripts/vs_exitAds.txt").exists());
        // A further second of simulated time shows that no late update replaces the defaults.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertArrayEquals(Arrays.copyOfRange(AdLoader.appNames, 6, 9), titles(launcher, LAUNCHER_TITLES));
        click(launcher, R.id.app_image_4);
        // Slot 4 opens built-in link 6, matching the default title in that slot.
        assertView(AdLoader.playStoreLinks[6], shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void turningTheScreenDuringTheFirstPermissionPromptKeepsItsAnswer() throws Exception {
        // Denying storage makes the first setup ask for it. The request is kept so it can be
        // answered after the activity is recreated.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();

        LauncherActivity turned = controller.recreate().get();
        // The recreated activity does not ask again while the first prompt is still open.
        assertNull(shadowOf(turned).getLastRequestedPermission());
        // every permission granted: the answer to storage starts the promo download
        turned.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        awaitAdsDismissed();
    }

    @Test
    public void aMalformedListKeepsTheAppsBeforeTheFault() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File icon = new File(root, ".SampleApps/scripts/icon.png");
        icon.getParentFile().mkdirs();
        // The third entry points at this local icon, so its picture loads with no server.
        Files.copy(new File("stubs/ads-server/icons/app9.png").toPath(), icon.toPath());
        String item = "{\"app_name\": \"%s\", \"app_icon_link\": \"i.png\", \"app_play_store_link\": \"market://%s\","
                + " \"version_number\": 1%s},";
        // The fourth entry lacks every field but its name, so parsing is expected to keep the
        // three entries before it.
        Files.write(new File(root, ".SampleApps/scripts/vs_mainAds.txt").toPath(), ("{\"main_ads\": ["
                + String.format(item, "One", "one", "") + String.format(item, "Two", "two", "")
                + String.format(item, "Three", "three", ", \"local_path_for_app_icon\": \"" + icon + "\"")
                + "{\"app_name\": \"Four\"}]}").getBytes());
        File exitList = new File(root, ".Visu/scripts/vs_exitAds.txt");
        exitList.getParentFile().mkdirs();
        // A truncated exit list must not stop the exit page from opening or closing.
        Files.write(exitList.toPath(), "{\"exit_ads\": [".getBytes());

        Activity launcher = launcher();
        assertArrayEquals(new String[]{"One", "Two", "Three"}, titles(launcher, LAUNCHER_TITLES));
        assertSameIcon("app9.png", launcher.findViewById(R.id.app_image_6));
        click(launcher, R.id.app_image_5);
        // Slot 5 opens the second entry's store link.
        assertView("market://two", shadowOf(launcher).getNextStartedActivity());
        launcher.onBackPressed();
        Activity exit = start(shadowOf(launcher).getNextStartedActivityForResult().intent);
        click(exit, R.id.exit);
        assertTrue(exit.isFinishing());
    }

    /** Waits for the promo download to give up, as it does with nothing serving it. */
    private static void awaitAdsDismissed() throws InterruptedException {
        // Polls up to 250 times, 20 ms apart, about 5 s of real time. The flag is set from the
        // download's own thread, so it is read directly rather than by running the looper.
        for (int i = 0; i < 250 && !LauncherActivity.getAdsDismissed(); i++) {
            Thread.sleep(20);
        }
        assertTrue(LauncherActivity.getAdsDismissed());
    }

    private Activity launcher() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Runs work posted during setup, such as the first promo update, before the test looks at
        // the views.
        shadowOf(Looper.getMainLooper()).idle();
        // The non-short-circuit | polls both queues on every pass, so the loop ends only when
        // neither holds a start left over from setup.
        while (shadowOf(launcher).getNextStartedActivity() != null
                | shadowOf(launcher).getNextStartedActivityForResult() != null) {
            // the first launch's permission request
        }
        return launcher;
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Passing the intent makes its extras visible to the activity through getIntent().
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Activity openCreations(int button) throws Exception {
        Activity launcher = launcher();
        View view = launcher.findViewById(button);
        long now = SystemClock.uptimeMillis();
        // A raw down and up touch at (5,5), 50 ms apart, reach the tile instead of performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent next = awaitStarted(launcher);
        assertEquals(CreationDisplay.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    private static IntentForResult tapCreation(Activity creations, int position) throws InterruptedException {
        // Drains earlier starts so the first one found after the tap belongs to the tap.
        while (shadowOf(creations).getNextStartedActivityForResult() != null) {
            // the launcher's start of this screen
        }
        GridView grid = creations.findViewById(R.id.gridview);
        // performItemClick needs the child view at the position, so the grid must already be laid
        // out with that child present.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            IntentForResult next = shadowOf(creations).getNextStartedActivityForResult();
            if (next != null) {
                // The started screen must name the file the adapter holds at the tapped position.
                assertEquals(((File) grid.getAdapter().getItem(position)).getAbsolutePath(),
                        next.intent.getStringExtra("share_path"));
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing started");
    }

    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            // Each try advances the main looper 100 ms of simulated time and sleeps 20 ms for
            // off-thread work, up to 250 tries.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing started");
    }

    private static void settle() {
        // One second of simulated looper time runs delayed posts such as dialogs and toasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so an unwired view fails here.
        assertTrue(activity.findViewById(id).performClick());
    }

    private static String[] titles(Activity activity, int[] ids) {
        String[] titles = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            titles[i] = ((TextView) activity.findViewById(ids[i])).getText().toString();
        }
        return titles;
    }

    private static int background(Activity activity, int id) {
        // Fails with ClassCastException unless the background is a plain color drawable.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static void assertView(String uri, Intent intent) {
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Uri equality compares the full parsed string.
        assertEquals(Uri.parse(uri), intent.getData());
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Registering the package with the shadow package manager makes lookups for it succeed in
        // the code under test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static HttpServer serveAds() throws IOException {
        URI address = URI.create(RuntimeEnvironment.getApplication().getString(R.string.ads_server_url));
        // The server binds to localhost on the port named in ads_server_url, so the app's own
        // requests reach it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", address.getPort()), 0);
        server.createContext("/", exchange -> {
            File file = new File("stubs/ads-server", exchange.getRequestURI().getPath());
            // Request paths map onto files under stubs/ads-server, and a missing file gets a 404.
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // HttpExchange treats -1 as no body and 0 as chunked, so an empty body is sent as -1.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File("stubs/ads-server", name).toPath()), "UTF-8");
    }

    private static void assertSameIcon(String stubIcon, ImageView view) {
        Bitmap expected = BitmapFactory.decodeFile("stubs/ads-server/icons/" + stubIcon);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Only the center pixels are compared, with a tolerance, since scaling and decoding can
        // shift exact values.
        assertColor(expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2),
                shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    private static void awaitDrawn(int color, View view) throws InterruptedException {
        int drawn = 0;
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The view must already have a nonzero size, or createBitmap throws.
            Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(picture));
            drawn = picture.getPixel(view.getWidth() / 2, view.getHeight() / 2);
            if (close(color, drawn)) {
                return;
            }
            Thread.sleep(20);
        }
        // After 250 tries the last color sampled goes into the failure message.
        assertColor(color, drawn);
    }

    private static void assertColor(int expected, int actual) {
        assertTrue(String.format("expected #%08X, was #%08X", expected, actual), close(expected, actual));
    }

    private static boolean close(int expected, int actual) {
        // Each RGB channel may differ by up to 23, and alpha must exceed 200. For example,
        // expected FFFF0000 matches a decoded FFFE0102, while a transparent pixel never matches.
        return Math.abs(Color.red(actual) - Color.red(expected)) < 24 && Math.abs(Color.green(actual) - Color.green(expected)) < 24
                && Math.abs(Color.blue(actual) - Color.blue(expected)) < 24 && Color.alpha(actual) > 200;
    }

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static File writeCreation(String name, int color) throws IOException {
        // Every creation goes in this folder under external storage, which the creation screens
        // read.
        File folder = new File(Environment.getExternalStorageDirectory(), "The Photo Collage");
        folder.mkdirs();
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // Only a .png name is saved as PNG. Every other name, including .gif and .txt, is
            // written as JPEG at quality 95.
            solid(60, 40, color).compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static String[] names(File[] files) {
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        // Sorting makes the comparison independent of directory listing order.
        Arrays.sort(names);
        return names;
    }
}
