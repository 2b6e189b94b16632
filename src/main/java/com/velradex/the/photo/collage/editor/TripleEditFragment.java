package com.velradex.the.photo.collage.editor;

import com.velradex.the.photo.collage.R;

/**
 * Layout 3f12 of the layout strip: ImageEditorFragment with its own arrangement, three photos in steps.
 */
public class TripleEditFragment extends ImageEditorFragment {

	@Override
	protected int layoutId() {
		return R.layout.triple12_fragment_layout;
	}
}
