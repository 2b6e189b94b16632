package com.velradex.the.photo.collage.editor2;

import com.velradex.the.photo.collage.R;

/**
 * Layout 4f5 of the layout strip: DivisionFragment with its own arrangement, two rows of a narrow and a wide photo.
 */
public class FourFrameEditFragment extends DivisionFragment {

	@Override
	protected int layoutId() {
		return R.layout.four5_fragment_layout;
	}
}
