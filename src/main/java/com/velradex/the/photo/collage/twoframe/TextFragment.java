package com.velradex.the.photo.collage.twoframe;

import com.velradex.the.photo.collage.R;

/**
 * Layout 2f6 of the layout strip: Layer with its own arrangement, the first photo inside the second, at its lower left.
 */
public class TextFragment extends Layer {

	@Override
	protected int layoutId() {
		return R.layout.text_fragment_layout;
	}
}
