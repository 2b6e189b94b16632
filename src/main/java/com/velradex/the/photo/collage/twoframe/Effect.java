package com.velradex.the.photo.collage.twoframe;

import com.velradex.the.photo.collage.R;

/**
 * Layout 2f9 of the layout strip: Layer with its own arrangement, a tall and a short row.
 */
public class Effect extends Layer {

	@Override
	protected int layoutId() {
		return R.layout.effect_fragment_layout;
	}
}
