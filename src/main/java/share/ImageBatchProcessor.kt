/*
 * Runs toPath for every image on an io thread and delivers the ordered results to callback on the
 * main thread. Any failure delivers null instead.
 */
package share

import android.annotation.SuppressLint
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ImageBatchProcessor<T>(private val toPath: (ShareImage) -> T, private val callback: (List<T>?) -> Unit) {
    @SuppressLint("CheckResult")
    fun process(input: List<ShareImage>) {
        // If the input list is empty, zip emits nothing and the callback is never invoked.
        Observable.zip(input.map {
            Observable.fromCallable { toPath(it) }
        }) { results ->
            results.map { it as T }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ list ->
            callback(list)
        }, {
            callback(null)
        })
    }
}
