/*
 * Base presenter that collects its Rx subscriptions in compositeSubscription and cancels them
 * together in onDestroy, which the UI event calls from closeUI. onCreate does nothing by default
 * beyond its redirect check. needTraceUIStack returns true, so the owning event pushes it onto
 * UIStack and removes it.
 */
package com.landaren.combo.plugin.ui

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import rx.subscriptions.CompositeSubscription

/**
 * 如果Activity中需要执行网络请求那么应该在[BaseInterfacePresenter.onCreate] 中请求，
 * 请求结果可通过回调函数传递到上一级
 *
 * 如果UI不用显示并且函数依赖的数据仅存在与内存中（不需要执行网络请求），可直接在[BaseInterfacePresenter.onCreate]
 * 中执行，不需要任何UI操作接口
 */
abstract class BaseInterfacePresenter(val currentInterfaceId: String):
        IUILifecycle {
    /**
     * 包装presenter 内所有的订阅
     */
    val compositeSubscription: CompositeSubscription= CompositeSubscription();

    override fun onCreate() {
        m__m?.let { runtime ->
            if (runtime.isRedirect(2)) {
                runtime.invocationDispatch(2, this, EmptyArgs.EMPTY)
                return
            }
        }
    };

    override fun onDestroy() {
        m__m?.let { runtime ->
            if (runtime.isRedirect(3)) {
                runtime.invocationDispatch(3, this, EmptyArgs.EMPTY)
                return
            }
        }
        // After unsubscribe, RxJava 1 cancels anything added later to the same
        // CompositeSubscription at once, so subscriptions made after onDestroy never stay active.
        compositeSubscription.unsubscribe()
    }

    override fun needTraceUIStack(): Boolean {
        m__m?.let{ runtime ->
            if (runtime.isRedirect(4)) {
                return runtime.invocationDispatch(4, this, EmptyArgs.EMPTY) as Boolean
            }
        }
        // If an override returns false, the owning event skips UIStack in both showUI and closeUI.
        return true;
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
