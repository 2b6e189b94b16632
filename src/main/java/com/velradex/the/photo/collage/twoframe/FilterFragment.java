package com.velradex.the.photo.collage.twoframe;

import com.velradex.the.photo.collage.R;

/**
 * Layout 2f3 of the layout strip: Layer with its own arrangement, the second photo inside the first, at its lower right.
 */
public class FilterFragment extends Layer {

	@Override
	protected int layoutId() {
		return R.layout.filter_fragment_layout;
	}
}
