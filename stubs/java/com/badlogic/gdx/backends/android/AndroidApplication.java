// Stands in for libgdx's AndroidApplication: no GL surface; the frame loop runs on the main Looper and the activity's key and touch events go to the InputProcessor.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

/**
 * Gdx.app/graphics/input/gl are proxies answered by {@link #invoke}: postRunnable queues for the next
 * frame, graphics gives the display size and frame time, input keeps the processor, gl does nothing.
 */
public class AndroidApplication extends Activity implements InvocationHandler {
	private static final long FRAME_MS = 16;

	private ApplicationListener mListener;
	private InputProcessor mInputProcessor;
	private boolean mCatchBackKey;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<Runnable> mRunnables = new ArrayList<Runnable>();
	private final ArrayList<Object> mEvents = new ArrayList<Object>();
	private boolean mCreated;
	private boolean mResumed;
	private long mLastFrameTime;
	private float mDeltaTime;
	private int mWidth, mHeight;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			mDeltaTime = (now - mLastFrameTime) / 1000f;
			mLastFrameTime = now;
			if (!mCreated) {
				mCreated = true;
				mListener.create();
				mListener.resize(mWidth, mHeight);
			}
			ArrayList<Runnable> runnables;
			synchronized (mRunnables) {
				runnables = new ArrayList<Runnable>(mRunnables);
				mRunnables.clear();
			}
			for (Runnable r : runnables)
				r.run();
			processEvents();
			mListener.render();
			if (mResumed) mHandler.postDelayed(this, FRAME_MS);
		}
	};

	public void initialize(ApplicationListener listener, boolean useGL20) {
		mListener = listener;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		Gdx.app = proxy(Application.class);
		Gdx.graphics = proxy(Graphics.class);
		Gdx.input = proxy(Input.class);
		Gdx.gl20 = proxy(GL20.class);
		Gdx.gl = Gdx.gl20;
	}

	@SuppressWarnings("unchecked")
	private <T> T proxy(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mListener == null) return;
		if (mCreated) mListener.resume();
		mResumed = true;
		mLastFrameTime = SystemClock.uptimeMillis();
		mHandler.removeCallbacks(mFrame);
		mHandler.post(mFrame);
	}

	@Override
	protected void onPause() {
		mResumed = false;
		mHandler.removeCallbacks(mFrame);
		if (mCreated) {
			mListener.pause();
			if (isFinishing()) mListener.dispose();
		}
		super.onPause();
	}

	/** 按键排队，下一帧交给InputProcessor */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mInputProcessor == null) return super.dispatchKeyEvent(event);
		synchronized (mEvents) {
			mEvents.add(event);
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mCatchBackKey) return true;
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mInputProcessor == null) return super.dispatchTouchEvent(event);
		synchronized (mEvents) {
			mEvents.add(MotionEvent.obtain(event));
		}
		return true;
	}

	private void processEvents() {
		ArrayList<Object> events;
		synchronized (mEvents) {
			events = new ArrayList<Object>(mEvents);
			mEvents.clear();
		}
		InputProcessor processor = mInputProcessor;
		if (processor == null) return;
		for (Object e : events) {
			if (e instanceof KeyEvent) {
				KeyEvent key = (KeyEvent) e;
				if (key.getAction() == KeyEvent.ACTION_DOWN) processor.keyDown(key.getKeyCode());
				else if (key.getAction() == KeyEvent.ACTION_UP) processor.keyUp(key.getKeyCode());
			} else {
				MotionEvent touch = (MotionEvent) e;
				int x = (int) touch.getX(), y = (int) touch.getY();
				switch (touch.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					processor.touchDown(x, y, 0, 0);
					break;
				case MotionEvent.ACTION_MOVE:
					processor.touchDragged(x, y, 0);
					break;
				case MotionEvent.ACTION_UP:
					processor.touchUp(x, y, 0, 0);
					break;
				}
				touch.recycle();
			}
		}
	}

	/** Gdx.app / graphics / input / gl */
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		Class<?> type = method.getDeclaringClass();
		if (type == Application.class) {
			if (name.equals("postRunnable")) {
				synchronized (mRunnables) {
					mRunnables.add((Runnable) args[0]);
				}
			} else if (name.equals("log") || name.equals("error") || name.equals("debug")) {
				android.util.Log.i((String) args[0], (String) args[1]);
			} else if (name.equals("getType")) {
				return Application.ApplicationType.Android;
			} else if (name.equals("getApplicationListener")) {
				return mListener;
			} else if (name.equals("getGraphics")) {
				return Gdx.graphics;
			} else if (name.equals("getInput")) {
				return Gdx.input;
			}
		} else if (type == Graphics.class) {
			if (name.equals("getWidth")) return mWidth;
			if (name.equals("getHeight")) return mHeight;
			if (name.equals("getDeltaTime") || name.equals("getRawDeltaTime")) return mDeltaTime;
		} else if (type == Input.class) {
			if (name.equals("setCatchBackKey")) mCatchBackKey = (Boolean) args[0];
			else if (name.equals("setInputProcessor")) mInputProcessor = (InputProcessor) args[0];
			else if (name.equals("getInputProcessor")) return mInputProcessor;
		} else if (type == Object.class) {
			if (name.equals("equals")) return proxy == args[0];
			if (name.equals("hashCode")) return System.identityHashCode(proxy);
			if (name.equals("toString")) return "Gdx " + proxy.getClass().getInterfaces()[0].getSimpleName();
		}
		return defaultValue(method.getReturnType());
	}

	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == float.class) return 0f;
		if (type == long.class) return 0L;
		if (type == double.class) return 0d;
		if (type == short.class) return (short) 0;
		if (type == byte.class) return (byte) 0;
		if (type == char.class) return (char) 0;
		return null;
	}
}
