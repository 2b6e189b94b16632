/*
 * Lets the user pick up to four photos from one device folder and then opens PhotoFrameActivity
 * with the number picked. onCreate loads the album list through FolderLoader, keeps the album at
 * the folder position passed in the intent, fills a grid with its images and shows four frame
 * buttons, with only the first visible at the start. Each grid tap decodes the chosen file through
 * loadScaledBitmap into the matching CollageState slot, shows a small copy on the current frame,
 * reveals the next frame and moves selectionIndex on, while tapping a frame points selectionIndex
 * back at that frame. The select button shows an interstitial ad and, once the ad closes, starts
 * the next screen with the count under "tell".
 */
package com.velradex.the.photo.collage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velradex.the.photo.collage.gallery.Album;
import com.velradex.the.photo.collage.gallery.FolderLoader;
import com.velradex.the.photo.collage.ads.InterstitialAds;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class PhotoFrameGalleryActivity extends Activity implements
		Animation.AnimationListener, FolderLoader.FolderLoadListener {
	View selectedView;
	private Bitmap selectedBitmap;
	/**
	 * Number of images in the chosen album, also used as the grid adapter's item count.
	 */
	private int imageCount;
	/**
	 * Frame slot (0 to 3) that the next grid pick fills; 4 means every frame has been passed, and
	 * further picks only show a toast.
	 */
	int selectionIndex = 0;
	/**
	 * Number of frames holding a picked image, from 0 to 4; it becomes the "tell" extra handed to
	 * PhotoFrameActivity.
	 */
	int selectedCount = 0;
	private String[] imagePaths;
	/**
	 * Application context stored in a public static field during onCreate, so other classes can
	 * read it.
	 */
	public static Context appContext;
	/**
	 * Index into the album list delivered to onAlbumsLoaded; it defaults to 0 when the intent
	 * carries no folderLocation.
	 */
	int folderLocation;
	Album album;

	/**
	 * Each flag turns true the first time its frame gets an image, and no code here sets it back
	 * to false.
	 */
	boolean firstSelected, secondSelected, thirdSelected, fourthSelected;
	int screenWidth, screenHeight;
	LinearLayout bottomContainer;
	
	Bitmap sampleBitmap,sampleThumb;
	Bitmap frameBitmap,frameThumb;
	Drawable frameDrawable;
	
	ImageButton firstFrame,secondFrame,thirdFrame,fourthFrame;
	
	/**
	 * All five slide animations and the zoom-out animation report to this activity through the
	 * AnimationListener methods below.
	 */
	Animation firstSlideAnim,secondSlideAnim,thirdSlideAnim,fourthSlideAnim,fifthSlideAnim;
	Animation zoomOutAnim;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_gallery);
		// get the bottom linear container
		bottomContainer = (LinearLayout) findViewById(R.id.llBottomContainer);

		firstSlideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_left);
		firstSlideAnim.setAnimationListener(this);

		secondSlideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_left);
		secondSlideAnim.setAnimationListener(this);

		thirdSlideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_left);
		thirdSlideAnim.setAnimationListener(this);

		fourthSlideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_left);
		fourthSlideAnim.setAnimationListener(this);
		
		fifthSlideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_left);
		fifthSlideAnim.setAnimationListener(this);

		zoomOutAnim = AnimationUtils.loadAnimation(this, R.anim.zout);
		zoomOutAnim.setAnimationListener(this);
		
		appContext = getApplicationContext();

		// selected folder position
		Intent i = getIntent();
		folderLocation = i.getIntExtra("folderLocation", 0);

		new FolderLoader().load(this, this);

		// album is assigned only in onAlbumsLoaded, so the folder load must have delivered it
		// before this line reads it.
		imageCount = album.getImages().size();
		// The paths are copied out once so that the adapter and the click handler can index a
		// plain array by grid position; an empty album gives a zero-length array, which
		// loadImageGrid reports.
		imagePaths = new String[imageCount];
		for (int g = 0; g < imageCount; g++) {
			imagePaths[g] = album.getImages().get(g).getPath();
		}

		// get the width and height of the screen
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

        //set the sample bitmap
        sampleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.sample_image);
        // Placeholder shown on every empty frame, a square of screenWidth/8, for example 135x135
        // on a screen 1080 pixels wide.
        sampleThumb = Bitmap.createScaledBitmap(sampleBitmap, screenWidth / 8,screenWidth / 8, true);

        
        //set the frame drawable
		frameBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.frame_image);
		// On a screen 1080 pixels wide, 1080/9.6 = 112.5 truncates to a 112-pixel square frame
		// image.
		frameThumb = Bitmap.createScaledBitmap(frameBitmap, (int)(screenWidth/9.6),(int)(screenWidth/9.6), true);
		frameDrawable = new BitmapDrawable(getResources(), frameThumb);

		// set the bottom container's height as a eighth of the screen height
		int containerHeight = screenHeight / 8;
		bottomContainer.setMinimumHeight(containerHeight);

		// initialize the buttons
		ImageButton select = (ImageButton) findViewById(R.id.btnSelect);
		firstFrame = (ImageButton) findViewById(R.id.first_frame);
		secondFrame = (ImageButton) findViewById(R.id.second_frame);
		thirdFrame = (ImageButton) findViewById(R.id.third_frame);
		fourthFrame = (ImageButton) findViewById(R.id.fourth_frame);

		// Only the first frame starts visible, and each frame that gets filled reveals the next
		// one in the grid click handler.
		secondFrame.setVisibility(View.INVISIBLE);
		thirdFrame.setVisibility(View.INVISIBLE);
		fourthFrame.setVisibility(View.INVISIBLE);

		
		// setBackground exists only from API 16, so older releases fall back to
		// setBackgroundDrawable.
		if(Build.VERSION.SDK_INT>=16){
			firstFrame.setBackground(frameDrawable);
			secondFrame.setBackground(frameDrawable);
			thirdFrame.setBackground(frameDrawable);
			fourthFrame.setBackground(frameDrawable);
		}
		else{
			firstFrame.setBackgroundDrawable(frameDrawable);
			secondFrame.setBackgroundDrawable(frameDrawable);
			thirdFrame.setBackgroundDrawable(frameDrawable);
			fourthFrame.setBackgroundDrawable(frameDrawable);
		}
			
			firstFrame.setImageBitmap(sampleThumb);
			secondFrame.setImageBitmap(sampleThumb);
			thirdFrame.setImageBitmap(sampleThumb);
			fourthFrame.setImageBitmap(sampleThumb);
		
		// load images to gridview
		loadImageGrid();

		firstFrame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Points the next grid pick at this frame and moves the highlight, the frame image
				// used as background, onto it while clearing the other three.
				selectionIndex = 0;

				secondFrame.setBackgroundResource(R.color.Transparent);
				thirdFrame.setBackgroundResource(R.color.Transparent);
				fourthFrame.setBackgroundResource(R.color.Transparent);

				firstFrame.setBackgroundResource(R.mipmap.frame_image);

			}
		});

		secondFrame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				selectionIndex = 1;

				firstFrame.setBackgroundResource(R.color.Transparent);
				thirdFrame.setBackgroundResource(R.color.Transparent);
				fourthFrame.setBackgroundResource(R.color.Transparent);

                secondFrame.setBackgroundResource(R.mipmap.frame_image);
			}
		});

		thirdFrame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectionIndex = 2;

				firstFrame.setBackgroundResource(R.color.Transparent);
				secondFrame.setBackgroundResource(R.color.Transparent);
				fourthFrame.setBackgroundResource(R.color.Transparent);

                thirdFrame.setBackgroundResource(R.mipmap.frame_image);
			}
		});

		fourthFrame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectionIndex = 3;

				firstFrame.setBackgroundResource(R.color.Transparent);
				secondFrame.setBackgroundResource(R.color.Transparent);
				thirdFrame.setBackgroundResource(R.color.Transparent);

                fourthFrame.setBackgroundResource(R.mipmap.frame_image);
			}
		});

		select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedCount == 0) {

					Toast.makeText(getApplicationContext(),
							"please select the images", Toast.LENGTH_SHORT)
							.show();

				} else {

					if (selectedCount == 1) {
						// The next screen starts only from the ad's close callback, and the count
						// passed along tells it how many frames were filled.
						InterstitialAds.show(PhotoFrameGalleryActivity.this, new InterstitialAds.Callback() {
							@Override
							public void onClosed() {
								Intent intent = new Intent(PhotoFrameGalleryActivity.this,PhotoFrameActivity.class);
								intent.putExtra("tell", 1);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						});
					} else if (selectedCount == 2) {
						InterstitialAds.show(PhotoFrameGalleryActivity.this, new InterstitialAds.Callback() {
							@Override
							public void onClosed() {
								Intent intent = new Intent(PhotoFrameGalleryActivity.this,PhotoFrameActivity.class);
								intent.putExtra("tell", 2);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						});
					} else if (selectedCount == 3) {
						InterstitialAds.show(PhotoFrameGalleryActivity.this, new InterstitialAds.Callback() {
							@Override
							public void onClosed() {
								Intent intent = new Intent(PhotoFrameGalleryActivity.this,PhotoFrameActivity.class);
								intent.putExtra("tell", 3);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						});
					} else if (selectedCount == 4) {
						InterstitialAds.show(PhotoFrameGalleryActivity.this, new InterstitialAds.Callback() {
							@Override
							public void onClosed() {
								Intent intent = new Intent(PhotoFrameGalleryActivity.this,PhotoFrameActivity.class);
								intent.putExtra("tell", 4);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						});
					}
					
					finish();
					System.gc();
				}
			}
		});
	}

	/* method to load images to gridview */
	private void loadImageGrid() {

		// With no images the grid gets neither an adapter nor a click listener, so the frames keep
		// the sample thumbnail.
		if (imagePaths.length == 0) {
			Toast.makeText(getApplicationContext(), "No Images Found",
					Toast.LENGTH_SHORT).show();
		} else {

			final GridView grid = (GridView) findViewById(R.id.grdImages);
			grid.setAdapter(new GalleryAdapter());

			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v,
						int position, long arg3) {
					// Kept for onAnimationEnd, which clears the zoom-out animation on the most
					// recently tapped cell.
					selectedView = v;
					if (selectionIndex == 0) {

						// Decodes into CollageState.image1 and returns a smaller copy. A null
						// result means the file could not be read or memory ran out, and then the
						// frame, the count and selectionIndex all stay as they were, so the next
						// pick retries the same frame.
						selectedBitmap = loadScaledBitmap(0, imagePaths[position]);
						if (selectedBitmap == null)
							return;
						// The copy is stretched to a square of screenWidth/8 so it matches the
						// sample thumbnail it replaces.
						selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap,
								screenWidth / 8, screenWidth / 8, true);


						firstFrame.setImageBitmap(selectedBitmap);
						firstFrame.setBackgroundResource(R.color.Transparent);

						// Filling a frame reveals and highlights the next one, because
						// selectionIndex will point at it after the increment below.
						secondFrame.setVisibility(View.VISIBLE);
						secondFrame.setBackgroundResource(R.mipmap.frame_image);

						// The matching FrameFlags entry is reset whenever this slot receives a new
						// image.
						FrameFlags.edited1 = false;
						// A frame's flag is set when it is first filled, so a pick that replaces
						// that frame's image leaves the count unchanged.
						if (!firstSelected)
							selectedCount++;
						firstSelected = true;

					} else if (selectionIndex == 1) {

						selectedBitmap = loadScaledBitmap(1, imagePaths[position]);
						if (selectedBitmap == null)
							return;
						selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap,
								screenWidth / 8, screenWidth / 8, true);

						secondFrame.setImageBitmap(selectedBitmap);
						secondFrame.setBackgroundResource(R.color.Transparent);

						thirdFrame.setVisibility(View.VISIBLE);
						thirdFrame.setBackgroundResource(R.mipmap.frame_image);
						
						FrameFlags.edited2 = false;
						if (!secondSelected)
							selectedCount++;
						secondSelected = true;

					} else if (selectionIndex == 2) {

						selectedBitmap = loadScaledBitmap(2, imagePaths[position]);
						if (selectedBitmap == null)
							return;
						selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap,
								screenWidth / 8, screenWidth / 8, true);

						thirdFrame.setImageBitmap(selectedBitmap);
						thirdFrame.setBackgroundResource(R.color.Transparent);

						fourthFrame.setVisibility(View.VISIBLE);
						fourthFrame.setBackgroundResource(R.mipmap.frame_image);
						
						FrameFlags.edited3 = false;
						if (!thirdSelected)
							selectedCount++;
						thirdSelected = true;

					} else if (selectionIndex == 3) {

						selectedBitmap = loadScaledBitmap(3, imagePaths[position]);
						if (selectedBitmap == null)
							return;
						selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap,
								screenWidth / 8, screenWidth / 8, true);

						fourthFrame.setImageBitmap(selectedBitmap);
						fourthFrame.setBackgroundResource(R.color.Transparent);

						
						FrameFlags.edited4 = false;
						if (!fourthSelected)
							selectedCount++;
						fourthSelected = true;

					} else if (selectionIndex == 4) {
						Toast.makeText(getApplicationContext(),
								"Maximum 4 images only", Toast.LENGTH_SHORT)
								.show();
					}
					// The index advances after every successful pick, so picks from a fresh start
					// fill slots 0, 1, 2 and 3 in order; once the index reaches 4, taps only show
					// the limit toast, and the clamp below keeps the index at 4.
					selectionIndex++;
					if (selectedCount > 4)
						selectedCount = 4;
					if (selectionIndex > 4)
						selectionIndex = 4;
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// Reports a cancelled result to the caller before the default handling finishes the
		// activity.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	/**
	 * Decodes the file into the CollageState slot for imageIndex (0 to 2; any other value fills
	 * the fourth) and returns a further reduced copy. Returns null when the file is missing,
	 * decoding fails or memory runs out.
	 */
	private Bitmap loadScaledBitmap(int imageIndex, String fileName) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			// Load an example to see how big is the bitmap
			options.inJustDecodeBounds = true;
			// The first pass fills only outWidth and outHeight without allocating pixels;
			// decodeFile declares FileNotFoundException, which is caught below.
			BitmapUtils.decodeFile(fileName, options);
			// Compute the size of the example relative to the maximum size we
			// want
			int originalSize = Math.max(options.outWidth, options.outHeight);
			int desiredSize = 1000;

			int scale = 1;
			if (originalSize > desiredSize) {
				// Integer division means a long side of 3000 gives 3000/1000 = 3, while 1999 gives
				// 1, so images up to 1999 pixels on the long side load at full size.
				scale = originalSize / desiredSize;
			}

			// Load the real bitmap
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;

			// The full decode stays in a static CollageState slot, and only the reduced copy goes
			// back to the caller.
			if (imageIndex == 0) {
				CollageState.image1 = BitmapUtils.decodeFile(fileName, options);

				// scale the bitmap
				if (CollageState.image1 != null) {
					// Second reduction through computeSampleSize; for example, a 1000x750 decode
					// comes back as 125x93.
					scale = computeSampleSize(CollageState.image1.getWidth(),
							CollageState.image1.getHeight());
					bitmap = Bitmap.createScaledBitmap(CollageState.image1, CollageState.image1.getWidth()
							/ scale, CollageState.image1.getHeight() / scale, true);
				}
			} else if (imageIndex == 1) {
				CollageState.image2 = BitmapUtils.decodeFile(fileName, options);

				// scale the bitmap
				if (CollageState.image2 != null) {
					scale = computeSampleSize(CollageState.image2.getWidth(),
							CollageState.image2.getHeight());
					bitmap = Bitmap.createScaledBitmap(CollageState.image2, CollageState.image2.getWidth()
							/ scale, CollageState.image2.getHeight() / scale, true);
				}
			} else if (imageIndex == 2) {
				CollageState.image3 = BitmapUtils.decodeFile(fileName, options);

				// scale the bitmap
				if (CollageState.image3 != null) {
					scale = computeSampleSize(CollageState.image3.getWidth(),
							CollageState.image3.getHeight());
					bitmap = Bitmap.createScaledBitmap(CollageState.image3, CollageState.image3.getWidth()
							/ scale, CollageState.image3.getHeight() / scale, true);
				}
			} else {
				CollageState.image4 = BitmapUtils.decodeFile(fileName, options);

				// scale the bitmap
				if (CollageState.image4 != null) {
					scale = computeSampleSize(CollageState.image4.getWidth(),
							CollageState.image4.getHeight());
					bitmap = Bitmap.createScaledBitmap(CollageState.image4, CollageState.image4.getWidth()
							/ scale, CollageState.image4.getHeight() / scale, true);
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		// Still null if decodeFile returned null or either exception was caught, and by then the
		// CollageState slot may already have been overwritten.
		return bitmap;
	}

	// compute scale factor
	private int computeSampleSize(int x, int y) {
		// Doubles sample while halving both sides would still leave each side at least 70 pixels.
		// For 1000x750, sample goes 1, 2, 4, 8, and then 1000/8/2 = 62 stops the loop, so 8 is
		// returned; any image with a side under 140 gets 1.
		int finalX, finalY, maxSize = 70, sample = 1;
		finalX = x;
		finalY = y;
		while ((finalX / sample / 2 >= maxSize)
				&& ((finalY / sample / 2) >= maxSize)) {
			sample = sample * 2;
		}
		return sample;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Of the six animations, only the end of the zoom-out is handled, and it clears the
		// animation from the most recently tapped grid cell.
		if (animation == zoomOutAnim) {
			selectedView.clearAnimation();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	class ViewHolder {
		ImageView thumbnail;
		int position;
	}

	/**
	 * Grid adapter whose item and id are both just the position; getView looks up the file path in
	 * imagePaths by that position.
	 */
	public class GalleryAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public GalleryAdapter() {
			super();
			inflater = (LayoutInflater) PhotoFrameGalleryActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return imageCount;
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A new row is inflated on every call, and the view argument passed in is not reused.
			ViewHolder holder = new ViewHolder();
			View rowView;
			rowView = inflater.inflate(
					R.layout.custom_gallery_item1, null);
			holder.thumbnail = (ImageView) rowView
					.findViewById(R.id.imgThumb1);

			rowView.setTag(holder);

			// The thumbnail's view id is set to its grid position.
			holder.thumbnail.setId(position);
			try {
				ImageLoader.getInstance().displayImage("file://" + imagePaths[position],
						holder.thumbnail);
			} catch (Throwable e) {
				e.printStackTrace();
			}

			holder.position = position;
			return rowView;
		}
	}

	@Override
	public void onAlbumsLoaded(ArrayList<Album> albums) {
		// Picks the album at the requested folder position from the full list.
		album = albums.get(folderLocation);
	}

	@Override
	public void onPathsLoaded(ArrayList<String> paths) {
	}
}
