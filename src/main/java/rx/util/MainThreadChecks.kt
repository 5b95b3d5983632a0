package rx.util

import android.os.Looper
import androidx.annotation.RestrictTo
import dj.g0_2
import ij.d_2

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
fun checkOnMainThread(observer: g0_2<*>): Boolean {

    if (Looper.myLooper() != Looper.getMainLooper()) {
        // The observer contract requires onSubscribe before onError.
        observer.onSubscribe(d_2.b())

        observer.onError(IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().name))

        // False tells the caller not to proceed.
        return false
    }
    return true
}
