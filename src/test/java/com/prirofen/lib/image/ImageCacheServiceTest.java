package com.prirofen.lib.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirofen.lib.cache.BytesBufferPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheServiceTest {

	@Test
	public void storedDataComesBackFromDiskEvenWhenLargerThanTheBuffer() {
		byte[] big = new byte[300 * 1024];
		new Random(1).nextBytes(big);
		new ImageCacheService(RuntimeEnvironment.getApplication()).putImageData("http://a/1.jpgfalse-1", big);

		// a new service (as after App.clearImageCacheService) reads what the old one wrote
		ImageCacheService service = new ImageCacheService(RuntimeEnvironment.getApplication());
		BytesBufferPool.BytesBuffer buffer = new BytesBufferPool(1, 200 * 1024).get();
		assertFalse(service.getImageData("http://a/1.jpgtrue-1", buffer));
		assertTrue(service.getImageData("http://a/1.jpgfalse-1", buffer));
		assertArrayEquals(big, Arrays.copyOfRange(buffer.data, buffer.offset, buffer.offset + buffer.length));
	}
}
