/*
 * Connects a cloud sub-channel's init, login, payment, exit and lifecycle calls to
 * DouYinCloudManager. It keeps one shared flag, initSuccess, that records whether initialization
 * finished. cloudInit must succeed before isRunningCloud can report true, and once the flag is
 * set, later cloudInit calls answer at once. Every public method and the activity observer first
 * check m__m. When it is set and isRedirect returns true for that method's index, the arguments go
 * to invocationDispatch and the local body is skipped.
 */
package com.landaren.combo.account.subchannel

import android.app.Application
import com.torvinor.framework.base.SDKConfig
import com.landaRen.sdk.platform.callback.LoginCallback
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.support.ToastUtils
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

object DouYinCloudSubChannel : ICloudSubChannelModule {
    /**
     * Checked at the start of every method and of the activity observer; indices 0 to 6 select
     * which call it may take over.
     */
    @JvmField
    var m__m: RuntimeDirector? = null
    /**
     * Set true only on the success path of cloudInit, and reset to false by a failed init; read by
     * cloudInit and isRunningCloud.
     */
    @JvmField
    var initSuccess = false
    override fun cloudInit(callback: ICloudSubChannelModule.ICloudInitCallback) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf<Any?>(callback))
            return
        }
        //保证不重复回调
        if (initSuccess) {
            callback.onSuccess()
            return
        }
        // Logged only when a real init starts, not on the early return above.
        H5LogProxy.recordEvent(mapOf("module" to "douyin", "function" to "cloudInit", "msg" to "start"))
        DouYinCloudManager.cloudInit(
            SDKConfig.instance.activity,
            object : ICloudSubChannelModule.ICloudInitCallback {
                //抖音初始化失败
                override fun onFailed(code: Int, msg: String?) {
                    // Clearing the flag lets a later cloudInit start over and call the manager
                    // again.
                    initSuccess = false
                    callback.onFailed(code, msg)
                    H5LogProxy.recordEvent(
                        mapOf(
                            "module" to "douyin",
                            "function" to "cloudInit",
                            "code" to code,
                            "msg" to msg
                        )
                    )
                }

                //抖音初始化成功
                override fun onSuccess() {
                    // Only the first success runs the cloud check; later success callbacks from
                    // the manager go straight to the caller.
                    if (!initSuccess) {
                        H5LogProxy.recordEvent(
                            mapOf(
                                "module" to "douyin",
                                "function" to "cloudInit",
                                "msg" to "init success"
                            )
                        )
                        val isRunningCloud = DouYinCloudManager.isRunningCloud()
                        if (isRunningCloud) {
                            H5LogProxy.recordEvent(
                                mapOf(
                                    "module" to "douyin",
                                    "function" to "isRunningCloud",
                                    "msg" to "true"
                                )
                            )
                            // In the cloud, the flag and the caller's onSuccess wait until
                            // initDeviceInfo calls back, so isRunningCloud stays false until
                            // device info is ready.
                            DouYinCloudManager.initDeviceInfo({
                                initSuccess = true
                                callback.onSuccess()
                            })
                        } else {
                            // Outside the cloud the flag is set and the caller notified at once;
                            // the log entry is written after the callback returns.
                            initSuccess = true
                            callback.onSuccess()
                            H5LogProxy.recordEvent(
                                mapOf(
                                    "module" to "douyin",
                                    "function" to "isRunningCloud",
                                    "msg" to "false"
                                )
                            )
                        }
                    } else {
                        //保证不重复回调
                        callback.onSuccess()
                    }
                }

            }
        )
    }

    override fun cloudLogin(callback: LoginCallback) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, arrayOf<Any?>(callback))
            return
        }
        // Login is handed to the manager unchanged; this method does not check initSuccess.
        DouYinCloudManager.loginFlow(callback)
    }

    override fun cloudPay(
        amount: Int?,
        gameProductId: String?,
        currency: String?,
        productName: String?,
        productDesc: String?,
        expend: String?,
        notifyUrl: String?,
        priceTier: String?,
        goodsPlat: String?,
        bizMeta: String?,
        callback: IInvokeCallback
    ) {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(
                4, this, arrayOf<Any?>(
                    amount, gameProductId, currency, productName,
                    productDesc, expend, notifyUrl,
                    priceTier, goodsPlat, bizMeta, callback
                )
            )
            return
        }
        // checkDouYinLoginResult gets two lambdas: the first runs payFlow with all eleven
        // arguments unchanged, the second reports a failure.
        DouYinCloudManager.checkDouYinLoginResult({
            DouYinCloudManager.payFlow(
                amount, gameProductId, currency, productName,
                productDesc, expend, notifyUrl,
                priceTier, goodsPlat, bizMeta, callback
            )
        }, {
            // On the failure path the user sees the localized retry message as a toast, the caller
            // gets code -107 with that same message, and tracePay is called with 0 and 10.
            val failMessage =
                MDKTools.getString("pay_failed_network_exception_retry")
            ToastUtils.show(failMessage)
            callback.callback(
                -107,
                "douyin pay failed",
                failMessage
            )
            MDKTracker.tracePay(
                0, 10
            )
        })

    }

    override fun isRunningCloud(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, this, EmptyArgs.EMPTY) as Boolean
        }
        // Before a successful cloudInit this returns false without asking the manager, even when
        // running in the cloud.
        if (!initSuccess) {
            return false
        }
        return DouYinCloudManager.isRunningCloud()
    }

    override fun onApplicationCreate(context: Application) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>(context))
            return
        }
        DouYinCloudManager.applicationOnCreate(context)
        // Each call registers a new observer; it reacts only to ON_CREATE and ON_DESTROY, matched
        // by identity, and ignores other statuses.
        LifecycleManager.registerActivityObserver { observable, arg ->
            val lambdaDirector = m__m
            if (lambdaDirector != null && lambdaDirector.isRedirect(6)) {
                // Unlike the methods, the observer passes null rather than this as the receiver to
                // invocationDispatch.
                lambdaDirector.invocationDispatch(6, null, arrayOf<Any?>(observable, arg))
                return@registerActivityObserver
            }
            if (arg === ActivityStatus.ON_CREATE) {
                // Uses the activity held by SDKConfig when the event arrives, not the observer
                // arguments.
                DouYinCloudManager.gameActivityOnCreate(SDKConfig.instance.activity)
            } else if (arg === ActivityStatus.ON_DESTROY) {
                DouYinCloudManager.gameActivityOnDestroy()
            }
        }
    }

    override fun exitCloud() {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, EmptyArgs.EMPTY)
            return
        }
        // initSuccess is left unchanged, so a later cloudInit still returns success at once.
        DouYinCloudManager.exitCloud()
    }
}
