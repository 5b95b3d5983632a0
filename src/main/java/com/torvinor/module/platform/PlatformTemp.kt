/*
 * Defines the base for a platform channel: account, payment and exit entry points are abstract,
 * while every other hook (Activity lifecycle forwarding, game-role events, user center, forum and
 * customer-service queries, product, agreement and binding calls) gets an open default body. Each
 * default body follows one pattern: pack its arguments into an array, copy it, and if the
 * companion field m__m is set and its isRedirect answers true for the method's index, pass that
 * index, this and the copy to invocationDispatch and return with its result. Otherwise the body
 * logs its name through ComboLog and returns a fixed fallback value. The field is static and is
 * read anew on each call, so one assignment affects all instances and subclasses from the next
 * call on. A subclass override that does not call super bypasses this check entirely.
 */
package com.torvinor.module.platform

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.GameData
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * 废弃，使用CNChannelPlatform
 */
@Deprecated("废弃，使用CNChannelPlatform")
abstract class PlatformTemp {
    /**
     * Every open member here uses its own index from 0 to 42, with no two sharing one; this method
     * is 0, so a new member needs an index outside that range to stay distinct from these.
     */
    open fun attachBaseContext(context: Context) {
        val runtimeParams = arrayOf<Any>(context)
        val arrayOfAny = runtimeParams
        // copyOf with the array's own size gives a new array holding the same element references,
        // so the dispatcher gets its own array while the context object itself is not copied.
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        // When m__m is null or isRedirect(0) is false, control falls through to the logging
        // default below.
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, copy)
                // The early return stops the default body from also running; for Unit methods the
                // result of invocationDispatch is dropped.
                return
            }
        }
        // The default only logs; the context is neither stored nor used.
        ComboLog.i("attachBaseContext")
    }

    /**
     * Same pattern under index 1; the default does nothing with app beyond the log line.
     */
    open fun appOnCreate(app: Application) {
        val runtimeParams = arrayOf<Any>(app)
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, copy)
                return
            }
        }
        ComboLog.i("appOnCreate")
    }

    /**
     * The abstract members carry no m__m check, so their behavior comes wholly from the subclass.
     */
    abstract fun init()
    abstract fun login()
    abstract fun logout()
    /**
     * Every order field is nullable, so an implementation must cope with null in each; only
     * gameData is required, and amount is a boxed Int that may be null.
     */
    abstract fun pay(
        amount: Int?,
        gameProductId: String?,
        productName: String?,
        productDesc: String?,
        expand: String?,
        orderId: String?,
        currency: String?,
        foreignSerial: String?,
        encodeOrder: String?,
        goodsPlat: String?,
        bizMeta: String?,
        gameData: GameData
    )

    /**
     * Each subclass supplies these two values; nothing in this class reads them.
     */
    abstract val exitType: Int
    abstract val logoutType: Int

    open fun bind() {
        // Because of the copy, the shared EmptyArgs.EMPTY array itself is never passed to
        // invocationDispatch.
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(38)) {
                it.invocationDispatch(38, this, copy)
                return
            }
        }
        ComboLog.i("bind")
    }

    open fun getBindState(): String? {
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(39)) {
                // The cast to String? lets the dispatcher return null, but a non-String result
                // throws ClassCastException here.
                return it.invocationDispatch(39, this, copy) as String?
            }
        }
        ComboLog.i("getBindState")
        // Without a redirect the result is an empty string, not null.
        return ""
    }

    open fun exitGame() {
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(9)) {
                it.invocationDispatch(9, this, copy)
                return
            }
        }
        ComboLog.i("exitGame")
    }

    /**
     * 返回渠道用户名
     */
    open fun getAccountName(): String? {
        // Index 4; as in getBindState, the default is an empty string while a redirect may return
        // null.
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(4)) {
                return it.invocationDispatch(4, this, copy) as String?
            }
        }
        ComboLog.i("getAccountName")
        return ""
    }

    //防沉迷判断
    open fun getAiData(callback: PlatformSimpleCallback<Map<String, Any>, Any>) {
        val runtimeParams = arrayOf<Any>(callback)
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(7)) {
                it.invocationDispatch(7,this,copy)
                return
            }
        }
        // Without a redirect the callback completes at once, on the calling thread and before this
        // method returns, with a null success value, so callbacks must accept null.
        callback.onSuccess(null)
    }
    open val aiTime: Int
        get(){
            // The getter runs the dispatch check on every read, so the value is not cached and can
            // change between reads.
            val runtimeParams = EmptyArgs.EMPTY
            val arrayOfAny = runtimeParams
            val copy = arrayOfAny.copyOf(arrayOfAny.size)
            m__m?.let {
                if (it.isRedirect(6)) {
                    // as Int unboxes the result, so a redirect must return a non-null Integer;
                    // null or any other type throws.
                    return it.invocationDispatch(6, this, copy) as Int
                }
            }
            return -1
        }

    /**
     * 渠道自定义参数
     */
    open fun getCreateOrderSpecialInfo(): Map<String, Any>? {
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(8)) {
                // The generic cast is unchecked: at runtime only Map-or-null is verified, and
                // wrong key or value types surface later where the entries are used.
                return it.invocationDispatch(8, this, copy) as Map<String, Any>?
            }
        }
        // With no redirect the result is null, so callers must handle a missing map.
        return null
    }

    /**
     * pc qr扫码登陆
     */
    open fun getQrRawData(): Map<String, Any> {
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(5)) {
                // This cast is to a non-null Map, so a null result from the dispatcher throws
                // here.
                return it.invocationDispatch(5, this, copy) as Map<String, Any>
            }
        }
        ComboLog.i("getQrRawData")
        // A new empty HashMap is built on each call, so a caller may modify it without affecting
        // later calls.
        return HashMap()
    }

    /**
     * <h1>设置游戏环境</h1>
     */
    open fun setEnv(env: String) {
        // env is non-null, so the array is typed Any; the nullable-argument members below use Any?
        // instead.
        val runtimeParams = arrayOf<Any>(env)
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, copy)
                return
            }
        }
        ComboLog.i("setEnv")
    }

    /**
     * <h1>游戏资源</h1>
     */
    open fun setGameResType(type: String?) {
        // type may be null; a null is placed in the array and passed on rather than rejected.
        val runtimeParams = arrayOf<Any?>(type)
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(3)){
                it.invocationDispatch(3, this, copy)
                return
            }
        }
        ComboLog.i("setGameResType")
    }

    /**
     * 渠道返回产品列表
     */
    open fun getProductList(paramMap: Map<String, Any?>?) {
        // Overloaded with the two-String getProductList below, which uses index 40; Kotlin picks
        // the overload by argument types, so a call with a map lands here under 34.
        val runtimeParams = arrayOf<Any?>(paramMap)
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(34)) {
                it.invocationDispatch(34, this, copy)
                return
            }
        }

        ComboLog.i("getProductList")
    }

    /**
     * 渠道返回用户确认结果
     */
    open fun getLoadUserAgreementResult(paramMap: Map<String, Any>?) {
        val runtimeParams = arrayOf<Any?>(paramMap)
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(35)) {
                it.invocationDispatch(35, this, copy)
                return
            }
        }

        // A null map is logged as the text null by the string template.
        ComboLog.i("getLoadUserAgreementResult paramMap $paramMap")
    }

    open fun guardian() {
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(36)) {
                it.invocationDispatch(36, this, copy)
                return
            }
        }
        ComboLog.i("guardian")
    }

    open fun realName() {
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(37)) {
                it.invocationDispatch(37, this, copy)
                return
            }
        }
        ComboLog.i("realName")
    }

    /**
     * exit is abstract, whereas exitGame above has a logging default; neither calls the other
     * here.
     */
    abstract fun exit()

    open fun setProducts(data: String?) {
        val runtimeParams = arrayOf<Any?>(data)
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(41)) {
                it.invocationDispatch(41, this, copy)
                return
            }
        }
        ComboLog.i("setProducts data:$data")
    }

    /**
     * The two-argument overload; both values are nullable and go into the array in this order.
     */
    open fun getProductList(currency: String?, data: String?) {
        val runtimeParams = arrayOf<Any?>(currency, data)
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(40)) {
                it.invocationDispatch(40, this, copy)
                return
            }
        }
        ComboLog.i("getProductList currency:$currency, data:$data")
    }

    open fun showPromotionalMessage() {
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(42)) {
                it.invocationDispatch(42, this, copy)
                return
            }
        }
        ComboLog.i("showPromotionalMessage")
    }

    open fun getCallFuncName(): List<String>? {
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(19)) {
                return it.invocationDispatch(19, this, copy) as List<String>?
            }
        }
        // The default is null, not an empty list, so callers must check for null.
        return null
    }

    /**
     * The lifecycle hooks from here through onAppForward use indices 20 to 33, not in file order;
     * their defaults only log and keep no state, so call order matters only to what an override
     * does.
     */
    open fun onPause() {
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(23)) {
                it.invocationDispatch(23, this, copy)
                return
            }
        }
        ComboLog.i("onPause")
    }

    open fun onStop() {
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(24)) {
                it.invocationDispatch(24, this, copy)
                return
            }
        }
        ComboLog.i("onStop")
    }

    open fun onDestroy() {
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(25)) {
                it.invocationDispatch(25, this, copy)
                return
            }
        }
        ComboLog.i("onDestroy")
    }

    open fun onNewIntent(intent: Intent?) {
        val runtimeParams = arrayOf<Any?>(intent)
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(26)) {
                it.invocationDispatch(26, this, copy)
                return
            }
        }
        ComboLog.i("onNewIntent")
    }

    open fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
        // requestCode is boxed into an Integer; permissions and grantResults go in by reference,
        // so the dispatcher sees the caller's own arrays, not copies.
        val runtimeParams = arrayOf<Any?>(requestCode, permissions, grantResults)
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(27)) {
                it.invocationDispatch(27, this, copy)
                return
            }
        }
        ComboLog.i("onRequestPermissionsResult")
    }

    open fun onStart() {
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(20)) {
                it.invocationDispatch(20, this, copy)
                return
            }
        }
        ComboLog.i("onStart")
    }

    open fun onResume() {
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(21)) {
                it.invocationDispatch(21, this, copy)
                return
            }
        }
        ComboLog.i("onResume")
    }

    open fun onRestart() {
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(22)) {
                it.invocationDispatch(22, this, copy)
                return
            }
        }
        ComboLog.i("onRestart")
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val runtimeParams = arrayOf<Any?>(requestCode, resultCode, data)
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(28)) {
                it.invocationDispatch(28, this, copy)
                return
            }
        }
        ComboLog.i("onActivityResult")
    }

    open fun onSaveInstanceState(outState: Bundle?) {
        // outState is handed over by reference, so a dispatched handler can write into the
        // caller's Bundle.
        val runtimeParams = arrayOf<Any?>(outState)
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(29)) {
                it.invocationDispatch(29, this, copy)
                return
            }
        }
        ComboLog.i("onSaveInstanceState")
    }

    open fun onConfigurationChanged(newConfig: Configuration?) {
        val runtimeParams = arrayOf<Any?>(newConfig)
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(30)) {
                it.invocationDispatch(30, this, copy)
                return
            }
        }
        ComboLog.i("onConfigurationChanged")
    }

    open fun onBackPressed() {
        // onBackPressed returns nothing, so the default cannot report whether the press was
        // handled.
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(31)) {
                it.invocationDispatch(31, this, copy)
                return
            }
        }
        ComboLog.i("onBackPressed")
    }

    open fun onAppBackground() {
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(32)) {
                it.invocationDispatch(32, this, copy)
                return
            }
        }
        ComboLog.i("onAppBackground")
    }

    open fun onAppForward() {
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(33)) {
                it.invocationDispatch(33, this, copy)
                return
            }
        }
        ComboLog.i("onAppForward")
    }

    open fun onEnterGame(data: GameData) {
        // WillEnterGameCallback calls this with SDKData's gameData once entry is allowed; the
        // default only logs data through its string form.
        val runtimeParams = arrayOf<Any>(data)
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(16)) {
                it.invocationDispatch(16, this, copy)
                return
            }
        }
        ComboLog.i("onEnterGame data:$data")
    }

    open fun onCreateRole(data: GameData) {
        // onCreateRole (17) and onLevelUp (18) have the same shape as onEnterGame, each taking a
        // non-null GameData.
        val runtimeParams = arrayOf<Any>(data)
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(17)) {
                it.invocationDispatch(17, this, copy)
                return
            }
        }
        ComboLog.i("onCreateRole data:$data")
    }

    open fun onLevelUp(data: GameData) {
        val runtimeParams = arrayOf<Any>(data)
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(18)) {
                it.invocationDispatch(18, this, copy)
                return
            }
        }
        ComboLog.i("onLevelUp data:$data")
    }

    open fun openUserCenter() {
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(13)) {
                it.invocationDispatch(13, this, copy)
                return
            }
        }
        ComboLog.i("openUserCenter")
    }

    open fun hasUserCenter(): Boolean {
        // The has* queries (12, 14, 10) cast the dispatched result to a non-null Boolean, so a
        // redirect returning null throws; without one they answer false.
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(12)) {
                return it.invocationDispatch(12, this, copy) as Boolean
            }
        }
        ComboLog.i("hasUserCenter")
        return false
    }

    open fun hasCustomerService(): Boolean {
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(14)) {
                return it.invocationDispatch(14, this, copy) as Boolean
            }
        }
        ComboLog.i("hasCustomerService")
        return false
    }

    open fun openCustomerService() {
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(15)) {
                it.invocationDispatch(15, this, copy)
                return
            }
        }
        ComboLog.i("openCustomerService")
    }

    open fun openForum() {
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(11)) {
                it.invocationDispatch(11, this, copy)
                return
            }
        }
        ComboLog.i("openForum")
    }

    open fun hasForum(): Boolean {
        val runtimeParams = EmptyArgs.EMPTY
        val arrayOfAny = runtimeParams
        val copy = arrayOfAny.copyOf(arrayOfAny.size)
        m__m?.let {
            if (it.isRedirect(10)) {
                return it.invocationDispatch(10, this, copy) as Boolean
            }
        }
        ComboLog.i("hasForm")
        return false
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
