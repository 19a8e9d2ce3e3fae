package com.prirofen.lib.thread;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolTest {

	@Test
	public void aJobCancelledBeforeItRunsIsSkippedButStillReported() throws Exception {
		ThreadPool pool = new ThreadPool(1, 1);
		final CountDownLatch release = new CountDownLatch(1);
		pool.submit(new ThreadPool.Job<Void>() {
			@Override
			public Void run(ThreadPool.JobContext jc) {
				try {
					release.await();
				} catch (InterruptedException e) {
				}
				return null;
			}
		}, null);

		final AtomicBoolean ran = new AtomicBoolean();
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicReference<Future<String>> reported = new AtomicReference<Future<String>>();
		Future<String> future = pool.submit(new ThreadPool.Job<String>() {
			@Override
			public String run(ThreadPool.JobContext jc) {
				ran.set(true);
				return "late";
			}
		}, new FutureListener<String>() {
			@Override
			public void onFutureDone(Future<String> f) {
				reported.set(f);
				done.countDown();
			}
		});
		future.cancel();
		release.countDown();

		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertFalse(ran.get());
		assertTrue(reported.get().isCancelled());
		assertTrue(reported.get().isDone());
		assertNull(reported.get().get());
	}
}
