/*
 * Shows the images of one gallery album in a grid and, when one is tapped, decodes it into a
 * numbered collage slot and closes with RESULT_OK. onCreate asks FolderLoader for the albums,
 * takes the one at folderLocation through onAlbumsLoaded, copies its image paths into imagePaths
 * and then builds the grid. ImageAdapter and the click handler both index imagePaths by grid
 * position. The chosen picture goes into a static CollageState field picked by the "from" extra,
 * and the matching FrameFlags edited flag is cleared. setResult carries no data intent, so the
 * picture reaches other screens only through that shared static state.
 */
package com.velradex.the.photo.collage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velradex.the.photo.collage.gallery.Album;
import com.velradex.the.photo.collage.gallery.FolderLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class BackupActivity extends Activity implements Animation.AnimationListener,FolderLoader.FolderLoadListener{
	private int imageCount;
	private String[] imagePaths;
	Animation zoomOutAnimation;
	int from;
	int folderLocation;
	Album album;
	View clickedView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_layout);
		zoomOutAnimation=AnimationUtils.loadAnimation(this, R.anim.zout);
		zoomOutAnimation.setAnimationListener(this);
		// from picks the collage slot and needs getExtras() to be non-null, while folderLocation
		// falls back to the first album.
		from=getIntent().getExtras().getInt("from");
		folderLocation=getIntent().getIntExtra("folderLocation", 0);
		
		// The loader reports back through onAlbumsLoaded, which sets the album
		FolderLoader folderLoader=new FolderLoader();
		folderLoader.load(this, this);
		// album is read straight after load returns, so this needs onAlbumsLoaded to have been
		// called during load; otherwise album is still null here.
		imageCount=album.getImages().size();
		imagePaths=new String[imageCount];
		for(int i=0;i<imageCount;i++){
			imagePaths[i]=album.getImages().get(i).getPath();
		}
		setupGrid();
	}
	private void setupGrid() {
		// With no paths the grid gets no adapter and no click listener, so the screen stays empty
		// and only Back leaves it.
		if(imagePaths.length==0){
			Toast.makeText(getApplicationContext(), "No Images Found", Toast.LENGTH_SHORT).show();
		}else{
	        GridView grdImages = (GridView) findViewById(R.id.grdImages);
	        grdImages.setAdapter(new ImageAdapter());
	        grdImages
	                .setOnItemClickListener(new AdapterView.OnItemClickListener()
	                                {	                                	
	                                    @Override
	                                    public void onItemClick(AdapterView<?> parent,
	                                            View view, int position, long id) {                                    	
	                                    	view.startAnimation(zoomOutAnimation);
	                                    	clickedView=view;
	                                    	loadBitmap(from, imagePaths[position]);
	                                    	// Only the result code is set; the chosen bitmap was
	                                    	// already stored in CollageState by loadBitmap.
	                                    	setResult(Activity.RESULT_OK);
	                                    	finish();	                                        
	                                    }
	                                });
		}
	}
	// Decodes the image into the collage slot given by from2 (1 to 5)
	private Bitmap loadBitmap(int from2, String imgPath) {
		
		int sampleSize=1;
		BitmapFactory.Options options=new BitmapFactory.Options();	
		Bitmap bitmap=null;
		try{
			// This first pass fills only outWidth and outHeight, so the sample size can be chosen
			// before the full decode.
			options.inJustDecodeBounds=true;	
			bitmap=BitmapUtils.decodeFile(imgPath, options);
			
			// Integer division, so a 3000x2000 image gives 3 while a 1999 px side gives 1; only a
			// longest side above 1000 px reduces the decode.
			if(Integer.valueOf(Math.max(options.outWidth, options.outHeight)) > 1000){
				sampleSize=Integer.valueOf(Math.max(options.outWidth, options.outHeight))/1000;
			}
			
			options.inJustDecodeBounds=false;
			options.inSampleSize=sampleSize;
			// Each branch repeats the same steps for its own slot; a from2 outside 1 to 5 changes
			// nothing and returns null.
			if(from2==1){
				CollageState.image1=BitmapUtils.decodeFile(imgPath, options);
				// The edited flag is cleared even when the decode returns null, so the slot reads
				// as unedited either way.
				FrameFlags.edited1=false;
				if(CollageState.image1 !=null){
					int min=computeSampleSize(CollageState.image1.getWidth(), CollageState.image1.getHeight());
					// The slot keeps the full decode, while the returned copy is each side divided
					// by computeSampleSize.
					bitmap=Bitmap.createScaledBitmap(CollageState.image1, CollageState.image1.getWidth()/min, CollageState.image1.getHeight()/min, true);
					return bitmap;
				}
				
			}else if(from2==2){
				CollageState.image2=BitmapUtils.decodeFile(imgPath, options);
				FrameFlags.edited2=false;
				if(CollageState.image2 !=null){
					int min=computeSampleSize(CollageState.image2.getWidth(), CollageState.image2.getHeight());
					bitmap=Bitmap.createScaledBitmap(CollageState.image2, CollageState.image2.getWidth()/min, CollageState.image2.getHeight()/min, true);
					return bitmap;
				}
				
				
			}else if(from2==3){
				CollageState.image3=BitmapUtils.decodeFile(imgPath, options);
				FrameFlags.edited3=false;
				if(CollageState.image3 !=null){
					int min=computeSampleSize(CollageState.image3.getWidth(), CollageState.image3.getHeight());
					bitmap=Bitmap.createScaledBitmap(CollageState.image3, CollageState.image3.getWidth()/min, CollageState.image3.getHeight()/min, true);
					return bitmap;
				}
				
			}else if(from2==4){
				CollageState.image4=BitmapUtils.decodeFile(imgPath, options);
				FrameFlags.edited4=false;
				if(CollageState.image4 !=null){
					int min=computeSampleSize(CollageState.image4.getWidth(), CollageState.image4.getHeight());
					bitmap=Bitmap.createScaledBitmap(CollageState.image4, CollageState.image4.getWidth()/min, CollageState.image4.getHeight()/min, true);
					return bitmap;
				}
				
			}else if(from2==5){
				CollageState.image5=BitmapUtils.decodeFile(imgPath, options);
				FrameFlags.edited5=false;
				if(CollageState.image5 !=null){
					int min=computeSampleSize(CollageState.image5.getWidth(), CollageState.image5.getHeight());
					bitmap=Bitmap.createScaledBitmap(CollageState.image5, CollageState.image5.getWidth()/min, CollageState.image5.getHeight()/min, true);
					return bitmap;
				}
			} 				
		}catch (FileNotFoundException | OutOfMemoryError e){
			e.printStackTrace();
		}
		return null;
	}

	// Doubles the divisor until halving either side would drop below 70 px
	private int computeSampleSize(int width, int height) {
		int ss=1;
		while (true) {
			// For 800x600, ss 1, 2 and 4 pass because (600/4)/2 is 75, then at ss 8 (800/8)/2 is
			// 50, so 8 is returned and the copy is 100x75. An image with a side under 140 px
			// returns 1.
			if(((width/ss)/2<70) || ((height/ss)/2<70))
				break;
			ss*=2;
		}
		return ss;
	}
	public class ImageAdapter extends BaseAdapter {
	    private LayoutInflater inflater;

	    public ImageAdapter() {
	        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	    }

	    @Override
	    public int getCount() {
	        // imageCount equals imagePaths.length once onCreate has filled the array.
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
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	        ViewHolder holder = new ViewHolder();
	        // A new row is inflated on every call and convertView is ignored, so each cell gets
	        // its own ImageView for the loader.
	        View vi = inflater.inflate(R.layout.custom_gallery_item1, null);
	        holder.thumbnail = (ImageView) vi.findViewById(R.id.imgThumb1);
	        
	        vi.setTag(holder);
	        holder.thumbnail.setId(position);	
	    		        	
			try {
				
				ImageLoader.getInstance().displayImage("file://" + imagePaths[position],holder.thumbnail);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
	        
	        holder.position = position;
	        return vi;
	    }
	    
	}
	class ViewHolder {
		ImageView thumbnail;
		int position;
	}
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		setResult(Activity.RESULT_CANCELED);
	}
	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the zoom-out animation, which is the one started on a tapped cell, clears the
		// animation of clickedView.
		if(animation==zoomOutAnimation){
			clickedView.clearAnimation();
		}
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	@Override
	public void onAlbumsLoaded(ArrayList<Album> arrayList) {
		// folderLocation must be a valid index into the loaded albums, or get throws
		// IndexOutOfBoundsException.
		album=arrayList.get(folderLocation);
	}
	@Override
	public void onPathsLoaded(ArrayList<String> list) {
	}
}
