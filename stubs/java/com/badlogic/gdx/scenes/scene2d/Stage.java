// Stands in for the forked libgdx's Stage: a root Group of the Page, act/draw over the tree with a batch that draws nothing.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;
import com.prirofen.lib.gdx.Page;

public class Stage implements Disposable {
	private final Camera camera;
	private final SpriteBatch batch = new SpriteBatch();
	private final Group root;

	public Stage(Page page, float width, float height, boolean keepAspectRatio) {
		camera = new OrthographicCamera(); // not updated: Matrix4.mul is native
		root = new Group(page);
		root.setStage(this);
	}

	/** 设计坐标铺满屏幕：根节点按 实际/设计 缩放 */
	public void setOriginScale(float wRate, float hRate) {
		root.setScale(wRate, hRate);
	}

	public void act() {
		act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
	}

	public void act(float delta) {
		root.act(delta);
	}

	public void draw() {
		if (!root.isVisible()) return;
		batch.begin();
		root.draw(batch, 1);
		batch.end();
	}

	public void addActor(Actor actor) {
		root.addActor(actor);
	}

	public void clear() {
		root.clear();
	}

	public Group getRoot() {
		return root;
	}

	public Camera getCamera() {
		return camera;
	}

	public void dispose() {
	}
}
