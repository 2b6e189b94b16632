package com.velradex.the.photo.collage.editor2;

import com.velradex.the.photo.collage.R;

/**
 * Layout 4f1 of the layout strip: DivisionFragment with its own arrangement, four columns.
 */
public class PhotoEditFragment extends DivisionFragment {

	@Override
	protected int layoutId() {
		return R.layout.four1_fragment_layout;
	}
}
