/*
 * Label bound to a page whose constructor applies a zero-radius, zero-offset shadow coloured from
 * the kyx_00000000 resource.
 */
package com.selvatix.video.coc.modules.base;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.selvatix.video.coc.R;
import com.prirofen.lib.gdx.Page;

public class KyxLabel extends Label {

	public KyxLabel(Page page) {
		super(page);
		setShadowLayer(0, 0, 0, page.getActivity().getResources().getColor(R.color.kyx_00000000));
	}

}
