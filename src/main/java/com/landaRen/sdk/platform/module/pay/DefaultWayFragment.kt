/*
 * Fragment that shows a PayWayLayout built from payWays and payWayEntity and forwards the chosen
 * pay type to callback. Callers set payWays, and optionally payWayEntity and callback, before the
 * view is created. onCreateView then builds mLayout, and resetPayState works only after that has
 * happened. All properties and both methods consult the shared runtimeDirector first and dispatch
 * with their index when it reports a redirect.
 */
package com.landaRen.sdk.platform.module.pay

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.landaRen.sdk.platform.entity.CheckPayWayEntity
import com.landaRen.sdk.platform.module.pay.view.PayWayLayout
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class DefaultWayFragment : Fragment() {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    var payWays: IntArray? = null
        get() {
            val director = runtimeDirector
            if (director?.isRedirect(0) == true) {
                return director.invocationDispatch(0, this, emptyArray<Any>()) as IntArray?
            }
            return field
        }
        set(value) {
            val director = runtimeDirector
            if (director?.isRedirect(1) == true) {
                director.invocationDispatch(1, this, arrayOf(value))
                return
            }
            field = value
        }

    /**
     * Defaults to an empty CheckPayWayEntity, so the layout is built with a non-null entity even
     * when the caller sets none.
     */
    var payWayEntity: CheckPayWayEntity = CheckPayWayEntity()
        get() {
            val director = runtimeDirector
            if (director?.isRedirect(2) == true) {
                return director.invocationDispatch(2, this, emptyArray<Any>())
                        as CheckPayWayEntity
            }
            return field
        }
        set(value) {
            val director = runtimeDirector
            if (director?.isRedirect(3) == true) {
                director.invocationDispatch(3, this, arrayOf(value))
                return
            }
            field = value
        }

    /**
     * Defaults to NoOpPayCallback, which does nothing with the type unless it is redirected.
     */
    var callback: (Int) -> Unit = NoOpPayCallback
        get() {
            val director = runtimeDirector
            if (director?.isRedirect(4) == true) {
                return director.invocationDispatch(4, this, emptyArray<Any>())
                        as (Int) -> Unit
            }
            return field
        }
        set(value) {
            val director = runtimeDirector
            if (director?.isRedirect(5) == true) {
                director.invocationDispatch(5, this, arrayOf(value))
                return
            }
            field = value
        }

    // lateinit 不能带自定义访问器，这里用可空字段保存，未赋值时按 lateinit 的方式抛出异常
    private var mLayoutField: PayWayLayout? = null

    /**
     * Reading this before onCreateView has built a layout throws
     * UninitializedPropertyAccessException. It also throws after an onCreateView call that
     * returned null.
     */
    var mLayout: PayWayLayout
        get() {
            val director = runtimeDirector
            if (director?.isRedirect(6) == true) {
                return director.invocationDispatch(6, this, emptyArray<Any>()) as PayWayLayout
            }
            return mLayoutField
                ?: throw UninitializedPropertyAccessException("lateinit property mLayout has not been initialized")
        }
        set(value) {
            val director = runtimeDirector
            if (director?.isRedirect(7) == true) {
                director.invocationDispatch(7, this, arrayOf(value))
                return
            }
            mLayoutField = value
        }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val director = runtimeDirector
        if (director?.isRedirect(8) == true) {
            return director.invocationDispatch(8, this, arrayOf(inflater, container, savedInstanceState)) as View?
        }
        // No view is created while the fragment has no activity.
        return if (activity == null) {
            null
        } else {
            // A null or empty payWays shows a toast, finishes the hosting activity and returns
            // null, which leaves mLayout unset.
            if (payWays == null || payWays?.size == 0) {
                ToastUtils.show("数据异常，请稍后重试")
                activity.finish()
                null
            } else {
                // mLayout is assigned through its setter and then read back through its getter to
                // wire the click and to return the view.
                mLayout =
                    PayWayLayout(
                        activity,
                        payWays!!,
                        payWayEntity
                    )
                // The lambda reads callback at click time, so a callback assigned after the view
                // exists is still the one invoked.
                mLayout.payClick = { type ->
                    callback.invoke(type)
                }
                mLayout
            }
        }
    }

    fun resetPayState() {
        val director = runtimeDirector
        if (director?.isRedirect(9) == true) {
            director.invocationDispatch(9, this, emptyArray<Any>())
            return
        }
        // Throws if onCreateView never built a layout; see mLayout.
        mLayout.resetPayState()
    }
}
