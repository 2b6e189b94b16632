package com.velradex.the.photo.collage.twoframe;

import com.velradex.the.photo.collage.R;

/**
 * Layout 2f10 of the layout strip: Layer with its own arrangement, a short and a tall row.
 */
public class Frame extends Layer {

	@Override
	protected int layoutId() {
		return R.layout.frame_fragment_layout;
	}
}
