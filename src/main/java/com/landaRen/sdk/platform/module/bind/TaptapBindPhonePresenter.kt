/*
 * Binds a phone number to an account through a chain of steps. Input is validated, a human-machine
 * check runs, and an SMS captcha is requested. The phone login then uses that captcha, a ticket is
 * created from the returned uid and token, and the third-party bind is called with the ticket,
 * macKey and kid. actionType links the captcha step to the login step, and loginEntity links the
 * login step to the final routing in goRealNameOrBack. Each network subscription is added to
 * compositeSubscription.
 */
package com.landaRen.sdk.platform.module.bind

import android.text.TextUtils
import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.http.ZennoRioException as APIException
import com.landaRen.support.utils.Tools
import com.landaren.combo.support.ToastUtils

class TaptapBindPhonePresenter(activity: TaptapBindPhoneActivity) : BaseMvpPresenter<TaptapBindPhoneActivity, TaptapBindPhoneModel>(activity, TaptapBindPhoneModel()) {
  /**
   * Empty until a captcha request succeeds, and reset to empty when it fails. taptapBind refuses
   * to proceed while it is empty, so a captcha must be requested first.
   */
  private var actionType: String = ""
  /**
   * Set by the phone-login success in taptapBind. goRealNameOrBack dereferences it with !!, and in
   * this class it is reached only after that assignment, via createTicket and startBinding.
   */
  @JvmField
  var loginEntity: PhoneLoginEntity? = null

    fun getActionType(): String {
        return actionType
    }
    fun setActionType(actionType:String){
        this.actionType = actionType
    }


  /**
   * Saves the logged-in account as a phone account, then takes the first matching branch:
   * real-name binding, real-name modification, real-person check, or else reporting the login
   * result with uid and token. Every branch finishes the activity.
   */
  private fun goRealNameOrBack(loginAccount:String) {
    val account = loginEntity?.account?.toAccount()
      account?.loginAccount = loginAccount
      account?.type = Account.TYPE_PHONE

    // The saved or updated record, not the freshly converted object, becomes the current account.
    MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(account)
    if (loginEntity!!.needBindRealName()) {
      RealNameManager.getInstance().open(object : RealNameCallback {
        override fun onSuccess() {
        }

        override fun onFailed() {
        }
      }, 5)
      mActivity.sdkActivity.finish()
    } else if (loginEntity!!.needModifyRealName()) {
      ModifyRealNameManager.open(loginEntity!!)
      mActivity.sdkActivity.finish()
    } else if (loginEntity!!.needRealPerson()) {
      RealPersonManager.open(loginEntity!!)
      mActivity.sdkActivity.finish()
    } else {
      LoginManager.getInstance().loginResult(account!!.uid, account.token, false)
      mActivity.sdkActivity.finish()
    }
  }

  /**
   * mobile!! relies on getCaptcha having already rejected an empty number. maType is the header
   * handed over by the human-machine check.
   */
  private fun realGetCaptcha(mobile: String?, maType: String?) {
    val subscription = mModel.sendCapcha(mobile!!, maType)
      .subscribe(object : ProgressSubscriber<LoginOrRegistCaptchaResp>() {
        public override fun getNoticeText(): String {
          return MDKTools.getString("phone_message_request")
        }

         override fun onError(e:Throwable ) {
          super.onError(e)
          actionType=""
            MDKInternalTracker.trace(MDKInternalTracker.BIND_CAPTCHA_FAILED)
        }


         override fun call(captchaResp:LoginOrRegistCaptchaResp)  {
          ToastUtils.show(MDKTools.getString("captcha_success"))
          // The action from the captcha response is kept and later passed to phoneLogin as its
          // third argument.
          actionType = captchaResp.action
          this@TaptapBindPhonePresenter.mActivity.getCaptchaSuccess()
            MDKInternalTracker.trace(MDKInternalTracker.BIND_CAPTCHA_SUCCESS)
        }

         override fun showToast(msg:String? )  {
          ToastUtils.show(msg)
        }
      })
    compositeSubscription.add(subscription)
  }

  /**
   * Continues to startBinding only when the ticket response reports success; otherwise call does
   * nothing further. loginAccount is the mobile number typed by the user.
   */
  fun createTicket(loginAccount: String,uid:String?,accessToken:String?,macKey:String?,kid: String? ) {
    val subscription = (mModel as TaptapBindPhoneModel).createTicket(uid,accessToken)
      .subscribe(object : ProgressSubscriber<TicketEntity>() {
        public override fun getNoticeText(): String {
          return MDKTools.getString("bind_request")
        }
        public override fun showToast(msg:String?) {
          ToastUtils.show(msg)
        }
        public override fun call(ticketEntity: TicketEntity) {
          if (ticketEntity.isSuccess()) {
            startBinding(loginAccount, ticketEntity.ticket,macKey,kid)
          }
        }
      })
    compositeSubscription.add(subscription)
  }


  /**
   * Rejects an empty or malformed number with a toast. Otherwise it starts the human-machine
   * check, and only its passed callback goes on to request the captcha.
   */
  fun getCaptcha(mobile:String? ) {
    if (TextUtils.isEmpty(mobile)) {
      ToastUtils.show(MDKTools.getString("phone_empty"))
      return
    }
    if (!Tools.isPhone(mobile)) {
      ToastUtils.show(MDKTools.getString("invaild_phone"))
      return
    }
    MDKInternalTracker.trace(MDKInternalTracker.BIND_CAPTCHA)
    ManMachineVerify.verify(mActivity.sdkActivity, "/shield/api/loginCaptcha", "login", null,mobile, null, object :
      ManMachineVerify.MMVerifyCallback {


      override fun passed(header: String) {
        realGetCaptcha(mobile, header)
      }
    })
  }

  fun startBinding(loginAccount: String, ticket: String?,macKey:String?,kid:String?) {

    // The result value of the bind call is ignored; any success moves on to goRealNameOrBack.
    val subscription = (mModel as TaptapBindPhoneModel).thirdPartyBind(ticket,macKey,kid).subscribe(object : ProgressSubscriber<Any>() {
      public override fun getNoticeText(): String {
        return MDKTools.getString("bind_request")
      }
       override fun call(ret:Any? )  {
        goRealNameOrBack(loginAccount)
      }
       override fun showToast(msg:String? ) {
        ToastUtils.show(msg)
      }

       // Always clears the temporary account set during phone login. A bind-repeated API error
       // shows its own toast and closes the dialog, skipping the default error handling of
       // super.onError.
       override fun onError(e:Throwable?) {
        MDKConfig.getInstance().setTempAccount(null)
        if (e is APIException) {
          val exception: APIException = e
          if (exception.isBindRepeated()) {
            ToastUtils.show(MDKTools.getString("taptap_tips_phone_bind_repeated"))
            dismissDialog()
            return
          }
        }
        super.onError(e)
      }
    })
    compositeSubscription.add(subscription)
  }

  /**
   * Checks run in order: empty number, phone format, empty captcha, captcha length, missing
   * actionType. For example, captcha "12345" passes the emptiness check but fails the length check
   * of exactly 6 and shows the invalid-captcha toast.
   */
  fun taptapBind(mobile:String?,captcha:String?,macKey: String?,kid:String?) {
    if (TextUtils.isEmpty(mobile)) {
      ToastUtils.show(MDKTools.getString("phone_empty"))
      return
    }
    if (!Tools.isPhone(mobile)) {
      ToastUtils.show(MDKTools.getString("invaild_phone"))
      return
    }
    if (TextUtils.isEmpty(captcha)) {
      ToastUtils.show(MDKTools.getString("captcha_empty"))
      return
    }
    // The null test also lets captcha be passed to phoneLogin as a non-null String.
    if (captcha == null || captcha.length != 6) {
      ToastUtils.show(MDKTools.getString("invaild_captcha"))
      return
    }
    if (TextUtils.isEmpty(actionType)) {
      ToastUtils.show(MDKTools.getString("no_captcha"))
      return
    }
      MDKInternalTracker.trace(MDKInternalTracker.BIND_REQUEST)
    val subscription =
      mModel.phoneLogin(mobile!!, captcha, actionType)
        .subscribe(object : PhoneLoginEntityProgressSubscriber(mActivity.sdkActivity) {
          public override fun getNoticeText(): String {
            return MDKTools.getString("bind_request")
          }
          override fun call0(entity:PhoneLoginEntity)
             {
            MDKInternalTracker.trace(MDKInternalTracker.BIND_REQUEST_SUCCESS)
            loginEntity = entity
            val loginAccount: Account = entity.account.toAccount()
            MDKConfig.getInstance().setTempAccount(loginAccount)
            // An account needing reactivation is stored as the logging account and sent to
            // reactivation with macKey and kid. The activity finishes without binding.
            if (entity.isReactiveRequired()) {
              MDKConfig.getInstance().setLoggingAccount(loginAccount)
              ReactivateManager.tapNavigate(macKey,kid)
              this@TaptapBindPhonePresenter.mActivity.sdkActivity.finish()
              return
            }
            // The mobile number becomes loginAccount, which goRealNameOrBack later writes onto the
            // saved account.
            createTicket(mobile,entity.account?.uid,entity.account?.token,macKey,kid)
          }
          override fun onError(e:Throwable?) {
              MDKInternalTracker.trace(MDKInternalTracker.BIND_REQUEST_FAILED)
            super.onError(e)
            // Clearing runs after super.onError, so a failed login leaves no temporary account
            // behind.
            MDKConfig.getInstance().setTempAccount(null)
          }

          override fun showToast(msg:String?) {
            ToastUtils.show(msg)
          }
        })
    compositeSubscription.add(subscription)
  }
}
