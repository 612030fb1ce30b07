package mitevel.app;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The engine's side: MainActivity as Android creates it, what reached the native stand-in (log tag ndk_main), main looper waits. */
final class Engine {
	private Engine() {}

	static MainActivity start() { return Robolectric.buildActivity(MainActivity.class).setup().get(); }

	static List<String> calls() {
		List<String> list = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ndk_main")) list.add(item.msg);
		return list;
	}

	/**
	 * Drops all logs, so calls() afterwards holds only the native calls made later.
	 */
	static void clear() { ShadowLog.clear(); }

	/**
	 * Advances the main looper's clock by ms and runs whatever falls due.
	 */
	static void idle(long ms) { ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS); }

	/** Runs the main looper until the condition holds, for at most 10 s. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// The deadline uses wall-clock time, because the awaited work runs on other threads.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			ShadowLooper.shadowMainLooper().idle();
			// The sleep gives those threads time to progress between looper runs.
			Thread.sleep(10);
		}
	}
}
