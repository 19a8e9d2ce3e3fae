package com.prirofen.lib.gdx;

/** 可释放纹理等内存的Actor，Page/Dialog回收时调用 */
public interface IMemoryManager {

	public void free();

}
