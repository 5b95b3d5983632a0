/*
 * Guards calls that must run on the Android main thread by comparing the current Looper with the
 * main Looper.
 */
package rx.util

import android.os.Looper
import androidx.annotation.RestrictTo
import io.reactivex.Observer
import io.reactivex.disposables.Disposables

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
fun checkOnMainThread(observer: Observer<*>): Boolean {

    if (Looper.myLooper() != Looper.getMainLooper()) {
        // Under the Rx observer contract onSubscribe comes first, so a disposed Disposable is
        // passed before the error is signalled.
        observer.onSubscribe(Disposables.disposed())

        observer.onError(IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().name))

        return false
    }
    return true
}
