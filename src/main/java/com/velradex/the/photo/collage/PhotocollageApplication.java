/*
 * Application subclass that stores its own instance in a private static field when the process
 * starts, and does no other startup work.
 */
package com.velradex.the.photo.collage;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Build;

public class PhotocollageApplication extends Application {

	public static final String TAG = PhotocollageApplication.class
			.getSimpleName();
	private static PhotocollageApplication instance;

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onCreate() {
		super.onCreate();
		instance = this;

	}



}
