package com.velradex.the.photo.collage.editor3;

import com.velradex.the.photo.collage.R;

/**
 * Layout 5f4 of the layout strip: DivisionFragment with its own arrangement, two, one and two photos in rows.
 */
public class CollageEditFragment2 extends DivisionFragment {

	@Override
	protected int layoutId() {
		return R.layout.five4_fragment_layout;
	}
}
