/*
 * Singleton BaseLogger that forwards entries to android.util.Log by level code: 4 info, 8 warn, 16
 * and 32 error. Any other code is dropped silently, and thread and timestamp are unused.
 */
package logging;

import android.util.Log;

public final class AndroidLogger extends BaseLogger {

	public static final AndroidLogger INSTANCE = new AndroidLogger();

	@Override
	public void write(int level, Thread thread, long timestamp, String tag, String message, Throwable throwable) {
		switch (level) {
			case 4:
				Log.i(tag, message, throwable);
				return;
			case 8:
				Log.w(tag, message, throwable);
				return;
			case 16:
				Log.e(tag, message, throwable);
				return;
			case 32:
				Log.e(tag, message, throwable);
				return;
		}
	}
}
