/*
 * Polls a condition on the test thread, running queued main-looper work and sleeping 20 ms between
 * checks, for up to 30 seconds of wall time.
 */
package cn.com.do1.zjoa;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Test helper: runs the main looper until the app's background work makes a condition true. */
public final class Poll {

	private Poll() {
	}

	/** Fails with "timed out waiting for" what when the condition still does not hold after 30 s. */
	public static void until(String what, Callable<Boolean> done) {
		long end = System.currentTimeMillis() + 30000;
		try {
			// Runtime exceptions and assertion errors from the condition pass through unchanged.
			// Checked exceptions, including an interrupted sleep, become an AssertionError.
			while (!done.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what);
				}
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static void until(Callable<Boolean> done) {
		until("the condition", done);
	}
}
