/*
 * Contract for turning a value of type T into a display string.
 */
package app.format

interface StackTraceFormatter<T> {
    fun format(data: T): String
}
