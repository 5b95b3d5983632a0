/*
 * Opens the account user center, the forgotten-password flow and the personal-info web page for
 * the current account, and sets the WebView cookies those pages use. openUserCenter stores the
 * caller's callback in mCallback, then opens either a formatted web URL or the passport platform's
 * own screen. openPersonalInfo fetches a cookie token through getCookieToken, writes it with
 * resetCookies and then syncCookies, and opens the page. MDKInternal.isOpenPassport() chooses both
 * the token source and the user-center screen. Each method first checks runtimeDirector, and on a
 * redirect for its index hands its arguments to invocationDispatch and skips its own body.
 */
package com.landaRen.sdk.platform.module.user

import android.os.Handler
import android.os.Looper
import android.webkit.CookieManager
import com.torvinor.module.platform.TokenInvalidAction
import com.torvinor.module.platform.http.ProgressSubscriber
import com.torvinor.module.platform.module.user.PersonalInfoViewUtils
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.GetCookieTokenEntity
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaRen.sdk.platform.module.web.WebManager
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.IExchangeTokenCallback
import com.landaren.platform.account.sdk.callback.ILoginFindPasswordCallback
import com.landaren.platform.account.sdk.constant.TokenType
import com.landaren.platform.account.sdk.usercenter.IUserCenterCallback
import com.landaren.platform.account.sdk.usercenter.UserCenterCallbackType

object UserManager {

  /**
   * Holds the callback from the latest openUserCenter call. It is overwritten even when that call
   * then fails. The passport result handler reports every result type through its onSuccess with a
   * short text label.
   */
  @JvmField
  var mCallback: IAccountModule.IUserCenterCallback? = null

  /**
   * Gets cookie strings for the current account and reports through succeedAction or failedAction.
   * With no account it shows a toast, reports and fails. Type 3 accounts get succeedAction(1,
   * null) with no request. Passport mode exchanges the stoken for a cookie token and builds the
   * three v2 cookies. Otherwise AccountService returns account_id and cookie_token. Each fetched
   * success passes errorCode 0 with a list.
   */
  private fun getCookieToken(
    succeedAction: ((errorCode: Int, cookieList: List<String>?) -> Unit)?,
    failedAction: (() -> Unit)?
  ) {
    runtimeDirector?.let {
      if (it.isRedirect(8)) {
        it.invocationDispatch(
          8,
          this, arrayOf(succeedAction, failedAction)
        )
        return
      }
    }

    val currentAccount = MDKAccountManager.getCurrentAccount()
    if (currentAccount == null) {
      val errorTip = PlatformTools.getString("list_token_request_fail")
      ReplaceableUIManager.showToast(errorTip)
      MDKKibanaReport.report(
        "web", "open_personal_info",
        ext = mapOf("stage" to "failed", "reason" to "no account")
      )
      failedAction?.invoke()
      return
    }

    if (currentAccount.type == 3) {
      succeedAction?.invoke(1, null)
      return
    }

    if (MDKInternal.isOpenPassport()) {
      MDKInternal.passportPlatform()?.exchangeToken(
        TokenType.TOKEN_TYPE_COOKIE_TOKEN.type,
        currentAccount.mid ?: "",
        currentAccount.token,
        TokenType.TOKEN_TYPE_STOKEN.type,
        object : IExchangeTokenCallback {
          override fun onFailed(code: Int, msg: String) {
            MDKKibanaReport.report(
              "web", "open_personal_info", -1, ext = mapOf(
                "stage" to "failed", "reason" to "exchange token",
                "code" to code, "msg" to msg
              )
            )
            val errorTip = PlatformTools.getString("list_token_request_fail")
            ReplaceableUIManager.showToast(errorTip)
            failedAction?.invoke()
          }

          override fun onSuccess(account: Account?) {
            // Account fields are interpolated as they are, so a null account gives the literal
            // text null in each value.
            val cookieList = listOf(
              "account_id_v2=${account?.aid}",
              "account_mid_v2=${account?.mid}",
              "cookie_token_v2=${account?.tokenStr}"
            )
            succeedAction?.invoke(0, cookieList)
          }
        })
    } else {
      // The uid is parsed to Long, so a non-numeric uid sends null.
      AccountService.getCookieToken(
        currentAccount.uid.toLongOrNull(),
        currentAccount.token
      ).subscribe(object : ProgressSubscriber<GetCookieTokenEntity?>() {

        override fun getAPIExceptionShow(): String {
          return PlatformTools.getString("list_token_request_fail")
        }

        override fun onError(e: Throwable?) {
          super.onError(e)
          MDKKibanaReport.report(
            "web", "open_personal_info", -1, ext = mapOf(
              "stage" to "failed", "reason" to "exchange token",
              "msg" to e?.message
            )
          )
          failedAction?.invoke()
        }

        override fun call(entity: GetCookieTokenEntity?) {
          val uid = entity?.uid
          val cookieToken = entity?.cookieToken
          // Both fields must be present. A partial entity takes the same toast-and-fail path as
          // the other failures.
          if (cookieToken != null && uid != null) {
            val cookieList = listOf(
              "account_id=${uid}",
              "cookie_token=${cookieToken}"
            )
            succeedAction?.invoke(0, cookieList)
          } else {
            val errorTip = PlatformTools.getString("list_token_request_fail")
            ReplaceableUIManager.showToast(errorTip)
            failedAction?.invoke()
          }
        }
      })
    }
  }

  /**
   * Returns the callback stored by the latest openUserCenter, or null before any call.
   */
  @JvmStatic
  fun getUcCallback(): IAccountModule.IUserCenterCallback? {
    runtimeDirector?.let {
      if (it.isRedirect(0)) {
        return it.invocationDispatch(0, null, emptyArray()) as IAccountModule.IUserCenterCallback?
      }
    }
    return mCallback
  }

  /**
   * In passport mode this opens the platform's find-password screen on the current activity. On
   * success it shows a toast and starts a username login with the returned name, and closing the
   * screen does nothing. Otherwise the forgot-password web page is shown.
   */
  @JvmStatic
  fun openForgetPassword() {
    runtimeDirector?.let {
      if (it.isRedirect(5)) {
        it.invocationDispatch(5, null, emptyArray())
        return
      }
    }

    if (MDKInternal.isOpenPassport()) {
      MDKInternal.passportPlatform()?.loginFindPassword(
        ComboApplication.getCurrentActivity(),
        object : ILoginFindPasswordCallback {
          override fun onClosed() {
          }

          override fun onSuccess(userName: String?) {
            val localTips = MDKTools.getString("change_password_success")
            ReplaceableUIManager.showToast(localTips, "positive")
            LoginManager.getInstance().accountLoginWithUsername(userName)
          }
        })
    } else {
      LoginManager.getInstance().showWeb(MdkDomain.webForgetPwd)
    }
  }

  /**
   * Formats the MdkDomain.webUserCenter template with the passport app id, cookie token, user id,
   * game id and game key, in that order. For type 3 accounts the token and id are empty strings,
   * and with no account String.format writes them as null.
   */
  private fun openOldUserCenter() {
    runtimeDirector?.let {
      if (it.isRedirect(2)) {
        it.invocationDispatch(2, this, emptyArray())
        return
      }
    }

    val cookieToken: String?
    val userId: String?
    if (MDKAccountManager.getCurrentAccount()?.type == 3) {
      userId = ""
      cookieToken = ""
    } else {
      cookieToken = MDKAccountManager.getCurrentAccount()?.token
      userId = MDKAccountManager.getCurrentAccount()?.uid
    }

    val gameId = MDKConfig.getInstance().getGameConfig().comboId
    val gameKey = MDKConfig.getInstance().getGameConfig().gameKey

    var url = MdkDomain.webUserCenter
    // 如果是taptap账号，需要加一个plat参数
    if (MDKAccountManager.getCurrentAccount()?.type == 4) {
      // The suffix is appended before formatting, so it consumes no format argument.
      url = "$url&plat=taptap"
    }

    WebManager.getInstance().load(
      String.format(
        url,
        ConfigCenter.currentConfig().passportAppId, cookieToken, userId, gameId, gameKey
      ),
      null,
      null,
      8,
      MDKTools.getString("user_center")
    )
  }

  /**
   * Builds the URL from language, game biz, game, region (empty when unset), client type, channel
   * and the errorCode from getCookieToken. For example, errorCode is 0 after a token fetch and 1
   * for a type 3 account, which also sets no cookies. On failure the personal-info view is closed.
   */
  @JvmStatic
  fun openPersonalInfo() {
    runtimeDirector?.let {
      if (it.isRedirect(6)) {
        it.invocationDispatch(6, null, emptyArray())
        return
      }
    }
    MDKKibanaReport.report(
      "web", "open_personal_info",
      ext = mapOf("stage" to "call")
    )
    getCookieToken(succeedAction = { errorCode, cookieList ->
      val domain = PlatformTools.clientTypeStr(SDKInfo.clientType)
      val intelUrl =  String.format(
        MdkDomain.webPersonalInfo,
        SDKInfo.callerInfo.language,
        SDKInfo.gameBiz(),
        SDKInfo.game(),
        MDKConfig.getInstance().getGameConfig()?.region ?: "",
        domain,
        SDKInfo.channelId,
        errorCode
      )

      if (cookieList != null) {
        // Old token keys are blanked first, so keys missing from the new list end up empty instead
        // of keeping old values. For example, the v2 keys are blanked when the non-passport list
        // is written.
        resetCookies(intelUrl)
        syncCookies(intelUrl, cookieList)
      }

      PersonalInfoViewUtils.open(intelUrl)
      MDKKibanaReport.report(
        "web", "open_personal_info",
        ext = mapOf(
          "stage" to "succeed", "url" to intelUrl
        )
      )
    }, failedAction = {
      PersonalInfoViewUtils.onClose()
    })
  }

  /**
   * mCallback is set before any check so that later passport results reach this caller. With no
   * activity, or with no logged-in account, the call fails with -1 and a message. Type 3 accounts
   * and non-passport mode get the web user center, and every other account gets the passport
   * screen.
   */
  @JvmStatic
  fun openUserCenter(callback: IAccountModule.IUserCenterCallback?) {
    runtimeDirector?.let {
      if (it.isRedirect(1)) {
        it.invocationDispatch(1, null, arrayOf(callback))
        return
      }
    }

    mCallback = callback

    if (MDKTools.isActivityEmpty()) {
      LogUtils.e("please init first")
      callback?.onFailed(-1, "open failed, not init")
      return
    }
    if (MDKAccountManager.getCurrentAccount() != null) {
      if (MDKAccountManager.getCurrentAccount()
          ?.type == 3
        || !MDKInternal.isOpenPassport()
      ) {
        openOldUserCenter()
      } else {
        openUserCenterFromPassport()
      }
    } else {
      val tips = MDKTools.getString("login_first")
      ReplaceableUIManager.showToast(tips)
      callback?.onFailed(-1, "open failed, not login")
    }
  }

  /**
   * Passes the activity and app id to the passport platform, and does nothing when the platform is
   * null. Switch account and unregister also clear the login after notifying mCallback.
   */
  private fun openUserCenterFromPassport() {
    runtimeDirector?.let {
      if (it.isRedirect(3)) {
        it.invocationDispatch(3, this, emptyArray())
        return
      }
    }

    val platformInstance = MDKInternal.passportPlatform()
    val activity = MDKConfig.getInstance().getActivity()
    platformInstance?.openUserCenter(activity, object : IUserCenterCallback {
      override fun onResult(type: UserCenterCallbackType, code: Int?, msg: String) {
        when (type) {
          UserCenterCallbackType.SWITCH_ACCOUNT -> {
            mCallback?.onSuccess("switch account")
            userCenterClearAccount()
          }
          UserCenterCallbackType.UNREGISTER -> {
            mCallback?.onSuccess("unregister")
            userCenterClearAccount()
          }
          UserCenterCallbackType.CHANGE_PWD -> {
            // The toast is posted 500 ms later on the main looper, so mCallback is notified before
            // it appears.
            Handler(Looper.getMainLooper()).postDelayed({
              val localTips = MDKTools.getString("change_password_success")
              ReplaceableUIManager.showToast(localTips, "positive")
            }, 500)
            platformInstance.refreshCookieToken(null)
            mCallback?.onSuccess("change password")
          }
          UserCenterCallbackType.ACCOUNT_INVALID -> {
            var errorTip = msg
            // An empty message is replaced by PassportBridge text for the code. With a null code
            // the message stays empty.
            if (errorTip.isEmpty() && code is Int) {
              errorTip = PassportBridge.toastMessage(code, msg)
            }
            // mCallback is notified from the TokenInvalidAction block, not directly here.
            TokenInvalidAction(activity, errorTip) {
              mCallback?.onSuccess("token invalid")
            }
          }
          UserCenterCallbackType.FAILED -> {
            var errorTip = msg
            if (errorTip.isEmpty() && code is Int) {
              errorTip = PassportBridge.toastMessage(code, msg)
            }
            Handler(Looper.getMainLooper()).postDelayed({
              ReplaceableUIManager.showToast(errorTip, "positive")
            }, 500)

            mCallback?.onSuccess("other failure")
          }
          UserCenterCallbackType.USER_CLOSE -> {
            mCallback?.onSuccess("user close")
          }
        }
      }
    }, SDKInfo.envInfo.appId.toString())
  }

  /**
   * Blanks the token cookies already stored for url. Each known key found in the cookie string is
   * written back as its bare key, such as account_id=, through syncCookies, which gives that
   * cookie an empty value. An empty url, or no cookie for it, does nothing.
   */
  internal fun resetCookies(
    url: String
  ) {
    runtimeDirector?.let {
      if (it.isRedirect(7)) {
        it.invocationDispatch(7, this, arrayOf(url))
        return
      }
    }

    if (url.isEmpty()) {
      return
    }

    val cookieKeyList = listOf(
      "account_id=",
      "cookie_token=",
      "account_id_v2=",
      "account_mid_v2=",
      "cookie_token_v2="
    )
    CookieManager.getInstance().getCookie(url)?.let { cookie ->
      val cookieList = mutableListOf<String>()
      cookieKeyList.forEach {
        if (cookie.contains(it)) {
          cookieList.add(it)
        }
      }
      syncCookies(url, cookieList)
    }
  }

  /**
   * Writes each name=value string for url with Path=/, COOKIE_DOMAIN and COOKIE_DEFAULT_AGE as
   * Max-Age, then flushes so the cookies are persisted. An empty list only enables cookies and
   * flushes.
   */
  internal fun syncCookies(
    url: String,
    cookieList: List<String>
  ) {
    runtimeDirector?.let {
      if (it.isRedirect(9)) {
        it.invocationDispatch(9, this, arrayOf(url, cookieList))
        return
      }
    }

    val cookieManager = CookieManager.getInstance()
    cookieManager.setAcceptCookie(true)
    cookieList.forEach { cookie ->
      val maxAge = COOKIE_DEFAULT_AGE
      cookieManager.setCookie(url, "$cookie; Path=/; Domain=${COOKIE_DOMAIN}; Max-Age=${maxAge}")
    }
    cookieManager.flush()
  }

  /**
   * The login status is set to false before the notifications, so onAccountSwitch listeners run
   * after it has changed.
   */
  internal fun userCenterClearAccount() {
    runtimeDirector?.let {
      if (it.isRedirect(4)) {
        it.invocationDispatch(4, this, emptyArray())
        return
      }
    }

    // 清除账户数据
    MDKAccountManager.setLoginStatus(false)
    // 通知外部帐号切换
    LoginManager.getInstance().notifyCallbacks.forEach {
      it.onAccountSwitch()
    }
  }

  /**
   * Null by default, in which case every method runs its own body.
   */
  @JvmField
  var runtimeDirector: RuntimeDirector? = null

  const val UNI_WEBVIEW = "uniwebview"

  const val COOKIE_DOMAIN = "sdk-vendor.example"

  /**
   * The value is in seconds, as Max-Age expects: 30 × 86400 = 2592000.
   */
  const val COOKIE_DEFAULT_AGE = 2592000 // 30 days
}
