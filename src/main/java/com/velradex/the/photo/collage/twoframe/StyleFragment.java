package com.velradex.the.photo.collage.twoframe;

import com.velradex.the.photo.collage.R;

/**
 * Layout 2f2 of the layout strip: Layer with its own arrangement, two rows.
 */
public class StyleFragment extends Layer {

	@Override
	protected int layoutId() {
		return R.layout.style_fragment_layout;
	}
}
