package com.velradex.the.photo.collage.editor;

import com.velradex.the.photo.collage.R;

/**
 * Layout 3f5 of the layout strip: ImageEditorFragment with its own arrangement, one photo over two.
 */
public class ImageTouchFragment extends ImageEditorFragment {

	@Override
	protected int layoutId() {
		return R.layout.triple5_fragment_layout;
	}
}
