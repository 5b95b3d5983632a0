/*
 * Wrapper that ExceptionMonitor records by its cause, without pausing.
 */
package app.monitor2

class WrappedThrowable(e: Throwable): Throwable(e)
