/*
 * Holds two StickyLiveData properties on a ViewModel: one carries any object and the other a
 * no-argument callback. Each getter and setter first checks m__m, using indexes 0 to 3 in
 * declaration order, and otherwise reads or writes the backing field.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.util.StickyLiveData
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class SharedViewModel : ViewModel() {

    var objectData: StickyLiveData<Any> = StickyLiveData()
        @Suppress("UNCHECKED_CAST")
        get() {
            if (m__m?.isRedirect("209fadc6", 0) == true) {
                // The cast cannot be checked at run time because generic type arguments are
                // erased, so the warning is suppressed.
                return m__m!!.invocationDispatch("209fadc6", 0, this, *EmptyArgs.EMPTY) as StickyLiveData<Any>
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect("209fadc6", 1) == true) {
                m__m!!.invocationDispatch("209fadc6", 1, this, value)
                return
            }
            field = value
        }

    var resultData: StickyLiveData<() -> Unit> = StickyLiveData()
        @Suppress("UNCHECKED_CAST")
        get() {
            if (m__m?.isRedirect("209fadc6", 2) == true) {
                return m__m!!.invocationDispatch("209fadc6", 2, this, *EmptyArgs.EMPTY) as StickyLiveData<() -> Unit>
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect("209fadc6", 3) == true) {
                m__m!!.invocationDispatch("209fadc6", 3, this, value)
                return
            }
            field = value
        }

    companion object {
        // Hotfix redirect hook
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
