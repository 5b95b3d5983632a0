/*
 * Abstract logger that passes an entry to the subclass's write only when logging is enabled and a
 * minimum-level check passes. level and enabled are volatile, so changes made on other threads are
 * seen by log.
 */
package logging;

public abstract class BaseLogger {

	public volatile int level = AppUtils.DEFAULT_LEVEL;
	public volatile boolean enabled = true;
	public LogFilter filter;

	public BaseLogger() {
		this(AppUtils.DEFAULT_LEVEL, true, LogFilter.DEFAULT);
	}

	public BaseLogger(int level, boolean enable,
                      LogFilter filter) {
		this.setLevel(level);
		this.setEnabled(enable);
		this.setFilter(filter);
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * @param level 待写入日志的等级
	 * @param thread 当前调用所在线程
	 * @param timestamp 写入时的毫秒级时间戳
	 * @param tag 日志的tag
	 * @param message 日志信息
	 * @param throwable 异常信息
	 * */
	public void log(int level, Thread thread, long timestamp, String tag,
                    String message, Throwable throwable) {
		// The logger's own level is the first argument and the entry's level the second. The
		// stored filter is not consulted here.
		if (isEnabled() &&
				LogLevels.Checker.isLoggable(this.level, level)) {
			write(level, thread, timestamp, tag, message, throwable);
		}
	}

	public abstract void write(int level, Thread thread, long timestamp, String tag,
                     String message, Throwable throwable);

	public void setFilter(LogFilter filter) {
		this.filter = filter;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public LogFilter getFilter() {
		return filter;
	}
}
