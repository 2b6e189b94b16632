package com.velradex.the.photo.collage;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.velradex.the.photo.collage.effects.Effect;
import com.velradex.the.photo.collage.imageloader.BaseCache;
import com.velradex.the.photo.collage.cache.ImageLoader;
import com.velradex.the.photo.collage.sticker.StickerView;
import com.velradex.the.photo.collage.model.PhotoState;
import com.velradex.the.photo.collage.Progress_bar.LoadingDialogFragment;
import java.util.ArrayList;

/**
 * The activity itself receives gesture, click, animation, seek bar and spinner callbacks, so each
 * listener's methods share the fields declared here.
 */
public class HomeActivity extends AppCompatActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener,
		Animation.AnimationListener, SeekBar.OnSeekBarChangeListener,
		DashSpinner.DashSpinnerListener {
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
	HorizontalScrollView styleMenuEleven;
	RelativeLayout collageLayout;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	RelativeLayout bottomBarLayout;
	RelativeLayout mainLayout;
	RelativeLayout editorLayout;
	ImageView backgroundImage;
	HorizontalScrollView mainMenu;
	HorizontalScrollView frameMenu;
	ImageView topIcon;
	RelativeLayout canvasLayout;
	Button stickersButton;
	Button textButton;
	Button framesButton;
	Button bgColorButton;
	Button overlayButton;
	Button cornerButton;
	Button bgSizeButton;
	Button applyButton;
	Button closeButton;
	private Animation showAnimation;
	private Animation hideAnimation;
	private Animation toggleAnimation;
	int selectedFrame;

	RelativeLayout seekBarLayout;
	LinearLayout styleListOne;
	LinearLayout styleListTwo;
	LinearLayout styleListThree;
	LinearLayout styleListFour;
	LinearLayout styleListFive;
	LinearLayout styleListSix;
	LinearLayout styleListSeven;
	LinearLayout styleListEight;
	LinearLayout styleListNine;
	LinearLayout styleListTen;
	LinearLayout styleListEleven;
	HorizontalScrollView stickerMenu;
	HorizontalScrollView colorMenu;
	ImageView layoutThumb1;
	ImageView layoutThumb2;
	ImageView layoutThumb3;
	ImageView layoutThumb4;

	ImageView layoutThumb5;
	ImageView layoutThumb6;
	ImageView layoutThumb7;
	ImageView layoutThumb8;
	ImageView layoutThumb9;
	ImageView layoutThumb10;
	ImageView layoutThumb11;
	ImageView layoutThumb12;

	ImageView layoutThumb13;
	ImageView layoutThumb14;
	ImageView layoutThumb15;
	ImageView layoutThumb16;
	ImageView layoutThumb17;
	ImageView layoutThumb18;
	ImageView layoutThumb19;
	ImageView layoutThumb20;

	ImageView layoutThumb21;
	ImageView layoutThumb22;
	ImageView layoutThumb23;
	ImageView layoutThumb24;
	ImageView layoutThumb25;
	ImageView layoutThumb26;
	ImageView layoutThumb27;
	ImageView layoutThumb28;
	ImageView layoutThumb29;
	ImageView layoutThumb30;
	ImageView layoutThumb31;
	ImageView layoutThumb32;

	ImageView stickerThumb1;
	ImageView stickerThumb2;
	ImageView stickerThumb3;
	ImageView stickerThumb4;
	ImageView stickerThumb5;
	ImageView stickerThumb6;
	ImageView stickerThumb7;
	ImageView stickerThumb8;
	ImageView stickerThumb9;
	ImageView stickerThumb10;

	ImageView frameThumb1;
	ImageView frameThumb2;
	ImageView frameThumb3;
	ImageView frameThumb4;
	ImageView frameThumb5;
	ImageView frameThumb6;
	ImageView frameThumb7;
	ImageView frameThumb8;
	ImageView frameThumb9;
	ImageView frameThumb10;
	ImageView frameThumb11;
	ImageView frameThumb12;
	ImageView frameThumb13;
	ImageView frameThumb14;
	ImageView frameThumb15;
	ImageView frameThumb16;
	ImageView frameThumb17;
	ImageView frameThumb18;
	ImageView frameThumb19;
	ImageView frameThumb20;
	ImageView frameThumb21;

	int viewWidth;
	int viewHeight;
	String inputText;

	int currentPosition = 0;

	int originalWidth;
	int originalHeight;
	int scaledWidth;
	int scaledHeight;
	int offsetX;
	int offsetY;
	int rotationAngle;

	private ArrayList<PhotoState> galleryItems;
	private BaseCache templateStore;
	private ImageLoader gridStore;
	private Gallery gallery;
	private int currentFragmentIndex;
	private Bitmap sourceBitmap;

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

	private ClassicView classicView;
	private int selectedFontIndex;
	private Bitmap currentBitmap;
	private Bitmap colorEffectBitmap;
	private Bitmap colorEffectThumb;
	private int filterMode;
	private ProgressDialog progressDialog;

	private SharedPreferences preferences;

	GestureTouchListener gestureTouchListener;

	public boolean enableRotate = true;
	public boolean enableMove = true;
	public boolean enableScale = true;

	/**
	 * Bounds for scaling. minScale must stay below maxScale, and keeping it above zero stops an
	 * item from shrinking to nothing.
	 */
	public float minScale = 0.1f;
	public float maxScale = 2f;

	/**
	 * These ids skip 4, 7 and 9 to 13. The values 7 and 9 to 12 are taken by defaultMode and the
	 * MODE_ constants below, so a new id that reuses them could be confused with a mode wherever
	 * the two sets of values are compared.
	 */
	private int tabPanelOne = 1;
	private int tabPanelTwo = 2;
	private int tabPanelThree = 3;
	private int tabPanelFour = 5;
	private int tabMenu = 6;
	private int tabPanelSix = 8;
	private int tabItemOne = 14;
	private int tabItemTwo = 15;
	private int tabItemThree = 16;
	private int tabItemFour = 17;
	private int tabItemFive = 18;
	private int tabItemSix = 19;
	private int tabItemSeven = 20;
	private int tabItemEight = 21;
	private int tabItemNine = 22;
	private int tabItemTen = 23;
	private int tabPanelEleven = 24;
	/**
	 * These stay null until they are assigned, so any read before then must handle null.
	 */
	RelativeLayout.LayoutParams firstFrameParams = null;
	RelativeLayout.LayoutParams secondFrameParams = null;
	RelativeLayout.LayoutParams thirdFrameParams = null;
	RelativeLayout.LayoutParams fourthFrameParams = null;
	RelativeLayout.LayoutParams fifthFrameParams = null;

	/**
	 * Static fields belong to the class, not to one screen. Every instance shares them, and they
	 * keep their values for as long as the process lives, even after the activity is recreated.
	 */
	public static boolean isBusy = false;
	public static int currentMode = 0;
	public static int defaultMode = 7;

	/**
	 * Mode ids for the text options. They must stay distinct from defaultMode and from each other.
	 */
	public static int MODE_FONT = 9;
	public static int MODE_BORDER = 10;
	public static int MODE_SHADOW = 11;
	public static int MODE_OPACITY = 12;

	public static Dialog loadingDialog;
	public String selectedFontName;
	public static Typeface textTypeface;
	/**
	 * Colors are packed ARGB ints. -1 is 0xFFFFFFFF, which is opaque white; 0 is fully
	 * transparent, so the border and shadow start invisible.
	 */
	public static int textColor = -1;
	public static int borderColor = 0;
	public static int shadowColor = 0;
	public static int shadowRadius = 0;
	public static int borderWidth = 1;
	/**
	 * 1.0 is fully opaque, and lower values fade the text.
	 */
	public static float textOpacity = 1.0F;

	public static Animation shakeAnimation;
	public static Animation fadeOutAnimation;
	public static Animation slideInAnimation;
	public static Animation slideOutAnimation;
	public static Animation slideUpAnimation;
	public static Animation rotateAnimation;

	public static int selectedTab;
	public static boolean textDialogActive;

	/**
	 * These are blank finals. Java requires every constructor to assign each of them exactly once,
	 * or the class does not compile.
	 */
	final double redWeight;
	final double greenWeight;
	final double blueWeight;

	/**
	 * This holds a Context beyond any one call, and it is reachable from anywhere through the
	 * class.
	 */
	public static Context appContext;
	static Dialog alertDialog;
	public static Paint paint;

	Effect currentEffect;
	SeekBar seekBar;
	ShapeDrawable shapeDrawable;
	ImageButton selectedThumbnail;
	Bitmap photoBitmap;
	Bitmap editedBitmap;
	Drawable backgroundDrawable;
	LinearLayout colorLayout;
	LinearLayout fontListLayout;
	LinearLayout optionLayout;
	LoadingDialogFragment loadingFragment;
	ImageAdapter imageAdapter;

	public static LinearLayout fontLayout;
	public static LinearLayout borderLayout;
	public static LinearLayout shadowLayout;
	public static LinearLayout opacityLayout;
	/**
	 * Only one sticker is active at a time, shared across instances because the field is static.
	 */
	private static StickerView activeSticker;
	static ArrayList<ImageButton> thumbnailButtons;

	int pendingIndex;
	int previousIndex;

	private String backgroundsFolder;
	private ArrayList<Coordinate> backgroundList;
	private String backgroundJsonUrl;

	private Integer[] backgroundDrawableIds;

	SeekBar.OnSeekBarChangeListener primarySeekBarListener;
	SeekBar.OnSeekBarChangeListener secondarySeekBarListener;
}
