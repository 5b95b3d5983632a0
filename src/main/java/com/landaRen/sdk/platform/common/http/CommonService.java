/*
 * Runs the man-machine pre-check outside the MVP layer: manMachineVerify wraps its five strings in
 * a PreCheckEntity, subscribes to AccountService.INSTANCE.manMachineVerify and hands the outcome
 * to a SimpleRequestCallback. Every method first asks the static m__m RuntimeDirector whether its
 * index is redirected and, if so, dispatches the call there and skips its own body.
 */
package com.landaRen.sdk.platform.common.http;

import com.landaRen.sdk.platform.entity.PreCheckEntity;
import com.landaRen.sdk.platform.entity.PreVerifyEntity;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import rx.Subscriber;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class CommonService {
    /**
     * While this is null, every method here runs its own body; when it is set, isRedirect decides
     * per method index.
     */
    public static RuntimeDirector m__m;

    public static void manMachineVerify(String verifyType, String countryCode, String appId, String partnerUid, String partnerAccountType, final SimpleRequestCallback<PreVerifyEntity> callback) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, null, new Object[]{verifyType, countryCode, appId, partnerUid, partnerAccountType, callback});
            return;
        }
        PreCheckEntity preCheckEntity = new PreCheckEntity(verifyType, countryCode, appId, partnerUid, partnerAccountType);
        // The Subscription returned by subscribe is not kept, so this request cannot be cancelled
        // from here and is not tied to any presenter's CompositeSubscription.
        AccountService.INSTANCE.manMachineVerify(preCheckEntity).subscribe(new Subscriber<PreVerifyEntity>() {
            public static RuntimeDirector m__m;

            @Override
            public void onCompleted() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, EmptyArgs.EMPTY);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(1)) {
                    director.invocationDispatch(1, this, new Object[]{throwable});
                    return;
                }
                // The error is printed and then forwarded, so the callback sees each failure that
                // reaches this subscriber.
                throwable.printStackTrace();
                callback.onError(throwable);
            }

            @Override
            public void onNext(PreVerifyEntity payCheckOrderEntity) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(2)) {
                    director.invocationDispatch(2, this, new Object[]{payCheckOrderEntity});
                    return;
                }
                // Each emitted entity goes to onSuccess; onCompleted adds nothing beyond its
                // redirect check, so the callback never hears about completion.
                callback.onSuccess(payCheckOrderEntity);
            }
        });
    }

    /**
     * onError does nothing unless redirected, so a subclass overrides it only if it cares about
     * failures; onSuccess is the one method it must implement.
     */
    public static abstract class SimpleRequestCallback<T> {
        public static RuntimeDirector m__m;

        public void onError(Throwable throwable) {
            RuntimeDirector director = SimpleRequestCallback.m__m;
            if (director != null && director.isRedirect(0)) {
                director.invocationDispatch(0, this, new Object[]{throwable});
            }
        }
        public abstract void onSuccess(T t);
    }
}
