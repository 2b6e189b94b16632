package com.velradex.the.photo.collage.editor2;

import com.velradex.the.photo.collage.R;

/**
 * Layout 4f6 of the layout strip: DivisionFragment with its own arrangement, four rows.
 */
public class CollageFragment2 extends DivisionFragment {

	@Override
	protected int layoutId() {
		return R.layout.four6_fragment_layout;
	}
}
