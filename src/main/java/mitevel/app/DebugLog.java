/*
 * Logs msg at debug level, tagged with the caller's simple class name from stack frame 3, or an
 * empty tag otherwise.
 */
package mitevel.app;

import android.util.Log;

public final class DebugLog {

	public static final void Log(String msg) {
		StackTraceElement[] steArray = Thread.currentThread().getStackTrace();
		String class_name = "";
		if (steArray.length > 3) {
			String[] array = steArray[3].getClassName().split("\\.");
			class_name = array[array.length - 1];
		}
		Log.d(class_name, msg);
	}

}
