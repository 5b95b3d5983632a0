/*
 * Runs a block on a Closeable that may be null and closes it afterwards, with closeFinally making
 * sure a close failure never hides the exception the block threw.
 */
package app.io

import java.io.Closeable
import kotlin.SinceKotlin
import kotlin.PublishedApi

@PublishedApi
@SinceKotlin(version = "1.1")
internal fun Closeable?.closeFinally(cause: Throwable?): kotlin.Unit = when {
    // A null receiver has nothing to close.
    this == null -> {
    }
    cause == null -> close()
    else -> try {
        close()
    } catch (closeException: Throwable) {
        cause.addSuppressed(closeException)
    }
}

public inline fun <T : Closeable?, R> T.useCloseable(block: (T) -> R): R {
    var exception: Throwable? = null
    try {
        return block(this)
    } catch (e: Throwable) {
        // Kept so the finally step can attach, not throw, any close failure.
        exception = e
        throw e
    } finally {
        when {
            KotlinVersion.CURRENT.isAtLeast(1, 1, 0) -> this.closeFinally(exception)
            this == null -> {
            }
            exception == null -> close()
            else -> try {
                close()
            } catch (closeException: Throwable) {
                // a failure while closing is dropped here
            }
        }
    }
}
