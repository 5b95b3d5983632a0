/*
 * Drives a screen that lists saved accounts and signs in with the chosen one. registerElements
 * stores the account list and the selected account, then registers the screen's UI elements with
 * click handlers that call back into this presenter. Those handlers route into guest, passport or
 * token/TapTap sign-in, and each path ends in a real-name or real-person step, a login result, or
 * a return to another login page. The operate button cycles between "Delete", "Unfold" and "Fold"
 * through operateButtonStatus, which must stay in step with the button text pushed through
 * updateOperateButton. Deletions update both the stored accounts and the in-memory list before the
 * UI is refreshed.
 */
package com.landaRen.sdk.platform.module.login

import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.http.ProgressSubscriber
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.GuestLoginEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.login.auth.AuthLoginManager
import com.landaRen.sdk.platform.module.login.localphone.LocalPhoneLoginManager
import com.landaRen.sdk.platform.module.login.third.TapTapManager
import com.landaRen.sdk.platform.module.login.view.BackViewStack
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.account.LoginFlowTracker
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.combo.trace.H5LogProxy
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.bean.OneKeyLoginInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.taptap.sdk.login.TapTapLogin
import org.json.JSONArray
import org.json.JSONObject

/**
 * @Description
 * 账号列表登录交互类
 */
class AccountListLoginPresenter(currentInterfaceId: String) : BaseInterfacePresenter(currentInterfaceId) {

    /**
     * The list passed to registerElements; it stays null until then. Deletions remove entries from
     * this same list, so its size after a delete decides what updateListUI shows.
     */
    var accountList: MutableList<Account>? = null
        private set

    /**
     * Holds one of "Delete", "Unfold" or "Fold" and is also the button's text. It is set from the
     * list size at registration and changed on every fold, unfold or delete.
     */
    private var operateButtonStatus = "Delete"

    /**
     * The account shown at the top and used by the enter-game button. It changes when an item is
     * picked from the list or when the shown account is deleted.
     */
    var currentAccount: Account? = null

    /**
     * 隐藏列表
     */
    private fun hideAccountList() {
        // Sends message 2 with the ids of the list and its other-account button. showAccountList
        // sends message 1 with the same ids.
        ReplaceableUIManager.getInterfaceEvent(currentInterfaceId).apply {
            notifyMessage(2, JSONArray().apply {
                put("Login.AccountListLogin.AccountList")
                put("Login.AccountListLogin.AccountListLoginOtherAccountButton")
            }.toString())
        }
    }

    /**
     * 手机号和获取的一键号码比较
     * @return false 表示存在相同的手机号，true表示不存在
     */
    private fun isPhoneNumberValid(phoneInfo: OneKeyLoginInfo): Boolean {
        // Also returns false for a missing or short number, so otherLogin then falls back to the
        // home page instead of one-key login.
        val phone = phoneInfo.number
        if (phone.isNullOrEmpty()) {
            return false
        }
        // At least 11 characters are required, so both substrings below stay in range.
        if (phone.length < 11) {
            return false
        }
        try {
            val prefixStartIndex = 0
            val prefixEndIndex = 3
            val prefix = phone.substring(prefixStartIndex, prefixEndIndex)

            val suffixStartIndex = phone.length - 2
            val suffixEndIndex = phone.length
            val suffix = phone.substring(suffixStartIndex, suffixEndIndex)
            // Builds the masked form that saved accounts keep in mobile: first three characters,
            // six asterisks, last two. For example "12345678901" becomes "123******01", and any
            // saved account with that mobile makes the result false.
            val key = prefix + "******" + suffix
            accountList?.forEach {
                if (it.mobile == key) {
                    return false
                }
            }
        } catch (e: Exception) {
            // Any failure while building or comparing the key is treated as a match, meaning no
            // one-key login.
            return false
        }
        return true
    }

    /**
     * mdk账号列表登录
     */
    private fun mdkAccountListLogin(account: Account) {
        // TapTap accounts are verified with the TapTap SDK's current access token, not with the
        // stored account token.
        if (account.type == Account.TYPE_TAPTAP) {
            val taptapLoginAccount = TapTapLogin.getCurrentTapAccount()
            val macKey = taptapLoginAccount?.accessToken?.macKey
            val kid = taptapLoginAccount?.accessToken?.kid
            // If the mac key or kid is missing, the saved account can't be verified. It is
            // removed, and the screen is left only when no non-TapTap account remains in the
            // database.
            if (StringUtils.isEmpty(macKey, kid)) {
                MDKAccountManager.setLoginStatus(false)
                ReplaceableUIManager.showToast(MDKTools.getString("re_login"))
                DBManager.getInstance().deleteById(account.id)
                if (DBManager.getInstance().firstNotTapTap == null) {
                    backLoginView()
                }
                return
            }
            // On success the account goes through the same real-name/real-person/login sequence as
            // token accounts. On failure only the login status is reset and a failure is traced.
            val subTaptap = TapTapManager.instance.compilePresenterVerify(ComboApplication.getCurrentActivity(), SelectUiModel(), macKey, kid, { entity: PhoneLoginEntity ->
                goRealNameOrSuccess(entity, account)
            }, {
                MDKAccountManager.setLoginStatus(false)
                MDKInternalTracker.traceAccountListLogin(MDKInternalTracker.ACCOUNT_LIST_LOGIN_FAILED, account.uid)
            })
            // A null subscription gets the same cleanup as a missing token: toast, delete the row,
            // and possibly leave the screen.
            if (null == subTaptap) {
                MDKAccountManager.setLoginStatus(false)
                ReplaceableUIManager.showToast(MDKTools.getString("re_login"))
                DBManager.getInstance().deleteById(account.id)
                if (DBManager.getInstance().firstNotTapTap == null) {
                    backLoginView()
                }
                return
            }
            // Keeping the subscription in compositeSubscription ties the request to this
            // presenter's lifetime.
            compositeSubscription.add(
                subTaptap
            )
        } else {
            MDKInternalTracker.traceAccountListLogin(MDKInternalTracker.ACCOUNT_LIST_LOGIN_REQUEST, account.uid)

            /*
             * 数据处理
             */
            val observable = SelectUiModel().verifyToken(account.uid, account.token)
            // ProgressSubscriber's own error handling runs first through super.onError; the login
            // status is then cleared so another attempt can start.
            val subscription = observable.subscribe(object : ProgressSubscriber<PhoneLoginEntity>() {

                override fun onError(e: Throwable) {
                    super.onError(e)
                    MDKAccountManager.setLoginStatus(false)
                }

                override fun call(loginEntity: PhoneLoginEntity) {
                    goRealNameOrSuccess(loginEntity, account)
                }
            })
            compositeSubscription.add(subscription)
        }
    }

    /**
     * 操作类型
     */
    private fun onOperate(callback: INormalCallback?) {
        // Status changes only on the Unfold/Fold path. Delete keeps its status, because after
        // deleteFirstAccount the screen is replaced by backLoginView. Unknown values are ignored.
        when (operateButtonStatus) {
            "Delete" ->
                showDeleteConfirm(ensureAction = {
                    deleteFirstAccount()
                    callback?.onSuccess("")
                }, cancelAction = {
                    callback?.onFailed(-1, Exception(""))
                })

            "Unfold" -> {
                showAccountList()
                operateButtonStatus = "Fold"
                updateOperateButton(operateButtonStatus)
            }

            "Fold" -> {
                hideAccountList()
                operateButtonStatus = "Unfold"
                updateOperateButton(operateButtonStatus)
            }
            else -> {}
        }
    }

    /**
     * passport账号列表登录
     */
    private fun passportAccountListLogin(account: Account) {
        MDKInternalTracker.traceAccountListLogin(MDKInternalTracker.ACCOUNT_LIST_LOGIN_REQUEST, account.uid)
        // The passport platform is optional. When it is null, no login starts and none of the
        // callbacks below run.
        MDKInternal.passportPlatform()?.login(ComboApplication.getCurrentActivity(), account.uid, object : ILoginCallback {
            override fun onSuccess(passportAccount: com.landaren.platform.account.sdk.bean.Account?) {
                MDKInternalTracker.traceAccountListLogin(MDKInternalTracker.ACCOUNT_LIST_LOGIN_SUCCESS, passportAccount?.aid)
                // Accounts that need a real-person check close this screen only when that check's
                // first callback runs. Otherwise the passport aid and token are reported as a
                // non-guest login result.
                if (passportAccount?.needRealPerson == true) {
                    RealPersonManager.passportRealPeron({
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    }, null)
                } else {
                    LoginManager.getInstance().loginResult(passportAccount?.aid, passportAccount?.tokenStr, false)
                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                }
            }

            override fun onFailed(code: Int, msg: String) {
                val errorMsg = PassportBridge.toastMessage(code, msg)
                ReplaceableUIManager.showToast(errorMsg)
                MDKInternalTracker.traceAccountListLogin(MDKInternalTracker.ACCOUNT_LIST_LOGIN_FAILED, account.uid)
                // Only an invalid-token failure moves off this screen. It goes to one-key login
                // when a phone number was fetched earlier (see show), else to the login home page.
                // Other failures keep the list open after the toast.
                if (PassportBridge.isTokenInvalid(code)) {
                    if (LocalPhoneLoginManager.isGetPhoneSucceed()) {
                        LocalPhoneLoginManager.openOneKeyLogin()
                        //关闭当前页面
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    } else {
                        //跳转到登录首页
                        LoginManager.getInstance().showLoginHomePage(currentInterfaceId)
                    }
                }
                // The error is reported whether or not the token was invalid.
                LoginFlowTracker.passportResponseErrorReport(code, msg)
            }

            override fun onCancel(code: Int) {
                // Re-shows this screen after a cancelled passport login, but only when it is no
                // longer on the UI stack.
                if (!UIStack.contains(currentInterfaceId)) {
                    ReplaceableUIManager.showUserInterface(currentInterfaceId)
                }
            }
        })
    }

    /**
     * 显示列表
     */
    private fun showAccountList() {
        ReplaceableUIManager.getInterfaceEvent(currentInterfaceId).apply {
            notifyMessage(1, JSONArray().apply {
                put("Login.AccountListLogin.AccountList")
                put("Login.AccountListLogin.AccountListLoginOtherAccountButton")
            }.toString())
        }
    }

    /**
     * 开始提交token账号
     */
    private fun startVerify(account: Account?) {
        // Clicks made before any account is selected are ignored.
        if (null == account) {
            return
        }
        // Guest accounts sign in again from the device id and client type, not from the stored
        // token.
        if (account.type == Account.TYPE_GUEST) {
            val paramMap = HashMap<String, Any>().apply {
                put("client", SDKInfo.clientType)
                put("device", MDKConfig.getInstance().gameConfig.deviceId)
            }

            val dataMap = mapOf(
                "g_version" to SDKInfo.callerInfo.gameVersion
            )

            // The request params (client and device) and the game-version data are combined and
            // signed before the guest call.
            val dataResult = HttpCompleteUtils.completeSign(paramMap, dataMap)
            MDKInternalTracker.traceAccountListLogin(MDKInternalTracker.ACCOUNT_LIST_LOGIN_REQUEST, account.uid)
            val subscription = SelectUiModel().guestLogin(dataResult).subscribe(object : ProgressSubscriber<GuestLoginEntity>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    MDKAccountManager.setLoginStatus(false)
                    MDKInternalTracker.traceAccountListLogin(MDKInternalTracker.ACCOUNT_LIST_LOGIN_FAILED, account.uid)
                }

                override fun call(data: GuestLoginEntity) {
                    //保存游客
                    val guestAccount = data.obtainGuest()
                    // The guest returned by the server is saved and made the current account
                    // before the login result is reported with the guest flag set to true.
                    MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveGuestAccount(guestAccount)
                    LoginManager.getInstance().loginResult(guestAccount.uid, guestAccount.token, true)
                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    MDKInternalTracker.traceAccountListLogin(MDKInternalTracker.ACCOUNT_LIST_LOGIN_SUCCESS, account.uid)
                }
            })
            compositeSubscription.add(subscription)
        } else {
            // Non-guest accounts go through passport when it is enabled, else through the token or
            // TapTap path.
            if (MDKInternal.isOpenPassport()) {
                passportAccountListLogin(account)
            } else {
                mdkAccountListLogin(account)
            }
        }
    }

    /**
     * 更新当前账号界面
     */
    private fun updateCurrentAccount(account: Account?) {
        // Only the icon and text elements are rebuilt, from the given account, and pushed together
        // in one updateUI call.
        ReplaceableUIManager.getInterfaceEvent(currentInterfaceId).apply {
            val elements: MutableList<ComboElement> = ArrayList()
            elementsManager().getElement("Login.AccountListLogin.AccountIcon").apply {
                text = getAccountIcon(account)
                elements.add(this)
            }
            elementsManager().getElement("Login.AccountListLogin.AccountText").apply {
                text = getAccountText(account)
                elements.add(this)
            }

            updateUI(elements)
        }
    }

    /**
     * 删除列表内账号响应函数
     */
    fun updateListUI(choseAccount: Account?) {
        // Called after deleteAccountInList has already removed choseAccount. If the deleted one
        // was on display, the first saved account from MDKAccountManager replaces it, and having
        // none left leaves the screen.
        if (currentAccount?.uid == choseAccount!!.uid) {
            currentAccount = MDKAccountManager.getFirstAccount(false)
            if (currentAccount == null) {
                backLoginView()
                return
            }
        }
        // The size counts what is left after the removal. For example, with three accounts one
        // delete leaves 2, which shows "Unfold". With two accounts it leaves 1, which shows
        // "Delete". Zero leaves the screen.
        val size = accountList?.size ?: 0
        when {
            size > 1 -> {
                updateCurrentAccount(currentAccount)
                hideAccountList()
                operateButtonStatus = "Unfold"
                updateOperateButton(operateButtonStatus)
            }

            size == 1 -> {
                updateCurrentAccount(currentAccount)
                hideAccountList()
                operateButtonStatus = "Delete"
                updateOperateButton(operateButtonStatus)
            }

            else -> backLoginView()
        }
    }

    /**
     * 更新操作按钮（展开，折叠，删除）
     */
    private fun updateOperateButton(status: String) {
        ReplaceableUIManager.getInterfaceEvent(currentInterfaceId).apply {
            val elements: MutableList<ComboElement> = ArrayList()
            elementsManager().getElement("Login.AccountListLogin.OperateAccountButton").apply {
                text = status
                elements.add(this)
            }
            updateUI(elements)
        }
    }

    /**
     * 返回登录首页
     */
    fun backLoginView() {
        // Picks the next login page in priority order: auth login view, then one-key login when it
        // is open and a phone number is ready, then phone or account login depending on
        // initConfig.isNormal. This screen is closed in every case.
        if (AuthLoginManager.hasAuthLoginView()) {
            AuthLoginManager.openAuthLoginView()
        } else {
            if (LocalPhoneLoginManager.hasOpen() && LocalPhoneLoginManager.isGetPhoneSucceed()) {
                LocalPhoneLoginManager.openOneKeyLogin()
            } else {
                if (MDKConfig.getInstance().initConfig.isNormal) {
                    LoginManager.getInstance().phoneLogin(null)
                } else {
                    LoginManager.getInstance().accountLogin(null)
                }
            }
        }
        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
    }

    /**
     * 删除列表内指定账号
     */
    fun deleteAccountInList(position: Int, account: Account) {
        MDKInternalTracker.traceAccountListLogin(MDKInternalTracker.ACCOUNT_LIST_DELETE, account.uid)
        // The stored account is deleted first. Removal from the in-memory list follows, so the UI
        // count matches storage.
        MDKAccountManager.deleteAccount(account)
        try {
            accountList?.remove(account)
        } catch (e: Exception) {
            // A failed list removal is recorded with the position and current size rather than
            // thrown, so the delete flow still continues to updateListUI.
            H5LogProxy.recordEvent(
                mapOf(
                    "error_type" to "account list delete error",
                    "position" to position,
                    "size" to accountList?.size
                )
            )
        }
    }

    /**
     * 删除第一个账号并返回登录首页
     */
    fun deleteFirstAccount() {
        // Does nothing on a null or empty list, so there is no trace and no navigation.
        if (!accountList.isNullOrEmpty()) {
            val account = accountList?.firstOrNull()
            if (account != null) {
                MDKAccountManager.deleteAccount(account)
                accountList?.remove(account)
            }
            MDKInternalTracker.traceAccountListLogin(MDKInternalTracker.ACCOUNT_LIST_DELETE, account?.uid)
            // Always leaves this screen after deleting, whether or not other saved accounts
            // remain.
            backLoginView()
        }
    }

    /**
     * 实名、实人或登录成功处理
     */
    fun goRealNameOrSuccess(entity: PhoneLoginEntity, backAccount: Account) {
        // The account is saved and made current before any branch, so it is persisted even when a
        // real-name or real-person step interrupts the login.
        MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(backAccount)
        // The checks run in a fixed order: bind real name, modify real name, real person. Only the
        // first that applies runs. The real-person branch passes this screen's id and does not
        // close it here.
        if (entity.needBindRealName()) {
            RealNameManager.getInstance().open(1)
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
            return
        }
        if (entity.needModifyRealName()) {
            ModifyRealNameManager.open(entity)
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
            return
        }
        if (entity.needRealPerson()) {
            RealPersonManager.open(entity, currentInterfaceId)
            return
        }
        // Reports a non-guest login with the account's stored uid and token, not values from
        // entity.
        LoginManager.getInstance().loginResult(backAccount.uid, backAccount.token, false)
        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
    }

    /**
     * 封装格式为json字符串
     */
    private fun formatAccountsItems(accounts: List<Account>?): String {
        // Produces {"items":[{"item_data":"..."}]}, where item_data is itself a JSON string
        // holding icon name, display text and last-login notice. A null list gives an empty items
        // array, and any JSON failure gives an empty string.
        return try {
            val accountItems = JSONArray()
            accounts?.forEach { account ->
                val accountItem = JSONObject()
                accountItem.put("account_icon", getAccountIcon(account))
                accountItem.put("account_text", getAccountText(account))
                accountItem.put("account_last_login_time", getAccountLoginTime(account))
                val itemsData = JSONObject()
                itemsData.put("item_data", accountItem.toString())
                accountItems.put(itemsData)
            }
            val data = JSONObject()
            data.put("items", accountItems)
            data.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }


    /**
     * Maps a stored icon path back to an icon name. A null account or an unknown path yields
     * "UserName". iconNameToPath performs the reverse mapping.
     */
    private fun getAccountIcon(account: Account?): String {
        return when {
            account?.icon == Icon.getIconPath("sdk/img/login_method_mibbs_default.png") -> {
                "MiYouShe"
            }
            account?.icon == Icon.getIconPath("sdk/img/login_method_phonenum_default.png") -> {
                "Phone"
            }
            account?.icon == Icon.getIconPath("sdk/img/login_method_email_default.png") -> {
                "Email"
            }
            account?.icon == Icon.getIconPath("sdk/img/login_method_username_default.png") -> {
                "UserName"
            }
            account?.icon == Icon.getIconPath("sdk/img/login_method_quickstart_default.png") -> {
                "Guest"
            }
            else -> {
                "UserName"
            }
        }
    }

    /**
     * iconNmae 转成 path
     */
    fun iconNameToPath(name: String?): String {
        // Unknown or null names map to the username icon path, the same default getAccountIcon
        // uses.
        return when (name) {
            "MiYouShe" -> {
                Icon.getIconPath("sdk/img/login_method_mibbs_default.png")
            }
            "Phone" -> {
                Icon.getIconPath("sdk/img/login_method_phonenum_default.png")
            }
            "Email" -> {
                Icon.getIconPath("sdk/img/login_method_email_default.png")
            }
            "UserName" -> {
                Icon.getIconPath("sdk/img/login_method_username_default.png")
            }
            "Guest" -> {
                Icon.getIconPath("sdk/img/login_method_quickstart_default.png")
            }
            else -> {
                Icon.getIconPath("sdk/img/login_method_username_default.png")
            }
        }
    }

    private fun getAccountText(account: Account?): String {
        return account?.showName ?: ""
    }

    private fun getAccountLoginTime(account: Account): String {
        return account.loginNotice
    }

    /**
     * More than one account starts folded with "Unfold". Zero or one, or a null list, starts with
     * "Delete".
     */
    private fun getOperateType(accounts: List<Account>?) = if ((accounts?.size ?: 0) > 1) {
        "Unfold"
    } else {
        "Delete"
    }

    /**
     * 其他方式登录
     */
    fun otherLogin() {
        MDKInternalTracker.traceAccountListLogin(MDKInternalTracker.ACCOUNT_LIST_LOGIN_OTHER)
        // Records this screen as the back target before navigating away.
        BackViewStack.backStackView = (currentInterfaceId)

        // One-key login is offered only when passport and local phone login are both enabled, the
        // SDK has one-key info, and its number doesn't match any saved account's masked mobile.
        // Every other case goes to the login home page.
        if (MDKInternal.isOpenPassport() && MDKConfig.getInstance().initConfig.isLocalPhoneLoginOpen()) {
            //获取手机号，判断是否已存在列表内
            val state = PorteInfo.obtainOneKeyLoginInfo()
            if (null != state) {
                if (isPhoneNumberValid(state)) {
                    LocalPhoneLoginManager.openOneKeyLogin()
                    //关闭当前页面
                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                } else {
                    //跳转到登录首页
                    LoginManager.getInstance().showLoginHomePage(currentInterfaceId)
                }
            } else {
                //跳转到登录首页
                LoginManager.getInstance().showLoginHomePage(currentInterfaceId)
            }
        } else {
            //跳转到登录首页
            LoginManager.getInstance().showLoginHomePage(currentInterfaceId)
        }
    }

    /**
     * 注册UI占位元素
     */
    fun registerElements(account: Account, accounts: MutableList<Account>?) {
        // Must run before the element handlers fire, because they read currentAccount, accountList
        // and operateButtonStatus.
        this.currentAccount = account
        this.accountList = accounts
        ReplaceableUIManager.getInterfaceEvent(currentInterfaceId).apply {
            elementsManager().registerElement(
                ComboElementFactory.baseElement(
                    "Login.AccountListLogin.CloseButton", invocation = { _, _ ->
                        MDKInternalTracker.traceAccountListLogin(MDKInternalTracker.ACCOUNT_LIST_CLOSE)
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    }, text = "", visible = true
                )
            )
            elementsManager().registerElement(
                ComboElementFactory.baseElement(
                    "Login.AccountListLogin.AccountIcon",
                    invocation = { _, _ -> },
                    text = getAccountIcon(currentAccount),
                    visible = true
                )
            )
            elementsManager().registerElement(
                ComboElementFactory.baseElement(
                    "Login.AccountListLogin.AccountText", invocation = { _, _ -> }, text = getAccountText(currentAccount), visible = true
                )
            )
            // Status is derived from the list size before the operate button is registered, so its
            // initial text matches.
            operateButtonStatus = getOperateType(this@AccountListLoginPresenter.accountList)
            elementsManager().registerElement(
                ComboElementFactory.baseElement(
                    "Login.AccountListLogin.OperateAccountButton", invocation = { _, callback ->
                        onOperate(callback)
                    }, text = operateButtonStatus, visible = true
                )
            )
            elementsManager().registerElement(
                ComboElementFactory.baseElement(
                    "Login.AccountListLogin.EnterGameButton", invocation = { _, _ ->
                        startVerify(currentAccount)
                    }, text = MDKTools.getString("enter_game"), visible = true
                )
            )
            elementsManager().registerElement(
                ComboElementFactory.baseElement(
                    "Login.AccountListLogin.LoginOtherAccountButton", invocation = { _, _ ->
                        otherLogin()
                    }, text = MDKTools.getString("another_account"), visible = true
                )
            )
            // The list element starts hidden and is shown or hidden by messages 1 and 2. Its text
            // carries the JSON from formatAccountsItems, and its item events come through the two
            // sub-invocations below.
            elementsManager().registerElement(
                ComboElementFactory.baseElement(
                    "Login.AccountListLogin.AccountList",
                    invocation = { _, _ -> },
                    text = formatAccountsItems(this@AccountListLoginPresenter.accountList),
                    visible = false
                ).apply {
                    type = 1
                    this.subInvocations.put("items_action_index") { jsonObject, callback ->
                        val position = jsonObject.optInt("item_index")
                        this@AccountListLoginPresenter.accountList?.get(position)?.apply {
                            currentAccount = this
                            updateCurrentAccount(currentAccount)
                        }
                        // After a pick, the list is always folded and the button set to "Unfold",
                        // whether or not an account was found at that position.
                        hideAccountList()
                        operateButtonStatus = "Unfold"
                        updateOperateButton(operateButtonStatus)
                        MDKInternalTracker.traceAccountListLogin(MDKInternalTracker.ACCOUNT_LIST_CHOSE, currentAccount?.uid)
                    }
                    // Deletion waits for confirmation, then removes the account, refreshes the
                    // screen through updateListUI and reports success to the caller. Cancel
                    // reports -1.
                    this.subInvocations["items_delete_action_index"] = { jsonObject: JSONObject, callback: INormalCallback? ->
                        val position = jsonObject.optInt("item_index")
                        val deleteAccount = this@AccountListLoginPresenter.accountList?.get(position)
                        if (deleteAccount != null) {
                            showDeleteConfirm(ensureAction = {
                                deleteAccountInList(position, deleteAccount)
                                updateListUI(deleteAccount)
                                callback?.onSuccess("")
                            }, cancelAction = {
                                callback?.onFailed(-1, Exception(""))
                            })
                        }
                    }
                }
            )
            // This other-account button starts hidden and is shown or hidden together with the
            // list, through the same messages.
            elementsManager().registerElement(
                ComboElementFactory.baseElement(
                    "Login.AccountListLogin.AccountListLoginOtherAccountButton", invocation = { _, _ ->
                        otherLogin()
                    }, text = MDKTools.getString("another_account"), visible = false
                )
            )
        }
    }

    /**
     * 显示账号列表登录页
     */
    fun show() {
        // Clears the login status when the screen appears, so a new sign-in can start from it.
        MDKAccountManager.setLoginStatus(false)
        ReplaceableUIManager.showUserInterface(currentInterfaceId)
        MDKInternalTracker.traceAccountListLogin(MDKInternalTracker.ACCOUNT_LIST_REVEAL, "")
        // Starts a silent phone-number fetch. Its result is what isGetPhoneSucceed checks later,
        // in backLoginView and in passport failure handling.
        LocalPhoneLoginManager.silenceGetPhone()
    }

    /**
     * 删除确认弹窗
     */
    fun showDeleteConfirm(ensureAction: () -> Unit, cancelAction: (() -> Unit)? = null) {
        // Dialog texts come from MDKTools strings: the delete notice, "cancel" on the left and
        // "delete_ensure" on the right.
        val notice = MDKTools.getString("delete_account_notice")
        val leftBtnText = MDKTools.getString("cancel")
        val rightBtnText = MDKTools.getString("delete_ensure")
        val confirmAction = { isConfirm: Boolean ->
            if (isConfirm) {
                ensureAction()
            } else {
                cancelAction?.invoke()
            }
        }
        // Both actions are handed to the cover confirm dialog, wrapped in
        // AccountListLoginPresenterShowDeleteConfirmConfirmAction1. cancelAction may be null.
        CommonUIManager.showCoverConfirm(notice, leftBtnText, rightBtnText, AccountListLoginPresenterShowDeleteConfirmConfirmAction1(cancelAction, ensureAction))
    }
}
