/*
 * Wraps an ICall in CallExecuteOnSubscribe, then in BodyOnSubscribe or ResultOnSubscribe, and
 * returns the result as an RxJava 1 Observable. adapt and adaptResult then apply one of two shared
 * transformers. These run the work on the io scheduler, deliver on the Android main thread, apply
 * a 20-second timeout and resubscribe through RetryWithDelay before checking the response.
 * adaptWithBaseResponse skips the transformer, so its caller picks threads and checks the
 * response.
 */
package com.landaren.combo.net.rxadapter

import com.landaRen.support.http.ZennoRioException as APIException
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.ICall
import rx.android.schedulers.AndroidSchedulers
import okhttp3.Response
import rx.Observable
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object RxJavaObservableAdapter {

    /**
     * Both transformers' timeout calls read this as seconds.
     */
    const val TIME_OUT = 20

    fun <R> adapt(call: ICall<R>): Observable<R> {
        // Emits only the unwrapped data; a BaseResponse that is not a success reaches onError as
        // an APIException.
        return compose(Observable.create(BodyOnSubscribe(CallExecuteOnSubscribe(call))) as Observable<BaseResponse<R>>)
    }

    fun <R> adaptWithBaseResponse(call: ICall<R>): Observable<BaseResponse<R>> {
        return Observable.create(BodyOnSubscribe(CallExecuteOnSubscribe(call))) as Observable<BaseResponse<R>>
    }

    fun <R> adaptResult(call: ICall<R>): Observable<Result<BaseResponse<R>>> {
        return composeResult(Observable.create(ResultOnSubscribe(CallExecuteOnSubscribe(call))) as Observable<Result<BaseResponse<R>>>)
    }

    fun <T> compose(observable: Observable<BaseResponse<T>>): Observable<T> {
        // Generic types are erased at runtime, so the one shared transformer is cast to the needed
        // T instead of creating a new one per call.
        return observable.compose(transformer as Observable.Transformer<BaseResponse<T>, T>)
    }

    fun <T> composeResult(observable: Observable<Result<BaseResponse<T>>>): Observable<Result<BaseResponse<T>>> {
        return observable.compose(resultTransformer as Observable.Transformer<Result<BaseResponse<T>>, Result<BaseResponse<T>>>)
    }

    @JvmField
    val transformer: SimpleTransformer<*> = SimpleTransformer<Any>()

    @JvmField
    val resultTransformer: ResultTransformer<*> = ResultTransformer<Any>()

    class SimpleTransformer<T> : Observable.Transformer<BaseResponse<T>, T> {

        override fun call(observable: Observable<BaseResponse<T>>): Observable<T> {
            return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .timeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
                .retryWhen(RetryWithDelay())
                .flatMap { entity -> flatObservable(entity) }
        }

        private fun flatObservable(entity: BaseResponse<T>): Observable<T> {
            return Observable.create { subscriber ->
                if (entity.isSuccess()) {
                    subscriber.onNext(entity.data)
                    subscriber.onCompleted()
                } else {
                    subscriber.onError(APIException(entity.retCode, entity.message()))
                }
            }
        }
    }

    class ResultTransformer<T> : Observable.Transformer<Result<BaseResponse<T>>, Result<BaseResponse<T>>> {

        override fun call(observable: Observable<Result<BaseResponse<T>>>): Observable<Result<BaseResponse<T>>> {
            return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .timeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
                .retryWhen(RetryWithDelay())
                .flatMap { entity -> flatObservable(entity) }
        }

        private fun flatObservable(entity: Result<BaseResponse<T>>): Observable<Result<BaseResponse<T>>> {
            return Observable.create { subscriber ->
                val rawResponse: Response? = entity.response().rawResponse
                // OkHttp counts only codes 200 to 299 as successful, so a 404 or a null raw
                // response becomes an HttpException instead of an item.
                if (rawResponse != null && rawResponse.isSuccessful) {
                    subscriber.onNext(entity)
                    subscriber.onCompleted()
                } else {
                    subscriber.onError(HttpException(entity.response()))
                }
            }
        }
    }

}
