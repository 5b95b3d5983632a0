package com.landaren.zennorio.commonlib.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.language.LanguageManager
import com.landaRen.cloudgames.Nap.R
import utils.dp2px

/**
 * A tips dialog chosen by type: its title, message and buttons come from the language table under
 * the type's key. The weak-network style tips have one confirm button; the credit alert has
 * charge, download and back.
 */
class ImageTipsDialog(
    private val activity: Activity,
    private val type: ImageTipsDialogType,
    private val cancelableByBack: Boolean = true,
    private val countDownSeconds: Int = 0,
    private val onCharge: (() -> Unit)? = null,
    private val onDownload: (() -> Unit)? = null,
    private val onBack: (() -> Unit)? = null,
    private val onConfirm: (() -> Unit)? = null
) : Dialog(activity) {

    enum class ImageTipsDialogType(val key: String) {
        ImageTipsDialogTypeWeakNetwork("image_tips_weak_network"),
        ImageTipsDialogTypeJaTestWeakNetwork("image_tips_ja_test_weak_network"),
        ImageTipsDialogTypeH264("image_tips_h264"),
        ImageTipsDialogTypeCreditNotEnoughDownloadAlert("image_tips_credit_not_enough")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(cancelableByBack)
        setCanceledOnTouchOutside(false)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(dp2px(20), dp2px(20), dp2px(20), dp2px(20))
        }
        // The tip's picture over its title and message.
        root.addView(ImageView(context).apply { setImageResource(R.drawable.img_common_error) })
        root.addView(TextView(context).apply {
            text = LanguageManager.getString("${type.key}_title")
            textSize = 18f
            gravity = Gravity.CENTER
            setPadding(0, dp2px(12), 0, dp2px(8))
        })
        root.addView(TextView(context).apply {
            text = LanguageManager.getString("${type.key}_content")
            gravity = Gravity.CENTER
        })
        if (type == ImageTipsDialogType.ImageTipsDialogTypeCreditNotEnoughDownloadAlert) {
            // The charge button is left out when no charge action is given.
            onCharge?.let { root.addView(button("${type.key}_charge", it)) }
            root.addView(button("${type.key}_download", onDownload))
            root.addView(button("${type.key}_back", onBack))
        } else {
            val confirm = button("${type.key}_confirm", onConfirm)
            root.addView(confirm)
            if (countDownSeconds > 0) {
                // The confirm button opens only after the count.
                confirm.isEnabled = false
                confirm.postDelayed({ confirm.isEnabled = true }, countDownSeconds * 1000L)
            }
        }
        setContentView(root)
    }

    private fun button(key: String, action: (() -> Unit)?): Button = Button(context).apply {
        text = LanguageManager.getString(key)
        setOnClickListener {
            dismiss()
            action?.invoke()
        }
    }
}
