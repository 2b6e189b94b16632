package com.velradex.the.photo.collage.editor3;

import com.velradex.the.photo.collage.R;

/**
 * Layout 5f7 of the layout strip: DivisionFragment with its own arrangement, one photo beside four.
 */
public class PhotoEditFragment extends DivisionFragment {

	@Override
	protected int layoutId() {
		return R.layout.five7_fragment_layout;
	}
}
