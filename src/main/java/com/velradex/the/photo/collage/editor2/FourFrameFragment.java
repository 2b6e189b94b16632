package com.velradex.the.photo.collage.editor2;

import com.velradex.the.photo.collage.R;

/**
 * Layout 4f9 of the layout strip: DivisionFragment with its own arrangement, two staggered columns.
 */
public class FourFrameFragment extends DivisionFragment {

	@Override
	protected int layoutId() {
		return R.layout.four9_fragment_layout;
	}
}
