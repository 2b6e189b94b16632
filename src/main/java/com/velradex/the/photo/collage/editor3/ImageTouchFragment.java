package com.velradex.the.photo.collage.editor3;

import com.velradex.the.photo.collage.R;

/**
 * Layout 5f9 of the layout strip: DivisionFragment with its own arrangement, a row of three photos between two.
 */
public class ImageTouchFragment extends DivisionFragment {

	@Override
	protected int layoutId() {
		return R.layout.five9_fragment_layout;
	}
}
