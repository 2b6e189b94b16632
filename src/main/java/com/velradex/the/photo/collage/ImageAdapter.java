package com.velradex.the.photo.collage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/**
 * The grid of CreationDisplay: one thumbnail per file of CreationDisplay.files, in the same order.
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	// the list as it was when the grid was filled; a reload makes a new adapter
	private File[] files;

	public ImageAdapter(Context context) {
		this.context = context;
		this.files = CreationDisplay.files;
	}

	@Override
	public int getCount() {
		return files == null ? 0 : files.length;
	}

	@Override
	public Object getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView thumbnail;
		if (convertView == null) {
			thumbnail = new ImageView(context);
			int size = (int) (120 * context.getResources().getDisplayMetrics().density);
			thumbnail.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
			thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			thumbnail = (ImageView) convertView;
		}
		Glide.with(context).load(files[position]).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(thumbnail);
		return thumbnail;
	}
}
