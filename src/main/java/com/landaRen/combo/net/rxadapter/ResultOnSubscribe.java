package com.landaren.combo.net.rxadapter;

import com.landaren.combo.net.Response;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import reactive.Subscriber;

import utils.AppUtils;
import exceptions.CacheStore;
import exceptions.DeviceIdLock;
import exceptions.ExceptionChecks;
import exceptions.StorageConfig;

import rx.Observable;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * Adapts a stream of Response values into Result values, so an upstream failure reaches downstream
 * as an item rather than through onError.
 */
public final class ResultOnSubscribe<T> implements Observable.a_2<Result<T>> {
    public static RuntimeDirector m__m;
    public final Observable.a_2<Response<T>> upstream;

    public ResultOnSubscribe(Observable.a_2<Response<T>> upstream) {
        this.upstream = upstream;
    }

    @Override
    public void call(Subscriber<? super Result<T>> subscriber) {
        RuntimeDirector director = ResultOnSubscribe.m__m;
        // When a RuntimeDirector is set and claims index 0, the call goes to it and the body below
        // never runs.
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, new Object[]{subscriber});
            return;
        }

        upstream.call(new ResultSubscriber<T>(subscriber));
    }

    public static class ResultSubscriber<R> extends Subscriber<Response<R>> {
        public static RuntimeDirector m__m;

        public final Subscriber<? super Result<R>> subscriber;

        public ResultSubscriber(Subscriber<? super Result<R>> subscriber) {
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

            // Every response is wrapped, whatever its status.
            subscriber.onNext(Result.response(response));
        }

        @Override
        public void onError(Throwable throwable) {
            RuntimeDirector director = ResultSubscriber.m__m;
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, new Object[]{throwable});
                return;
            }

            // The error is delivered as a Result item and then onCompleted. If delivering that
            // item throws, the new throwable goes to onError and onCompleted is skipped.
            try {
                subscriber.onNext(Result.<R>error(throwable));
            } catch (Throwable t) {
                try {
                    subscriber.onError(t);
                } catch (StorageConfig | AppUtils | DeviceIdLock inner) {
                    errors.AppUtils.getInstance().getErrorHandler().handleError(inner);
                } catch (Throwable inner) {
                    ExceptionChecks.throwIfFatal(inner);
                    CacheStore composite = new CacheStore(t, inner);
                    errors.AppUtils.getInstance().getErrorHandler().handleError(composite);
                }
                return;
            }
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
