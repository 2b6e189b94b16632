package com.velradex.the.photo.collage.twoframe;

import com.velradex.the.photo.collage.R;

/**
 * Layout 2f7 of the layout strip: Layer with its own arrangement, a wide and a narrow column.
 */
public class StickerFragment extends Layer {

	@Override
	protected int layoutId() {
		return R.layout.sticker_fragment_layout;
	}
}
