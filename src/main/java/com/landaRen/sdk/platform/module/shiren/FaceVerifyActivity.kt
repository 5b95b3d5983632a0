/*
 * Runs a real-person face verification screen: it reads a PhoneLoginEntity from the intent, shows
 * a FaceVerifyLayout, and routes the layout's button events to confirm dialogs, web pages, a
 * modify screen or the verification chain. Verification goes through a fixed order: agreement
 * check, camera permission, ZIMFacade install and meta-info capture, a ticket request, a
 * real-person request that yields a token, and then ZIMFacadeBuilder.verify. The ticket and meta
 * info are stored in fields during that chain and read at later steps. The starting orientation is
 * saved at construction so the portrait lock used for verification can be undone. Results from
 * other screens come back through onActivityResult and are told apart by request code.
 */
package com.landaRen.sdk.platform.module.shiren

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Handler
import android.text.TextUtils
import com.alipay.face.api.ZIMCallback
import com.alipay.face.api.ZIMFacade
import com.alipay.face.api.ZIMFacadeBuilder
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.TwoBottomBtnDialog
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.entity.RealPersonEntity
import com.landaRen.sdk.platform.module.BaseActivity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager
import com.landaRen.sdk.platform.module.shiren.modify.ModifyRealPeopleActivity
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import com.landaren.platform.utilities.permissions.GotoSettingUIParam
import com.landaren.platform.utilities.permissions.IRequestPermissionResultCallback
import com.landaren.platform.utilities.permissions.RequestPermissionParam
import com.landaren.platform.utilities.permissions.TipsUIParam
import com.landaren.platform.utilities.permissions.XPermissionUtils

class FaceVerifyActivity(sdkActivity: SdkActivity, intent: Intent) : BaseActivity(sdkActivity, intent) {

    private val phoneLoginEntity: PhoneLoginEntity
    private val faceVerifyLayout: FaceVerifyLayout
    /**
     * The default is replaced in init by the activity's actual requested orientation before
     * anything can change it.
     */
    private var originOrt = ActivityInfo.SCREEN_ORIENTATION_BEHIND
    /**
     * Written by the ticket callback in startVerify; the success branch only navigates when this
     * is non-empty.
     */
    private var realPeopleTicket = ""
    /**
     * Must be filled before startVerify runs, because requestRealPerson sends it; the permission
     * success handler sets it immediately before calling startVerify.
     */
    private var rpMetaInfo = ""
    /**
     * Bound to the main looper in init so the delayed result toasts run on the UI thread.
     */
    private var mainHandler: Handler? = null
    private var previousViewID = ""

    @Suppress("MagicNumber")
    private val CAMERA_REQUEST_CODE = 205

    init {
        // The intent must carry a PhoneLoginEntity under "entity"; if it is missing, this non-null
        // cast throws during construction.
        phoneLoginEntity = intent.extras?.getSerializable("entity") as PhoneLoginEntity
        previousViewID = ""
        // A null name or ID card number is shown as an empty string. The last flag is true only
        // when realNameOperation equals BIND_REALPEOPLE_OPT.
        faceVerifyLayout = FaceVerifyLayout(sdkActivity, phoneLoginEntity.account.realName ?: "", phoneLoginEntity.account.identityCard
                ?: "", TextUtils.equals(RealPersonManager.BIND_REALPEOPLE_OPT, phoneLoginEntity.realNameOperation))
        if (intent.hasExtra("previous_view_id")) {
            previousViewID = intent.extras?.getString("previous_view_id") ?: ""
        }

        // Captured before the layout is shown and before changeOrientation can lock portrait, so
        // resumeOrientation restores the caller's own setting.
        originOrt = sdkActivity.requestedOrientation
        sdkActivity.setContentView(faceVerifyLayout)
        //打点 显示实人界面
        MDKInternalTracker.traceRealPeople(1)

        kibanaReport("init")

        mainHandler = Handler(sdkActivity.mainLooper)
        faceVerifyLayout.setActionListener(object : FaceVerifyLayout.ActionListener {

            override fun onCancel() {
                showCancelDialog()
            }

            override fun onBack() {
                showBackDialog()
            }

            override fun onHelp() {
                //实人 帮助点击
                MDKInternalTracker.traceRealPeople(14)
                WebManager.getInstance().load(MdkDomain.webShirenHelp, null, null, 2, "", false)
            }

            override fun onVerify(name: String?, number: String?) {
                // Nothing is requested or traced until the agreement box is checked; otherwise the
                // user only gets a toast.
                if (!faceVerifyLayout.isAgreementChecked()) {
                    ToastUtils.show(MDKTools.getString("read_user_agreement_first"))
                } else {
                    //打点 点击开始认证
                    MDKInternalTracker.traceRealPeople(3)
                    callPermission(object : IRequestPermissionResultCallback {
                        override fun onSuccess() {
                            // The facade is installed, including IPv6, before getMetaInfos, so the
                            // meta info passed to the server comes from an installed facade.
                            ZIMFacade.install(sdkActivity)
                            ZIMFacade.installIPv6(sdkActivity)
                            rpMetaInfo = ZIMFacade.getMetaInfos(sdkActivity)
                            startVerify(
                                    phoneLoginEntity,
                                    ZIMCallback { response ->
                                        resumeOrientation()
                                        // A null response is handled the same as any unrecognised
                                        // code and shows the failure toast.
                                        if (response != null) {
                                            ComboLog.i("RPVerify onFinish " + response.code + " " + response.reason)
                                            kibanaReport("finish", "${response.code} ${response.reason}")
                                            // Code 1000 leads to the wait-result screen, 1003
                                            // leads to the cancel toast, and every other code
                                            // leads to the failure toast. Orientation has already
                                            // been restored on all three paths.
                                            when (response.code) {
                                                1000 -> {
                                                    //打点 认证通过
                                                    MDKInternalTracker.traceRealPeople(5)
                                                    if (!TextUtils.isEmpty(realPeopleTicket)) {
                                                        // action decides whether the wait screen handles a
                                                        // verify or a bind flow for this ticket.
                                                        WaitResultActivity.navigate(mSdkActivity, realPeopleTicket, action)
                                                    }
                                                }
                                                1003 -> rpVerifyCancel()
                                                else -> rpVerifyFailed()
                                            }
                                        } else {
                                            rpVerifyFailed()
                                        }
                                        true
                                    }
                            )
                        }

                        override fun onFailure() {
                        }
                    })
                }
            }

            override fun onShowRule() {
                MDKInternalTracker.traceRealPeople(13)
                WebManager.getInstance().load(MdkDomain.webShirenRule, null, null, 2, "", false)
            }

            override fun onShowUserAgreement() {
                WebManager.getInstance().load(MdkDomain.webShirenUserAgreement, null, null, 2, "", false)
            }

            override fun onShowFaceAgreement() {
                WebManager.getInstance().load(MdkDomain.webShirenFaceAgreement, null, null, 2, "", false)
            }

            override fun onShowMinorPrivacy() {
                WebManager.getInstance().load(MdkDomain.webShirenMinorPrivacy, null, null, 2, "", false)
            }

            override fun onModify() {
                ModifyRealPeopleActivity.navigate(mSdkActivity, phoneLoginEntity)
            }
        })
    }

    /**
     * Only button type 1 cancels verification; the other button just dismisses the dialog. The
     * open is traced after show is called.
     */
    private fun showCancelDialog() {
        TwoBottomBtnDialog(
                sdkActivity,
                { btnType ->
                    if (btnType == 1) {
                        verifyCancel()
                    }
                },
                MDKTools.getString("real_people_anti_addiction_tip"),
                MDKTools.getString("back"),
                MDKTools.getString("continue_login")
        ).show()
        //打点 点击反沉迷弹窗
        MDKInternalTracker.traceRealPeople(11)
    }

    /**
     * Reports the entity's uid and token to LoginManager with a false flag and then closes the
     * activity without any further verification.
     */
    private fun verifyCancel() {
        //打点 真人认证取消
        MDKInternalTracker.traceRealPeople(12)
        LoginManager.getInstance().loginResult(phoneLoginEntity.account.uid, phoneLoginEntity.account.token, false)
        sdkActivity.finish()
    }

    /**
     * Only button type 2 leaves. The login UI is shown again only when backModel is empty;
     * otherwise the activity just finishes.
     */
    private fun showBackDialog() {
        TwoBottomBtnDialog(
                sdkActivity,
                { btnType ->
                    if (btnType == 2) {
                        //打点 确认离开
                        MDKInternalTracker.traceRealPeople(10)
                        //用于记录 退出返回界面
                        if (TextUtils.isEmpty(backModel)) {
                            LoginManager.getInstance().reShowLoginUI(null)
                        }
                        sdkActivity.finish()
                    }
                },
                MDKTools.getString("real_people_back_tip"),
                MDKTools.getString("ensure_back"),
                MDKTools.getString("real_people_continue_verify")
        ).show()
        //打点 点击返回弹窗
        MDKInternalTracker.traceRealPeople(9)
    }

    /**
     * Two nested server calls: the ticket callback stores the ticket and then asks for a
     * real-person token with that ticket, rpMetaInfo and the entity's realNameOperation. The SDK
     * callback only runs if a token comes back.
     */
    private fun startVerify(phoneLoginEntity: PhoneLoginEntity, callback: ZIMCallback) {
        RealPeopleService.requestTicket(phoneLoginEntity.account.uid, phoneLoginEntity.account.token, action) { ticketId ->
            realPeopleTicket = ticketId
            RealPeopleService.requestRealPerson(ticketId, rpMetaInfo, phoneLoginEntity.realNameOperation)
                    .subscribe(object : ProgressSubscriber<RealPersonEntity?>() {
                        override fun showToast(msg: String?) {
                            ToastUtils.show(msg)
                        }

                        override fun onError(e: Throwable?) {
                            ComboLog.e("requestRealPerson err! ${e?.message}")
                            // Logs the message and then passes the error to ProgressSubscriber's
                            // own handling.
                            super.onError(e)
                        }

                        override fun call(t: RealPersonEntity?) {
                            // A null entity and an empty token are both covered. In either case
                            // verification does not start and orientation stays as it is.
                            if (TextUtils.isEmpty(t?.token)) {
                                ComboLog.e("requestRealPerson token is empty!")
                                ToastUtils.show(MDKTools.getString("real_people_verify_fail"))
                            } else {
                                // Portrait is locked before the SDK screen opens; the ZIMCallback
                                // calls resumeOrientation first, whatever the response.
                                changeOrientation()
                                //打点 调用认证
                                MDKInternalTracker.traceRealPeople(4)
                                kibanaReport("call verify")
                                ZIMFacadeBuilder.create(sdkActivity).verify(t?.token, false, null, callback)
                            }
                        }
                    })
        }
    }

    /**
     * Uses the same trace point, 7, as rpVerifyFailed. The toast is posted 500 ms later on the
     * main handler, not shown at once.
     */
    private fun rpVerifyCancel() {
        //打点 真人认证取消弹窗
        MDKInternalTracker.traceRealPeople(7)
        mainHandler?.postDelayed({
            ToastUtils.show(
                    MDKTools.getString("real_people_verify_cancel")
            )
        }, 500)
    }

    /**
     * Shares trace point 7 and the 500 ms delay with rpVerifyCancel; only the toast text differs.
     */
    private fun rpVerifyFailed() {
        //打点 真人认证失败弹窗
        MDKInternalTracker.traceRealPeople(7)
        mainHandler?.postDelayed({
            ToastUtils.show(
                    MDKTools.getString("real_people_verify_fail")
            )
        }, 500)
    }

    /**
     * Reached only when request code 677 returns result 100. It reports the login, shows the login
     * success tips, then finishes.
     */
    private fun verifySucceed() {
        LoginManager.getInstance().loginResult(phoneLoginEntity.account.uid, phoneLoginEntity.account.token, false)
        LoginSuccessTipsManager.getInstance().showOld()
        sdkActivity.finish()
    }

    /**
     * Changes the request only if it differs, so calling this when already in portrait does
     * nothing.
     */
    private fun changeOrientation() {
        if (sdkActivity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            sdkActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Puts back the orientation saved in init, whatever changeOrientation set.
     */
    private fun resumeOrientation() {
        if (sdkActivity.requestedOrientation != originOrt) {
            sdkActivity.requestedOrientation = originOrt
        }
    }

    /**
     * A non-empty previous_view_id from the intent closes that replaceable UI once this screen is
     * created.
     */
    override fun onCreate() {
        super.onCreate()
        if (previousViewID.isNotEmpty()) {
            ReplaceableUIManager.closeUserInterface(previousViewID)
        }
    }

    /**
     * Returning true consumes every back press; leaving only happens through the back dialog's
     * confirm button.
     */
    override fun interceptBackPressed(): Boolean {
        showBackDialog()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded first so the permission helper can handle a return from the settings screen
        // before the request codes below are checked.
        XPermissionUtils.onActivityResult(this.sdkActivity, requestCode, resultCode, data)
        // For code 677, result 100 completes login and 101 shows the failure toast; any other
        // result is ignored.
        if (requestCode == 677) {
            when (resultCode) {
                100 -> verifySucceed()
                101 -> rpVerifyFailed()
            }
        }
        // Code 678 with result 100 refreshes the displayed name and ID card number; missing extras
        // become empty strings.
        if (requestCode == 678 && resultCode == 100) {
            val name = data?.extras?.getString("user_name") ?: ""
            val number = data?.extras?.getString("user_id") ?: ""
            faceVerifyLayout.updateUserInfo(name, number)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {
        XPermissionUtils.onRequestPermissionsResult(this.sdkActivity, requestCode, permissions, grantResults)
    }

    /**
     * Requests CAMERA under code 205. The helper gets a tips dialog and a go-to-settings dialog,
     * and reports back through callBack.
     */
    private fun callPermission(callBack: IRequestPermissionResultCallback) {
        val activity = sdkActivity
        XPermissionUtils.requestPermission(activity, RequestPermissionParam(CAMERA_REQUEST_CODE,
                Manifest.permission.CAMERA, callBack,
                TipsUIParam(
                        MDKTools.getString("real_people_request_camera_tip"),
                        MultiLangManager.getString("tips_button_confirm")),
                GotoSettingUIParam("", MDKTools.getString("real_people_setting_camera_tip"),
                        MDKTools.getString("combo_platform_cancel"),
                        MDKTools.getString("combo_qrcode_goto_setting"))))
    }

    /**
     * The result defaults to empty, as for the "init" stage; the two keys are sent together in a
     * single report map.
     */
    private fun kibanaReport(stage: String, result: String = "") {
        MDKTools.kibanaReport(mapOf("face_verify_stage" to stage, "face_verify_result" to result))
    }

    /**
     * The operation VERIFY_REALPEOPLE_OPT gives "verify_realperson"; any other value, including
     * null, gives "bind_realperson".
     */
    private val action
        get() = if (TextUtils.equals(RealPersonManager.VERIFY_REALPEOPLE_OPT, phoneLoginEntity.realNameOperation)) {
            "verify_realperson"
        } else {
            "bind_realperson"
        }
}
