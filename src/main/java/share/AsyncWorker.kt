/*
 * Runs process on an RxJava IO thread and passes its value to onResult on the Android main thread.
 */
package share

import android.annotation.SuppressLint

abstract class AsyncWorker<T, R> {

    @SuppressLint("CheckResult")
    fun execute(input: T?) {
        io.reactivex.Observable.fromCallable {
            process(input)
        }.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({
                onResult(it)
            }, {
                // A thrown exception, or a null from process (RxJava 2 rejects null items), ends
                // here, so onResult gets null in both cases.
                onResult(null)
            })
    }

    /**
     * 处理数据放在子线程
     */
    abstract fun process(input: T?): R?

    /**
     * 数据返回到ui线程 result 为process方法的返回值
     */
    abstract fun onResult(result: R?)

}
