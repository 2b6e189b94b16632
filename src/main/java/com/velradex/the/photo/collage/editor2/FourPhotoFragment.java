package com.velradex.the.photo.collage.editor2;

import com.velradex.the.photo.collage.R;

/**
 * Layout 4f12 of the layout strip: DivisionFragment with its own arrangement, a narrow and a wide column of two.
 */
public class FourPhotoFragment extends DivisionFragment {

	@Override
	protected int layoutId() {
		return R.layout.four12_fragment_layout;
	}
}
