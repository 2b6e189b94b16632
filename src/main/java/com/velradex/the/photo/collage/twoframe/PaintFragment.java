package com.velradex.the.photo.collage.twoframe;

import com.velradex.the.photo.collage.R;

/**
 * Layout 2f4 of the layout strip: Layer with its own arrangement, the first photo inside the second, at its upper right.
 */
public class PaintFragment extends Layer {

	@Override
	protected int layoutId() {
		return R.layout.paint_fragment_layout;
	}
}
