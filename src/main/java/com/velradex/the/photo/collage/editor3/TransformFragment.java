package com.velradex.the.photo.collage.editor3;

import com.velradex.the.photo.collage.R;

/**
 * Layout 5f3 of the layout strip: DivisionFragment with its own arrangement, three photos over two.
 */
public class TransformFragment extends DivisionFragment {

	@Override
	protected int layoutId() {
		return R.layout.five3_fragment_layout;
	}
}
