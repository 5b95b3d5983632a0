/*
 * Follows the same lifecycle contract as BaseInterfacePresenter but holds no subscriptions.
 * onCreate and onDestroy do nothing beyond their redirect checks, and needTraceUIStack returns
 * true, so the owning event still uses UIStack.
 */
package com.landaren.combo.plugin.ui

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * 如果Activity中需要执行网络请求那么应该在[BaseInterfacePresenterWithOutSub.onCreate] 中请求，
 * 请求结果可通过回调函数传递到上一级
 *
 * 如果UI不用显示并且函数依赖的数据仅存在与内存中（不需要执行网络请求），可直接在[BaseInterfacePresenterWithOutSub.onCreate]
 * 中执行，不需要任何UI操作接口
 */
abstract class BaseInterfacePresenterWithOutSub(val currentInterfaceId: String):
        IUILifecycle {

    override fun onCreate() {
        m__m?.let { runtime ->
            if (runtime.isRedirect(1)) {
                runtime.invocationDispatch(1, this, EmptyArgs.EMPTY)
                return
            }
        }
    };

    /**
     * Nothing is released here, so a subclass that opens subscriptions or other resources has to
     * free them in its own override.
     */
    override fun onDestroy() {
        m__m?.let { runtime ->
            if (runtime.isRedirect(2)) {
                runtime.invocationDispatch(2, this, EmptyArgs.EMPTY)
                return
            }
        }
    }

    override fun needTraceUIStack(): Boolean {
        m__m?.let{ runtime ->
            if (runtime.isRedirect(3)) {
                return runtime.invocationDispatch(3, this, EmptyArgs.EMPTY) as Boolean
            }
        }
        // If an override returns false, the owning event stays off UIStack.
        return true;
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
