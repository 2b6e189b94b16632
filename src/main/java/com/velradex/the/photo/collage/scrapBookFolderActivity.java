/*
 * Shows the device's image folders in a grid and opens a photo gallery for the folder that is
 * tapped. onCreate configures the shared image loader, reads the screen size, hooks up the click
 * listener and asks FolderLoader for albums. The onAlbumsLoaded callback then fills the grid
 * through FolderAdapter, each cell showing a folder's first image, name and count. A tap starts
 * the gallery for a result with request code 90. onActivityResult finishes this screen when the
 * result is OK and otherwise records in LauncherActivity where the user came from.
 */
package com.velradex.the.photo.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velradex.the.photo.collage.gallery.Album;
import com.velradex.the.photo.collage.gallery.FolderLoader;
import com.velradex.the.photo.collage.gallery.FolderLoader.FolderLoadListener;

import java.io.File;
import java.util.ArrayList;

public class scrapBookFolderActivity extends Activity implements FolderLoadListener {
    GridView gridView;
    /**
     * Screen size in pixels, filled from the display metrics in onCreate.
     */
    int screenHeight, screenWidth;
    FolderAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.folder_lay);

        // This must run before any cell is drawn, because getView calls the ImageLoader singleton,
        // which needs this configuration first.
        initImageLoader();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        gridView = (GridView) findViewById(R.id.lstGallery);
        gridView.setOnItemClickListener(itemClickListener);
        // This activity is passed as both context and listener; onAlbumsLoaded builds the adapter
        // from the folder list.
        new FolderLoader().load(this, this);

    }

    @Override
    public void onAlbumsLoaded(ArrayList<Album> folders) {
        adapter = new FolderAdapter(this, folders);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onPathsLoaded(ArrayList<String> photos) {

    }

    private void initImageLoader() {

        // The disk cache sits under external storage at "ValentineGreetings/cache" and has no size
        // limit. Up to 10 images can load at once.
        File cacheDir = new File(Environment.getExternalStorageDirectory(), "ValentineGreetings/cache");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .threadPoolSize(10)
                .defaultDisplayImageOptions(createDisplayOptions()).build();
        ImageLoader.getInstance().init(config);

    }

    private DisplayImageOptions createDisplayOptions() {
        // Shows a spinner while loading or for an empty URI and a placeholder on failure, and
        // caches in both memory and disk. RGB_565 uses 2 bytes per pixel instead of 4, so a
        // 1000x1000 thumbnail takes about 2 MB instead of 4 MB.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.dailog_spinner)
                .showImageForEmptyUri(R.mipmap.dailog_spinner)
                .showImageOnFail(R.mipmap.ic_placeholder).cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the grid position is passed as "folderLocation", so the gallery has to list
            // folders in the same order to find the right one.
            Intent i = new Intent(scrapBookFolderActivity.this, ScrapBookPhotoGalleryActivity.class);
            i.putExtra("folderLocation", position);
            startActivityForResult(i, 90);
        }
    };

    /**
     * The item count equals the size of the album list. Cells are built from the Album at each
     * position.
     */
    public class FolderAdapter extends BaseAdapter {

        ArrayList<Album> folders;
        Activity        activity;

        public FolderAdapter(Activity activity, ArrayList<Album> folders) {
            this.folders = folders;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class ViewHolder {
            LinearLayout layout;
            ImageView imageView;
            TextView countView, nameView;

            public ViewHolder(View v) {
                layout = (LinearLayout) v.findViewById(R.id.layImageFolder);
                imageView = (ImageView) v.findViewById(R.id.imgGalleryFolderPhoto);
                countView = (TextView) v.findViewById(R.id.txtFolderImages);
                nameView = (TextView) v.findViewById(R.id.txtFolderName);
            }
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A new cell is inflated with a fresh ViewHolder. A recycled cell reuses the holder
            // stored under the R.string.Tag_View key.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.cell_gallery_list, null);
                holder = new ViewHolder(convertView);
            } else
                holder = (ViewHolder) convertView.getTag(R.string.Tag_View);


            // The holder is stored under a keyed tag, while the plain tag holds the position. The
            // two tags do not overwrite each other.
            convertView.setTag(R.string.Tag_View, holder);
            convertView.setTag(position);

            ImageLoader.getInstance().displayImage("file://" + folders.get(position).getImages().get(0).getPath(), holder.imageView);
            holder.nameView.setText(folders.get(position).getName());
            // The image count is shown in parentheses; for example, 12 images shows "(12)".
            holder.countView.setText("(" + folders.get(position).getImages().size() + ")");
            holder.layout.setTag(position);

            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // An OK result for request code 90 or 100 is passed up as OK, and this screen closes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 90) {
                setResult(Activity.RESULT_OK);
                finish();
            }
            if (requestCode == 100) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
        // A cancel for code 90 sets openedFromCategory to true, and a cancel for code 100 sets it
        // to false. Any other code or result leaves the flag as it is.
        if (requestCode == 90 && resultCode == RESULT_CANCELED) {
            LauncherActivity.openedFromCategory = true;
        } else if (requestCode == 100 && resultCode == RESULT_CANCELED) {
            LauncherActivity.openedFromCategory = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the default back behaviour, which finishes this activity.
        super.onBackPressed();
    }
}
