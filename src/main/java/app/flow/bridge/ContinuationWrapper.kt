package app.flow.bridge

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * Wrapper for a continuation with its own context that implements
 * CoroutineStackFrame, reporting the delegate as its caller frame.
 */
class ContinuationWrapper<T>(
    private val delegate: Continuation<T>,
    override val context: CoroutineContext
) : Continuation<T>, CoroutineStackFrame {
    
    /**
     * Stack-trace walkers step from this frame to the delegate's frame, if the delegate has one.
     */
    override val callerFrame: CoroutineStackFrame?
        get() = delegate as? CoroutineStackFrame
    
    /**
     * Null means this wrapper adds no line of its own to reconstructed traces.
     */
    override fun getStackTraceElement(): StackTraceElement? = null
    
    override fun resumeWith(result: Result<T>) {
        delegate.resumeWith(result)
    }
}
