package com.velradex.the.photo.collage.twoframe;

import com.velradex.the.photo.collage.R;

/**
 * Layout 2f8 of the layout strip: Layer with its own arrangement, a narrow and a wide column.
 */
public class AnimationFragment extends Layer {

	@Override
	protected int layoutId() {
		return R.layout.animation_fragment_layout;
	}
}
