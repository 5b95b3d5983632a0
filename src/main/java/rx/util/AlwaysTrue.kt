/*
 * A single object that works as both a no-argument and a one-argument predicate, always true.
 */
package rx.util

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AlwaysTrue: (Any) -> Boolean, () -> Boolean {
    override fun invoke(): Boolean = true
    override fun invoke(ignored: Any): Boolean = true
}
