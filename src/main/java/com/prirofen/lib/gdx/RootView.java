package com.prirofen.lib.gdx;

/** 每个Page的根焦点容器，非Dialog的Actor都加在这里 */
public class RootView extends FocusContainer {

	public RootView(Page page) {
		super(page);
	}

}
