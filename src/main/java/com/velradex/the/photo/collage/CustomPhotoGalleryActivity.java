/*
 * Lets the user fill up to five bottom slots with images from one album and then opens
 * HomeActivity with the number of filled slots. onCreate must get the album from FolderLoader
 * before it copies the image paths, sizes the slot buttons and builds the thumbnail grid. A grid
 * tap decodes the chosen file into the current slot's CollageState field, shows a small copy in
 * that slot's button, reveals the next slot and moves selectedFrame on. selectedFrame,
 * selectedCount and the five frameNSelected flags are shared by the slot buttons, the grid handler
 * and the Select button, which checks the count.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velradex.the.photo.collage.ads.InterstitialAds;
import com.velradex.the.photo.collage.gallery.Album;
import com.velradex.the.photo.collage.gallery.FolderLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class CustomPhotoGalleryActivity extends Activity implements
		Animation.AnimationListener,
		FolderLoader.FolderLoadListener {

	/**
	 * Absolute file paths of the album's images, in album order; grid positions index into this
	 * array.
	 */
	private String[] imagePaths;
    private Bitmap selectedBitmap;
    /**
     * Slot the next grid tap fills: 0-4 for the five slots, 5 once the last slot has been passed.
     */
    int selectedFrame = 0;
    /**
     * Number of distinct slots filled so far, 0-5; Select reads it and sends it as the "tell"
     * extra.
     */
    int selectedCount = 0;
    /**
     * Each frameNSelected flag turns true the first time its slot gets an image, so refilling a
     * slot leaves selectedCount alone.
     */
    boolean frame1Selected;
	boolean frame2Selected;
	boolean frame3Selected;
	boolean frame4Selected;
	boolean frame5Selected;
	
	Animation slideLeft1;
	Animation slideLeft2;
	Animation slideLeft3;
	Animation slideLeft4;
	Animation slideLeft5;
	
	/**
	 * The only animation whose end is handled; onAnimationEnd clears it from animView.
	 */
	Animation zoomOutAnim;
	
	Bitmap sampleBitmap;
	Bitmap sampleThumb;
	Bitmap frameBitmap;
	Bitmap frameThumb;

    LinearLayout bottomContainer;
    
    ImageButton firstFrame;
    ImageButton secondFrame;
    ImageButton thirdFrame;
    ImageButton fourthFrame;
    ImageButton fifthFrame;
    
    int screenWidth;
    int screenHeight;
    
    /**
     * Grid cell from the latest tap, which onAnimationEnd clears the zoom-out animation from.
     */
    View animView;
    private int imageCount;
    int selectedPosition;
    /**
     * One drawable shared as the initial background of all five slot buttons.
     */
    Drawable frameDrawable;
    
    Album imageFolder;
    int folderLocation;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_gallery);
		
		
		bottomContainer = (LinearLayout)findViewById(R.id.llBottomContainer);
		 
		 // The five slide animations load the same resource and report to this activity, which
		 // ignores their end events.
		 slideLeft1 = AnimationUtils.loadAnimation(this, R.anim.slide_left);
		 slideLeft1.setAnimationListener(this);
		 
		 slideLeft2 = AnimationUtils.loadAnimation(this, R.anim.slide_left);
		 slideLeft2.setAnimationListener(this);
		 
		 slideLeft3 = AnimationUtils.loadAnimation(this, R.anim.slide_left);
		 slideLeft3.setAnimationListener(this);
		 
		 slideLeft4 = AnimationUtils.loadAnimation(this, R.anim.slide_left);
		 slideLeft4.setAnimationListener(this);
		 
		 slideLeft5 = AnimationUtils.loadAnimation(this, R.anim.slide_left);
		 slideLeft5.setAnimationListener(this);
		 
		zoomOutAnim = AnimationUtils.loadAnimation(this, R.anim.zout);
		zoomOutAnim.setAnimationListener(this);
		
		// Static, so other classes can reach an application context without holding this activity.
		appContext = getApplicationContext();
		
		// Index into the folder list passed to onAlbumsLoaded; 0 when the extra is absent. It must
		// be below that list's size.
		folderLocation = getIntent().getIntExtra("folderLocation", 0);
         
        
         // the loader reports back through onAlbumsLoaded, which sets imageFolder
         FolderLoader loader = new FolderLoader();
         loader.load(this, this);
         
         // This needs onAlbumsLoaded to have run inside load() above. Otherwise imageFolder is
         // still null here.
         imageCount = imageFolder.getImages().size();
         
         // Copies the album's image paths into an array sized to imageCount, so
         // ImageAdapter.getCount matches its length.
         imagePaths = new String[imageCount];
         
         for(int j=0; j<imageCount; j++) {
        	 
        	 imagePaths[j] = imageFolder.getImages().get(j).getPath();
         }
         DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        
    	sampleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.sample_image);
    	// Slot thumbnails are square at one eighth of the screen width, for example 1080 / 8 = 135
    	// px.
    	sampleThumb = Bitmap.createScaledBitmap(sampleBitmap, screenWidth/8, screenWidth/8, true);
    	
    	frameBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.frame_image);
    	// Frame thumbnail side is the screen width / 9.6, truncated: 1080 gives 112 px.
    	frameThumb = Bitmap.createScaledBitmap(frameBitmap, (int)(screenWidth/9.6), (int)(screenWidth/9.6), true);
    	frameDrawable = new BitmapDrawable(getResources(), frameThumb);
   
        // An eighth of the screen height, for example 1920 / 8 = 240 px, as the bottom bar's
        // minimum height.
        int selectedFrameHeight = screenHeight/8;
         bottomContainer.setMinimumHeight(selectedFrameHeight);
         
         ImageButton btnSelect = (ImageButton)findViewById(R.id.btnSelect);
         
         
         
         firstFrame = (ImageButton)findViewById(R.id.first_frame);
         secondFrame = (ImageButton)findViewById(R.id.second_frame);
         thirdFrame = (ImageButton)findViewById(R.id.third_frame);
         fourthFrame = (ImageButton)findViewById(R.id.fourth_frame);
         fifthFrame = (ImageButton)findViewById(R.id.fifth_frame);
         
         // Only the first slot starts visible; each fill reveals the next one, so slots open in
         // order.
         secondFrame.setVisibility(View.INVISIBLE);
         thirdFrame.setVisibility(View.INVISIBLE);
         fourthFrame.setVisibility(View.INVISIBLE);
         fifthFrame.setVisibility(View.INVISIBLE);
         
         // View.setBackground exists only from API 16; earlier versions use setBackgroundDrawable.
         if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
        	 /* Api level 16 code*/
        	
        	 firstFrame.setBackground(frameDrawable);
        	 secondFrame.setBackground(frameDrawable);
        	 thirdFrame.setBackground(frameDrawable);
        	 fourthFrame.setBackground(frameDrawable);
        	 fifthFrame.setBackground(frameDrawable);
         }else{
        	 /* older API levels */
        	 
        	 firstFrame.setBackgroundDrawable(frameDrawable);
        	 secondFrame.setBackgroundDrawable(frameDrawable);
        	 thirdFrame.setBackgroundDrawable(frameDrawable);
        	 fourthFrame.setBackgroundDrawable(frameDrawable);
        	 fifthFrame.setBackgroundDrawable(frameDrawable);
         } 
         
         // Every slot starts with the sample thumbnail until a grid tap replaces it.
         firstFrame.setImageBitmap(sampleThumb);
         secondFrame.setImageBitmap(sampleThumb);
         thirdFrame.setImageBitmap(sampleThumb);
         fourthFrame.setImageBitmap(sampleThumb);
         fifthFrame.setImageBitmap(sampleThumb);
         
         //setup grid view;
         setupGrid();
 
         // Tapping a slot makes it the target of the next grid tap. A slot's flag is set when the
         // slot is first filled, so later fills of that slot do not raise the count.
         firstFrame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Marks this slot as the target and moves the frame highlight onto it; the other
				// four go transparent.
				selectedFrame = 0;
				
				secondFrame.setBackgroundColor(Color.TRANSPARENT);
				thirdFrame.setBackgroundColor(Color.TRANSPARENT);
				fourthFrame.setBackgroundColor(Color.TRANSPARENT);
				fifthFrame.setBackgroundColor(Color.TRANSPARENT);
				firstFrame.setBackgroundResource(R.mipmap.frame_image);
			}
		});
         
         secondFrame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectedFrame = 1;
			
				firstFrame.setBackgroundColor(Color.TRANSPARENT);
				thirdFrame.setBackgroundColor(Color.TRANSPARENT);
				fourthFrame.setBackgroundColor(Color.TRANSPARENT);
				fifthFrame.setBackgroundColor(Color.TRANSPARENT);
				secondFrame.setBackgroundResource(R.mipmap.frame_image);
			}
		});
        
         
         thirdFrame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectedFrame = 2;
				
				firstFrame.setBackgroundColor(Color.TRANSPARENT);
				secondFrame.setBackgroundColor(Color.TRANSPARENT);
				fourthFrame.setBackgroundColor(Color.TRANSPARENT);
				fifthFrame.setBackgroundColor(Color.TRANSPARENT);
				thirdFrame.setBackgroundResource(R.mipmap.frame_image);
			}
		});
         fourthFrame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectedFrame = 3;
				
				firstFrame.setBackgroundColor(Color.TRANSPARENT);
				secondFrame.setBackgroundColor(Color.TRANSPARENT);
				thirdFrame.setBackgroundColor(Color.TRANSPARENT);
				fifthFrame.setBackgroundColor(Color.TRANSPARENT);
				fourthFrame.setBackgroundResource(R.mipmap.frame_image);
			}
		});
         
         fifthFrame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectedFrame = 4;
				
				firstFrame.setBackgroundColor(Color.TRANSPARENT);
				secondFrame.setBackgroundColor(Color.TRANSPARENT);
				thirdFrame.setBackgroundColor(Color.TRANSPARENT);
				fourthFrame.setBackgroundColor(Color.TRANSPARENT);
				fifthFrame.setBackgroundResource(R.mipmap.frame_image);
			}
		});
         
		btnSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				// Counts of 0 or 1 show a toast and keep the activity open.
				if(selectedCount == 0){
					
					Toast.makeText(getApplicationContext(), "please select the images", Toast.LENGTH_SHORT).show();
					
				}else if(selectedCount == 1){
					
					Toast.makeText(getApplicationContext(), "please select atleast two images", Toast.LENGTH_SHORT).show();
					
				}else{
					// Counts 2-5 each show the interstitial and pass the same number as "tell"
					// when it closes; CLEAR_TOP removes any activities above an existing
					// HomeActivity in the task.
					if(selectedCount == 2){
						InterstitialAds.show(CustomPhotoGalleryActivity.this, new InterstitialAds.Callback() {
							@Override
							public void onClosed() {
								Intent intent = new Intent(CustomPhotoGalleryActivity.this, HomeActivity.class);
								intent.putExtra("tell", 2);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
										Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						});
					}else if(selectedCount == 3){
						InterstitialAds.show(CustomPhotoGalleryActivity.this, new InterstitialAds.Callback() {
							@Override
							public void onClosed() {
								Intent intent = new Intent(CustomPhotoGalleryActivity.this, HomeActivity.class);
								intent.putExtra("tell", 3);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
										Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						});
					}else if(selectedCount == 4){
						InterstitialAds.show(CustomPhotoGalleryActivity.this, new InterstitialAds.Callback() {
							@Override
							public void onClosed() {
								Intent intent = new Intent(CustomPhotoGalleryActivity.this, HomeActivity.class);
								intent.putExtra("tell", 4);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
										Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						});
					}else if(selectedCount == 5){
						InterstitialAds.show(CustomPhotoGalleryActivity.this, new InterstitialAds.Callback() {
							@Override
							public void onClosed() {
								Intent intent = new Intent(CustomPhotoGalleryActivity.this, HomeActivity.class);
								intent.putExtra("tell", 5);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
										Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						});
					}
					// finish runs as soon as show returns, while HomeActivity starts from the
					// onClosed callback.
					finish();
					System.gc();
				}
			}
			
			
		});
         
	}
	/**
	 * With no images, only a toast is shown: the grid gets no adapter or listener, so no slot can
	 * be filled.
	 */
	private void setupGrid() {
		
		 if(imagePaths.length == 0) {

	            Toast.makeText(getApplicationContext(), "No Images Found", Toast.LENGTH_SHORT).show();
	        }
		 else
		 {
		 
		 GridView sdcardImages = (GridView)findViewById(R.id.grdImages);
		 sdcardImages.setAdapter(new ImageAdapter());
         sdcardImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

             @Override
             public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	 
                 // Records the tapped position and cell; animView is later read by onAnimationEnd.
                 selectedPosition = position;
                 animView = v;

                 // re-filling a frame that already holds an image does not raise the count
                 if(selectedFrame == 0){

                     // On a decode failure the handler returns before selectedFrame advances, so
                     // the same slot stays the target and the count is unchanged.
                     selectedBitmap = decodeFrame(0, imagePaths[position]);
                     if (selectedBitmap == null) {
                         return;
                     }
                     // Rescales the already reduced copy to the square slot size, for example 135
                     // x 135 on a 1080 px wide screen.
                     selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap, screenWidth/8, screenWidth/8, true);
                     firstFrame.setImageBitmap(selectedBitmap);
                     firstFrame.setBackgroundColor(Color.TRANSPARENT);
                     secondFrame.setVisibility(View.VISIBLE);
                     secondFrame.setBackgroundResource(R.mipmap.frame_image);
                     // Clears the slot's edited flag in FrameFlags because the slot now holds a
                     // new image.
                     FrameFlags.edited1 = false;
                     if (!frame1Selected){
                         selectedCount++;
                     }
                     frame1Selected = true;
                 }else if( selectedFrame == 1){

                     selectedBitmap = decodeFrame(1, imagePaths[position]);
                     if (selectedBitmap == null) {
                         return;
                     }

                     selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap, screenWidth/8, screenWidth/8, true);
                     secondFrame.setImageBitmap(selectedBitmap);
                     secondFrame.setBackgroundColor(Color.TRANSPARENT);
                     thirdFrame.setVisibility(View.VISIBLE);
                     thirdFrame.setBackgroundResource(R.mipmap.frame_image);
                     FrameFlags.edited2 = false;
                     if (!frame2Selected){
                         selectedCount++;
                     }
                     frame2Selected = true;
                 }else if( selectedFrame == 2){

                     selectedBitmap = decodeFrame(2, imagePaths[position]);
                     if (selectedBitmap == null) {
                         return;
                     }

                     selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap, screenWidth/8, screenWidth/8, true);
                     thirdFrame.setImageBitmap(selectedBitmap);
                     thirdFrame.setBackgroundColor(Color.TRANSPARENT);
                     fourthFrame.setVisibility(View.VISIBLE);
                     fourthFrame.setBackgroundResource(R.mipmap.frame_image);
                     FrameFlags.edited3 = false;
                     if (!frame3Selected){
                         selectedCount++;
                     }
                     frame3Selected = true;
                 }else if( selectedFrame == 3 ){

                     selectedBitmap = decodeFrame(3, imagePaths[position]);
                     if (selectedBitmap == null) {
                         return;
                     }

                     selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap, screenWidth/8, screenWidth/8, true);
                     fourthFrame.setImageBitmap(selectedBitmap);
                     fourthFrame.setBackgroundColor(Color.TRANSPARENT);
                     fifthFrame.setVisibility(View.VISIBLE);
                     fifthFrame.setBackgroundResource(R.mipmap.frame_image);
                     FrameFlags.edited4 = false;
                     if (!frame4Selected){
                         selectedCount++;
                     }
                     frame4Selected = true;
                 }else if( selectedFrame == 4){

                     selectedBitmap = decodeFrame(4, imagePaths[position]);
                     if (selectedBitmap == null) {
                         return;
                     }

                     selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap, screenWidth/8, screenWidth/8, true);
                     fifthFrame.setImageBitmap(selectedBitmap);
                     fifthFrame.setBackgroundColor(Color.TRANSPARENT);
                     FrameFlags.edited5 = false;
                     if (!frame5Selected){
                         selectedCount++;
                     }
                     frame5Selected = true;
                 }else if( selectedFrame == 5){

                     // With selectedFrame at 5 every slot has been passed, so a tap only shows
                     // this toast.
                     Toast.makeText(getApplicationContext(), "Maximum 5 images only", Toast.LENGTH_SHORT).show();
                 }
                 // Advances to the next slot; after the fifth fill it reaches 5, and a tap at 5
                 // goes to 6 and is clamped back, so it stays at 5 until a slot button resets it.
                 selectedFrame++;
                 if(selectedCount > 5){
                     selectedCount = 5;
                 }
                 if(selectedFrame > 5){
                     selectedFrame = 5;
                 }
             }
         });
		 }
		
	}

	@Override
	public void onBackPressed() {
		// Set before super.onBackPressed, which finishes the activity and delivers this result.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
	
	/**
	 * Decodes the file for slot position (0-4; any other value goes to slot 5). The sampled bitmap
	 * is stored in the slot's CollageState.imageN field. The return value is a further
	 * downscaled copy, or null on failure.
	 */
	private Bitmap decodeFrame(int position, String decodedPath){

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

        int size;

        try {

            // first pass reads only the image bounds
            bitmapOptions.inJustDecodeBounds = true;
            BitmapUtils.decodeFile(decodedPath, bitmapOptions);

            // Target longest edge for the full decode. The integer divisor gives 4000 px -> 4,
            // 2500 px -> 2, and 1 for edges of 1000 px or less.
            final int REQUIRED_SIZE = 1000;

            int maxEdge = Math.max(bitmapOptions.outWidth, bitmapOptions.outHeight);
            int scale = maxEdge > REQUIRED_SIZE ? maxEdge / REQUIRED_SIZE : 1;

            // Switches to a real decode with the computed sample size, using the bounds from the
            // first pass.
            bitmapOptions.inJustDecodeBounds = false;
            bitmapOptions.inSampleSize = scale;


            // Each slot has its own imageN field, so refilling a slot replaces only that
            // slot's bitmap.
            if(position == 0){
                // If the decode returns null, the slot's stored bitmap is replaced with null and
                // the method falls through to return null.
                CollageState.image1 = BitmapUtils.decodeFile(decodedPath, bitmapOptions);
                if(CollageState.image1 != null){

                    // The returned copy divides each side by computeSampleSize's power of two, for
                    // example 1000x750 / 8 = 125x93.
                    size = computeSampleSize(CollageState.image1.getWidth(), CollageState.image1.getHeight());

                    return Bitmap.createScaledBitmap(CollageState.image1, CollageState.image1.getWidth()/size, CollageState.image1.getHeight()/size, true);
                }

            }else if(position == 1){
                CollageState.image2 = BitmapUtils.decodeFile(decodedPath, bitmapOptions);
                if(CollageState.image2 != null){

                    size = computeSampleSize(CollageState.image2.getWidth(), CollageState.image2.getHeight());

                    return Bitmap.createScaledBitmap(CollageState.image2, CollageState.image2.getWidth()/size, CollageState.image2.getHeight()/size, true);
                }

            }else if(position == 2){
                CollageState.image3 = BitmapUtils.decodeFile(decodedPath, bitmapOptions);
                if(CollageState.image3 != null){

                    size = computeSampleSize(CollageState.image3.getWidth(), CollageState.image3.getHeight());

                    return Bitmap.createScaledBitmap(CollageState.image3, CollageState.image3.getWidth()/size, CollageState.image3.getHeight()/size, true);
                }

            }else if(position == 3){
                CollageState.image4 = BitmapUtils.decodeFile(decodedPath, bitmapOptions);
                if(CollageState.image4 != null){

                    size = computeSampleSize(CollageState.image4.getWidth(), CollageState.image4.getHeight());

                    return Bitmap.createScaledBitmap(CollageState.image4, CollageState.image4.getWidth()/size, CollageState.image4.getHeight()/size, true);
                }

            }else {
                CollageState.image5 = BitmapUtils.decodeFile(decodedPath, bitmapOptions);
                if(CollageState.image5 != null){

                    size = computeSampleSize(CollageState.image5.getWidth(), CollageState.image5.getHeight());

                    return Bitmap.createScaledBitmap(CollageState.image5, CollageState.image5.getWidth()/size, CollageState.image5.getHeight()/size, true);
                }

            }


        } catch (FileNotFoundException | OutOfMemoryError e) {
            e.printStackTrace();
        }

        return null;


    }



    // doubles the divisor while both halved sides stay at least 70 px
    private int computeSampleSize(int width, int height){

        // Traced for 1000x750: halves 500/375 pass -> 2, 250/187 pass -> 4, 125/93 pass -> 8, then
        // 62 < 70 stops, giving 8. Any side below 140 px returns 1.
        int inSampleSize = 1;
        int inWidth = width, inHeight = height;

        while((inWidth / inSampleSize)/2 >=70 && (inHeight /inSampleSize/2)>= 70){
            inSampleSize *= 2;
        }

        return inSampleSize;

    }


    /**
     * Grid adapter over imagePaths; each cell loads its file asynchronously through the shared
     * ImageLoader.
     */
    public class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ImageAdapter() {

            inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {

            // Equals imagePaths.length, as both come from the album's image list.
            return imageCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;

            holder = new ViewHolder();


            // Each call inflates a new row and holder; convertView is not used.
            View rowView = inflater.inflate(R.layout.custom_gallery_item1, null);
            holder.imageView = (ImageView) rowView.findViewById(R.id.imgThumb1);

            rowView.setTag(holder);

            holder.imageView.setId(selectedPosition);


            try {

                ImageLoader.getInstance().displayImage("file://" + imagePaths[position], holder.imageView);

            } catch (Throwable e) {
                e.printStackTrace();
            }

            holder.position = position;
            return rowView;

        }

    }
	
	
	class ViewHolder {

        ImageView imageView;
        int position;
    }
	
	
	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	@Override
	public void onAnimationEnd(Animation arg0) {
		
		// Only the zoom-out end matters; it clears the animation from the last tapped cell.
		if(arg0 == zoomOutAnim){
			
			animView.clearAnimation();
		}
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}
	
	/**
	 * Set in onCreate from getApplicationContext.
	 */
	public static Context appContext;
    
    @Override
    public void onAlbumsLoaded(ArrayList<Album> folders) {
        // Runs as the FolderLoader callback and stores the album that onCreate reads right after
        // load returns.
        imageFolder = folders.get(folderLocation);
    }
	
	@Override
    public void onPathsLoaded(ArrayList<String> paths) {
    }
}
