/*
 * A page-owned container that is shown and hidden through its Page, with optional configured
 * animations pivoting on the screen centre and an optional listener told of each show and dismiss.
 * When a dismiss animation is set, the page removal and the listener call are queued after it in a
 * sequence, so they happen once the effect ends. dispose walks all descendants, freeing
 * memory-managed actors, network images and list views. loadTexture afterwards reloads labels if
 * any memory-managed actor was freed.
 */
package com.prirofen.lib.gdx;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Disposable;
import com.prirofen.lib.utils.Log;
import com.prirofen.lib.utils.ScreenAdapterUtil;
import com.prirofen.lib.utils.Utils;
import com.prirofen.lib.widget.AbsListView;

import java.util.List;

public class Dialog extends FocusContainer implements Disposable {
	private Action mShowAnimation;
	private Action mDismissAnimation;

	private DialogDisplayListener dialogDisplayListener;
	/**
	 * Set by freeGroup when any IMemoryManager descendant is freed and never reset in this class,
	 * so every later loadTexture call reloads labels.
	 */
	private boolean hasFreeLabel=false;

	public static interface DialogDisplayListener {
		void show(Dialog dialog);

		void dismiss(Dialog dialog, Object data);
	}

	public Dialog(Page page) {
		super(page);
	}

	boolean isShown = false;

	public boolean isShown() {
		return isShown;
	}

	public void show() {
		// Repeated calls while shown do nothing, so the page and the listener hear of each show
		// once.
		if (!isShown) {
			isShown = true;
			getPage().dialogShow(this);
			if (mShowAnimation != null) {
				// Pivot at the screen centre so the scale animations grow and shrink around the
				// middle of the screen.
				this.setOrigin(ScreenAdapterUtil.getWidth() / 2f,
						ScreenAdapterUtil.getHeight() / 2f);
				this.addAction(mShowAnimation);
			}
			if (dialogDisplayListener != null) {
				dialogDisplayListener.show(this);
			}
		}
	}

	/**
	 * 重新加载已释放的Label纹理
	 */
	public void loadTexture() {
		List<Actor> group = FocusFinder.findAllActorsInGroup(this);
		if (group != null) {
			for (Actor a: group) {
				if (a instanceof Label) {
					if(hasFreeLabel==true)
					((Label) a).reload();
				}
			}
		}
	}

	public void dismiss(final Object obj) {
		if (!isShown) return;
		// Cleared before the animation starts, so a second dismiss during the animation returns at
		// once instead of queuing another removal.
		isShown = false;

		if (mDismissAnimation != null) {
			this.setOrigin(ScreenAdapterUtil.getWidth() / 2f,
					ScreenAdapterUtil.getHeight() / 2f);
			Action dismissAction = Actions.sequence(mDismissAnimation,
					Actions.run(new Runnable() {
						@Override
						public void run() {
							getPage().dialogDismiss(Dialog.this);
							if (dialogDisplayListener != null) {
								dialogDisplayListener.dismiss(Dialog.this, obj);
							}
						}
					}));
			addAction(dismissAction);
		} else {
			getPage().dialogDismiss(this);
			if (dialogDisplayListener != null) {
				dialogDisplayListener.dismiss(this, obj);
			}
		}
	}

	/**
	 * The default reports the back key as unhandled; subclasses override this to consume it.
	 */
	public boolean onBackKeyDown() {
		return false;
	}

	public void dismiss() {
		dismiss(null);
	}

	/**
	 * 配置在Page.dialogShow时，页面自带的，和定义的显示效果
	 * 
	 * @param showAnimation
	 */
	public void configShowAnimation(Action showAnimation) {
		this.mShowAnimation = showAnimation;
	}

	/**
	 * 配置在Page.dismiss时，页面自带的，和定义的消失效果
	 * 
	 * @param dismissAnimation
	 */
	public void configDismissAnimation(Action dismissAnimation) {
		this.mDismissAnimation = dismissAnimation;
	}

	/**
	 * @return the dialogDisplayListener
	 */
	public DialogDisplayListener getDialogDisplayListener() {
		return dialogDisplayListener;
	}

	/**
	 * @param dialogDisplayListener
	 *            the dialogDisplayListener to set
	 */
	public void setDialogDisplayListener(
			DialogDisplayListener dialogDisplayListener) {
		this.dialogDisplayListener = dialogDisplayListener;
	}

	/**
	 * Growth to 2.5x and a fade to alpha 0.3 run together, both over 0.2 seconds.
	 */
	public static Action getDefaultDismissAnimation() {
		Action scale = Actions.scaleTo(2.5f, 2.5f, 0.2f);
		return Actions.parallel(scale, Actions.alpha(0.3f, 0.2f));
	}

	public static Action getDefaultShowAnimation() {
		// Snaps instantly to 2.5x, then shrinks back to normal size over 0.2 seconds.
		Action scale1 = Actions.scaleTo(2.5f, 2.5f);
		Action scale2 = Actions.scaleTo(1f, 1f, 0.2f);
		Action seq = Actions.sequence(scale1, scale2);
		return seq;
	}

	public static Action getDownAnimation() {
		Action move = Actions.moveTo(0, -720, 0.2f);
		Action seq = Actions.parallel(move);
		return seq;
	}

	public static Action getUpAnimation() {
		Action move = Actions.moveTo(0, 720, 0.2f);
		Action seq = Actions.parallel(move);
		return seq;
	}

	@Override
	public void dispose() {
		
		freeGroup(this);
	}
	

	public void freeGroup(Group group) {
		List<Actor> children=FocusFinder.findAllActorsInGroup(group);
		
		if(children!=null){
			for (Actor a : children) {
				Log.w("dialog", "dialog free a is "+a);
				if (a instanceof IMemoryManager) {
					
					hasFreeLabel=true;
					((IMemoryManager) a).free();
				}
				// The checks are independent, so an actor matching several types receives each
				// cleanup.
				if (a instanceof Image) {
					Utils.disposeImage((Image) a,Utils.TYPE_NETWORK);
				}
				if (a instanceof AbsListView) {
					Log.e("test", "回收AbsListView");
					((AbsListView) a).dispose();
				}
			}
		}
		
	}

	
}
