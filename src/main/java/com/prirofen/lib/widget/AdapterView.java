package com.prirofen.lib.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.prirofen.lib.gdx.Page;

public abstract class AdapterView extends WidgetGroup {

	/**
	 * Scroll according to horizontal direction, from left to right
	 */
	public final static int HORIZONTAL = 0;
	/**
	 * Scroll according to vertical direction, from top to bottom
	 */
	public final static int VERTICAL = 1;

	public AdapterView(Page page) {
		super(page);
	}

	/**
	 * This class is used for scroll lists like HListView, so the scroll
	 * direction is fixed.
	 */
	public static abstract class BaseAdapter {
		/**
		 * Returns the number of actors this adapter can provide.
		 * <p>A 0 count means there is no data.
		 */
		public abstract int getCount();

		/**
		 * Get an actor that displays the data at the specified position in the
		 * data set.
		 * 
		 * @param position
		 *            0 based position indicator.
		 * 
		 * @param convertView
		 *            The old Actor being reused.
		 */
		public abstract Actor getActor(int position, Actor convertView);
	}

	public static abstract class GridAdapter extends BaseAdapter {
		/**
		 * Get total count.
		 * 
		 * @return total count.
		 */
		public int getTotalCount() {
			return -1;
		}

		/**
		 * Get user data.
		 * 
		 * @param position
		 */
		public Object getItemData(int position) {
			return null;
		}
	}
}
