package com.prirofen.lib.gdx;

import android.graphics.Paint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class H6ProbeTest {
	@Test
	public void probe() {
		Paint p = new Paint();
		p.setTextSize(24);
		Paint.FontMetrics fm = p.getFontMetrics();
		System.out.println("PROBE " + p.measureText("首页") + " " + p.measureText("首页首页") + " " + fm.ascent + " " + fm.descent);
		p.setTextSize(48);
		fm = p.getFontMetrics();
		System.out.println("PROBE " + p.measureText("首页") + " " + fm.ascent + " " + fm.descent);
	}
}
