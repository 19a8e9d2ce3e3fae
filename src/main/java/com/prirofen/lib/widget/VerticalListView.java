/*
 * A vertical list built from a ListAdapter: each item is stacked downward from the top of the
 * view, and a selector image follows the focused item. Focus arriving through notifySuperGetFocus
 * drives moveActor, which either scrolls every item with scrollBy or, when the item is already
 * visible, slides the selector to it and reports through ItemborderListener whether content lies
 * above or below. Drags scroll by up to one item height. setSize must come before setAdapter
 * because layout reads height, and setlistSelector must come before it too for the selector
 * drawable to be applied.
 */
package com.prirofen.lib.widget;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.prirofen.lib.gdx.IDirection;
import com.prirofen.lib.gdx.OnClickListener;
import com.prirofen.lib.gdx.Page;

import java.util.ArrayList;

public class VerticalListView extends CullGroup implements OnClickListener {
	/**
	 * Copies of the size and position, kept by the setSize and setPosition overrides so that
	 * layout and scrolling can read them directly.
	 */
	private float x, y, width, height;
	private TextureRegion selectorTexture;
	private float padding = 0;
	/**
	 * Gap between consecutive rows.
	 */
	private float mVericalSpace = 0;

	ArrayList<Actor> mActors = new ArrayList<Actor>();

	private Image selecterImage;
	ListAdapter mAdapter;
	private Actor focusActor;
	private OnItemClickListener mOnItemClickListener;

	private ItemborderListener mItemborderListener;

	public VerticalListView(Page tuziPage) {
		super(tuziPage);
		selecterImage = new Image(tuziPage);
	}

	public ItemborderListener getmItemborderListener() {
		return mItemborderListener;
	}

	public void setmItemborderListener(ItemborderListener mItemborderListener) {
		this.mItemborderListener = mItemborderListener;
	}

	public OnItemClickListener getmOnItemClickListener() {
		return mOnItemClickListener;
	}

	public void setmOnItemClickListener(
			OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		setCullingArea(new Rectangle(0, 0, width, height));

		this.width = width;
		this.height = height;
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		this.x = x;
		this.y = y;
	}

	public void setVericalSpace(float space) {
		mVericalSpace = space;
	}

	public void setAdapter(ListAdapter listAdapter) {
		this.mAdapter = listAdapter;
		layoutChildren();
	}

	private Actor getItem(int position) {
		return mAdapter.getActor(position, null);
	}

	private int getItemCount() {
		return mAdapter.getCount();
	}

	/**
	 * Row i is placed at y = height - (i+1)*itemHeight - space*i, which assumes equal item
	 * heights. For example, with height 500, items of 100 and space 10, rows sit at 400, 290 and
	 * 180. Each position is requested from the adapter once, with a null convertView.
	 */
	private void layoutChildren() {
		for (int i = 0; i < mActors.size(); i++) {// 再次setAdapter时去掉旧的item
			removeActor(mActors.get(i));
		}
		mActors.clear();
		for (int i = 0; i < getItemCount(); i++) {
			Actor tmpActor = getItem(i);

			float child_height = tmpActor.getHeight();
			tmpActor.setPosition(padding, height - (i + 1) * child_height
					- mVericalSpace * i);

			tmpActor.setOnClickListener(this);

			mActors.add(tmpActor);
			addActor(tmpActor);
		}

		if (selectorTexture != null) {
			selecterImage.setDrawable(new TextureRegionDrawable(
					selectorTexture));
			selecterImage.setSize(selectorTexture.getRegionWidth(),
					selectorTexture.getRegionHeight());
		}
		// The selector is added after the items, so it sits above them in draw order.
		addActor(selecterImage);
	}

	public void setlistSelector(TextureRegion textureRegion) {
		selectorTexture = textureRegion;
	}

	@Override
	public boolean onKey(int keycode) {
		return super.onKey(keycode);
	}

	@Override
	public boolean notifyTouchDragged(int direction, int sX, int sY, int mX,
			int mY) {
		if (direction == IDirection.DOWN) {
			// A downward drag applies while the first row's top is above the view; it scrolls by
			// the overflow, capped at one row height. For example, an overflow of 30 with rows of
			// 100 moves by -30.
			if (mActors.get(0).getY() + mActors.get(0).getHeight() > height) {
				if ((mActors.get(0).getY() + mActors.get(0).getHeight() - height) >= mActors
						.get(0).getHeight()) {
					scrollBy(-mActors.get(0).getHeight());
				} else {
					scrollBy(-(mActors.get(0).getY() + mActors.get(0)
							.getHeight() - height));
				}
			}
		}
		if (direction == IDirection.UP) {
			// An upward drag applies while the last row's top is below the view's height, and
			// moves by the first row's height.
			if ((mActors.get(mActors.size() - 1).getY() + mActors.get(
					mActors.size() - 1).getHeight()) < height) {
				scrollBy(mActors.get(0).getHeight());
			}
		}
		return super.notifyTouchDragged(direction, sX, sY, mX, mY);
	}

	private void moveActor() {
		// A focused row below the bottom is lifted to y = 0, and one above the top is pushed down
		// until its top meets height. In both cases the selector catches up in scrollBy, and the
		// border listener is not called.
		if (focusActor.getY() < 0) {
			scrollBy(0 - focusActor.getY());
		} else if (focusActor.getY() + focusActor.getHeight() > height) {
			scrollBy(height - focusActor.getY() - focusActor.getHeight());
		} else {
			selecterImage.addAction(Actions.moveTo(focusActor.getX(),
					focusActor.getY(), 0.2f));

			if (mItemborderListener != null) {
				// hasTop means the first row still sticks out above the view; hasLow means the
				// last row starts below 0.
				boolean hasTop = mActors.get(0).getY()
						+ mActors.get(0).getHeight() > height;
				boolean hasLow = mActors.get(getItemCount() - 1).getY() < 0;
				mItemborderListener.isOnBorder(hasTop, hasLow);
			}
		}
	}

	@Override
	public void notifySuperGetFocus(Actor getFocusActor,
			Group getFocusinGroup, boolean getforce) {

		if (getFocusActor != null) {
			focusActor = getFocusActor;
			moveActor();
		}
		super.notifySuperGetFocus(getFocusActor, getFocusinGroup, getforce);
	}

	/**
	 * Iterates getItemCount() rows, so the adapter's count must still match mActors from the last
	 * layout. Only the focused row carries a follow-up that moves the selector after it.
	 */
	private void scrollBy(float move_y) {
		for (int i = 0; i < getItemCount(); i++) {
			if (mActors.get(i) == focusActor) {
				// move the selector once the focused item has finished moving
				mActors.get(i).addAction(
						Actions.sequence(Actions.moveBy(0, move_y), Actions
								.run(new Runnable() {

									@Override
									public void run() {
										selecterImage.addAction(Actions
												.moveTo(focusActor.getX(),
														focusActor.getY(), 0.2f));
									}
								})));
			} else {
				mActors.get(i).addAction(Actions.moveBy(0, move_y));
			}
		}
	}

	public interface OnItemClickListener {
		public void onItemClick(Actor actor, int position, VerticalListView list);
	}

	public interface ItemborderListener {
		public void isOnBorder(boolean top, boolean low);
	}

	@Override
	public void onClick(Actor actor) {
		// Identity search, so only actors created by the current adapter layout are reported,
		// along with their row index.
		for (int i = 0; i < getItemCount(); i++) {
			if (actor == mActors.get(i)) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(mActors.get(i), i, this);
				}
			}
		}
	}
	
	public void setSelection(int select_id){
		// The index must be within the laid-out rows; focusing the row then triggers
		// notifySuperGetFocus and the scroll logic.
		mActors.get(select_id).requestFocus();
	}

	/**
	 * getActor is called with a null convertView, so a new actor is expected for each position.
	 */
	public static abstract class ListAdapter {

		public abstract Actor getActor(int position, Actor convertView);

		public abstract int getCount();
	}

}
