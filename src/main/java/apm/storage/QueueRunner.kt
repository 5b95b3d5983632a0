/*
 * Wraps a block in an RxJava Completable or Single and subscribes it on a scheduler made from the
 * caller's executor, so the block runs there. Any error goes to printStackTrace and never reaches
 * the caller. The returned Disposable is the caller's only handle for dropping work that has not
 * run yet.
 */
package apm.storage

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

/**
 * Runs storage work on the given executor; errors are printed and dropped.
 */
object QueueRunner {

    /**
     * The success handler is empty, so the caller is never told when the block finishes.
     */
    fun execute(block: () -> Unit, executor: Executor): Disposable =
        Completable.fromAction(block)
            .subscribeOn(Schedulers.from(executor))
            .subscribe({}, { it.printStackTrace() })

    /**
     * onComplete runs on the executor's thread, because no observeOn is applied, and it is skipped
     * when the block throws.
     */
    fun subscribe(block: () -> Unit, executor: Executor, onComplete: () -> Unit): Disposable =
        Completable.fromAction(block)
            .subscribeOn(Schedulers.from(executor))
            .subscribe({ onComplete() }, { it.printStackTrace() })

    /**
     * The result is handed over on the main thread.
     */
    fun <R : Any> executeForResult(block: () -> R, executor: Executor, onResult: (R) -> Unit): Disposable =
        Single.fromCallable(block)
            .subscribeOn(Schedulers.from(executor))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onResult(it) }, { it.printStackTrace() })
}
