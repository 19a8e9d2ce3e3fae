/*
 * Produces the raw bytes for an image request by fetching its URL over HTTP. The context and the
 * circle, cut, size and filter options pass to the superclass unchanged.
 */
package com.prirofen.lib.image;

import com.prirofen.lib.gdx.GdxContext;
import com.prirofen.lib.thread.ThreadPool;
import com.prirofen.lib.utils.StreamUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpImageRequest extends ImageCacheRequest {
	private static final int IO_BUFFER_SIZE = 8 * 1024;

	public HttpImageRequest(GdxContext context, String url,boolean isCircle ,int cut_length,float actor_width,	float actor_height,boolean needToCut,boolean isFilter) {
		super(context, url,isCircle ,cut_length,actor_width,	actor_height,	needToCut,isFilter);
	}
	/**
	 * Gives back the fetched bytes, or null if the URL is malformed, an IOException is thrown, or
	 * the job is cancelled before reading starts. The job context also reaches
	 * StreamUtils.getBytes. Both streams are closed in finally on every path, ignoring close
	 * errors.
	 */
	@Override
	public byte[] onDecodeOriginal(  ThreadPool.JobContext jc, String url) {

		final HttpURLConnection urlConnection;
		InputStream in = null;
		FlushedInputStream inStream = null;
		byte[] dst = null;

		try {
			final URL downloadUrl = new URL(url);
			urlConnection = (HttpURLConnection) downloadUrl.openConnection();
			if (jc.isCancelled()) {
				return null;
			}
			in = urlConnection.getInputStream();
			inStream = new FlushedInputStream(in, IO_BUFFER_SIZE);
			if (jc.isCancelled()) {
				return null;
			}
			dst = StreamUtils.getBytes(jc, inStream, url);
		} catch (final MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (final IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (final IOException e) {
				}
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (final IOException e) {
				}
			}
		}
		return dst;
	}
	// Works around streams whose skip() returns 0 before the end is reached.
	public class FlushedInputStream extends BufferedInputStream {

		public FlushedInputStream(InputStream inputStream, int size) {
			super(inputStream, size);
		}

		/**
		 * Loops until n bytes are skipped. If the wrapped stream skips 0, it reads a single byte
		 * through this stream, breaking at end of stream. Example: n=6, skip returns 2, then 0, a
		 * read counts 1, then skip returns 3, for a total of 6.
		 */
		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = this.in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L)
					if (read() < 0)
						break;
					else
						bytesSkipped = 1L;
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}
}
