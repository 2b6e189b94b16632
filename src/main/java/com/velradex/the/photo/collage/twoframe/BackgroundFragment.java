package com.velradex.the.photo.collage.twoframe;

import com.velradex.the.photo.collage.R;

/**
 * Layout 2f11 of the layout strip: Layer with its own arrangement, two photos on a diagonal.
 */
public class BackgroundFragment extends Layer {

	@Override
	protected int layoutId() {
		return R.layout.background_fragment_layout;
	}
}
