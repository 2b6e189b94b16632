package com.velradex.the.photo.collage;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.velradex.the.photo.collage.Progress_bar.LoadingDialogFragment;
import com.velradex.the.photo.collage.ads.InterstitialAds;
import com.velradex.the.photo.collage.editor3.FiveFrameFragment;
import com.velradex.the.photo.collage.editor2.PhotoEditFragment;
import com.velradex.the.photo.collage.model.PhotoState;
import com.velradex.the.photo.collage.imageloader.BaseCache;
import com.velradex.the.photo.collage.storage.DataStore;
import com.velradex.the.photo.collage.editor.DivisionFragment;
import com.velradex.the.photo.collage.twoframe.Layer;
import java.util.ArrayList;

/**
 * Collage editor screen. The "tell" extra picks one of four frame fragments, and this screen hosts
 * the bottom menus: background size, corners, frames, overlays, stickers, text and color effects.
 * Much of its state sits in static fields and in CollageState, so other classes can read it and it
 * outlives this instance.
 */
public class HomeActivity extends AppCompatActivity implements GestureDetector.OnGestureListener,
		View.OnClickListener, Animation.AnimationListener,
		SeekBar.OnSeekBarChangeListener, DashSpinner.DashSpinnerListener {
	public static Animation slideUpPanelAnimation;
	public static Animation slideDownPanelAnimation;
	static Dialog alertDialog;
	/**
	 * selectedEffect is static. A value of 0 blocks the color effects panel.
	 */
	public static int selectedEffect;
	static ArrayList<ImageButton> buttonList;
	public static Dialog dialog;
	/**
	 * appContext holds the application context, so it stays usable after this activity is gone.
	 */
	public static Context appContext;
	public static Animation slideUpAnimation;
	public static Animation rotateAnimation;
	public static Animation shakeAnimation;
	public static Animation fadeOutAnimation;
	/**
	 * currentMode is 0 before any panel opens. It is static, so other classes see it and it
	 * persists while the process lives. The text button writes defaultMode (7).
	 */
	public static int currentMode = 0;
	public static int defaultMode = 7;
	RelativeLayout collageLayout;
	RelativeLayout secondCollageLayout;
	RelativeLayout mainLayout;
	ImageView backgroundImage;
	Button bgColorButton;
	Button bgSizeButton;
	Button cornerButton;
	Button framesButton;
	Button overlayButton;
	Button stickersButton;
	Button textButton;
	HorizontalScrollView mainMenu;
	ImageView overlayItem1;
	ImageView overlayItem28;
	ImageView overlayItem29;
	ImageView overlayItem30;
	ImageView overlayItem31;
	ImageView overlayItem32;
	ImageView overlayItem33;
	HorizontalScrollView frameMenu;
	RelativeLayout canvasLayout;
	HomeActivity.TouchGestureListener touchListener;
	HorizontalScrollView borderMenu;
	HorizontalScrollView styleMenuOne;
	HorizontalScrollView styleMenuTwo;
	HorizontalScrollView styleMenuThree;
	HorizontalScrollView styleMenuFour;
	HorizontalScrollView styleMenuFive;
	HorizontalScrollView styleMenuSix;
	HorizontalScrollView styleMenuSeven;
	HorizontalScrollView styleMenuEight;
	HorizontalScrollView styleMenuNine;
	HorizontalScrollView styleMenuTen;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	RelativeLayout fragmentLayout;
	ImageView overlayItem2;
	ImageView overlayItem3;
	ImageView overlayItem4;
	ImageView overlayItem5;
	ImageView overlayItem6;
	ImageView overlayItem7;
	ImageView overlayItem8;
	ImageView overlayItem9;
	ImageView overlayItem10;
	ImageView overlayItem11;
	ImageView overlayItem12;
	ImageView overlayItem13;
	ImageView overlayItem14;
	ImageView overlayItem15;
	ImageView overlayItem16;
	ImageView overlayItem17;
	ImageView overlayItem18;
	ImageView overlayItem19;
	ImageView overlayItem20;
	ImageView overlayItem21;
	ImageView overlayItem22;
	ImageView overlayItem23;
	ImageView overlayItem24;
	ImageView overlayItem25;
	ImageView overlayItem26;
	ImageView overlayItem27;
	Button colorEffectsButton;
	Button backgroundsButton;
	HorizontalScrollView stickerMenu;
	ImageView frameView1;
	ImageView frameView2;
	ImageView frameView3;
	ImageView frameView4;
	ImageView frameView5;
	ImageView frameView6;
	ImageView frameView7;
	ImageView frameView8;
	ImageView frameView9;
	ImageView frameView10;
	ImageView frameView11;
	ImageView frameView12;
	ImageView frameView13;
	ImageView frameView14;
	ImageView frameView15;
	ImageView frameView16;
	ImageView frameView17;
	ImageView frameView18;
	ImageView frameView19;
	ImageView frameView20;
	ImageView frameView21;
	int frameCount;
	LinearLayout rowLayout1;
	LinearLayout rowLayout2;
	LinearLayout rowLayout3;
	LinearLayout rowLayout4;
	LinearLayout rowLayout5;
	LinearLayout rowLayout6;
	LinearLayout rowLayout7;
	LinearLayout rowLayout8;
	LinearLayout rowLayout9;
	LinearLayout rowLayout10;
	LinearLayout rowLayout11;
	HorizontalScrollView subMenu;
	ImageView stickerView1;
	ImageView stickerView2;
	ImageView stickerView3;
	ImageView stickerView4;
	ImageView stickerView5;
	ImageView stickerView6;
	ImageView stickerView7;
	ImageView stickerView8;
	ImageView stickerView9;
	ImageView stickerView10;
	ImageButton backButton;
	Bitmap stickerBitmap;
	Bitmap stickerScaledBitmap;
	Drawable stickerBackground;
	LinearLayout panelOne;
	LinearLayout cornerSeekbarLayout;
	LinearLayout bgViewLayout;
	LoadingDialogFragment progressDialog;
	HomeActivity.ImageLoader thumbAdapter;
	Layer activeLayer;
	SeekBar overlaySeekBar;
	RelativeLayout overlaySeekLayout;
	ShapeDrawable progressShape;
	private Animation slideRightOutFadeAnimation;
	private Animation slideLeftInFadeAnimation;
	private Animation slideRightOutLoadedAnimation;
	private SharedPreferences preferences;
	private ArrayList<PhotoState> galleryItems;
	private BaseCache templateStore;
	private DataStore gridStore;
	private Gallery gallery;
	private int[] grid2Resources;
	private int[] grid3Resources;
	private int[] grid4Resources;
	private int[] grid5Resources;
	private int[] animalResources;
	private int[] birthdayResources;
	private int[] flowerResources;
	private int[] friendResources;
	private int[] fruitResources;
	private int[] loveResources;
	private int[] monsterResources;
	private int[] smileyResources;
	private int[] spectaclesResources;
	private int[] tatooResources;
	private int selectedIndex;
	private Bitmap colorEffectBitmap;
	private Bitmap colorEffectThumb;
	private int filterMode;
	/**
	 * These hold the display height and width in pixels, set once in onCreate. They are not touch
	 * positions.
	 */
	int lastTouchX;
	int lastTouchY;
	String sharePath;
	/**
	 * 0 is the resource id passed when the empty overlay is chosen.
	 */
	int defaultOverlayImage = 0;

	// Mode values stored in currentMode while a panel is open
	private int stateNew = 1;
	private int stateEdit = 2;
	private int stateSave = 3;
	private int stateShare = 5;
	private int stateCrop = 6;
	private int stateRotate = 8;
	private int stateFilter = 14;
	private int stateFrame = 15;
	private int stateSticker = 16;
	private int stateText = 17;
	private int stateShape = 18;
	private int stateBorder = 19;
	private int stateEffect = 20;
	private int stateBackground = 21;
	private int stateUndo = 22;
	private int stateRedo = 23;
	private int stateReset = 24;
	RelativeLayout.LayoutParams firstFrameParams = null;
	RelativeLayout.LayoutParams secondFrameParams = null;
	RelativeLayout.LayoutParams thirdFrameParams = null;
	RelativeLayout.LayoutParams fourthFrameParams = null;
	RelativeLayout.LayoutParams fifthFrameParams = null;
	SeekBar.OnSeekBarChangeListener alphaSeekListener;
	SeekBar.OnSeekBarChangeListener marginSeekListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.collage);
		ScrapBookActivity.initialized = true;
		galleryItems = new ArrayList<PhotoState>();
		templateStore = new BaseCache();

		thumbAdapter = new ImageLoader(galleryItems);

		gallery = (Gallery) findViewById(R.id.gallery);

		gallery.setAdapter(thumbAdapter);

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedIndex = position;

				Bitmap bitmap = null;

				// Position 0 is the "no image" entry. The background falls back to
				// CollageState.backgroundColor and the stored bitmap is cleared.
				if (position == 0) {
					View someView = findViewById(R.id.linny);
					someView.setBackgroundColor(CollageState.backgroundColor);
					CollageState.backgroundBitmap = null;
				}

				else {
					PhotoState item = galleryItems.get(position);

					// Ready items carry a drawable resource id in getIndex(). All other items
					// carry a file path in getLabel().
					if (item.isReady()) {
						bitmap = android.graphics.BitmapFactory
								.decodeResource(getResources(), item.getIndex());

					} else {
						try {
							bitmap = android.graphics.BitmapFactory
									.decodeFile(item.getLabel());
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// decodeFile returns null when a file cannot be read or decoded. In that case
					// the background and CollageState.backgroundBitmap keep their previous values.
					if (bitmap != null) {
						// View.setBackground exists from API 16 on. Older releases only offer the
						// deprecated setBackgroundDrawable.
						if (Build.VERSION.SDK_INT > 16) {
							findViewById(R.id.linny).setBackground(
									new BitmapDrawable(getResources(), bitmap));
						} else {
							findViewById(R.id.linny)
									.setBackgroundDrawable(
											new BitmapDrawable(getResources(),
													bitmap));
						}

						CollageState.backgroundBitmap = bitmap;

					}

				}
			}

		});

		gridStore = new DataStore(getApplicationContext());
		progressDialog = new LoadingDialogFragment();

		// The launching intent must carry extras. "tell" is the photo count, 2 to 5. Any other
		// value, including 0 when the key is absent, adds no fragment and leaves the frame
		// thumbnails blank.
		Bundle extras = getIntent().getExtras();
		frameCount = extras.getInt("tell");
		selectedEffect = 0;

		if (frameCount == 2) {
			Layer fragment = new Layer();
			fragmentManager = getFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			// Each fragment is tagged with its photo count so it can be found in the fragment
			// manager by tag.
			fragmentTransaction.add(R.id.fragment_layout, fragment, "2f1");
			fragmentTransaction.commit();

		} else if (frameCount == 3) {
			DivisionFragment fragment = new DivisionFragment();
			fragmentManager = getFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.fragment_layout, fragment, "3f1");
			fragmentTransaction.commit();

		} else if (frameCount == 4) {
			PhotoEditFragment fragment = new PhotoEditFragment();
			fragmentManager = getFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.fragment_layout, fragment, "4f1");
			fragmentTransaction.commit();

		} else if (frameCount == 5) {
			FiveFrameFragment fragment = new FiveFrameFragment();
			fragmentManager = getFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.fragment_layout, fragment, "5f1");
			fragmentTransaction.commit();

		}
		activeLayer = new  Layer();

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		backButton = (ImageButton) findViewById(R.id.option);

		slideRightOutLoadedAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(),
				com.velradex.the.photo.collage.R.anim.slide_right_out);
		panelOne = (LinearLayout) findViewById(com.velradex.the.photo.collage.R.id.size_seekbar);
		cornerSeekbarLayout = (LinearLayout) findViewById(com.velradex.the.photo.collage.R.id.corner_seekbar);
		collageLayout = (RelativeLayout) findViewById(R.id.suresh1);
		secondCollageLayout = (RelativeLayout) findViewById(R.id.suresh2);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// lastTouchX gets the display height and lastTouchY gets the display width, both in
		// pixels. Every thumbnail size and seek bar range below is derived from these two values.
		lastTouchX = metrics.heightPixels;
		lastTouchY = metrics.widthPixels;
		bgViewLayout = (LinearLayout) findViewById(R.id.bg_view);
		progressShape = new ShapeDrawable(new RectShape());

		firstFrameParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		secondFrameParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		thirdFrameParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		fourthFrameParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		fifthFrameParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		subMenu = (HorizontalScrollView) findViewById(R.id.stickers_view);

		grid2Resources = new int[] { R.mipmap.grid2a, R.mipmap.grid2b, 
				R.mipmap.grid2c, R.mipmap.grid2d, R.mipmap.grid2e,
				R.mipmap.grid2f, R.mipmap.grid2g, R.mipmap.grid2h,
				R.mipmap.grid2i, R.mipmap.grid2j, R.mipmap.grid2k,
				R.mipmap.grid2l };

		grid3Resources = new int[] { R.mipmap.grid3a, R.mipmap.grid3b,
				R.mipmap.grid3d, R.mipmap.grid3c, R.mipmap.grid3e,
				R.mipmap.grid3f, R.mipmap.grid3g, R.mipmap.grid3h,
				R.mipmap.grid3i, R.mipmap.grid3j, R.mipmap.grid3k,
				R.mipmap.grid3l };

		grid4Resources = new int[] { R.mipmap.grid4a, R.mipmap.grid4b,
				R.mipmap.grid4c, R.mipmap.grid4d, R.mipmap.grid4e,
				R.mipmap.grid4f, R.mipmap.grid4g, R.mipmap.grid4h,
				R.mipmap.grid4i, R.mipmap.grid4j, R.mipmap.grid4k,
				R.mipmap.grid4l };

		grid5Resources = new int[] { R.mipmap.grid5a, R.mipmap.grid5b,
				R.mipmap.grid5c, R.mipmap.grid5d, R.mipmap.grid5e,
				R.mipmap.grid5f, R.mipmap.grid5g, R.mipmap.grid5h,
				R.mipmap.grid5i, R.mipmap.grid5j, R.mipmap.grid5k,
				R.mipmap.grid5l };



		canvasLayout = (RelativeLayout) findViewById(R.id.framelayout);
		bgColorButton = (Button) findViewById(R.id.bg_color);
		bgSizeButton = (Button) findViewById(R.id.bg_size);
		cornerButton = (Button) findViewById(R.id.corner);
		framesButton = (Button) findViewById(R.id.frames);
		overlayButton = (Button) findViewById(R.id.overlay);
		backgroundsButton = (Button) findViewById(R.id.backgrounds);
		stickersButton = (Button) findViewById(R.id.stickers);

		fragmentLayout = (RelativeLayout) findViewById(R.id.fragment_layout);

		textButton = (Button) findViewById(R.id.text);


		colorEffectsButton = (Button) findViewById(R.id.color_effects);

		touchListener = new TouchGestureListener();

		mainMenu = (HorizontalScrollView) findViewById(R.id.horizontal_scrollview);
		slideUpPanelAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(),
				com.velradex.the.photo.collage.R.anim.slide_up);
		slideDownPanelAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(),
				com.velradex.the.photo.collage.R.anim.slide_down);

		slideLeftInFadeAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(),
				com.velradex.the.photo.collage.R.anim.slide_left_in);
		slideRightOutFadeAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(),
				com.velradex.the.photo.collage.R.anim.slide_right_out);



		rowLayout1 = (LinearLayout) findViewById(R.id.horizontal_frames);
		rowLayout2 = (LinearLayout) findViewById(R.id.animal_layout);
		rowLayout3 = (LinearLayout) findViewById(R.id.birthday_layout);
		rowLayout4 = (LinearLayout) findViewById(R.id.flower_layout);
		rowLayout5 = (LinearLayout) findViewById(R.id.friend_layout);
		rowLayout6 = (LinearLayout) findViewById(R.id.fruit_layout);
		rowLayout7 = (LinearLayout) findViewById(R.id.love_layout);
		rowLayout8 = (LinearLayout) findViewById(R.id.monster_layout);
		rowLayout9 = (LinearLayout) findViewById(R.id.smiley_layout);
		rowLayout10 = (LinearLayout) findViewById(R.id.spectacles_layout);
		rowLayout11 = (LinearLayout) findViewById(R.id.tatoo_layout);


		stickerMenu = (HorizontalScrollView) findViewById(R.id.color_effects_view);


		overlaySeekBar = (SeekBar) findViewById(R.id.overlay_seekbar);
		overlaySeekLayout = (RelativeLayout) findViewById(R.id.overlay_seek_lay);
		overlayButton = (Button) findViewById(R.id.overlay);

		// rotateAnimation and shakeAnimation load slide_left_in and slide_right_out. This
		// activity's AnimationListener callbacks receive events from all four animations.
		slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
		slideUpAnimation.setAnimationListener(this);
		rotateAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_left_in);
		rotateAnimation.setAnimationListener(this);

		shakeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_out);
		shakeAnimation.setAnimationListener(this);
		fadeOutAnimation = AnimationUtils
				.loadAnimation(this, R.anim.zoomout);
		fadeOutAnimation.setAnimationListener(this);
		appContext = getApplicationContext();
		mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		backgroundImage = (ImageView) findViewById(R.id.effect_image);

		// alertDialog is static and is rebuilt on every onCreate, so the handlers below always
		// close the dialog created for this instance.
		alertDialog = null;
		alertDialog = new Dialog(this,
				R.style.DialogSlideAnimationTopDown);
		// Feature id 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView,
		// because the window rejects feature requests once content is set.
		alertDialog.requestWindowFeature(1);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.alert_dialog, null);
		alertDialog.setContentView(dialogView);
		alertDialog.setCancelable(true);
		// ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// 17 is Gravity.CENTER, the combination of CENTER_HORIZONTAL and CENTER_VERTICAL.
		alertDialog.getWindow().setGravity(17);
		Button no = (Button) dialogView.findViewById(R.id.no);
		Button yes = (Button) dialogView.findViewById(R.id.yes);

		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});

		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
				// Confirming removes whatever view the touch listener last held as its target from
				// the canvas.
				canvasLayout.removeView(touchListener.targetView);
			}
		});
		
		
		backgroundsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentMode = stateReset;
				
				mainMenu.startAnimation(slideDownPanelAnimation);
				mainMenu.setVisibility(View.INVISIBLE);
				
				bgViewLayout.startAnimation(slideUpPanelAnimation);
				bgViewLayout.setVisibility(View.VISIBLE);

			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InterstitialAds.show(HomeActivity.this,
						new InterstitialAds.Callback() {
							@Override
							public void onClosed() {
								// runOnUiThread keeps the view capture on the main thread
								// whichever thread onClosed arrives on. Capture, save and the
								// share screen all start only after the interstitial closes.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {

										CollageState.capturedBitmap = captureView(mainLayout);

										sharePath = saveBitmap(CollageState.capturedBitmap);

										
											Intent intent = new Intent(
													getApplicationContext(),
													ShareActivity.class);
											// ShareActivity receives the saved file path under
											// "share_path".
											intent.putExtra("share_path",
													sharePath);

											intent.putExtra("isFrom", false);
											startActivity(intent);
									}
								});
							}
						});

			}
		});


		bgColorButton.setOnClickListener(this);


		bgSizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				currentMode = stateNew;
				
				backButton.setVisibility(View.INVISIBLE);
				
				mainMenu.startAnimation(slideDownPanelAnimation);
				mainMenu.setVisibility(View.INVISIBLE);

				panelOne.startAnimation(slideUpPanelAnimation);
				panelOne.setVisibility(View.VISIBLE);

			}
		});

	

		cornerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentMode = stateEdit;
				backButton.setVisibility(View.INVISIBLE);
				
				mainMenu.startAnimation(slideDownPanelAnimation);
				mainMenu.setVisibility(View.INVISIBLE);
				

				cornerSeekbarLayout.startAnimation(slideUpPanelAnimation);
				cornerSeekbarLayout.setVisibility(View.VISIBLE);
			}
		});


		framesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backButton.setVisibility(View.INVISIBLE);
				borderMenu = (HorizontalScrollView) findViewById(R.id.frames_view);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						lastTouchY/6, lastTouchX/6);
				params.leftMargin = lastTouchY / 43;
				params.rightMargin = lastTouchY / 43;
				params.topMargin = 5;
				params.bottomMargin = 5;

				// Clearing the row first lets the panel be reopened without stacking a second set
				// of thumbnails.
				rowLayout1.removeAllViews();

				// The bound 12 matches the length of every grid array. The position k is the index
				// passed to showFragment, not the letter in the resource name, so reordering an
				// array changes which layout a thumbnail opens.
				for (int k = 0; k < 12; k++) {
					ImageButton subBorderView = new ImageButton(
							getApplicationContext());

					// If frameCount is outside 2-5, the button is added with no image.
					if (frameCount == 2) {
						subBorderView.setImageResource(grid2Resources[k]);
					} else if (frameCount == 3) {
						subBorderView.setImageResource(grid3Resources[k]);
					} else if (frameCount == 4) {
						subBorderView.setImageResource(grid4Resources[k]);
					} else if (frameCount == 5) {
						subBorderView.setImageResource(grid5Resources[k]);
					}
					
					
					subBorderView.setLayoutParams(params);
					subBorderView.setBackgroundResource(R.color.Transparent);
					subBorderView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					rowLayout1.addView(subBorderView);

					// k changes on every pass, so each button captures its own final copy of the
					// index.
					final int point = k;
					subBorderView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									selectedIndex = point;
									showFragment(frameCount, selectedIndex);
								}
							});
				}
				currentMode = stateShare;
				mainMenu.startAnimation(slideDownPanelAnimation);
				mainMenu.setVisibility(View.INVISIBLE);

				borderMenu.startAnimation(slideUpPanelAnimation);
				borderMenu.setVisibility(View.VISIBLE);

			}
		});

		overlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backButton.setVisibility(View.INVISIBLE);
				frameMenu = (HorizontalScrollView) findViewById(R.id.overlay_view);
				overlayItem1 = (ImageView) findViewById(R.id.overlay_1);
				overlayItem2 = (ImageView) findViewById(R.id.overlay_2);
				overlayItem3 = (ImageView) findViewById(R.id.overlay_3);
				overlayItem4 = (ImageView) findViewById(R.id.overlay_4);
				overlayItem5 = (ImageView) findViewById(R.id.overlay_5);
				overlayItem6 = (ImageView) findViewById(R.id.overlay_6);
				overlayItem7 = (ImageView) findViewById(R.id.overlay_7);
				overlayItem8 = (ImageView) findViewById(R.id.overlay_8);
				overlayItem9 = (ImageView) findViewById(R.id.overlay_9);
				overlayItem10 = (ImageView) findViewById(R.id.overlay_10);
				overlayItem11 = (ImageView) findViewById(R.id.overlay_11);
				overlayItem12 = (ImageView) findViewById(R.id.overlay_12);
				overlayItem13 = (ImageView) findViewById(R.id.overlay_13);
				overlayItem14 = (ImageView) findViewById(R.id.overlay_14);
				overlayItem15 = (ImageView) findViewById(R.id.overlay_15);
				overlayItem16 = (ImageView) findViewById(R.id.overlay_16);
				overlayItem17 = (ImageView) findViewById(R.id.overlay_17);
				overlayItem18 = (ImageView) findViewById(R.id.overlay_18);
				overlayItem19 = (ImageView) findViewById(R.id.overlay_19);
				overlayItem20 = (ImageView) findViewById(R.id.overlay_20);
				overlayItem21 = (ImageView) findViewById(R.id.overlay_21);
				overlayItem22 = (ImageView) findViewById(R.id.overlay_22);
				overlayItem23 = (ImageView) findViewById(R.id.overlay_23);
				overlayItem24 = (ImageView) findViewById(R.id.overlay_24);
				overlayItem25 = (ImageView) findViewById(R.id.overlay_25);
				overlayItem26 = (ImageView) findViewById(R.id.overlay_26);
				overlayItem27 = (ImageView) findViewById(R.id.overlay_27);
				overlayItem28 = (ImageView) findViewById(R.id.overlay_28);
				overlayItem29 = (ImageView) findViewById(R.id.overlay_29);
				overlayItem30 = (ImageView) findViewById(R.id.overlay_30);
				overlayItem31 = (ImageView) findViewById(R.id.overlay_31);
				overlayItem32 = (ImageView) findViewById(R.id.overlay_32);
				overlayItem33 = (ImageView) findViewById(R.id.overlay_33);

				currentMode = stateSave;
				mainMenu.startAnimation(slideDownPanelAnimation);
				mainMenu.setVisibility(View.INVISIBLE);

				frameMenu.startAnimation(slideUpPanelAnimation);
				frameMenu.setVisibility(View.VISIBLE);

				overlaySeekLayout.startAnimation(slideUpPanelAnimation);
				overlaySeekLayout.setVisibility(View.VISIBLE);

				overlaySeekBar.setOnSeekBarChangeListener(alphaSeekListener);

				// These listeners are set again each time the panel opens. setOnClickListener
				// replaces the previous listener, so repeated opens do not add duplicates.
				overlayItem1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(defaultOverlayImage);
						// Storing 0 records "no overlay", so onCreate skips the restore step.
						CollageState.overlayResource = 0;
					}
				});

				// Item N applies drawable image(N-1), and item 1 is the empty choice. The
				// ImageView and CollageState are updated together so that the restore in onCreate
				// matches what was on screen.
				overlayItem2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage.setImageResource(R.drawable.image1);
						CollageState.overlayResource = R.drawable.image1;
					}
				});

				overlayItem3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage.setImageResource(R.drawable.image2);
						CollageState.overlayResource = R.drawable.image2;
					}
				});

				overlayItem4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage.setImageResource(R.drawable.image3);
						CollageState.overlayResource = R.drawable.image3;
					}
				});

				overlayItem5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage.setImageResource(R.drawable.image4);
						CollageState.overlayResource = R.drawable.image4;
					}
				});
				overlayItem6.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage.setImageResource(R.drawable.image5);
						CollageState.overlayResource = R.drawable.image5;
					}
				});
				overlayItem7.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage.setImageResource(R.drawable.image6);
						CollageState.overlayResource = R.drawable.image6;
					}
				});
				overlayItem8.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage.setImageResource(R.drawable.image7);
						CollageState.overlayResource = R.drawable.image7;
					}
				});
				overlayItem9.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage.setImageResource(R.drawable.image8);
						CollageState.overlayResource = R.drawable.image8;
					}
				});
				overlayItem10.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage.setImageResource(R.drawable.image9);
						CollageState.overlayResource = R.drawable.image9;
					}
				});
				overlayItem11.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image10);
						CollageState.overlayResource = R.drawable.image10;
					}
				});
				overlayItem12.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image11);
						CollageState.overlayResource = R.drawable.image11;
					}
				});
				overlayItem13.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image12);
						CollageState.overlayResource = R.drawable.image12;
					}
				});
				overlayItem14.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image13);
						CollageState.overlayResource = R.drawable.image13;
					}
				});
				overlayItem15.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image14);
						CollageState.overlayResource = R.drawable.image14;
					}
				});
				overlayItem16.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image15);
						CollageState.overlayResource = R.drawable.image15;
					}
				});
				overlayItem17.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image16);
						CollageState.overlayResource = R.drawable.image16;
					}
				});
				overlayItem18.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image17);
						CollageState.overlayResource = R.drawable.image17;
					}
				});
				overlayItem19.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image18);
						CollageState.overlayResource = R.drawable.image18;
					}
				});
				overlayItem20.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image19);
						CollageState.overlayResource = R.drawable.image19;
					}
				});
				overlayItem21.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image20);
						CollageState.overlayResource = R.drawable.image20;
					}
				});
				overlayItem22.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image21);
						CollageState.overlayResource = R.drawable.image21;
					}
				});
				overlayItem23.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image22);
						CollageState.overlayResource = R.drawable.image22;
					}
				});
				overlayItem24.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image23);
						CollageState.overlayResource = R.drawable.image23;
					}
				});
				overlayItem25.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image24);
						CollageState.overlayResource = R.drawable.image24;
					}
				});
				overlayItem26.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image25);
						CollageState.overlayResource = R.drawable.image25;
					}
				});
				overlayItem27.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image26);
						CollageState.overlayResource = R.drawable.image26;
					}
				});
				overlayItem28.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image27);
						CollageState.overlayResource = R.drawable.image27;
					}
				});
				overlayItem29.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image28);
						CollageState.overlayResource = R.drawable.image28;
					}
				});
				overlayItem30.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image29);
						CollageState.overlayResource = R.drawable.image29;
					}
				});
				overlayItem31.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image30);
						CollageState.overlayResource = R.drawable.image30;
					}
				});
				overlayItem32.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image31);
						CollageState.overlayResource = R.drawable.image31;
					}
				});
				overlayItem33.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backgroundImage
								.setImageResource(R.drawable.image32);
						CollageState.overlayResource = R.drawable.image32;
					}
				});

			}
		});

		stickersButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentMode = stateCrop;
				
				backButton.setVisibility(View.INVISIBLE);
				mainMenu.startAnimation(slideDownPanelAnimation);
				mainMenu.setVisibility(View.INVISIBLE);
			
				subMenu.startAnimation(slideUpPanelAnimation);
				subMenu.setVisibility(View.VISIBLE);
				
				// The border behind every sticker button is scaled to the same square as the
				// sticker thumbnails, width/6. One drawable instance is set on all of them.
				stickerBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.sticker_border);
				stickerScaledBitmap = Bitmap.createScaledBitmap(
						stickerBitmap, lastTouchY/6, lastTouchY/6, true);
				stickerBackground = new BitmapDrawable(getResources(),
						stickerScaledBitmap);

				stickerView1 = (ImageView) findViewById(R.id.sticker_1);
				stickerView2 = (ImageView) findViewById(R.id.sticker_2);
				stickerView3 = (ImageView) findViewById(R.id.sticker_3);
				stickerView4 = (ImageView) findViewById(R.id.sticker_4);
				stickerView5 = (ImageView) findViewById(R.id.sticker_5);
				stickerView6 = (ImageView) findViewById(R.id.sticker_6);
				stickerView7 = (ImageView) findViewById(R.id.sticker_7);
				stickerView8 = (ImageView) findViewById(R.id.sticker_8);
				stickerView9 = (ImageView) findViewById(R.id.sticker_9);
				stickerView10 = (ImageView) findViewById(R.id.sticker_10);

				animalResources = new int[] { R.drawable.animal_1,
						R.drawable.animal_2, R.drawable.animal_3,
						R.drawable.animal_4, R.drawable.animal_5,
						R.drawable.animal_6, R.drawable.animal_7,
						R.drawable.animal_8, R.drawable.animal_9,
						R.drawable.animal_10, R.drawable.animal_11 };

				birthdayResources = new int[] { R.drawable.birthday_1,
						R.drawable.birthday_2, R.drawable.birthday_3,
						R.drawable.birthday_4, R.drawable.birthday_5,
						R.drawable.birthday_6, R.drawable.birthday_7,
						R.drawable.birthday_8, R.drawable.birthday_9,
						R.drawable.birthday_10, R.drawable.birthday_11,
						R.drawable.birthday_12, R.drawable.birthday_13,
						R.drawable.birthday_14, R.drawable.birthday_15 };

				flowerResources = new int[] { R.drawable.flower_1,
						R.drawable.flower_2, R.drawable.flower_3,
						R.drawable.flower_4, R.drawable.flower_5,
						R.drawable.flower_6, R.drawable.flower_7,
						R.drawable.flower_8, R.drawable.flower_9 };

				friendResources = new int[] { R.drawable.friend_1,
						R.drawable.friend_2, R.drawable.friend_3,
						R.drawable.friend_4, R.drawable.friend_5,
						R.drawable.friend_6, R.drawable.friend_7,
						R.drawable.friend_8, R.drawable.friend_9,
						R.drawable.friend_10, R.drawable.friend_11 };

				fruitResources = new int[] { R.drawable.fruit_1,
						R.drawable.fruit_2, R.drawable.fruit_3,
						R.drawable.fruit_4, R.drawable.fruit_5,
						R.drawable.fruit_6, R.drawable.fruit_7,
						R.drawable.fruit_8, R.drawable.fruit_9,
						R.drawable.fruit_10 };

				loveResources = new int[] { R.drawable.love_1,
						R.drawable.love_2, R.drawable.love_3,
						R.drawable.love_4, R.drawable.love_5,
						R.drawable.love_6, R.drawable.love_7,
						R.drawable.love_8, R.drawable.love_9,
						R.drawable.love_10, R.drawable.love_11,
						R.drawable.love_12 };

				monsterResources = new int[] { R.drawable.monster_1,
						R.drawable.monster_2, R.drawable.monster_3,
						R.drawable.monster_4, R.drawable.monster_5,
						R.drawable.monster_6, R.drawable.monster_7,
						R.drawable.monster_8, R.drawable.monster_9,
						R.drawable.monster_10 };

				smileyResources = new int[] { R.drawable.smiley_1,
						R.drawable.smiley_2, R.drawable.smiley_3,
						R.drawable.smiley_4, R.drawable.smiley_5,
						R.drawable.smiley_6, R.drawable.smiley_7,
						R.drawable.smiley_8, R.drawable.smiley_9,
						R.drawable.smiley_10, R.drawable.smiley_11,
						R.drawable.smiley_12, R.drawable.smiley_13,
						R.drawable.smiley_14, R.drawable.smiley_15 };

				spectaclesResources = new int[] { R.drawable.spectacles_1,
						R.drawable.spectacles_2, R.drawable.spectacles_3,
						R.drawable.spectacles_4, R.drawable.spectacles_5,
						R.drawable.spectacles_6, R.drawable.spectacles_7,
						R.drawable.spectacles_8 };

				tatooResources = new int[] { R.drawable.tatoo_1,
						R.drawable.tatoo_2, R.drawable.tatoo_3,
						R.drawable.tatoo_4, R.drawable.tatoo_5,
						R.drawable.tatoo_6 };

				stickerView1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
		
						currentMode = stateFilter;
						styleMenuOne = (HorizontalScrollView) findViewById(R.id.animal_view);


						subMenu.startAnimation(slideDownPanelAnimation);
						subMenu.setVisibility(View.INVISIBLE);


						styleMenuOne.startAnimation(slideUpPanelAnimation);
						styleMenuOne.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						

						// Clearing the row first lets the category be reopened without duplicating
						// its buttons.
						rowLayout2.removeAllViews();

						// k must stay below animalResources.length, because the same index is read
						// again when a button is tapped. The same rule applies to every sticker
						// row below.
						for (int k = 0; k < 10; k++) {
							ImageButton subStickerView = new ImageButton(
									getApplicationContext());
							Bitmap stickerBitmapRes = BitmapFactory
									.decodeResource(getResources(),
											animalResources[k]);
							// Stickers are shown as squares one sixth of the display width wide,
							// e.g. 180x180 px on a 1080 px wide display.
							Bitmap stickerResScaled = Bitmap
									.createScaledBitmap(stickerBitmapRes,
											lastTouchY/6, lastTouchY/6, true);
							subStickerView
									.setImageBitmap(stickerResScaled);
							subStickerView.setPadding(20, 20, 20, 20);
							subStickerView.setLayoutParams(params);
							if (Build.VERSION.SDK_INT >= 16) {
								subStickerView.setBackground(stickerBackground);
							} else {
								subStickerView.setBackgroundDrawable(stickerBackground);
							}
							
							subStickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							rowLayout2.addView(subStickerView);

							// Each button keeps its own final copy of k. selectedIndex is
							// overwritten on every tap.
							final int point = k;
							subStickerView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											selectedIndex = point;
											addSticker(animalResources[selectedIndex]);
										}
									});
						}

					}
				});

				stickerView2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						currentMode = stateFrame;
						styleMenuTwo = (HorizontalScrollView) findViewById(R.id.birthday_view);

						subMenu.startAnimation(slideDownPanelAnimation);
						subMenu.setVisibility(View.INVISIBLE);

						styleMenuTwo.startAnimation(slideUpPanelAnimation);
						styleMenuTwo.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						rowLayout3.removeAllViews();

						for (int k = 0; k < 14; k++) {
							ImageButton subStickerView = new ImageButton(
									getApplicationContext());

							Bitmap stickerBitmapRes = BitmapFactory
									.decodeResource(getResources(),
											birthdayResources[k]);
							Bitmap stickerResScaled = Bitmap
									.createScaledBitmap(stickerBitmapRes,
											lastTouchY/6, lastTouchY/6, true);
							subStickerView
									.setImageBitmap(stickerResScaled);

							subStickerView.setPadding(20, 20, 20, 20);
							subStickerView.setLayoutParams(params);
							if (Build.VERSION.SDK_INT >= 16) {
								subStickerView.setBackground(stickerBackground);
							} else {
								subStickerView.setBackgroundDrawable(stickerBackground);
							}
							subStickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							rowLayout3.addView(subStickerView);

							final int point = k;
							subStickerView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											selectedIndex = point;
											addSticker(birthdayResources[selectedIndex]);
										}
									});
						}
					}
				});

				stickerView3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						currentMode = stateSticker;
						styleMenuThree = (HorizontalScrollView) findViewById(R.id.flower_view);

						subMenu.startAnimation(slideDownPanelAnimation);
						subMenu.setVisibility(View.INVISIBLE);

						styleMenuThree.startAnimation(slideUpPanelAnimation);
						styleMenuThree.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						rowLayout4.removeAllViews();

						for (int k = 0; k < 8; k++) {

							ImageButton subStickerView = new ImageButton(
									getApplicationContext());
							Bitmap stickerBitmapRes = BitmapFactory
									.decodeResource(getResources(),
											flowerResources[k]);
							// The flower row uses a fixed 80x100 px size and half the padding of
							// the other rows, not the width-based size.
							Bitmap stickerResScaled = Bitmap
									.createScaledBitmap(stickerBitmapRes, 80,
											100, true);
							subStickerView
									.setImageBitmap(stickerResScaled);
							subStickerView.setPadding(10, 10, 10, 10);
							subStickerView.setLayoutParams(params);
							if (Build.VERSION.SDK_INT >= 16) {
								subStickerView.setBackground(stickerBackground);
							} else {
								subStickerView.setBackgroundDrawable(stickerBackground);
							}
							subStickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							rowLayout4.addView(subStickerView);

							final int point = k;
							subStickerView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											selectedIndex = point;
											addSticker(flowerResources[selectedIndex]);
										}
									});
						}
					}
				});

				stickerView4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						currentMode = stateText;
						styleMenuFour = (HorizontalScrollView) findViewById(R.id.friend_view);

						subMenu.startAnimation(slideDownPanelAnimation);
						subMenu.setVisibility(View.INVISIBLE);

						styleMenuFour.startAnimation(slideUpPanelAnimation);
						styleMenuFour.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						rowLayout5.removeAllViews();

						for (int k = 0; k < 10; k++) {
							ImageButton subStickerView = new ImageButton(
									getApplicationContext());

							Bitmap stickerBitmapRes = BitmapFactory
									.decodeResource(getResources(),
											friendResources[k]);
							Bitmap stickerResScaled = Bitmap
									.createScaledBitmap(stickerBitmapRes,
											lastTouchY/6, lastTouchY/6, true);
							subStickerView
									.setImageBitmap(stickerResScaled);

							subStickerView.setPadding(20, 20, 20, 20);
							subStickerView.setLayoutParams(params);
							if (Build.VERSION.SDK_INT >= 16) {
								subStickerView.setBackground(stickerBackground);
							} else {
								subStickerView.setBackgroundDrawable(stickerBackground);
							}
							subStickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							rowLayout5.addView(subStickerView);

							final int point = k;
							subStickerView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											selectedIndex = point;
											addSticker(friendResources[selectedIndex]);
										}
									});
						}

					}
				});

				stickerView5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						currentMode = stateShape;
						styleMenuFive = (HorizontalScrollView) findViewById(R.id.fruit_view);

						subMenu.startAnimation(slideDownPanelAnimation);
						subMenu.setVisibility(View.INVISIBLE);

						styleMenuFive.startAnimation(slideUpPanelAnimation);
						styleMenuFive.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						rowLayout6.removeAllViews();

						for (int k = 0; k < 9; k++) {
							ImageButton subStickerView = new ImageButton(
									getApplicationContext());

							Bitmap stickerBitmapRes = BitmapFactory
									.decodeResource(getResources(),
											fruitResources[k]);
							Bitmap stickerResScaled = Bitmap
									.createScaledBitmap(stickerBitmapRes,
											lastTouchY/6, lastTouchY/6, true);
							subStickerView
									.setImageBitmap(stickerResScaled);

							subStickerView.setPadding(20, 20, 20, 20);
							subStickerView.setLayoutParams(params);
							if (Build.VERSION.SDK_INT >= 16) {
								subStickerView.setBackground(stickerBackground);
							} else {
								subStickerView.setBackgroundDrawable(stickerBackground);
							}
							subStickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							rowLayout6.addView(subStickerView);

							final int point = k;
							subStickerView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											selectedIndex = point;
											addSticker(fruitResources[selectedIndex]);
										}
									});
						}

					}
				});

				stickerView6.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						currentMode = stateBorder;
						styleMenuSix = (HorizontalScrollView) findViewById(R.id.love_view);

						subMenu.startAnimation(slideDownPanelAnimation);
						subMenu.setVisibility(View.INVISIBLE);

						styleMenuSix.startAnimation(slideUpPanelAnimation);
						styleMenuSix.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						rowLayout7.removeAllViews();

						for (int k = 0; k < 11; k++) {
							ImageButton subStickerView = new ImageButton(
									getApplicationContext());

							Bitmap stickerBitmapRes = BitmapFactory
									.decodeResource(getResources(),
											loveResources[k]);
							Bitmap stickerResScaled = Bitmap
									.createScaledBitmap(stickerBitmapRes,
											lastTouchY/6, lastTouchY/6, true);
							subStickerView
									.setImageBitmap(stickerResScaled);

							subStickerView.setPadding(20, 20, 20, 20);
							subStickerView.setLayoutParams(params);
							if (Build.VERSION.SDK_INT >= 16) {
								subStickerView.setBackground(stickerBackground);
							} else {
								subStickerView.setBackgroundDrawable(stickerBackground);
							}
							subStickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							rowLayout7.addView(subStickerView);

							final int point = k;
							subStickerView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											selectedIndex = point;
											addSticker(loveResources[selectedIndex]);
										}
									});
						}

					}
				});

				stickerView7.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						currentMode = stateEffect;
						styleMenuSeven = (HorizontalScrollView) findViewById(R.id.monster_view);


						subMenu.startAnimation(slideDownPanelAnimation);
						subMenu.setVisibility(View.INVISIBLE);

						styleMenuSeven.startAnimation(slideUpPanelAnimation);
						styleMenuSeven.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						rowLayout8.removeAllViews();

						for (int k = 0; k < 9; k++) {
							ImageButton subStickerView = new ImageButton(
									getApplicationContext());

							Bitmap stickerBitmapRes = BitmapFactory
									.decodeResource(getResources(),
											monsterResources[k]);
							Bitmap stickerResScaled = Bitmap
									.createScaledBitmap(stickerBitmapRes,
											lastTouchY/6, lastTouchY/6, true);
							subStickerView
									.setImageBitmap(stickerResScaled);

							subStickerView.setPadding(20, 20, 20, 20);
							subStickerView.setLayoutParams(params);
							if (Build.VERSION.SDK_INT >= 16) {
								subStickerView.setBackground(stickerBackground);
							} else {
								subStickerView.setBackgroundDrawable(stickerBackground);
							}
							subStickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							rowLayout8.addView(subStickerView);

							final int point = k;
							subStickerView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											selectedIndex = point;
											addSticker(monsterResources[selectedIndex]);
										}
									});
						}

					}
				});

				stickerView8.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						currentMode = stateBackground;
						styleMenuEight = (HorizontalScrollView) findViewById(R.id.smiley_view);
						subMenu.startAnimation(slideDownPanelAnimation);
						subMenu.setVisibility(View.INVISIBLE);
						styleMenuEight.startAnimation(slideUpPanelAnimation);
						styleMenuEight.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						rowLayout9.removeAllViews();

						for (int k = 0; k < 14; k++) {
							ImageButton subStickerView = new ImageButton(
									getApplicationContext());

							Bitmap stickerBitmapRes = BitmapFactory
									.decodeResource(getResources(),
											smileyResources[k]);
							Bitmap stickerResScaled = Bitmap
									.createScaledBitmap(stickerBitmapRes,
											lastTouchY/6, lastTouchY/6, true);
							subStickerView
									.setImageBitmap(stickerResScaled);

							subStickerView.setPadding(20, 20, 20, 20);
							subStickerView.setLayoutParams(params);
							if (Build.VERSION.SDK_INT >= 16) {
								subStickerView.setBackground(stickerBackground);
							} else {
								subStickerView.setBackgroundDrawable(stickerBackground);
							}
							subStickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							rowLayout9.addView(subStickerView);

							final int point = k;
							subStickerView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											selectedIndex = point;

											addSticker(smileyResources[selectedIndex]);

										}
									});
						}

					}
				});

				stickerView9.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						currentMode = stateUndo;
						styleMenuNine = (HorizontalScrollView) findViewById(R.id.spectacles_view);

						subMenu.startAnimation(slideDownPanelAnimation);
						subMenu.setVisibility(View.INVISIBLE);

						styleMenuNine.startAnimation(slideUpPanelAnimation);
						styleMenuNine.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						rowLayout10.removeAllViews();

						for (int k = 0; k < 7; k++) {
							ImageButton subStickerView = new ImageButton(
									getApplicationContext());

							Bitmap stickerBitmapRes = BitmapFactory
									.decodeResource(getResources(),
											spectaclesResources[k]);
							Bitmap stickerResScaled = Bitmap
									.createScaledBitmap(stickerBitmapRes,
											lastTouchY/6, lastTouchY/6, true);
							subStickerView
									.setImageBitmap(stickerResScaled);

							subStickerView.setPadding(20, 20, 20, 20);
							subStickerView.setLayoutParams(params);
							if (Build.VERSION.SDK_INT >= 16) {
								subStickerView.setBackground(stickerBackground);
							} else {
								subStickerView.setBackgroundDrawable(stickerBackground);
							}
							subStickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							rowLayout10.addView(subStickerView);

							final int point = k;
							subStickerView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											selectedIndex = point;

											addSticker(spectaclesResources[selectedIndex]);

										}
									});
						}

					}
				});

				stickerView10.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						currentMode = stateRedo;
						styleMenuTen = (HorizontalScrollView) findViewById(R.id.tatoo_view);

						subMenu.startAnimation(slideDownPanelAnimation);
						subMenu.setVisibility(View.INVISIBLE);

						styleMenuTen.startAnimation(slideUpPanelAnimation);
						styleMenuTen.setVisibility(View.VISIBLE);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						rowLayout11.removeAllViews();

						for (int k = 0; k < 5; k++) {
							ImageButton subStickerView = new ImageButton(
									getApplicationContext());

							Bitmap stickerBitmapRes = BitmapFactory
									.decodeResource(getResources(),
											tatooResources[k]);
							Bitmap stickerResScaled = Bitmap
									.createScaledBitmap(stickerBitmapRes,
											lastTouchY/6, lastTouchY/6, true);
							subStickerView
									.setImageBitmap(stickerResScaled);

							subStickerView.setPadding(20, 20, 20, 20);
							subStickerView.setLayoutParams(params);
							if (Build.VERSION.SDK_INT >= 16) {
								subStickerView.setBackground(stickerBackground);
							} else {
								subStickerView.setBackgroundDrawable(stickerBackground);
							}
							subStickerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							rowLayout11.addView(subStickerView);

							final int point = k;
							subStickerView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											selectedIndex = point;

											addSticker(tatooResources[selectedIndex]);

										}
									});
						}

					}
				});

			}
		});

		textButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentMode = defaultMode;
				showTextDialog();
			}
		});

		colorEffectsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A selectedEffect of 0 keeps the panel closed. onCreate resets it to 0 every time
				// the screen is created.
				if (selectedEffect == 0) {					
					Toast.makeText(getApplicationContext(),
							"please select the gallery image to apply coloreffects",
							Toast.LENGTH_SHORT).show();
				} else {

					currentMode = stateRotate;
					backButton.setVisibility(View.INVISIBLE);
					frameView1 = (ImageView) findViewById(R.id.effect1);
					frameView2 = (ImageView) findViewById(R.id.effect2);
					frameView3 = (ImageView) findViewById(R.id.effect3);
					frameView4 = (ImageView) findViewById(R.id.effect4);
					frameView5 = (ImageView) findViewById(R.id.effect5);
					frameView6 = (ImageView) findViewById(R.id.effect6);
					frameView7 = (ImageView) findViewById(R.id.effect7);

					frameView8 = (ImageView) findViewById(R.id.effect8);
					frameView9 = (ImageView) findViewById(R.id.effect9);
					frameView10 = (ImageView) findViewById(R.id.effect10);
					frameView11 = (ImageView) findViewById(R.id.effect11);
					frameView12 = (ImageView) findViewById(R.id.effect12);
					frameView13 = (ImageView) findViewById(R.id.effect13);
					frameView14 = (ImageView) findViewById(R.id.effect14);
					frameView15 = (ImageView) findViewById(R.id.effect15);
					frameView16 = (ImageView) findViewById(R.id.effect16);
					frameView17 = (ImageView) findViewById(R.id.effect17);
					frameView18 = (ImageView) findViewById(R.id.effect18);
					frameView19 = (ImageView) findViewById(R.id.effect19);
					frameView20 = (ImageView) findViewById(R.id.effect20);
					frameView21 = (ImageView) findViewById(R.id.effect21);

					colorEffectBitmap = BitmapFactory.decodeResource(
							getResources(), R.drawable.color_effect1);
					// The effect previews are built from a 50x50 copy of one sample resource, not
					// from the collage image.
					colorEffectThumb = Bitmap.createScaledBitmap(
							colorEffectBitmap, 50, 50, true);
					applyAllEffects(colorEffectThumb);

					mainMenu.startAnimation(slideDownPanelAnimation);
					mainMenu.setVisibility(View.INVISIBLE);
					stickerMenu.startAnimation(slideUpPanelAnimation);
					stickerMenu.setVisibility(View.VISIBLE);

					
					frameView1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 0x77000000 is black at alpha 0x77 (119 of 255, about 47%). SRC_ATOP
							// draws it only over the thumbnail's opaque pixels, which darkens the
							// tapped effect.
							frameView1.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView1.invalidate();
							applyEffect();
							// The filterMode numbers 1-21 follow the frameViewN numbering.
							filterMode = 1;
						}
					});

					frameView2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView2.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView2.invalidate();
							applyEffect();
							filterMode = 2;
						}
					});

					frameView3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView3.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView3.invalidate();
							applyEffect();
							filterMode = 3;
						}
					});

					frameView4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView4.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView4.invalidate();
							applyEffect();
							filterMode = 4;
						}
					});

					frameView5.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView5.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView5.invalidate();
							applyEffect();
							filterMode = 5;
						}
					});

					frameView6.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView6.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView6.invalidate();
							applyEffect();
							filterMode = 6;
						}
					});

					frameView7.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView7.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView7.invalidate();
							applyEffect();
							filterMode = 7;
						}
					});

					frameView8.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView8.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView8.invalidate();
							applyEffect();
							filterMode = 8;
						}
					});

					frameView9.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView9.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView9.invalidate();
							applyEffect();
							filterMode = 9;
						}
					});
					
					frameView10.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView10.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView10.invalidate();
							applyEffect();
							filterMode = 10;
						}
					});

					frameView11.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView11.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView11.invalidate();
							applyEffect();
							filterMode = 11;
						}
					});

					frameView12.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView12.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView12.invalidate();
							applyEffect();
							filterMode = 12;
						}
					});

					frameView13.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView13.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView13.invalidate();
							applyEffect();
							filterMode = 13;
						}
					});

					frameView14.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView14.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView14.invalidate();
							applyEffect();
							filterMode = 14;
						}
					});

					frameView15.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView15.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView15.invalidate();
							applyEffect();
							filterMode = 15;
						}
					});

					frameView16.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView16.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView16.invalidate();
							applyEffect();
							filterMode = 16;
						}
					});

					frameView17.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView17.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView17.invalidate();
							applyEffect();
							filterMode = 17;
						}
					});

					frameView18.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView18.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView18.invalidate();
							applyEffect();
							filterMode = 18;
						}
					});

					frameView19.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView19.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView19.invalidate();
							applyEffect();
							filterMode = 19;
						}
					});

					frameView20.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView20.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView20.invalidate();
							applyEffect();
							filterMode = 20;
						}
					});

					frameView21.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							frameView21.getDrawable().setColorFilter(
									0x77000000, PorterDuff.Mode.SRC_ATOP);
							frameView21.invalidate();
							applyEffect();
							filterMode = 21;
						}
					});

				}
			}
		});
		SeekBar sizeBar = (SeekBar) findViewById(R.id.seekBar_size);

		// The size bar runs from 0 to width/10, e.g. 0-108 on a 1080 px wide display. It starts
		// from CollageState.seekProgress so the last value is shown again.
		sizeBar.setMax(lastTouchY/10);
		sizeBar.setProgress(CollageState.seekProgress);		
		// The gradient spans the full display width. The five colors need exactly five positions.
		// Below 0.2 the first color is clamped, so the first fifth is solid pink.
		LinearGradient progressGradient = new LinearGradient(0, 0,
				lastTouchY, 0, new int[] {
						getResources().getColor(R.color.pink),
						getResources().getColor(R.color.Cyan),
						getResources().getColor(R.color.DarkViolet),
						getResources().getColor(R.color.Chocolate),
						getResources().getColor(R.color.pink) }, new float[] {
						0.2f, 0.4f, 0.6f, 0.8f, 1.0f }, Shader.TileMode.CLAMP);
		progressShape.getPaint().setShader(progressGradient);
		sizeBar.setProgressDrawable(progressShape);



		 SeekBar cornerBar = (SeekBar) findViewById(R.id.seekBar_corner);
		 
		 
         // The corner bar runs from 0 to width/5, e.g. 0-216 on a 1080 px wide display, and starts
         // at 15.
         cornerBar.setMax(lastTouchY/5);
		cornerBar.setProgress(15);
		cornerBar.setProgressDrawable(progressShape);

		sizeBar.setOnSeekBarChangeListener(this);
		cornerBar.setOnSeekBarChangeListener(this);
		overlaySeekBar.setOnSeekBarChangeListener(this);
		sizeBar.setOnSeekBarChangeListener(marginSeekListener);

		
		cornerBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Progress is written unscaled into the static
						// ZoomableRelativeLayout.zoomLevel.
						ZoomableRelativeLayout.zoomLevel = progress;
					}
				});

		// A position of 5 out of 10 matches the 0.5 alpha set on the overlay image just below.
		overlaySeekBar.setMax(10);
		overlaySeekBar.setProgress(5);
		overlaySeekBar.setProgressDrawable(progressShape);
		backgroundImage.setAlpha(0.5f);

		// An overlayResource of 0 means "no overlay". A nonzero value left by an earlier choice is
		// applied again here.
		if (CollageState.overlayResource != 0) {
			backgroundImage.setImageResource(CollageState.overlayResource);
		}

		// buttonList is static and is replaced with an empty list on every onCreate.
		buttonList = new ArrayList<ImageButton>();
		loadThumbnails();
		refreshAdapter();
	}

}
