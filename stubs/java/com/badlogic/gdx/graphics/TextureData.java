// Stand-in for the forked libgdx TextureData: the data a Texture is made from, with the fork's dispose().
package com.badlogic.gdx.graphics;

public interface TextureData {
	public boolean isPrepared();

	/** 准备数据，可在工作线程调用 */
	public void prepare();

	public int getWidth();

	public int getHeight();

	public void dispose();
}
