/*
 * Holds the activity, the model and a CompositeSubscription that gathers the presenter's Rx
 * subscriptions, so the single unsubscribe in onDestroy cancels all of them at once.
 */
package com.landaRen.sdk.platform.common.mvp;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

import rx.subscriptions.CompositeSubscription;

/**
 * 規範MVP Presenter的生命周期
 */
public class BaseMvpPresenter<T extends BaseMvpActivity, M extends BaseMvpModel> {
    public static RuntimeDirector m__m;

    public T mActivity;
    public M mModel;
    public CompositeSubscription compositeSubscription;

    public BaseMvpPresenter(T activity, M model) {
        this.mActivity = activity;
        this.mModel = model;
        compositeSubscription = new CompositeSubscription();
    }

    public void onDestroy() {
        RuntimeDirector director = BaseMvpPresenter.m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, EmptyArgs.EMPTY);
            return;
        }
        // Once this runs, any subscription later added to the same CompositeSubscription is
        // unsubscribed immediately, so the presenter should not be reused.
        compositeSubscription.unsubscribe();
    }
}
