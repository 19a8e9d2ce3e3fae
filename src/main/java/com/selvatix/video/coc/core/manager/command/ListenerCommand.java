package com.selvatix.video.coc.core.manager.command;

import java.lang.reflect.Method;

/**
 * 在主线程中以反射调用监听器的方法
 */
public class ListenerCommand implements Runnable {

	private Object mTarget;
	private String mMethod;
	private Object[] mArgs;

	public ListenerCommand(Object target, String method, Object... args) {
		mTarget = target;
		mMethod = method;
		mArgs = args;
	}

	@Override
	public void run() {
		try {
			for (Method m : mTarget.getClass().getDeclaredMethods()) {
				if (m.getName().equals(mMethod) && m.getParameterTypes().length == mArgs.length) {
					// 监听器是私有内部类
					m.setAccessible(true);
					m.invoke(mTarget, mArgs);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
