// Stands in for libgdx 0.9.9's SpriteBatch: keeps the transform matrix and draws nothing (no GL, no mesh, no shader).
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;

public class SpriteBatch {
	private final Matrix4 transformMatrix = new Matrix4();

	public void begin() {
	}

	public void end() {
	}

	public void flush() {
	}

	public Matrix4 getTransformMatrix() {
		return transformMatrix;
	}

	public void setTransformMatrix(Matrix4 transform) {
		transformMatrix.set(transform);
	}

	public void draw(Texture texture, float x, float y, float width, float height) {
	}

	public void draw(TextureRegion region, float x, float y) {
	}

	public void draw(TextureRegion region, float x, float y, float width, float height) {
	}
}
