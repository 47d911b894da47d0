/*
 * Reads streams into strings and fetches a URL's text on a one-off worker thread while the caller
 * waits.
 */
package bravoro.update;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class StreamUtils {

	public static String readStream(InputStream is) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		try {
			for (int i = is.read(buff); i != -1; i = is.read(buff))
				bo.write(buff, 0, i);
			// Bytes are decoded with the platform default charset, and the stream is not closed
			// here.
			return new String(bo.toByteArray());
		} catch (final Throwable t) {
			throw StreamUtils.<RuntimeException>sneakyThrow(t);
		}
	}

	public static String fetchText(String url)
			throws IOException, InterruptedException, ExecutionException {
		final ExecutorService pool = Executors.newSingleThreadExecutor();
		final Future<String> text = pool.submit(new HttpFetcher(url));
		// shutdown lets the submitted fetch finish but accepts no new tasks, so the worker thread
		// exits afterwards.
		pool.shutdown();

		// Blocks the caller until the fetch completes; an exception thrown inside the fetch
		// arrives wrapped in ExecutionException.
		return text.get();
	}

	// 原样抛出受检异常，不包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// T is erased, so this cast does nothing at run time.
		throw (T) t;
	}
}
