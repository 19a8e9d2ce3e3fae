/*
 * Keeps the pixmaps and textures registered with it so they can be released together. dispose
 * marks the context lost, releases any textures and then any pixmaps not yet disposed, and empties
 * both lists. Registering an undisposed resource after that disposes it immediately instead of
 * storing it.
 */
package com.prirofen.lib.gdx;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.prirofen.lib.utils.Log;

import java.util.LinkedList;
import java.util.List;

public abstract class GdxContext {
	public static final String TAG = GdxContext.class.getSimpleName();
	List<Pixmap> pixmaps = new LinkedList<Pixmap>();
	List<Texture> textures = new LinkedList<Texture>();
	protected boolean isLose = false;
	public boolean isLose(){
		return isLose;
	}
	public void dispose(){
		// Set first, so any register call after dispose releases the resource rather than adding
		// it to a list that was just cleared.
		isLose = true;
		clearTextures();
		clearPixmaps();
	}
	private void clearPixmaps(){
		Log.v(TAG, "clearPixmaps count is  " + pixmaps.size());
		int count = 0;
		for (Pixmap pixmap : pixmaps) {
			if (!pixmap.isDisposed()) {
				Log.d(TAG, "clear undisposed Pixmap : " + pixmap);
				count += 1;
				pixmap.dispose();
			}
		}
		Log.w(TAG, "clearPixmaps has done count is " + count);
		// Emptying the list drops the references to released pixmaps, so a later dispose logs a
		// size and count of zero.
		pixmaps.clear();
	}
	private void clearTextures(){
		Log.v(TAG, "clearTextures count is  " + textures.size());
		int count = 0;
		for (Texture tx : textures) {
			if (!tx.isDispose()) {
				Log.d(TAG, "clear undisposed Texture : " + tx +" tx usecount is "+tx.getUseCount());
				count += 1;
				tx.free();
			}
		}
		Log.w(TAG, "clearTextures has done count is " + count);
		textures.clear();
	}
	public void registerPixmap(Pixmap pixmap){
		if(isLose()&& !pixmap.isDisposed()){
			Log.e(TAG, "因为context已经被回收，直接将Pixmap回收 Pixmap is "+pixmap);
			pixmap.dispose();
		}else{
			pixmaps.add(pixmap);
		}
	}
	public void registerTexture(Texture texture){
		if(texture.getTag() != null){
			Log.v(TAG, "registerTexture tag is "+texture.getTag());
		}
		if(isLose()&&!texture.isDispose()){
			Log.e(TAG, "因为context已经被回收，直接将纹理回收 texture is "+texture);
			texture.dispose();
		}else{
			textures.add(texture);
		}
	}
}
