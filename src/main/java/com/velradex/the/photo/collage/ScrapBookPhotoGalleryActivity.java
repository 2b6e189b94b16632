/*
 * Lets the user pick up to ten images from one album for a scrapbook collage, then opens
 * ScrapBookActivity with the number picked. onCreate loads the album chosen by the folderLocation
 * extra through FolderLoader, copies its image paths into imagePaths and shows them in a grid; it
 * also sets up a strip of ten frame buttons, of which only the first starts visible. Tapping a
 * grid cell decodes that image with decodeSampledBitmap, which also keeps a decoded copy in the
 * ShapeHolder slot for the current frame, puts a thumbnail into the frame at currentFrame, reveals
 * the next frame and advances currentFrame. Tapping a frame makes it the target of the next pick.
 * The select button needs at least two filled frames, shows an interstitial ad, and starts the
 * next screen when the ad closes.
 */
package com.velradex.the.photo.collage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.HorizontalScrollView;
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

/**
 * Registers itself as the listener for its own animations and for FolderLoader's callbacks, so
 * onAlbumsLoaded below is what fills imageFolder.
 */
public class ScrapBookPhotoGalleryActivity extends Activity implements Animation.AnimationListener, FolderLoader.FolderLoadListener {

	/**
	 * Static, and set to the application context in onCreate, so it stays null until the first
	 * instance of this activity has been created.
	 */
	public static Context appContext;
	
	/**
	 * One flag per frame, set when that frame is first filled. While set, filling that frame again
	 * does not change selectedCount.
	 */
	boolean firstFrameCleared, secondFrameCleared, thirdFrameCleared, fourthFrameCleared, fifthFrameCleared, sixthFrameCleared, seventhFrameCleared, eighthFrameCleared, ninthFrameCleared, tenthFrameCleared;
	
	HorizontalScrollView frameScroller;
	int screenWidth, screenHeight;
	LinearLayout bottomContainer;
	
	/**
	 * The sample image becomes the placeholder shown in each empty frame, and the frame image
	 * becomes the highlight background that marks the frame receiving the next pick.
	 */
	Bitmap sampleBitmap, sampleThumbnail, frameBitmap, frameThumbnail;
	Drawable frameDrawable;
	/**
	 * Number of images in the chosen album; it sizes imagePaths and is the item count the grid
	 * adapter reports.
	 */
	private int imageCount;
	/**
	 * Absolute file paths indexed by grid position, so a grid click at position p decodes
	 * imagePaths[p].
	 */
	private String[] imagePaths;
	/**
	 * Holds the most recent thumbnail; each successful grid pick replaces it before it is set on a
	 * frame.
	 */
	private Bitmap currentThumbnail;
	
	ImageButton firstFrame, secondFrame, thirdFrame, fourthFrame, fifthFrame, sixthFrame, seventhFrame, eighthFrame, ninthFrame, tenthFrame;
	
	Animation slideLeftAnimation1, slideLeftAnimation2, slideLeftAnimation3, slideLeftAnimation4, slideLeftAnimation5, zoomOutAnimation;
	
	/**
	 * The grid cell tapped last; onAnimationEnd clears its animation, and it stays null until a
	 * cell is tapped.
	 */
	View clickedView;
	
	/**
	 * Index into the album list that FolderLoader delivers; onAlbumsLoaded reads it, so it must be
	 * set before load is called.
	 */
	int folderLocation;
	
	Album imageFolder;
	
	/* currentFrame is the index of the frame that receives the next image. selectedCount is the number of frames that are filled with images */
	int currentFrame = 0, selectedCount = 0;
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.custom_gallery3);	    

	    bottomContainer = (LinearLayout)findViewById(R.id.llBottomContainer);
	    
	    
	    /* Initialising all the animations for the image holders */
	    slideLeftAnimation1 = AnimationUtils.loadAnimation(this,R.anim.slide_left);
		slideLeftAnimation1.setAnimationListener(this);
		slideLeftAnimation2 = AnimationUtils.loadAnimation(this,R.anim.slide_left);
		slideLeftAnimation2.setAnimationListener(this);
		slideLeftAnimation3 = AnimationUtils.loadAnimation(this,R.anim.slide_left);
		slideLeftAnimation3.setAnimationListener(this);
		slideLeftAnimation4 = AnimationUtils.loadAnimation(this,R.anim.slide_left);
		slideLeftAnimation4.setAnimationListener(this);
		slideLeftAnimation5 = AnimationUtils.loadAnimation(this,R.anim.slide_left);
		slideLeftAnimation5.setAnimationListener(this);
		zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zout);
		zoomOutAnimation.setAnimationListener(this);	    	    
	    frameScroller = (HorizontalScrollView)findViewById(R.id.scrollView); 
	    
	    // Assigned before any image is decoded or listed, so static code that reads appContext
	    // during the rest of startup finds it set.
	    appContext = getApplicationContext();
	    
	    // Defaults to 0, the first album, when the launching intent carries no extra; an index
	    // past the end of the list makes folders.get throw in onAlbumsLoaded.
	    folderLocation = getIntent().getIntExtra("folderLocation", 0);
	    
	    FolderLoader folderLoader = new FolderLoader();
	    folderLoader.load(this, this);

	    // imageFolder is assigned only in onAlbumsLoaded, so the album list must have been
	    // delivered by the time load returns, or this line throws NullPointerException.
	    imageCount = imageFolder.getImages().size();
	    // imagePaths has to be filled before populateGrid runs, because populateGrid and the
	    // adapter read it by position.
	    imagePaths = new String[imageCount];
	    for (int i = 0; i < imageCount; i++)
	        imagePaths[i] = imageFolder.getImages().get(i).getPath();
	    
	    /* Obtaining the screen width and screen height and 
	     * storing them so that they can be used later */
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
	    screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;		
		
		/* Initialisation of the sample image that will be used to display image holders */
		sampleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.sample_image);
		// Placeholder thumbnails are square at one eighth of the screen width, e.g. 1080 px wide
		// gives 135 x 135.
		sampleThumbnail = Bitmap.createScaledBitmap(sampleBitmap, screenWidth/8, screenWidth/8, true);
		frameBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.frame_image);
		// The frame background is slightly smaller than the thumbnail: 1080 / 9.6 = 112.5, which
		// the int cast turns into 112 px.
		frameThumbnail = Bitmap.createScaledBitmap(frameBitmap, (int)(screenWidth/9.6), (int)(screenWidth/9.6), true);
		frameDrawable = new BitmapDrawable(getResources(), frameThumbnail);
		
		/* Sizes of the image holders and the bottom container */
		int latestFrameWidth = screenWidth/6, bottomHeight = screenHeight/8;
		// For a 1080 x 1920 screen the frame strip is at least 240 px tall, and each frame button
		// below is at least 180 px (1080 / 6) wide.
		bottomContainer.setMinimumHeight(bottomHeight);
		
		ImageButton selectButton = (ImageButton)findViewById(R.id.btnSelect);
		
		firstFrame = (ImageButton)findViewById(R.id.first_frame);
		secondFrame = (ImageButton)findViewById(R.id.second_frame);
		thirdFrame = (ImageButton)findViewById(R.id.third_frame);
		fourthFrame = (ImageButton)findViewById(R.id.fourth_frame);
		fifthFrame = (ImageButton)findViewById(R.id.fifth_frame);
		sixthFrame = (ImageButton)findViewById(R.id.sixth_frame);
		seventhFrame = (ImageButton)findViewById(R.id.seventh_frame);
		eighthFrame = (ImageButton)findViewById(R.id.eight_frame);
		ninthFrame = (ImageButton)findViewById(R.id.ninth_frame);
		tenthFrame = (ImageButton)findViewById(R.id.tenth_frame);

		/* Setting up the default widths of the image holders */
		firstFrame.setMinimumWidth(latestFrameWidth);
		secondFrame.setMinimumWidth(latestFrameWidth);
		thirdFrame.setMinimumWidth(latestFrameWidth);
		fourthFrame.setMinimumWidth(latestFrameWidth);
		fifthFrame.setMinimumWidth(latestFrameWidth);
		sixthFrame.setMinimumWidth(latestFrameWidth);
		seventhFrame.setMinimumWidth(latestFrameWidth);
		eighthFrame.setMinimumWidth(latestFrameWidth);
		ninthFrame.setMinimumWidth(latestFrameWidth);
		tenthFrame.setMinimumWidth(latestFrameWidth);		
		
		// Only the first frame starts visible; each successful fill reveals the next one, so
		// frames appear one by one as images are picked.
		secondFrame.setVisibility(View.INVISIBLE);
		thirdFrame.setVisibility(View.INVISIBLE);
		fourthFrame.setVisibility(View.INVISIBLE);
		fifthFrame.setVisibility(View.INVISIBLE);
		sixthFrame.setVisibility(View.INVISIBLE);
		seventhFrame.setVisibility(View.INVISIBLE);
		eighthFrame.setVisibility(View.INVISIBLE);
		ninthFrame.setVisibility(View.INVISIBLE);
		tenthFrame.setVisibility(View.INVISIBLE);		
		
		// setBackground exists only from API 16, so older devices fall back to
		// setBackgroundDrawable; all ten frames share the one frameDrawable instance.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			firstFrame.setBackground(frameDrawable);
			secondFrame.setBackground(frameDrawable);
			thirdFrame.setBackground(frameDrawable);
			fourthFrame.setBackground(frameDrawable);
			fifthFrame.setBackground(frameDrawable);
			sixthFrame.setBackground(frameDrawable);
			seventhFrame.setBackground(frameDrawable);
			eighthFrame.setBackground(frameDrawable);
			ninthFrame.setBackground(frameDrawable);
			tenthFrame.setBackground(frameDrawable);
		} else {
			firstFrame.setBackgroundDrawable(frameDrawable);
			secondFrame.setBackgroundDrawable(frameDrawable);
			thirdFrame.setBackgroundDrawable(frameDrawable);
			fourthFrame.setBackgroundDrawable(frameDrawable);
			fifthFrame.setBackgroundDrawable(frameDrawable);
			sixthFrame.setBackgroundDrawable(frameDrawable);
			seventhFrame.setBackgroundDrawable(frameDrawable);
			eighthFrame.setBackgroundDrawable(frameDrawable);
			ninthFrame.setBackgroundDrawable(frameDrawable);
			tenthFrame.setBackgroundDrawable(frameDrawable);
		}
		
		// Every frame starts with the same placeholder thumbnail until a picked image replaces it.
		firstFrame.setImageBitmap(sampleThumbnail);
		secondFrame.setImageBitmap(sampleThumbnail);
		thirdFrame.setImageBitmap(sampleThumbnail);
		fourthFrame.setImageBitmap(sampleThumbnail);
		fifthFrame.setImageBitmap(sampleThumbnail);
		sixthFrame.setImageBitmap(sampleThumbnail);
		seventhFrame.setImageBitmap(sampleThumbnail);
		eighthFrame.setImageBitmap(sampleThumbnail);
		ninthFrame.setImageBitmap(sampleThumbnail);
		tenthFrame.setImageBitmap(sampleThumbnail);
		
		// Runs after the frame buttons are found and styled, because the grid click handler writes
		// straight into those fields.
		populateGrid();
		
		// Each frame's tap handler retargets the next pick to that frame by setting currentFrame
		// to its zero-based index, clears the backgrounds of the other nine frames to transparent,
		// and highlights the tapped frame.
		firstFrame.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				currentFrame = 0;
				secondFrame.setBackgroundColor(Color.TRANSPARENT);
				thirdFrame.setBackgroundColor(Color.TRANSPARENT);
				fourthFrame.setBackgroundColor(Color.TRANSPARENT);
				fifthFrame.setBackgroundColor(Color.TRANSPARENT);
				sixthFrame.setBackgroundColor(Color.TRANSPARENT);
				seventhFrame.setBackgroundColor(Color.TRANSPARENT);
				eighthFrame.setBackgroundColor(Color.TRANSPARENT);
				ninthFrame.setBackgroundColor(Color.TRANSPARENT);
				tenthFrame.setBackgroundColor(Color.TRANSPARENT);

				// The first frame is highlighted with the shared scaled frame drawable, while the
				// handlers for frames two to ten load the frame_image resource directly.
				firstFrame.setBackgroundDrawable(frameDrawable);
			}
		});
		
		// Same pattern as the first frame with index 1; the nine other frames lose their highlight
		// whether or not they are visible yet.
		secondFrame.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				currentFrame = 1;
				firstFrame.setBackgroundColor(Color.TRANSPARENT);
				thirdFrame.setBackgroundColor(Color.TRANSPARENT);
				fourthFrame.setBackgroundColor(Color.TRANSPARENT);
				fifthFrame.setBackgroundColor(Color.TRANSPARENT);
				sixthFrame.setBackgroundColor(Color.TRANSPARENT);
				seventhFrame.setBackgroundColor(Color.TRANSPARENT);
				eighthFrame.setBackgroundColor(Color.TRANSPARENT);
				ninthFrame.setBackgroundColor(Color.TRANSPARENT);
				tenthFrame.setBackgroundColor(Color.TRANSPARENT);
				
				secondFrame.setBackgroundResource(R.mipmap.frame_image);
			}
		});
		
		thirdFrame.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				currentFrame = 2;
				firstFrame.setBackgroundColor(Color.TRANSPARENT);
				secondFrame.setBackgroundColor(Color.TRANSPARENT);
				fourthFrame.setBackgroundColor(Color.TRANSPARENT);
				fifthFrame.setBackgroundColor(Color.TRANSPARENT);
				sixthFrame.setBackgroundColor(Color.TRANSPARENT);
				seventhFrame.setBackgroundColor(Color.TRANSPARENT);
				eighthFrame.setBackgroundColor(Color.TRANSPARENT);
				ninthFrame.setBackgroundColor(Color.TRANSPARENT);
				tenthFrame.setBackgroundColor(Color.TRANSPARENT);
				
				thirdFrame.setBackgroundResource(R.mipmap.frame_image);
			}
		});
		
		fourthFrame.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				currentFrame = 3;
				firstFrame.setBackgroundColor(Color.TRANSPARENT);
				secondFrame.setBackgroundColor(Color.TRANSPARENT);
				thirdFrame.setBackgroundColor(Color.TRANSPARENT);
				fifthFrame.setBackgroundColor(Color.TRANSPARENT);
				sixthFrame.setBackgroundColor(Color.TRANSPARENT);
				seventhFrame.setBackgroundColor(Color.TRANSPARENT);
				eighthFrame.setBackgroundColor(Color.TRANSPARENT);
				ninthFrame.setBackgroundColor(Color.TRANSPARENT);
				tenthFrame.setBackgroundColor(Color.TRANSPARENT);
				
				fourthFrame.setBackgroundResource(R.mipmap.frame_image);
			}
		});
		
		fifthFrame.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				currentFrame = 4;
				firstFrame.setBackgroundColor(Color.TRANSPARENT);
				secondFrame.setBackgroundColor(Color.TRANSPARENT);
				thirdFrame.setBackgroundColor(Color.TRANSPARENT);
				fourthFrame.setBackgroundColor(Color.TRANSPARENT);
				sixthFrame.setBackgroundColor(Color.TRANSPARENT);
				seventhFrame.setBackgroundColor(Color.TRANSPARENT);
				eighthFrame.setBackgroundColor(Color.TRANSPARENT);
				ninthFrame.setBackgroundColor(Color.TRANSPARENT);
				tenthFrame.setBackgroundColor(Color.TRANSPARENT);
				
				fifthFrame.setBackgroundResource(R.mipmap.frame_image);
			}
		});
		
		sixthFrame.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				currentFrame = 5;
				firstFrame.setBackgroundColor(Color.TRANSPARENT);
				secondFrame.setBackgroundColor(Color.TRANSPARENT);
				thirdFrame.setBackgroundColor(Color.TRANSPARENT);
				fourthFrame.setBackgroundColor(Color.TRANSPARENT);
				fifthFrame.setBackgroundColor(Color.TRANSPARENT);
				seventhFrame.setBackgroundColor(Color.TRANSPARENT);
				eighthFrame.setBackgroundColor(Color.TRANSPARENT);
				ninthFrame.setBackgroundColor(Color.TRANSPARENT);
				tenthFrame.setBackgroundColor(Color.TRANSPARENT);
				
				sixthFrame.setBackgroundResource(R.mipmap.frame_image);
			}
		});

		seventhFrame.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				currentFrame = 6;
				firstFrame.setBackgroundColor(Color.TRANSPARENT);
				secondFrame.setBackgroundColor(Color.TRANSPARENT);
				thirdFrame.setBackgroundColor(Color.TRANSPARENT);
				fourthFrame.setBackgroundColor(Color.TRANSPARENT);
				fifthFrame.setBackgroundColor(Color.TRANSPARENT);
				sixthFrame.setBackgroundColor(Color.TRANSPARENT);
				eighthFrame.setBackgroundColor(Color.TRANSPARENT);
				ninthFrame.setBackgroundColor(Color.TRANSPARENT);
				tenthFrame.setBackgroundColor(Color.TRANSPARENT);
				
				seventhFrame.setBackgroundResource(R.mipmap.frame_image);
			}
		});
		
		eighthFrame.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				currentFrame = 7;
				firstFrame.setBackgroundColor(Color.TRANSPARENT);
				secondFrame.setBackgroundColor(Color.TRANSPARENT);
				thirdFrame.setBackgroundColor(Color.TRANSPARENT);
				fourthFrame.setBackgroundColor(Color.TRANSPARENT);
				fifthFrame.setBackgroundColor(Color.TRANSPARENT);
				sixthFrame.setBackgroundColor(Color.TRANSPARENT);
				seventhFrame.setBackgroundColor(Color.TRANSPARENT);
				ninthFrame.setBackgroundColor(Color.TRANSPARENT);
				tenthFrame.setBackgroundColor(Color.TRANSPARENT);
				
				eighthFrame.setBackgroundResource(R.mipmap.frame_image);
			}
		});
		
		ninthFrame.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				currentFrame = 8;
				firstFrame.setBackgroundColor(Color.TRANSPARENT);
				secondFrame.setBackgroundColor(Color.TRANSPARENT);
				thirdFrame.setBackgroundColor(Color.TRANSPARENT);
				fourthFrame.setBackgroundColor(Color.TRANSPARENT);
				fifthFrame.setBackgroundColor(Color.TRANSPARENT);
				sixthFrame.setBackgroundColor(Color.TRANSPARENT);
				seventhFrame.setBackgroundColor(Color.TRANSPARENT);
				eighthFrame.setBackgroundColor(Color.TRANSPARENT);
				tenthFrame.setBackgroundColor(Color.TRANSPARENT);
				
				ninthFrame.setBackgroundResource(R.mipmap.frame_image);
			}
		});
		
		tenthFrame.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				currentFrame = 9;
				firstFrame.setBackgroundColor(Color.TRANSPARENT);
				secondFrame.setBackgroundColor(Color.TRANSPARENT);
				thirdFrame.setBackgroundColor(Color.TRANSPARENT);
				fourthFrame.setBackgroundColor(Color.TRANSPARENT);
				fifthFrame.setBackgroundColor(Color.TRANSPARENT);
				sixthFrame.setBackgroundColor(Color.TRANSPARENT);
				seventhFrame.setBackgroundColor(Color.TRANSPARENT);
				eighthFrame.setBackgroundColor(Color.TRANSPARENT);
				ninthFrame.setBackgroundColor(Color.TRANSPARENT);
				
				tenthFrame.setBackgroundResource(R.mipmap.frame_image);
			}
		});
		
		// Gates moving on by selectedCount: zero or one filled frame shows a toast and stays here,
		// and two or more moves on to the collage screen.
		selectButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (selectedCount == 0)
					Toast.makeText(getApplicationContext(), "please select the images", Toast.LENGTH_SHORT).show();
				else if (selectedCount == 1)
					Toast.makeText(getApplicationContext(), "please select atleast two images", Toast.LENGTH_SHORT).show();				
				else{
					if (selectedCount >= 2) {
						// ScrapBookActivity is started only from the ad's onClosed callback, so
						// the next screen opens after the interstitial is dismissed.
						InterstitialAds.show(ScrapBookPhotoGalleryActivity.this, new InterstitialAds.Callback() {
							@Override
							public void onClosed() {
								Intent i = new Intent(ScrapBookPhotoGalleryActivity.this, ScrapBookActivity.class);
								// The receiving screen gets the number of filled frames under the
								// key "tell"; the decoded images themselves travel through the
								// ShapeHolder static fields set in decodeSampledBitmap.
								i.putExtra("tell", selectedCount);
								// NEW_TASK together with CLEAR_TOP lets the launch run from the
								// callback and removes activities above an existing
								// ScrapBookActivity instance in its task.
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);

							}
						});
					}

					// finish runs right after the ad is requested, without waiting for onClosed,
					// so this screen is closed while the ad is showing.
					finish();
					System.gc();
				}
			}
		});
	}

	/**
	 * Binds the album's images to the grid and installs the click handler that fills frames; with
	 * no images it only shows a toast and attaches no adapter or listener.
	 */
	private void populateGrid(){

		// An empty album leaves the grid with no adapter, so nothing can be picked and
		// selectedCount stays 0.
		if (imagePaths.length == 0){
			Toast.makeText(getApplicationContext(), "No Images Found", Toast.LENGTH_SHORT).show();
		} else {

			GridView imagegrid = (GridView) findViewById(R.id.grdImages);

			// The adapter reads imageCount and imagePaths, which onCreate has already filled.
			imagegrid.setAdapter(new GridImageAdapter());

			imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,
										long id) {

					// Stored for onAnimationEnd, which clears the animation on this cell.
					clickedView = v;

					// Ten branches, one per frame index, each doing the same steps: decode the
					// picked file, scale it to a thumbnail, show it in the frame, reveal and
					// highlight the next frame, and count the frame the first time it is filled.
					if (currentFrame == 0) {

						// The decode target is one third of the screen in each direction, e.g. 360
						// x 640 on a 1080 x 1920 screen; the same call also stores a copy in
						// ShapeHolder.decodedImage1.
						currentThumbnail = decodeSampledBitmap(0, imagePaths[position], screenWidth/3, screenHeight/3);
						// A failed decode returns before currentFrame is advanced, so the same
						// frame stays the target of the next pick.
						if(currentThumbnail == null)
							return;
						// The decoded image is squashed to a square of screenWidth/8 whatever its
						// aspect ratio, matching the placeholder size.
						currentThumbnail = Bitmap.createScaledBitmap(currentThumbnail, screenWidth/8, screenWidth/8, true);					
						firstFrame.setImageBitmap(currentThumbnail);
						firstFrame.setBackgroundColor(Color.TRANSPARENT);
						// Revealing the next frame and giving it the frame_image background marks
						// it as where the next pick goes, in step with the increment of
						// currentFrame below.
						secondFrame.setVisibility(View.VISIBLE);
						secondFrame.setBackgroundResource(R.mipmap.frame_image);
						FrameFlags.edited1 = false;
						// Only the first fill of a frame adds to the count, so picking a new image
						// for it leaves the total unchanged.
						if(!firstFrameCleared)
							selectedCount++;
						firstFrameCleared = true;
					} else if (currentFrame == 1){
						
						currentThumbnail = decodeSampledBitmap(1, imagePaths[position], screenWidth/3, screenHeight/3);
						if(currentThumbnail == null)
							return;
						currentThumbnail = Bitmap.createScaledBitmap(currentThumbnail, screenWidth/8, screenWidth/8, true);					
						secondFrame.setImageBitmap(currentThumbnail);
						secondFrame.setBackgroundColor(Color.TRANSPARENT);
						thirdFrame.setVisibility(View.VISIBLE);
						thirdFrame.setBackgroundResource(R.mipmap.frame_image);
						FrameFlags.edited2 = false;
						if(!secondFrameCleared)
							selectedCount++;
						secondFrameCleared = true;
					} else if (currentFrame == 2){
						
						currentThumbnail = decodeSampledBitmap(2, imagePaths[position], screenWidth/3, screenHeight/3);
						if(currentThumbnail == null)
							return;
						currentThumbnail = Bitmap.createScaledBitmap(currentThumbnail, screenWidth/8, screenWidth/8, true);					
						thirdFrame.setImageBitmap(currentThumbnail);
						thirdFrame.setBackgroundColor(Color.TRANSPARENT);
						fourthFrame.setVisibility(View.VISIBLE);
						fourthFrame.setBackgroundResource(R.mipmap.frame_image);
						FrameFlags.edited3 = false;
						if(!thirdFrameCleared)
							selectedCount++;
						thirdFrameCleared = true;
					} else if (currentFrame == 3){
						
						currentThumbnail = decodeSampledBitmap(3, imagePaths[position], screenWidth/3, screenHeight/3);
						if(currentThumbnail == null)
							return;
						currentThumbnail = Bitmap.createScaledBitmap(currentThumbnail, screenWidth/8, screenWidth/8, true);					
						fourthFrame.setImageBitmap(currentThumbnail);
						fourthFrame.setBackgroundColor(Color.TRANSPARENT);
						fifthFrame.setVisibility(View.VISIBLE);
						fifthFrame.setBackgroundResource(R.mipmap.frame_image);
						FrameFlags.edited4 = false;
						if(!fourthFrameCleared)
							selectedCount++;
						fourthFrameCleared = true;
					} else if (currentFrame == 4){
						
						currentThumbnail = decodeSampledBitmap(4, imagePaths[position], screenWidth/3, screenHeight/3);
						if(currentThumbnail == null)
							return;
						currentThumbnail = Bitmap.createScaledBitmap(currentThumbnail, screenWidth/8, screenWidth/8, true);					
						fifthFrame.setImageBitmap(currentThumbnail);
						fifthFrame.setBackgroundColor(Color.TRANSPARENT);
						sixthFrame.setVisibility(View.VISIBLE);
						sixthFrame.setBackgroundResource(R.mipmap.frame_image);
						FrameFlags.edited5 = false;
						if(!fifthFrameCleared)
							selectedCount++;
						fifthFrameCleared = true;
					} else if (currentFrame == 5){
						
						currentThumbnail = decodeSampledBitmap(5, imagePaths[position], screenWidth/3, screenHeight/3);
						if(currentThumbnail == null)
							return;
						currentThumbnail = Bitmap.createScaledBitmap(currentThumbnail, screenWidth/8, screenWidth/8, true);					
						sixthFrame.setImageBitmap(currentThumbnail);
						sixthFrame.setBackgroundColor(Color.TRANSPARENT);
						seventhFrame.setVisibility(View.VISIBLE);
						seventhFrame.setBackgroundResource(R.mipmap.frame_image);
						FrameFlags.edited5 = false;
						if(!sixthFrameCleared)
							selectedCount++;
						sixthFrameCleared = true;
					} else if (currentFrame == 6){
						
						currentThumbnail = decodeSampledBitmap(6, imagePaths[position], screenWidth/3, screenHeight/3);
						if(currentThumbnail == null)
							return;
						currentThumbnail = Bitmap.createScaledBitmap(currentThumbnail, screenWidth/8, screenWidth/8, true);					
						seventhFrame.setImageBitmap(currentThumbnail);
						seventhFrame.setBackgroundColor(Color.TRANSPARENT);
						eighthFrame.setVisibility(View.VISIBLE);
						eighthFrame.setBackgroundResource(R.mipmap.frame_image);
						FrameFlags.edited5 = false;
						if(!seventhFrameCleared)
							selectedCount++;
						seventhFrameCleared = true;
					} else if (currentFrame == 7){
						
						currentThumbnail = decodeSampledBitmap(7, imagePaths[position], screenWidth/3, screenHeight/3);
						if(currentThumbnail == null)
							return;
						currentThumbnail = Bitmap.createScaledBitmap(currentThumbnail, screenWidth/8, screenWidth/8, true);					
						eighthFrame.setImageBitmap(currentThumbnail);
						eighthFrame.setBackgroundColor(Color.TRANSPARENT);
						ninthFrame.setVisibility(View.VISIBLE);
						ninthFrame.setBackgroundResource(R.mipmap.frame_image);
						FrameFlags.edited5 = false;
						if(!eighthFrameCleared)
							selectedCount++;
						eighthFrameCleared = true;
					} else if (currentFrame == 8){
					
						currentThumbnail = decodeSampledBitmap(8, imagePaths[position], screenWidth/3, screenHeight/3);
						if(currentThumbnail == null)
							return;
						currentThumbnail = Bitmap.createScaledBitmap(currentThumbnail, screenWidth/8, screenWidth/8, true);					
						ninthFrame.setImageBitmap(currentThumbnail);
						ninthFrame.setBackgroundColor(Color.TRANSPARENT);
						tenthFrame.setVisibility(View.VISIBLE);
						tenthFrame.setBackgroundResource(R.mipmap.frame_image);
						FrameFlags.edited5 = false;
						if(!ninthFrameCleared)
							selectedCount++;
						ninthFrameCleared = true;
					} else if (currentFrame == 9){
						
						// The tenth frame has no following frame, so this branch reveals and
						// highlights nothing.
						currentThumbnail = decodeSampledBitmap(9, imagePaths[position], screenWidth/3, screenHeight/3);
						if(currentThumbnail == null)
							return;
						currentThumbnail = Bitmap.createScaledBitmap(currentThumbnail, screenWidth/8, screenWidth/8, true);					
						tenthFrame.setImageBitmap(currentThumbnail);
						tenthFrame.setBackgroundColor(Color.TRANSPARENT);
						
						FrameFlags.edited5 = false;
						if(!tenthFrameCleared)
							selectedCount++;
						tenthFrameCleared = true;
					} else if (currentFrame == 10){
						// With all ten frames used, the pick changes no frame and no count; it
						// only shows this message.
						Toast.makeText(getApplicationContext(), "Maximum 10 images only", Toast.LENGTH_SHORT).show();
					}
				
					// Reached after every pick that did not return early, so the target moves to
					// the next frame, e.g. filling frame index 3 makes index 4 the target.
					++currentFrame;				
				
					if (selectedCount > 10)
						selectedCount = 10;
				
					// At index 10 the increment gives 11, which is clamped back to 10 so every
					// later pick lands in the "Maximum 10 images" branch.
					if (currentFrame > 10)
						currentFrame = 10;
				
				}
			});
		}

	}
	
	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so a caller waiting
		// for a result receives RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}	

	/**
	 * Picks a subsampling factor from the file's size without loading its pixels, then decodes the
	 * file twice with that factor: once into the ShapeHolder slot for imageNumber 0 to 9 and once
	 * for the returned bitmap. It returns null when the file is not found, when the slot's decode
	 * is null, or when imageNumber is outside 0 to 9.
	 */
	public static Bitmap decodeSampledBitmap(int imageNumber, String imagePath, int width, int height) {
		Bitmap decodedImage = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// With inJustDecodeBounds set, the first decode only fills o.outWidth and o.outHeight,
			// which the loop below needs.
			o.inJustDecodeBounds = true;
			BitmapUtils.decodeFile(imagePath, o);

			int scale = 1;

			// Scale grows until either side drops below its target: a 4000 x 3000 file with a 360
			// x 640 target passes at 1 to 4 and stops at 5, where the height is 3000 / 5 = 600 <
			// 640.
			while (o.outWidth / scale >= width && o.outHeight / scale >= height) {
				scale++;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			// The ShapeHolder slot number is imageNumber + 1; the returned bitmap comes from a
			// separate decode and is made only when the slot's decode is not null.
			if (imageNumber == 0) {

				ShapeHolder.decodedImage1 = BitmapUtils.decodeFile(imagePath, options);

				if (ShapeHolder.decodedImage1 != null) {
					decodedImage = BitmapUtils.decodeFile(imagePath, options);
				}

			} else if (imageNumber == 1) {
				ShapeHolder.decodedImage2 = BitmapUtils.decodeFile(imagePath, options);

				if (ShapeHolder.decodedImage2 != null) {
					decodedImage = BitmapUtils.decodeFile(imagePath, options);
				}

			} else if (imageNumber == 2) {
				ShapeHolder.decodedImage3 = BitmapUtils.decodeFile(imagePath, options);

				if (ShapeHolder.decodedImage3 != null) {
					decodedImage = BitmapUtils.decodeFile(imagePath, options);
				}

			} else if (imageNumber == 3) {
				ShapeHolder.decodedImage4 = BitmapUtils.decodeFile(imagePath, options);

				if (ShapeHolder.decodedImage4 != null) {
					decodedImage = BitmapUtils.decodeFile(imagePath, options);
				}

			} else if (imageNumber == 4) {
				ShapeHolder.decodedImage5 = BitmapUtils.decodeFile(imagePath, options);

				if (ShapeHolder.decodedImage5 != null) {
					decodedImage = BitmapUtils.decodeFile(imagePath, options);
				}

			} else if (imageNumber == 5) {
				ShapeHolder.decodedImage6 = BitmapUtils.decodeFile(imagePath, options);

				if (ShapeHolder.decodedImage6 != null) {
					decodedImage = BitmapUtils.decodeFile(imagePath, options);
				}
			} else if (imageNumber == 6) {
				ShapeHolder.decodedImage7 = BitmapUtils.decodeFile(imagePath, options);

				if (ShapeHolder.decodedImage7 != null) {
					decodedImage = BitmapUtils.decodeFile(imagePath, options);
				}
			} else if (imageNumber == 7) {
				ShapeHolder.decodedImage8 = BitmapUtils.decodeFile(imagePath, options);

				if (ShapeHolder.decodedImage8 != null) {
					decodedImage = BitmapUtils.decodeFile(imagePath, options);
				}
			} else if (imageNumber == 8) {
				ShapeHolder.decodedImage9 = BitmapUtils.decodeFile(imagePath, options);

				if (ShapeHolder.decodedImage9 != null) {
					decodedImage = BitmapUtils.decodeFile(imagePath, options);
				}
			} else if (imageNumber == 9) {
				ShapeHolder.decodedImage10 = BitmapUtils.decodeFile(imagePath, options);

				if (ShapeHolder.decodedImage10 != null) {
					decodedImage = BitmapUtils.decodeFile(imagePath, options);
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return decodedImage;
	}

	/**
	 * Per-cell holder attached as the row view's tag, recording the ImageView and the grid
	 * position it shows.
	 */
	class ViewHolder {
		ImageView imageView;
		int position;
	}

	/**
	 * Grid adapter over imagePaths; positions serve as both item and id.
	 */
	public class GridImageAdapter extends BaseAdapter {

		/**
		 * Obtained when the adapter is constructed, which happens in populateGrid after onCreate
		 * has set up the activity.
		 */
		private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public int getCount() {
			// Matches imagePaths.length, so every position passed to getView indexes a valid path.
			return imageCount;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, autoboxed to an Integer, as the item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates its own row, builds a fresh holder and sets the ImageView id to
			// the position.
			ViewHolder holder = new ViewHolder();

			View rowView = inflater.inflate(R.layout.custom_gallery_item1, null);
			holder.imageView = (ImageView) rowView.findViewById(R.id.imgThumb1);
			rowView.setTag(holder);

			holder.imageView.setId(position);			
			
			try {
				ImageLoader.getInstance().displayImage("file://" + imagePaths[position], holder.imageView);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			holder.position = position;
			return rowView;
		}
	}

	
	@Override
	public void onAnimationStart(Animation animation) {
		// Animation has started
	}

	/**
	 * Reacts only to zoomOutAnimation, clearing it from clickedView; the slide animations end with
	 * no action.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Animation has ended
		if (animation == zoomOutAnimation)
			clickedView.clearAnimation();		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Animation is repeated
	}

	@Override
	public void onAlbumsLoaded(ArrayList<Album> folders) {
		// Keeps only the album at folderLocation; onCreate reads imageFolder right after load
		// returns, so this callback has to run before then.
		imageFolder = folders.get(folderLocation);
	}

	/**
	 * Required by FolderLoader.FolderLoadListener; this screen builds its paths from the album's
	 * images instead, so the path list is ignored.
	 */
	@Override
	public void onPathsLoaded(ArrayList<String> photoPaths) {
	}
}
