package com.velradex.the.photo.collage.editor3;

import com.velradex.the.photo.collage.R;

/**
 * Layout 5f12 of the layout strip: DivisionFragment with its own arrangement, three photos beside two.
 */
public class CollageFragment extends DivisionFragment {

	@Override
	protected int layoutId() {
		return R.layout.five12_fragment_layout;
	}
}
