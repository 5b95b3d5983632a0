package com.landaren.zennorio.ui

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.landaren.zennorio.BuildConfig
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.app.SdkReconstructActivity
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.view.LiuhaiTitleBarV2
import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.IUAModule
import app.config3.CancelKeepAliveEvent
import app.language.LanguageManager
import app.log.SoraLog as AppLog
import app.util.EventBus
import utils.onClick
import utils.setVisibleOrGone
import utils.showToast
import app.web.CloudWebManager

class AboutActivity : SdkReconstructActivity() {

    companion object {
        const val TAG = "AboutActivity"

        /**
         * Starts the screen with no extras, because nothing here reads the intent.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        // The title bar's back action goes through onBackPressed, so it ends in finish() below and
        // posts the same event as the system back key.
        findViewById<LiuhaiTitleBarV2>(R.id.titleBar)
            .setTitleBar(LanguageManager.getString("setting_about_app_title")) {
                onBackPressed()
            }

        findViewById<TextView>(R.id.mAppVersion).text = getAppVersion()
        findViewById<TextView>(R.id.mAppPackageId).text = ""
        findViewById<TextView>(R.id.mAppName).text = LanguageManager.getString("setting_app_name")

        // 用户协议
        findViewById<TextView>(R.id.mBtnUserProtocol).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // Assigning paint.flags replaces every flag, including anti-aliasing, rather than adding
        // underline to them, so anti-aliasing must be set again after it.
        findViewById<TextView>(R.id.mBtnUserProtocol).paint.isAntiAlias = true
        findViewById<TextView>(R.id.mBtnUserProtocol).onClick {
            // The module and URL are looked up on each click, not once in onCreate, so a URL that
            // becomes available later is used. A null module or a null or blank URL leads to the
            // toast.
            val uaModule: IUAModule? = MHYCombo.uaModule()
            val url: String? = uaModule?.currentUserAgreementUrl
            if (url.isNullOrBlank()) {
                showToast(LanguageManager.getString("net_work_error2"))
            } else {
                // The third argument is a locale: empty for oversea builds and "zh-CN" otherwise.
                // The same rule is used by every agreement link below.
                CloudWebManager.openWebView(this@AboutActivity, url, if (BuildConfig.isOversea) "" else "zh-CN")
            }
        }

        // 隐私协议
        findViewById<TextView>(R.id.mBtnPrivacyProtocol).paint.flags =
            Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.mBtnPrivacyProtocol).paint.isAntiAlias = true
        findViewById<TextView>(R.id.mBtnPrivacyProtocol).onClick {
            val uaModule: IUAModule? = MHYCombo.uaModule()
            val url: String? = uaModule?.currentPrivacyAgreementUrl
            if (url.isNullOrBlank()) {
                showToast(LanguageManager.getString("net_work_error2"))
            } else {
                CloudWebManager.openWebView(this@AboutActivity, url, if (BuildConfig.isOversea) "" else "zh-CN")
            }
        }

        // 儿童隐私协议
        findViewById<TextView>(R.id.mBtnChildrenPrivacyProtocol).paint.flags =
            Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.mBtnChildrenPrivacyProtocol).paint.isAntiAlias =
            true
        // The click handler is still attached on oversea builds, but a GONE view gets no touches,
        // so it never runs there.
        findViewById<TextView>(R.id.mBtnChildrenPrivacyProtocol).setVisibleOrGone(
            !BuildConfig.isOversea
        )
        findViewById<TextView>(R.id.mBtnChildrenPrivacyProtocol).onClick {
            val uaModule: IUAModule? = MHYCombo.uaModule()
            val url: String? = uaModule?.currentMinorsAgreementUrl
            if (url.isNullOrBlank()) {
                showToast(LanguageManager.getString("net_work_error2"))
            } else {
                CloudWebManager.openWebView(this@AboutActivity, url, if (BuildConfig.isOversea) "" else "zh-CN")
            }
        }

        // 第三方信息共享清单
        findViewById<TextView>(R.id.mBtnThirdPartySharedList).paint.flags =
            Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.mBtnThirdPartySharedList).paint.isAntiAlias = true
        findViewById<TextView>(R.id.mBtnThirdPartySharedList).setVisibleOrGone(
            !BuildConfig.isOversea
        )
        findViewById<TextView>(R.id.mBtnThirdPartySharedList).onClick {
            val uaModule: IUAModule? = MHYCombo.uaModule()
            val url: String? = uaModule?.currentThirdPartyAgreementUrl
            if (url.isNullOrBlank()) {
                showToast(LanguageManager.getString("net_work_error2"))
            } else {
                CloudWebManager.openWebView(this@AboutActivity, url, if (BuildConfig.isOversea) "" else "zh-CN")
            }
        }

        // 个人信息收集清单
        findViewById<TextView>(R.id.mBtnPersonalInfoCollectionList).paint.flags =
            Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.mBtnPersonalInfoCollectionList).paint.isAntiAlias =
            true
        findViewById<TextView>(R.id.mBtnPersonalInfoCollectionList).setVisibleOrGone(
            !BuildConfig.isOversea
        )
        // Unlike the links above, this one gives no toast on failure: if accountModule() returns
        // null, the click does nothing.
        findViewById<TextView>(R.id.mBtnPersonalInfoCollectionList).onClick(
            PersonalInfoAction
        )

        // 备案
        if (BuildConfig.isOversea) {
            findViewById<TextView>(R.id.mIcpRecordNumber).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.mIcpRecordNumber).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mIcpRecordNumber).paint.flags =
                Paint.UNDERLINE_TEXT_FLAG
            findViewById<TextView>(R.id.mIcpRecordNumber).paint.isAntiAlias = true

            // The URL is read once in onCreate, with a fixed default, and captured by the click
            // handler below. A later change to the stored value is not seen until the activity is
            // created again.
            val record_url: String = Box.getString(
                "search_cloud_game_record_number_url",
                "https://beian.miit.gov.cn"
            )

            findViewById<TextView>(R.id.mIcpRecordNumber).onClick {
                // No activity may handle the VIEW intent. The catch covers that case: it logs the
                // URL and shows a not-supported toast instead of crashing.
                try {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    intent.data = Uri.parse(record_url)
                    startActivity(intent)
                } catch (e: Exception) {
                    AppLog.log("mIcpRecordNumber: can't open this url $record_url")
                    showToast(LanguageManager.getString("router_function_not_supported"))
                }
            }
        }

        // 版权
        findViewById<TextView>(R.id.mTvCopyright).text =
            if (BuildConfig.isOversea)
                LanguageManager.getString("zennorio_about_copyright_oversea")
            else
                LanguageManager.getString("zennorio_about_copyright")

        // 邮件
        val email: String =
            if (BuildConfig.isOversea)
                LanguageManager.getString("customer_service_email_oversea")
            else
                LanguageManager.getString("customer_service_email")

        // An empty email string leaves mMailTip with whatever text the layout gave it.
        if (!TextUtils.isEmpty(email)) {
            findViewById<TextView>(R.id.mMailTip).text =
                LanguageManager.getStringWithArgs("about_email_address", arrayOf<Any>(email))
        }
    }

    override fun onLiuhaiRectChange(liuhai: Rect?) {
        super.onLiuhaiRectChange(liuhai)
        // A null rect leaves the title bar's padding unchanged.
        if (liuhai != null) {
            findViewById<LiuhaiTitleBarV2>(R.id.titleBar)
                .applyLiuhaiPadding(liuhai)
        }
    }

    /**
     * The version text is read from the installed package.
     */
    fun getAppVersion(): String {
        // versionName can be null, so an empty string is used instead and the format argument is
        // never null.
        val versionName: String = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        return LanguageManager.getStringWithArgs("about_app_version", arrayOf<Any>(versionName))
    }

    /**
     * As an object of function type, it can be passed straight to onClick, with no lambda made for
     * each screen.
     */
    object PersonalInfoAction : (() -> Unit) {

        override fun invoke() {
            MHYCombo.accountModule()?.openPersonalInfo()
        }
    }

    override fun finish() {
        super.finish()
        // The event is posted after super.finish(), so it fires on every finish path, back button
        // or title bar.
        EventBus.post(CancelKeepAliveEvent(activityName))
    }

    /**
     * This is the TAG constant, the name carried by the keep-alive event in finish().
     */
    override val activityName: String
        get() {
            return TAG
        }
}
