/*
 * Holds one account's identity, token and login metadata, and derives its display name and account
 * type from them. Callers fill it through update and then setType, which classifies the account
 * from the login type plus the stored mobile, email and account name. isLogin is used only by
 * toFormatString and compares this object's ids with the account held by PorteAccountManager.
 */
package com.landaren.platform.account.sdk.bean

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.constant.AccountType
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.TokenEntity
import com.landaren.platform.account.sdk.entity.UserInfoEntity
import com.landaren.platform.account.sdk.utils.PorteTools

/**
 * 这个用于保存当前的Account的信息对象
 */
data class Account(
    var aid: String? = "",
    var mid: String? = "",
    var accountName: String? = "",
    var areaCode: String? = "",
    var mobile: String? = "",
    var safeAreaCode: String? = "",
    var safeMobile: String? = "",
    var email: String? = "",
    var isEmailVerify: Boolean = false,
    var tokenStr: String? = "",
    var tokenType: Int = 0,
    var loginTicket: String? = "",
    var nickName: String? = "",
    var accountType: Int = AccountType.UN_KNOWN.type,
    var loginType: Int = LoginType.UN_KNOWN.type,
    var loginTime: Long = 0L,
    var realName: String? = "",
    var identity: String? = "",
    var needRealPerson: Boolean = false,
    var hasMysUserInfo: Boolean = false,
    var userProfile: String? = null // 附属的用户信息内容
) {

    /**
     * 判断当前的账户信息，是不是和本地的账户信息一致
     */
    private fun isLogin(): Boolean {
        // Without a logged-in state no account can match, so the id comparison below is skipped.
        if (!PorteAccountManager.getLoginStatus()) {
            return false
        }
        val localAccount = PorteAccountManager.getCurrentAccount()
        // An empty or null aid never matches. A null current account also fails here, because a
        // non-empty aid is never equal to null.
        val isSameAid = if (aid.isNullOrEmpty() || aid != localAccount?.aid) {
            false
        } else {
            true
        }
        // The account counts as logged in when either mid or aid matches the current account. If
        // mid is empty or differs, the aid result decides.
        return if (mid.isNullOrEmpty() || mid != localAccount?.mid) {
            isSameAid
        } else {
            true
        }
    }

    /**
     * 用来更新Account对象的数据内容
     */
    fun update(
        needRealPerson: Boolean? = null,
        loginTicket: String? = null,
        tokenEntity: TokenEntity? = null,
        userInfoEntity: UserInfoEntity? = null
    ) {
        // Each argument is optional. A null argument leaves the existing field unchanged, so
        // partial refreshes do not erase data set earlier.
        if (needRealPerson != null) {
            this.needRealPerson = needRealPerson
        }
        if (loginTicket != null) {
            this.loginTicket = loginTicket
        }
        if (tokenEntity != null) {
            this.tokenStr = tokenEntity.tokenStr
            this.tokenType = tokenEntity.tokenType
        }

        // 更新用户详细信息
        if (userInfoEntity != null) {
            // A user-info refresh overwrites every identity field, including with null or empty
            // values from the entity. nickName is not touched here.
            this.aid = userInfoEntity.aid.toString()
            this.mid = userInfoEntity.mid
            this.accountName = userInfoEntity.accountName
            this.areaCode = userInfoEntity.areaCode
            this.mobile = userInfoEntity.mobile
            this.safeAreaCode = userInfoEntity.safeAreaCode
            this.safeMobile = userInfoEntity.safeMobile
            this.email = userInfoEntity.email
            // The entity reports email verification as a number, and only the value 1 counts as
            // verified.
            this.isEmailVerify = userInfoEntity.isEmailVerify() == 1
            this.realName = userInfoEntity.realname
            this.identity = userInfoEntity.identityCode
            // loginTime is stamped only when user info arrives, not on token or ticket updates.
            this.loginTime = System.currentTimeMillis()
        }
    }

    /**
     * 获取用于展示的昵称
     */
    fun getShowName(): String? {
        // MYS and TAP accounts show nickName. Guest and unknown types fall to the else branch and
        // show an empty string.
        return when (accountType) {
            AccountType.MYS_ACCOUNT.type -> {
                nickName
            }

            AccountType.TAP_ACCOUNT.type -> {
                nickName
            }

            AccountType.PHONE_ACCOUNT.type -> {
                mobile
            }

            AccountType.EMAIL_ACCOUNT.type -> {
                email
            }

            AccountType.USERNAME_ACCOUNT.type -> {
                accountName
            }

            else -> ""
        }
    }

    /**
     * Builds a new TokenEntity from the two stored token fields on each call.
     */
    internal fun getToken(): TokenEntity {
        return TokenEntity(tokenStr, tokenType)
    }

    /**
     * 是否为Tap登录的账户
     */
    fun isTapAccount(): Boolean {
        return loginType == LoginType.TAP_LOGIN.type
    }

    internal fun setType(loginType: Int?, loginName: String?) {
        // A null or UN_KNOWN login type keeps the previously stored loginType, so the account type
        // below is recomputed from that older value.
        if (loginType != null && loginType != LoginType.UN_KNOWN.type) {
            this.loginType = loginType
        }

        // Classification reads mobile, email and accountName, so update with user info should run
        // before this for the result to reflect them.
        val accountType = generateAccountType(
            this.loginType,
            loginName ?: "",
            mobile,
            email,
            accountName
        )
        this.accountType = accountType.type
    }

    /**
     * 将Account的信息转换为String方式
     */
    fun toFormatString(): String {
        // isLogin is evaluated live on each call, so the same object can print different results
        // as the manager's state changes.
        return "aid=$aid\nmid=$mid\naccountName=$accountName\nareaCode=$areaCode\n" +
                "mobile=$mobile\nsafeAreaCode=$safeAreaCode\nsafeMobile=$safeMobile\n" +
                "email=$email\nisEmailVerify=$isEmailVerify\ntokenStr=$tokenStr\n" +
                "tokenType=$tokenType\nloginTicket=$loginTicket\n" +
                "nickName=$nickName\naccountType=$accountType\nloginType=$loginType\n" +
                "loginTime=$loginTime\nrealName=$realName\nidentity=$identity\n" +
                "needRealPerson=$needRealPerson\nisLogin=${isLogin()}"
    }

    companion object {

        /**
         * 产生账号登录类型
         */
        fun generateAccountType(
            loginType: Int,
            loginName: String,
            mobile: String?,
            email: String?,
            accountName: String?
        ): AccountType {
            // Login types that name a channel decide the type directly. Only password login
            // inspects loginName.
            if (loginType == LoginType.ONEKEY_LOGIN.type || loginType == LoginType.SMS_LOGIN.type) {
                return AccountType.PHONE_ACCOUNT
            } else if (loginType == LoginType.TAP_LOGIN.type) {
                return AccountType.TAP_ACCOUNT
            } else if (loginType == LoginType.MYS_AUTH.type) {
                return AccountType.MYS_ACCOUNT
            } else if (loginType == LoginType.GUEST_LOGIN.type) {
                return AccountType.GUEST_ACCOUNT
            } else if (loginType == LoginType.PWD_LOGIN.type) {
                // For password login, loginName picks the type only when the matching stored field
                // is also non-empty. Otherwise control falls through to the generic checks below.
                if (PorteTools.isPhone(loginName) && mobile.isNullOrEmpty().not()) {
                    return AccountType.PHONE_ACCOUNT
                } else if (loginName.contains("@") && email.isNullOrEmpty().not()) {
                    return AccountType.EMAIL_ACCOUNT
                } else if (accountName.isNullOrEmpty().not()) {
                    return AccountType.USERNAME_ACCOUNT
                }
            }
            // The fallback prefers mobile, then email. For example, an unknown login type with an
            // empty mobile and email "x@y" yields EMAIL_ACCOUNT.
            if (mobile.isNullOrEmpty().not()) {
                return AccountType.PHONE_ACCOUNT
            }
            if (email.isNullOrEmpty().not()) {
                return AccountType.EMAIL_ACCOUNT
            }
            // When mobile and email are both empty, the result is USERNAME_ACCOUNT even if
            // accountName is empty too.
            return AccountType.USERNAME_ACCOUNT
        }
    }
}
