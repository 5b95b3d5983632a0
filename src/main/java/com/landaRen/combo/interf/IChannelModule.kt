/*
 * Declares the channel SDK contract on top of the internal account interface. Capability checks
 * such as hasUserCenter, hasScanLogin, hasForum and hasCustomerService pair with matching open
 * calls. Exit and logout styles are reported through two enums. Binding state is read through
 * getters, and binding actions report back through result callbacks.
 */
package com.landaren.combo.interf

/**
 * 调用渠道SDK的相关方法
 */
interface IChannelModule : IAccountModuleInternal {
    /**
     * 是否有用户中心
     */
    fun hasUserCenter(): Boolean

    /**
     * 打开用户中心
     *
     * @param callback
     */
    fun openUserCenter(callback: IAccountModule.IUserCenterCallback)

    /**
     * 关闭用户中心
     */
    fun closeUserCenter()

    /**
     * 是否具备扫码登录
     */
    fun hasScanLogin(): Boolean

    /**
     * 打开扫码登录
     *
     * @param params
     */
    fun openScanCode(params: String)

    /**
     * 打开个人信息中心
     */
    fun openPersonalInfo()

    /**
     * 是否具备论坛
     */
    fun hasForum(): Boolean

    /**
     * 打开论坛
     */
    fun openForum()

    /**
     * 是否支持客服系统
     */
    fun hasCustomerService(): Boolean

    /**
     * 打开客服系统
     */
    fun openCustomerService()

    /**
     * 退出游戏的类型
     */
    fun exitType(): ExitType

    /**
     * Returned by exitType(). The three values separate no implementation, exiting without a
     * dialog, and exiting through a dialog.
     */
    enum class ExitType {
        EXIT_TYPE_NO_IMPLEMENT,
        EXIT_TYPE_NOT_DIALOG,
        EXIT_TYPE_OPEN_DIALOG;
    }

    /**
     * 登出的类型
     */
    fun logoutType(): LogoutType

    /**
     * Returned by logoutType(). It has the same kinds of values as ExitType, plus two more for not
     * logged in and opening login.
     */
    enum class LogoutType {
        LOGOUT_NOT_LOGIN,
        LOGOUT_OPEN_LOGIN,
        LOGOUT_TYPE_NO_IMPLEMENT,
        LOGOUT_TYPE_NOT_DIALOG,
        LOGOUT_TYPE_OPEN_DIALOG;
    }

    /**
     *  绑定数据
     */
    fun getAccountName(): String
    fun getAsteriskAccountName(): String
    fun getBindState(): String
    fun isAccountBindMobile(): Boolean
    fun isAccountRealName(): Boolean
    /**
     * The default body returns false, so implementers need to override it only to report true.
     */
    fun isRunningCloud(): Boolean {
        return false
    }
    /**
     * 绑定邮箱
     */
    fun bindEmail(callback: IAccountModule.IResultCallback)

    /**
     * 实名认证
     */
    fun bindRealName(callback: IAccountModule.IResultCallback)

    /**
     * 绑定手机
     */
    fun bindMobile(callback: IAccountModule.IResultCallback)

    /**
     * 验证邮箱
     */
    fun verifyEmail(callback: IAccountModule.IResultCallback)

    /**
     * 注册SDK通知回调
     */
    fun registerNotifyCallback(callback: IAccountModule.IMiHoYoSDKNotifyCallback)

    /**
     * 下单时的扩展参数
     */
    fun extensionCreateOrderParams(): Map<String, Any>?
}
