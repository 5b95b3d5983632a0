/*
 * Ties a presenter's lifetime to the activity: the presenter is created once in the constructor
 * through getPresenter and released in onDestroy after the base activity has torn down.
 */
package com.landaRen.sdk.platform.common.mvp;

import android.content.Intent;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.module.BaseActivity;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * 規範MVP Activity的生命周期
 */
public abstract class BaseMvpActivity<T extends BaseMvpPresenter> extends BaseActivity {
    public static RuntimeDirector m__m;

    public T mPresenter;

    public BaseMvpActivity(SdkActivity sdkActivity) {
        this(sdkActivity, null);
    }

    public BaseMvpActivity(SdkActivity sdkActivity, Intent intent) {
        super(sdkActivity, intent);
        // getPresenter runs while the superclass part is being constructed, before a subclass's
        // own field initializers, so it must not rely on them; it must not return null either,
        // since onDestroy calls mPresenter.onDestroy.
        mPresenter = getPresenter();
    }

    public abstract T getPresenter();

    @Override
    public void onDestroy() {
        RuntimeDirector director = BaseMvpActivity.m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, EmptyArgs.EMPTY);
            return;
        }
        super.onDestroy();
        mPresenter.onDestroy();
    }
}
