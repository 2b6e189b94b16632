package com.velradex.the.photo.collage.editor3;

import com.velradex.the.photo.collage.R;

/**
 * Layout 5f5 of the layout strip: DivisionFragment with its own arrangement, two, one and two photos in columns.
 */
public class TransformFragment2 extends DivisionFragment {

	@Override
	protected int layoutId() {
		return R.layout.five5_fragment_layout;
	}
}
