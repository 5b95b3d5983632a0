/*
 * Cuts stack traces in two stages: filter first drops the frames up to the last frame in the array
 * whose class matches the package prefix, then caps what remains at maxDepth. Both stages copy
 * into new arrays.
 */
package app.debug.stack

/** Trims stack traces by package and depth. */
object StackTraceFilter {
    fun truncate(
        callStack  : Array<StackTraceElement>,
        maxDepth   : Int
    ):
        Array<StackTraceElement> 
    {
        val size = callStack.size
        // A maxDepth of zero or less means no cap. For example, with 10 frames, a maxDepth of 3
        // keeps 3 frames and a maxDepth of 0 keeps all 10.
        val limit = if (maxDepth > 0) minOf(maxDepth, size) else size
        val truncated = arrayOfNulls<StackTraceElement>(limit)
        System.arraycopy(callStack, 0, truncated, 0, limit)
        @Suppress("UNCHECKED_CAST")
        return truncated as Array<StackTraceElement>
    }

    fun filter
    (
        stackTrace      : Array<StackTraceElement>, 
        ignorePackage   : String?,
        maxDepth        : Int
    ):
        Array<StackTraceElement> 
    =
        truncate(dropFrames(stackTrace, ignorePackage), maxDepth)


    // Drops every frame up to and including the outermost [ignorePackage] frame.
    fun dropFrames
    (
        stackTrace    : Array<StackTraceElement>,
        ignorePackage : String?
    ):
        Array<StackTraceElement>
    {
        val callStackSize = stackTrace.size

        // The scan runs from the highest index down, so it stops at the last matching frame.
        // Frames matching at indexes 1 and 3 of 6 give an index of 4, which keeps frames 4 and 5.
        // A null prefix, or no match, gives 0.
        val index = (callStackSize - 1).downTo(0).firstOrNull { i ->
            val className = stackTrace[i].className
            ignorePackage != null && className.startsWith(ignorePackage)
        }?.let { it + 1 } ?: 0

        // Despite its name, this is the number of frames kept. It is zero when the final frame
        // matches.
        val skipped   = callStackSize - index
        val remaining = arrayOfNulls<StackTraceElement>(skipped)

        System.arraycopy(stackTrace, index, remaining, 0, skipped)

        @Suppress("UNCHECKED_CAST")
        return remaining as Array<StackTraceElement>
    }
}
