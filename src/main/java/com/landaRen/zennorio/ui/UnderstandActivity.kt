/*
 * Shows a screen of three question-and-answer pairs whose texts come from LanguageManager by key,
 * with the second answer chosen by BuildConfig.isOversea. The start helper and each member first
 * ask the shared runtimeDirector whether their key and index are redirected. If so, the call goes
 * to invocationDispatch and the local body is skipped; members that return a value cast and return
 * the dispatch result. onCreate fills the views, onLiuhaiRectChange pads the title bar and content
 * container around a notch rect, and finish posts a CancelKeepAliveEvent carrying activityName.
 */
package com.landaren.zennorio.ui

import app.util.EventBus
import utils.getAppString
import utils.getScreenWidth
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.app.SdkReconstructActivity
import com.landaren.zennorio.view.LiuhaiTitleBarV2
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.transfer.isInLeftHalf
import app.log.SoraLog
import com.landaren.zennorio.BuildConfig
import app.config3.CancelKeepAliveEvent
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.language.LanguageManager

/**
 * #### 更多了解页
 */
class UnderstandActivity : SdkReconstructActivity() {
    companion object {

        const val TAG: String = "UnderstandActivity"

        /**
         * Shared by every instance and by start; while it is null, each guarded member runs its
         * local body.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        fun start(context: Context) {
            // Copied into a local val so the smart cast to non-null holds between the isRedirect
            // check and the invocationDispatch call, which a mutable property would not allow.
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect("-7782d9c0", 0) == true) {
                runtimeDirector.invocationDispatch("-7782d9c0", 0, this, context)
            } else {
                val intent = Intent(context, UnderstandActivity::class.java)
                context.startActivity(intent)
            }
        }

    }


    //关闭界面
    override fun finish() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-ccbef08", 2) == true) {
            runtimeDirector.invocationDispatch("-ccbef08", 2, this, *EmptyArgs.EMPTY)
        } else {
            // The event is posted after super.finish() and carries this screen's activityName,
            // which can itself be redirected.
            super.finish()
            EventBus.post(CancelKeepAliveEvent(activityName))
        }
    }

    override val activityName: String get() {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector?.isRedirect("-ccbef08", 3) == true) {
            runtimeDirector.invocationDispatch("-ccbef08", 3, this, *EmptyArgs.EMPTY) as String
        } else {
            // Without redirection the name equals TAG, "UnderstandActivity".
            TAG
        }
    }

    /**
     * Reads the label from applicationInfo: a labelRes of 0 means there is no resource id, so
     * nonLocalizedLabel is turned into a string; otherwise the id is resolved through
     * getAppString.
     */
    @Suppress("DEPRECATION")
    fun getAppLabel(): String {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector?.isRedirect("-ccbef08", 0) == true) {
            runtimeDirector.invocationDispatch("-ccbef08", 0, this, *EmptyArgs.EMPTY) as String
        } else {
            val labelRes = applicationInfo.labelRes
            return if (labelRes == 0) {
                applicationInfo.nonLocalizedLabel.toString()
            } else {
                getAppString(labelRes)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-ccbef08", 1) == true) {
            runtimeDirector.invocationDispatch("-ccbef08", 1, this, savedInstanceState)
        } else {
            super.onCreate(savedInstanceState)
            // The layout must be set before the findViewById lookups below, or they would find no
            // views.
            setContentView(R.layout.activity_understand)
            val titleBar = findViewById<LiuhaiTitleBarV2>(R.id.titleBar)
            // 设置标题和返回键
            titleBar.setTitleBar(LanguageManager.getString("setting_understand_app_title")) {
                // The title bar's back action goes through onBackPressed rather than calling
                // finish directly.
                onBackPressed()
            }

            val q1TitleStr =
                LanguageManager.getString("setting_understand_content_q1")
            val a1ContentStr =
                LanguageManager.getString("content_understand_yys_a1")

            val tvQ1 = findViewById<TextView>(R.id.tvQ1)
            tvQ1.text = q1TitleStr
            val tvA1 = findViewById<TextView>(R.id.tvA1)
            tvA1.text = a1ContentStr

            val q2TitleStr =
                LanguageManager.getString("setting_understand_content_q2")
            // Only the second answer differs by build: oversea builds use the key ending in
            // _oversea.
            val a2ContentStr =
                if (BuildConfig.isOversea) {
                    LanguageManager.getString("setting_understand_content_a2_oversea")
                } else {
                    LanguageManager.getString("setting_understand_content_a2")
                }

            val tvQ2 = findViewById<TextView>(R.id.tvQ2)
            tvQ2.text = q2TitleStr
            val tvA2 = findViewById<TextView>(R.id.tvA2)
            tvA2.text = a2ContentStr

            val q3TitleStr =
                LanguageManager.getString("setting_understand_content_q3")
            val a3ContentStr =
                LanguageManager.getString("content_understand_yys_a3")

            val tvQ3 = findViewById<TextView>(R.id.tvQ3)
            tvQ3.text = q3TitleStr
            val tvA3 = findViewById<TextView>(R.id.tvA3)
            tvA3.text = a3ContentStr


            // Logs all six resolved strings at verbose level, with a blank line between pairs.
            SoraLog.v(
                "q1TitleStr = $q1TitleStr \n" +
                        "a1ContentStr = $a1ContentStr \n\n" +
                        "q2TitleStr = $q2TitleStr \n" +
                        "a2ContentStr = $a2ContentStr \n\n" +
                        " q3TitleStr = $q3TitleStr \n" +
                        "a3ContentStr = $a3ContentStr"
            )

        }
    }

    /**
     * Receives the notch rect and adjusts padding so content avoids it.
     */
    override fun onLiuhaiRectChange(liuhai: Rect?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-ccbef08", 4) == true) {
            runtimeDirector.invocationDispatch("-ccbef08", 4, this, liuhai)
        } else {
            super.onLiuhaiRectChange(liuhai)
            // A null rect skips every padding change, so the current padding stays as it is.
            liuhai?.let { rect ->
                val titleBar = findViewById<LiuhaiTitleBarV2>(R.id.titleBar)
                titleBar.applyLiuhaiPadding(rect)
                //could padding app content
                val rectInLeft = rect.isInLeftHalf(getScreenWidth())
                // Example: a rect 100 pixels wide in the left half gives left padding 100 and
                // right padding 0, while in the right half it gives left 0 and right 100; top and
                // bottom padding are kept.
                findViewById<RelativeLayout>(R.id.rlContentContainer).setPadding(
                    if (rectInLeft) rect.width() else 0,
                    findViewById<RelativeLayout>(R.id.rlContentContainer).paddingTop,
                    if (!rectInLeft) rect.width() else 0,
                    findViewById<RelativeLayout>(R.id.rlContentContainer).paddingBottom
                )

            }
        }
    }
}
