/*
 * Runtime field annotation whose type and path values stay readable by reflection.
 */
package com.selvatix.video.coc.core.dir;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DirTag {

	/**
	 * 如果文件夹名字与内置名字不同，可以指定文件夹路径
	 */
	public String path() default "";

	/**
	 * Has no default; every use must set it.
	 */
	public int type();

}
