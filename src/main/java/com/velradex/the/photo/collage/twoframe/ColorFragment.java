package com.velradex.the.photo.collage.twoframe;

import com.velradex.the.photo.collage.R;

/**
 * Layout 2f5 of the layout strip: Layer with its own arrangement, the second photo inside the first, at its lower middle.
 */
public class ColorFragment extends Layer {

	@Override
	protected int layoutId() {
		return R.layout.color_fragment_layout;
	}
}
