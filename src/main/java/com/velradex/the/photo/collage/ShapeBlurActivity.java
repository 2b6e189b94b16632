/*
 * Shows albums from FolderLoader as a grid and opens a picker for the tapped album. onCreate
 * configures the shared ImageLoader, then asks FolderLoader for albums; onAlbumsLoaded wraps them
 * in ImageFolderAdapter, which shows each album's first image, name and image count. A tap starts
 * maskingPhotoGalleryActivity with the album position under request code 90, and onActivityResult
 * passes an OK result back to this activity's caller and closes it.
 */
package com.velradex.the.photo.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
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

import java.io.File;
import java.util.ArrayList;

public class ShapeBlurActivity extends Activity implements FolderLoader.FolderLoadListener
{
    int screenWidth, screenHeight;
    ImageFolderAdapter adapter;
    GridView gridView;

    /**
     * The grid position is sent as the int extra folderLocation, which is the album's index in the
     * loaded list.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View instance, int position, long id)
        {
            Intent i = new Intent(ShapeBlurActivity.this, maskingPhotoGalleryActivity.class);
            i.putExtra("folderLocation",position);
            startActivityForResult(i, 90);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_lay);
        // Runs before the loader is started, so the ImageLoader singleton is configured before any
        // grid cell asks it to display an image.
        initImageLoader();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        gridView = (GridView) findViewById(R.id.lstGallery);
        gridView.setOnItemClickListener(itemClickListener);
        // This activity serves as both context and listener; albums arrive in onAlbumsLoaded.
        new FolderLoader().load(this,this);

    }

    @Override
    public void onAlbumsLoaded(ArrayList<Album> albums)
    {
        adapter = new ImageFolderAdapter(this, albums);
        gridView.setAdapter(adapter);
    }

    /**
     * This screen has no use for path lists.
     */
    @Override
    public void onPathsLoaded(ArrayList<String> paths)
    {

    }

    private void initImageLoader()
    {
        // The disk cache sits under external storage with no size limit, and ten threads load
        // thumbnails in parallel.
        File cacheDir = new File(Environment.getExternalStorageDirectory(), "ValentineGreetings/cache");

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .threadPoolSize(10)
                .defaultDisplayImageOptions(createDisplayOptions())
                .build();

        ImageLoader.getInstance().init(config);

    }

    private DisplayImageOptions createDisplayOptions()
    {
        // Shows a spinner while loading or for an empty URI and a placeholder when loading fails;
        // RGB_565 drops alpha and halves memory per pixel compared with ARGB_8888.
        return new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.dailog_spinner).showImageForEmptyUri(R.mipmap.dailog_spinner).showImageOnFail(R.mipmap.ic_placeholder)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * getItem and getItemId return constants, so grid clicks identify an album only by position.
     */
    public class ImageFolderAdapter extends BaseAdapter
    {

        Activity activity;
        ArrayList<Album> folders;

        public ImageFolderAdapter(Activity act, ArrayList<Album> list)
        {
            folders = list;
            activity = act;

        }

        @Override
        public int getCount()
        {
            return folders.size();
        }

        @Override
        public Object getItem(int arg0)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int pos, View v, ViewGroup arg2)
        {
            final ViewHolder holder;
            View rowView = v;
            // Reuses a recycled cell with its holder; the holder is stored under the Tag_View key
            // so the plain tag can carry the position.
            if (rowView == null)
            {
                LayoutInflater inflater = activity.getLayoutInflater();
                rowView = inflater.inflate(R.layout.cell_gallery_list, null);
                holder = new ViewHolder(rowView);
            } else
                holder = (ViewHolder) rowView.getTag(R.string.Tag_View);

            rowView.setTag(R.string.Tag_View, holder);
            rowView.setTag(pos);

            // The first image of each album is the thumbnail, loaded through a file URI; an album
            // with 12 images shows a count of (12).
            ImageLoader.getInstance().displayImage("file://" + folders.get(pos).getImages().get(0).getPath(), holder.image);
            holder.nameText.setText(folders.get(pos).getName());
            holder.countText.setText("(" + folders.get(pos).getImages().size() + ")");
            holder.layout.setTag(pos);
            return rowView;
        }

        class ViewHolder
        {
            ImageView image;
            TextView nameText, countText;
            LinearLayout layout;

            public ViewHolder(View view)
            {
                layout = (LinearLayout) view.findViewById(R.id.layImageFolder);
                image = (ImageView) view.findViewById(R.id.imgGalleryFolderPhoto);
                countText = (TextView) view.findViewById(R.id.txtFolderImages);
                nameText = (TextView) view.findViewById(R.id.txtFolderName);
            }
        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for either request code is passed on to the caller and closes this screen.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 90)
            {
                setResult(RESULT_OK);
                finish();
            }
            if (requestCode == 100)
            {
                setResult(RESULT_OK);
                finish();
            }

        }
        // A cancel of request 90 sets LauncherActivity.openedFromCategory to true and a cancel of
        // 100 sets it to false; other results leave it unchanged.
        if (requestCode == 90 && resultCode == RESULT_CANCELED)
        {
            LauncherActivity.openedFromCategory = true;
        } else if (requestCode == 100 && resultCode == RESULT_CANCELED)
        {
            LauncherActivity.openedFromCategory = false;
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }


}
