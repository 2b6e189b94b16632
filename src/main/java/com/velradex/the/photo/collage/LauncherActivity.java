/*
 * Runs the launcher screen. onCreate wires the tiles, the tab strip and three promotion slots, and
 * each tile runs its screen only through a storage permission check. Before checking, each tile
 * stores a pendingDestination, so onRequestPermissionsResult can open the same screen after a
 * prompt. Ad data moves from a JSON file on external storage through readAdsFile and parseAds into
 * adItems, which updateAdViews and the slot click handlers read. When online, an AdLoader runs
 * first, and the file is read again after it reports success. Pressing back opens an exit screen,
 * and its result closes this activity.
 */
package com.velradex.the.photo.collage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velradex.the.photo.collage.ads.InterstitialAds;
import com.velradex.the.photo.collage.exitpage_new.AdLoader;
import com.velradex.the.photo.collage.exitpage_new.ExitActivity;
import com.velradex.the.photo.collage.exitpage_new.listener.LoadListener;
import com.velradex.the.photo.collage.exitpage_new.model.AdInfo;
import com.velradex.the.photo.collage.permissions.PermissionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends Activity {

	/**
	 * Only the collage and frames tiles set this to true, and nothing here sets it back; being
	 * public static, it outlives this activity.
	 */
	public static boolean openedFromCategory = false;
	/**
	 * Holds 1 to 4, naming which creations button was released just before openCreations runs.
	 */
	public static int selectedCategory;
	/**
	 * Becomes true when an AdLoader reports failure; getAdsDismissed exposes it and nothing here
	 * clears it.
	 */
	static boolean adsDismissed = false;

	private LinearLayout collageLayout, framesLayout, shapesLayout, scrapBookLayout, creations1Layout, creations2Layout,
			creations3Layout, creations4Layout;
	ImageButton categoryButton1, categoryButton2, categoryButton3, categoryButton4;
	private RelativeLayout homeLayout, facebookLayout, moreLayout, shareLayout, rateLayout;
	private TextView adTitleView1, adTitleView2, adTitleView3;
	private ImageView adImageView1, adImageView2, adImageView3;

	/**
	 * Which screen the last tile release asked for: 1 collage folders, 2 frame folders, 3 shape
	 * blur, 4 scrapbook folders, 5 creations through openCreations. onStorageGranted reads it to
	 * finish an action that a permission prompt interrupted.
	 */
	private int pendingDestination;

	AdLoader adLoader;

	/**
	 * JSON keys read from each entry of the main_ads array by parseAds.
	 */
	String appNameKey = "app_name";
	String playStoreLinkKey = "app_play_store_link";
	String iconLinkKey = "app_icon_link";
	String versionNumberKey = "version_number";
	String localIconPathKey = "local_path_for_app_icon"; //json key of the icon's local path
	String cachedAdJson;
	/**
	 * Read by readAdsFile both at startup and after AdLoader reports success; the path is built
	 * once, when the activity object is created.
	 */
	String adsFilePath = Environment.getExternalStorageDirectory() + "/.SampleApps/scripts/vs_mainAds.txt";
	/**
	 * Shared by the three slot click handlers and updateAdViews; indexes 0, 1 and 2 map to slots
	 * 1, 2 and 3.
	 */
	ArrayList<AdInfo> adItems = new ArrayList<AdInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Loads the interstitial before any tile can reach openCreations, which shows it.
		InterstitialAds.load(this);
		
		setContentView(R.layout.launcher);
		// A screen re-created while the prompt is open, as when the device turns, asks nothing
		// again: the answer maps back through the list that the first initialize built.
		if (savedInstanceState == null) {
			PermissionManager.initialize(this, getString(R.string.app_name));
		}

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.exit_anim);
		// One 1700 ms Animation is shared by all three slot images, so they animate in step.
		animation.setDuration(1700);

		adTitleView1 = (TextView) findViewById(R.id.app_title_4);
		adTitleView2 = (TextView) findViewById(R.id.app_title_5);
		adTitleView3 = (TextView) findViewById(R.id.app_title_6);

		adImageView1 = (ImageView) findViewById(R.id.app_image_4);
		adImageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The size guard matters because adItems may hold fewer than three parsed entries;
				// with none, the tap does nothing.
				if (adItems.size() > 0) {
					Uri uri = Uri.parse(adItems.get(0).getPlayStoreLink());
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setData(uri);
					startActivity(intent);
				}
			}
		});

		adImageView2 = (ImageView) findViewById(R.id.app_image_5);
		adImageView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adItems.size() > 1) {
					Uri uri = Uri.parse(adItems.get(1).getPlayStoreLink());
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setData(uri);
					startActivity(intent);
				}
			}
		});

		adImageView3 = (ImageView) findViewById(R.id.app_image_6);
		adImageView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adItems.size() > 2) {
					Uri uri = Uri.parse(adItems.get(2).getPlayStoreLink());
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setData(uri);
					startActivity(intent);
				}
			}
		});

		adImageView1.startAnimation(animation);
		adImageView2.startAnimation(animation);
		adImageView3.startAnimation(animation);

		// With storage access already held, loadAds may also refresh the file over the network;
		// without it, only the cached file or the built-in fallback list is shown.
		if (!PermissionManager.needsStoragePermission(this)) {
			loadAds();
		}
		else {
			populateAds();
		}

		collageLayout = (LinearLayout) findViewById(R.id.college);
		framesLayout = (LinearLayout) findViewById(R.id.frames);
		shapesLayout = (LinearLayout) findViewById(R.id.shapes);
		scrapBookLayout = (LinearLayout) findViewById(R.id.scrap_book);
		creations1Layout = (LinearLayout) findViewById(R.id.creations1);
		creations2Layout = (LinearLayout) findViewById(R.id.creations2);
		creations3Layout = (LinearLayout) findViewById(R.id.creations3);
		creations4Layout = (LinearLayout) findViewById(R.id.creations4);

		categoryButton1 = (ImageButton) findViewById(R.id.suresh1);
		categoryButton2 = (ImageButton) findViewById(R.id.suresh2);
		categoryButton3 = (ImageButton) findViewById(R.id.suresh3);
		categoryButton4 = (ImageButton) findViewById(R.id.suresh4);

		Button options_facebook = (Button) findViewById(R.id.options_facebook);
		Button options_more = (Button) findViewById(R.id.options_more);
		Button options_share = (Button) findViewById(R.id.options_share);
		Button options_rate = (Button) findViewById(R.id.options_rate);
		Button options_home = (Button) findViewById(R.id.options_home);

		facebookLayout = (RelativeLayout) findViewById(R.id.options_facebook_lay);
		moreLayout = (RelativeLayout) findViewById(R.id.options_more_lay);
		shareLayout = (RelativeLayout) findViewById(R.id.options_share_lay);
		rateLayout = (RelativeLayout) findViewById(R.id.options_rate_lay);
		homeLayout = (RelativeLayout) findViewById(R.id.options_home_lay);

		// Each tab handler paints the tapped tab White and the other four mycolor; onResume
		// restores home as the highlighted tab.
		options_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				homeLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.White));
				moreLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.mycolor));
				shareLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.mycolor));
				rateLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.mycolor));
				facebookLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.mycolor));
			}
		});
		options_facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				facebookLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.White));
				moreLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.mycolor));
				shareLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.mycolor));
				rateLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.mycolor));
				homeLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.mycolor));

				Intent intent = null;
				// Any failure to build or start the intent, such as no app able to handle it, is
				// logged, and the tap then only changes the tab colors.
				try {
					intent = createFacebookIntent(getApplicationContext());
					startActivity(intent);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		options_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.White));
				facebookLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.mycolor));
				shareLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.mycolor));
				rateLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.mycolor));
				homeLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.mycolor));

				Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Sample%20Apps&hl=en");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
			}
		});

		options_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.White));
				facebookLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.mycolor));
				moreLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.mycolor));
				rateLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.mycolor));
				homeLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.mycolor));

				shareApp();
			}
		});

		options_rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rateLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.White));
				shareLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.mycolor));
				facebookLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.mycolor));
				moreLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.mycolor));
				homeLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
						R.color.mycolor));

				Uri uri = Uri.parse(getString(R.string.app_url));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
			}
		});

		// Each creations button shades its panel DarkGray on press. On release it stores the
		// category and calls openCreations, then falls through into the cancel case to restore the
		// panel's own color. Returning true consumes ACTION_DOWN, which is what lets the later UP
		// and CANCEL events arrive here.
		categoryButton1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						creations1Layout.setBackgroundColor(ContextCompat.getColor(
								getApplicationContext(), R.color.DarkGray));
						break;
					case MotionEvent.ACTION_UP:
						LauncherActivity.selectedCategory = 1;
						openCreations();
						creations1Layout.invalidate();
					case MotionEvent.ACTION_CANCEL:
						creations1Layout.setBackgroundColor(ContextCompat.getColor(
								getApplicationContext(), R.color.collegecolor));
						creations1Layout.invalidate();
						break;
				}
				return true;
			}
		});
		categoryButton2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						creations2Layout.setBackgroundColor(ContextCompat.getColor(
								getApplicationContext(), R.color.DarkGray));
						break;
					case MotionEvent.ACTION_UP:
						LauncherActivity.selectedCategory = 2;
						openCreations();
						creations2Layout.invalidate();
					case MotionEvent.ACTION_CANCEL:
						creations2Layout.setBackgroundColor(ContextCompat.getColor(
								getApplicationContext(), R.color.framecolor));
						creations2Layout.invalidate();
						break;
				}
				return true;
			}
		});
		categoryButton3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						creations3Layout.setBackgroundColor(ContextCompat.getColor(
								getApplicationContext(), R.color.DarkGray));
						break;
					case MotionEvent.ACTION_UP:
						LauncherActivity.selectedCategory = 3;
						openCreations();
						creations3Layout.invalidate();
					case MotionEvent.ACTION_CANCEL:
						creations3Layout.setBackgroundColor(ContextCompat.getColor(
								getApplicationContext(), R.color.shapecolor));
						creations3Layout.invalidate();
						break;
				}
				return true;
			}
		});
		categoryButton4.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						creations4Layout.setBackgroundColor(ContextCompat.getColor(
								getApplicationContext(), R.color.DarkGray));
						break;
					case MotionEvent.ACTION_UP:
						LauncherActivity.selectedCategory = 4;
						openCreations();
						creations4Layout.invalidate();
					case MotionEvent.ACTION_CANCEL:
						creations4Layout.setBackgroundColor(ContextCompat.getColor(
								getApplicationContext(), R.color.scrapbookcolor));
						creations4Layout.invalidate();
						break;
				}
				return true;
			}
		});
		collageLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						collageLayout.setBackgroundColor(ContextCompat.getColor(
								getApplicationContext(), R.color.DarkGray));
						break;
					case MotionEvent.ACTION_UP:
						// pendingDestination is set before the check so that, if a prompt
						// interrupts, onStorageGranted opens this same FolderActivity.
						LauncherActivity.openedFromCategory = true;
						pendingDestination = 1;
						PermissionManager.checkStoragePermission(LauncherActivity.this, new PermissionManager.GrantedAction() {
							@Override
							public void onGranted() {
								startActivity(new Intent(getApplicationContext(), FolderActivity.class));
							}
						});
						collageLayout.invalidate();
					case MotionEvent.ACTION_CANCEL:
						collageLayout.setBackgroundColor(ContextCompat.getColor(
								getApplicationContext(), R.color.collegecolor));
						collageLayout.invalidate();
						break;
				}
				return true;
			}
		});

		framesLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						framesLayout.setBackgroundColor(ContextCompat.getColor(
								getApplicationContext(), R.color.DarkGray));
						break;
					case MotionEvent.ACTION_UP:
						LauncherActivity.openedFromCategory = true;
						pendingDestination = 2;
						PermissionManager.checkStoragePermission(LauncherActivity.this, new PermissionManager.GrantedAction() {
							@Override
							public void onGranted() {
								startActivity(new Intent(getApplicationContext(), PhotoFrameFolderActivity.class));
							}
						});
						framesLayout.invalidate();
					case MotionEvent.ACTION_CANCEL:
						framesLayout.setBackgroundColor(ContextCompat.getColor(
								getApplicationContext(), R.color.framecolor));
						framesLayout.invalidate();
						break;
				}
				return true;
			}
		});
		// Unlike the collage and frames tiles, the shapes and scrapbook tiles leave
		// openedFromCategory unchanged.
		shapesLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						shapesLayout.setBackgroundColor(ContextCompat.getColor(
								getApplicationContext(), R.color.DarkGray));
						break;
					case MotionEvent.ACTION_UP:
						pendingDestination = 3;
						PermissionManager.checkStoragePermission(LauncherActivity.this, new PermissionManager.GrantedAction() {
							@Override
							public void onGranted() {
								startActivity(new Intent(getApplicationContext(), ShapeBlurActivity.class));
							}
						});
						shapesLayout.invalidate();
					case MotionEvent.ACTION_CANCEL:
						shapesLayout.setBackgroundColor(ContextCompat.getColor(
								getApplicationContext(), R.color.shapecolor));
						shapesLayout.invalidate();
						break;
				}
				return true;
			}
		});
		scrapBookLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						scrapBookLayout.setBackgroundColor(ContextCompat.getColor(
								getApplicationContext(), R.color.DarkGray));
						break;
					case MotionEvent.ACTION_UP:
						pendingDestination = 4;
						PermissionManager.checkStoragePermission(LauncherActivity.this, new PermissionManager.GrantedAction() {
							@Override
							public void onGranted() {
								startActivity(new Intent(getApplicationContext(), scrapBookFolderActivity.class));
							}
						});
						scrapBookLayout.invalidate();
					case MotionEvent.ACTION_CANCEL:
						scrapBookLayout.setBackgroundColor(ContextCompat.getColor(
								getApplicationContext(), R.color.scrapbookcolor));
						scrapBookLayout.invalidate();
						break;
				}
				return true;
			}
		});
	}

	/**
	 * Only destination 5 adds an interstitial. Once storage access is held, CreationDisplay opens
	 * from the ad's onClosed callback, so the screen waits until the ad is closed.
	 */
	private void openCreations() {
		pendingDestination = 5;
		PermissionManager.checkStoragePermission(LauncherActivity.this, new PermissionManager.GrantedAction() {
			@Override
			public void onGranted() {
				InterstitialAds.show(LauncherActivity.this, new InterstitialAds.Callback() {
					@Override
					public void onClosed() {
						startActivity(new Intent(getApplicationContext(), CreationDisplay.class));
					}
				});
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// PermissionManager turns the raw result into typed callbacks; only the storage-related
		// ones act here, and the rest are empty.
		PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new PermissionManager.PermissionCallback() {
			@Override
			public void onPermissionsGranted(ArrayList<PermissionManager.PermissionType> grantedPermissions) {
				// A READ or WRITE grant triggers one loadAds; break stops a second call when both
				// were granted.
				for (PermissionManager.PermissionType permission : grantedPermissions) {
					if (permission == PermissionManager.PermissionType.READ || permission == PermissionManager.PermissionType.WRITE) {
						loadAds(); // Start loading ads once we have storage permissions
						break;
					}
				}
			}

			@Override
			public void onStorageGranted() {
				// Example: a scrapbook release sets 4, a prompt opens, and on grant this chain
				// starts scrapBookFolderActivity. A value of 0, before any tile is released, opens
				// nothing.
				if (pendingDestination == 1) {
					startActivity(new Intent(getApplicationContext(), FolderActivity.class));
				}
				else if (pendingDestination == 2) {
					startActivity(new Intent(getApplicationContext(), PhotoFrameFolderActivity.class));
				}
				else if (pendingDestination == 3) {
					startActivity(new Intent(getApplicationContext(), ShapeBlurActivity.class));
				}
				else if (pendingDestination == 4) {
					startActivity(new Intent(getApplicationContext(), scrapBookFolderActivity.class));
				}
				else if (pendingDestination == 5) {
					openCreations();
				}
				// Runs after the branch, so ads reload even when no tile was waiting.
				loadAds(); // Start loading ads once we have storage permissions
			}

			@Override
			public void onCameraGranted() {
			}
			
			@Override
			public void onCalendarGranted() {
			}
			
			@Override
			public void onPhoneStateGranted() {
			}
			
			@Override
			public void onPhoneSettingsGranted() {
			}
			
			@Override
			public void onMicrophoneGranted() {
			}
			
			@Override
			public void onContactsGranted() {
			}
			
			@Override
			public void onSmsGranted() {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back from another screen resets the tab strip, because the tab handlers leave the
		// tapped tab white.
		homeLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.White));
		moreLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.mycolor));
		shareLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.mycolor));
		rateLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.mycolor));
		facebookLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.mycolor));
	}

	private void shareApp() {
		String title = getString(R.string.share_title);
		String subject = getString(R.string.share_text_prefix);
		String storeUrl = getString(R.string.app_url);

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The message text is share_text_prefix followed directly by app_url, with nothing
		// inserted between them, and the chooser is titled with the activity title.
		intent.putExtra(Intent.EXTRA_TEXT, subject + storeUrl);

		startActivity(Intent.createChooser(intent, getTitle()));
	}

	public Intent createFacebookIntent(Context context) {
		try {
			// getPackageInfo throws when the named package is not installed, so the catch falls
			// back to the fb_not_installed address instead of fb_installed.
			context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			return new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fb_installed)));
		}
		catch (Exception e) {
			System.out.println("AAAA Exception");
			return new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fb_not_installed)));

		}
	}

	@Override
	public void onBackPressed() {
		// Request code 40 links this launch to onActivityResult, which closes the launcher
		// whatever result code comes back.
		startActivityForResult(new Intent(getApplicationContext(), ExitActivity.class), 40);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the InterstitialAds.load call in onCreate.
		InterstitialAds.reset();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code and data are ignored, so returning from the exit screen always finishes
		// this activity.
		if (requestCode == 40) {
			finish();
		}
	}

	/****************************************************************
	 * {START} AD LOADING
	 ****************************************************************/
	private void loadAds() {
		// fetchRemoteAds only starts the loader. populateAds then fills the slots at once from
		// whatever file already exists, and the success callback reads the file again later.
		if (isNetworkConnected(getApplicationContext())) {
			fetchRemoteAds();
		}
		populateAds();
	}

	private void populateAds() {
		// Populate the app store ad names and icons
		adItems.clear();

		// vs_mainAds.txt in external storage
		try {
			// If reading throws, the error is logged and cachedAdJson keeps whatever value it had
			// before.
			cachedAdJson = readAdsFile();
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}
		if (cachedAdJson != null && cachedAdJson.length() > 0) {
			ArrayList<AdInfo> items = parseAds(cachedAdJson);
			adItems.addAll(items);
		}
		// With no parsed ads, three built-in entries come from AdLoader's arrays at indexes 6, 7
		// and 8 (i = 0 gives index 6). They set no local path, so the slot images keep whatever
		// they already show.
		if (adItems.isEmpty()) {
			for (int i = 0; i < 3; i++) {
				AdInfo item = new AdInfo();
				item.setPlayStoreLink(AdLoader.playStoreLinks[i + 6]);
				item.setAppName(AdLoader.appNames[i + 6]);
				adItems.add(item);
			}
		}
		updateAdViews();
	}

	private void updateAdViews() {
		// Titles and images change only when at least three entries exist. With one or two parsed
		// ads the slots stay as they were, though tapping them still opens the matching links.
		if (adItems.size() >= 3) {
			adTitleView1.setText(adItems.get(0).getAppName());
			adTitleView2.setText(adItems.get(1).getAppName());
			adTitleView3.setText(adItems.get(2).getAppName());

			// Set local file images from the SD card if possible
			AdInfo item1 = adItems.get(0);
			// An entry without a local path keeps its current image; the stored path is turned
			// into a Uri exactly as written.
			if (item1.getLocalPath() != null) {
				Uri uri = Uri.parse(item1.getLocalPath());
				adImageView1.setImageURI(uri);
			}

			AdInfo item2 = adItems.get(1);
			if (item2.getLocalPath() != null) {
				Uri uri = Uri.parse(item2.getLocalPath());
				adImageView2.setImageURI(uri);
			}

			AdInfo item3 = adItems.get(2);
			if (item3.getLocalPath() != null) {
				Uri uri = Uri.parse(item3.getLocalPath());
				adImageView3.setImageURI(uri);
			}
		}
	}

	private void fetchRemoteAds() {
		// Load ad information in the background, then re-read the ads file
		LoadListener callback = new LoadListener() {
			@Override
			public void onSuccess() {
				// runOnUiThread moves the work onto the main thread, where the no-argument Handler
				// binds to the main looper; the file is then read 500 ms later.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								String remoteAdsJson = readAdsFile(); // vs_mainAds.txt
				
								// readAdsFile returns an empty string, not null, when the file is
								// missing or unreadable, so this length check covers those cases.
								if (remoteAdsJson.length() > 0) {
									ArrayList<AdInfo> items = parseAds(remoteAdsJson);
									// An empty parse keeps the current list, because clear runs
									// only when new entries exist and adding none changes nothing.
									if (items.size() > 0) {
										adItems.clear();
									}
									adItems.addAll(items);
									updateAdViews();
								}
							}
						}, 500);
					}
				});
			}

			@Override
			public void onFailure() {
				// On failure, adItems is left as it is and only the static flag is raised.
				adsDismissed = true;
			}
		};
		// Each fetch builds a new AdLoader, and its results come back only through callback.
		adLoader = new AdLoader(getApplicationContext(), callback);
		adLoader.start();
	}

	private boolean isNetworkConnected(Context aContext) {
		ConnectivityManager conMgr = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and that counts as offline.
		NetworkInfo aNetworkInfo = conMgr.getActiveNetworkInfo();

		if (aNetworkInfo != null) {
			return aNetworkInfo.isConnected();
		}
		return false;
	}

	public String readAdsFile() {
		StringBuilder text = new StringBuilder();
		File f = new File(adsFilePath);
		if (f.exists()) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(f));
				String line;
				// readLine strips line breaks and the lines are joined with none between them, so
				// the JSON is parsed as one continuous string.
				while ((line = br.readLine()) != null) {
					text.append(line);
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				// A read error partway through discards the partial text, so callers get an empty
				// string rather than a cut-off JSON fragment.
				if (text.length() > 0) {
					text.delete(0, text.length());
				}
			}
			finally {
				if (br != null) {
					try {
						br.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return text.toString();
	}

	private ArrayList<AdInfo> parseAds(String jsonAds) {
		ArrayList<AdInfo> newAds = new ArrayList<AdInfo>();

		try {
			JSONObject jObj = new JSONObject(jsonAds);
			if (jObj != JSONObject.NULL) {

				// getJSONArray throws when main_ads is absent, and the outer catch then returns
				// the empty list.
				JSONArray mainAds = jObj.getJSONArray("main_ads");
				if (mainAds != null && mainAds.length() > 0) {

					for (int i = 0; i < mainAds.length(); i++) {
						JSONObject theAd = mainAds.getJSONObject(i);
						if (theAd != JSONObject.NULL) {

							AdInfo info = new AdInfo();

							// A missing name or icon link throws out of the loop to the outer
							// catch, which returns the ads parsed so far and skips the rest.
							String name = theAd.getString(appNameKey);
							info.setAppName(name);

							String link = theAd.getString(iconLinkKey);
							info.setIconLink(link);

							// The local icon path is optional: if it is missing, the error is
							// logged and the ad is still kept.
							try {
								String path = theAd.getString(localIconPathKey);
								if (path != null) {
									info.setLocalPath(path);
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}

							// Each ad needs a store link and an integer version. If either is
							// missing, that ad is dropped, but later entries are still parsed.
							try {
								String storeLink = theAd.getString(playStoreLinkKey);
								info.setPlayStoreLink(storeLink);

								int version = theAd.getInt(versionNumberKey);
								info.setVersion(version);

								newAds.add(info);
							}
							catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		catch (JSONException e1) {
			e1.printStackTrace();
		}
		return newAds;
	}

	/**
	 * Lets other classes see whether an AdLoader has reported failure.
	 */
	public static boolean getAdsDismissed() {
		return adsDismissed;
	}
	/****************************************************************
	 * {END} AD LOADING
	 ****************************************************************/
}
