/*
 * Adapts an upstream source of Response values into one that emits Result values, so that an
 * upstream failure reaches the downstream subscriber as an item instead of an error signal. call
 * wraps the downstream subscriber in a ResultSubscriber and hands that wrapper to the upstream.
 * Each Response then becomes Result.response, and an upstream error becomes one Result.error item
 * followed by completion. Each method first asks the static RuntimeDirector whether its index is
 * redirected; if so, it dispatches there and skips its own body.
 */
package com.landaren.combo.net.rxadapter;

import com.landaren.combo.net.Response;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import rx.Subscriber;

import rx.exceptions.CompositeException;
import rx.exceptions.Exceptions;
import rx.exceptions.OnCompletedFailedException;
import rx.exceptions.OnErrorFailedException;
import rx.exceptions.OnErrorNotImplementedException;
import rx.plugins.RxJavaPlugins;

import rx.Observable;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public final class ResultOnSubscribe<T> implements Observable.OnSubscribe<Result<T>> {
    public static RuntimeDirector m__m;
    public final Observable.OnSubscribe<Response<T>> upstream;

    public ResultOnSubscribe(Observable.OnSubscribe<Response<T>> upstream) {
        this.upstream = upstream;
    }

    @Override
    public void call(Subscriber<? super Result<T>> subscriber) {
        RuntimeDirector director = ResultOnSubscribe.m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, new Object[]{subscriber});
            return;
        }

        // The upstream only ever sees the wrapper, so every signal passes through ResultSubscriber
        // before it reaches the downstream subscriber.
        upstream.call(new ResultSubscriber<T>(subscriber));
    }

    public static class ResultSubscriber<R> extends Subscriber<Response<R>> {
        public static RuntimeDirector m__m;

        public final Subscriber<? super Result<R>> subscriber;

        public ResultSubscriber(Subscriber<? super Result<R>> subscriber) {
            // Passing the downstream subscriber to the RxJava 1 Subscriber constructor shares its
            // subscription list, so unsubscribing downstream also unsubscribes this wrapper.
            super(subscriber);
            this.subscriber = subscriber;
        }

        @Override
        public void onNext(Response<R> response) {
            RuntimeDirector director = ResultSubscriber.m__m;
            if (director != null && director.isRedirect(0)) {
                director.invocationDispatch(0, this, new Object[]{response});
                return;
            }

            subscriber.onNext(Result.response(response));
        }

        @Override
        public void onError(Throwable throwable) {
            RuntimeDirector director = ResultSubscriber.m__m;
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, new Object[]{throwable});
                return;
            }

            // The error is turned into data: Result.error is emitted as an ordinary item. If
            // delivering that item throws, the thrown value is sent to onError instead. If onError
            // then fails with one of RxJava's terminal-failure exceptions, that exception goes to
            // the plugin error handler. Any other non-fatal failure is combined with the first one
            // into a CompositeException for the handler.
            try {
                subscriber.onNext(Result.<R>error(throwable));
            } catch (Throwable t) {
                try {
                    subscriber.onError(t);
                } catch (OnCompletedFailedException | OnErrorFailedException | OnErrorNotImplementedException inner) {
                    RxJavaPlugins.getInstance().getErrorHandler().handleError(inner);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    CompositeException composite = new CompositeException(t, inner);
                    RxJavaPlugins.getInstance().getErrorHandler().handleError(composite);
                }
                // Returning here keeps onCompleted from running after onError has already been
                // signalled downstream.
                return;
            }
            // After the error item is delivered, the stream ends normally rather than with an
            // error.
            subscriber.onCompleted();
        }

        @Override
        public void onCompleted() {
            RuntimeDirector director = ResultSubscriber.m__m;
            if (director != null && director.isRedirect(2)) {
                director.invocationDispatch(2, this, EmptyArgs.EMPTY);
                return;
            }

            subscriber.onCompleted();
        }
    }
}
