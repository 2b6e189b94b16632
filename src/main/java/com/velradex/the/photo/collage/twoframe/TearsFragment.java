package com.velradex.the.photo.collage.twoframe;

import com.velradex.the.photo.collage.R;

/**
 * Layout 2f12 of the layout strip: Layer with its own arrangement, two staggered columns.
 */
public class TearsFragment extends Layer {

	@Override
	protected int layoutId() {
		return R.layout.tears_fragment_layout;
	}
}
