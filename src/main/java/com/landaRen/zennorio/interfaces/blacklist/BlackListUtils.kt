/*
 * Shows a blocking, non-cancelable ban notice. The usual path is checkAndShowForbidden, which
 * calls fetchForbiddenInfo, then showForbiddenInfoDialog, then showForbiddenDialog. The ban
 * details are fetched with a Retrofit/Rx call, and the result, or null on error, is handed to a
 * callback. From that result a styled subtitle and body message are built, naming the user, the
 * end date and a localized reason. If there are no usable details, the caller's plain error text
 * is shown instead. The shared dialogShowing flag is only set true through setDialogShowing, and
 * showForbiddenDialog clears it as soon as its dialog is shown.
 */
package com.landaren.zennorio.interfaces.blacklist

import app.config3.UserSession
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import blacklist.api.BlackListApi
import com.landaRen.cloudgames.Nap.R
import app.service3.RetrofitClient
import com.landaren.zennorio.BuildConfig
import app.dialog4.PriorityDialog
import app.language.LanguageManager
import app.lifecycle.disposeOnDestroy
import app.text.FixedLineHeightSpan
import utils.appendMultiSpan
import utils.applySchedulers
import utils.dp2px
import app.util.formatDate

/**
 * @Description: 禁令
 */
object BlackListUtils {

    /**
     * Process-wide flag held by this object. Callers raise it with setDialogShowing and read it
     * with isDialogShowing.
     */
    private var dialogShowing = false

    fun isDialogShowing() = dialogShowing

    /**
     * Always ends in a dialog, whatever the fetch result. errorMessage is shown only when no ban
     * details come back.
     */
    fun checkAndShowForbidden(
        activity: AppCompatActivity,
        errorMessage: String,
        onShown: () -> Unit,
        onConfirm: () -> Unit
    ) {
        fetchForbiddenInfo(activity) {
            showForbiddenInfoDialog(
                activity,
                errorMessage,
                it,
                UserSession.getUserId(),
                onShown,
                onConfirm
            )
        }
    }

    fun showForbiddenDialog(
        activity: AppCompatActivity,
        onShown: () -> Unit,
        onConfirm: () -> Unit,
        errorMessage: CharSequence
    ) {
        // The dialog cannot be dismissed by back or outside touch, so the confirm button, which
        // runs onConfirm, is the only exit. onShown runs right after show().
        PriorityDialog(activity, 40000).apply {
            title = LanguageManager.getString("forbidden_dialog_title")
            setMessage(errorMessage)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setConfirmText(LanguageManager.getString("ok"))
            tagText = "black_list"
            setOnConfirmListener(onConfirm)
            setMessageGravity(Gravity.START)
            show()
            dialogShowing = false
            onShown()
        }
    }

    fun fetchForbiddenInfo(
        activity: AppCompatActivity,
        onGetForbiddenInfoCallback: (BlackListInfo?) -> Unit
    ) {
        // The subscription is tied to the activity through disposeOnDestroy.
        RetrofitClient.getOrCreate(BlackListApi::class.java)
            .getForbiddenInfo()
            .applySchedulers()
            .subscribe({
                onGetForbiddenInfoCallback(it.data)
            }, {
                // Any request error becomes null, which makes showForbiddenInfoDialog fall back to
                // the plain errorMessage dialog.
                onGetForbiddenInfoCallback(null)
            }).disposeOnDestroy(activity)
    }

    fun setDialogShowing(show: Boolean) {
        dialogShowing = show
    }

    /**
     * errorMessage: 无禁令信息时展示的文案
     */
    fun showForbiddenInfoDialog(
        activity: AppCompatActivity,
        errorMessage: String,
        blackListInfo: BlackListInfo?,
        userId: String,
        onShown: () -> Unit,
        onConfirm: () -> Unit
    ) {
        // Details are used only when isForbidden is true and info is non-null. A null response,
        // false or null isForbidden, or null info all lead to the plain dialog.
        val forbiddenInfo =
            if (blackListInfo?.isForbidden == true) {
                blackListInfo.info
            } else {
                null
            }
        if (forbiddenInfo == null) {
            showForbiddenDialog(activity, onShown, onConfirm, errorMessage)
            return
        }
        SpannableStringBuilder().apply {
            appendMultiSpan(
                if (BuildConfig.isOversea) {
                    LanguageManager.getString("forbidden_dialog_subtitle_oversea")
                } else {
                    LanguageManager.getString("forbidden_dialog_subtitle")
                },
                ForegroundColorSpan(ContextCompat.getColor(activity, R.color.gray_gray02)),
                FixedLineHeightSpan(dp2px(22)),
                AbsoluteSizeSpan(14, true)
            )
            // The newline ends the subtitle. The next lone newline, set to a 10dp line height,
            // acts as a spacer before the body.
            append("\n")
            appendMultiSpan(
                "\n",
                FixedLineHeightSpan(dp2px(10))
            )
            // For example, displayReason 2 gives the key "forbidden_dialog_reason_2". The reason_4
            // text is passed as the second argument of that lookup.
            val enumName = "forbidden_dialog_reason_${forbiddenInfo.displayReason}"
            // endTime is multiplied by 1000 before formatting, so 1700000000 becomes
            // 1700000000000. An empty userId falls back to the session's id.
            appendMultiSpan(
                LanguageManager.getStringWithArgs(
                    "forbidden_dialog_message",
                    if (userId.isEmpty()) {
                        UserSession.getUserId()
                    } else {
                        userId
                    },
                    forbiddenInfo.endTime.times(1000).formatDate(),
                    LanguageManager.getStringWithArgs(
                        "forbidden_dialog_reason",
                        LanguageManager.getString(
                            enumName,
                            LanguageManager.getString("forbidden_dialog_reason_4")
                        )
                    )
                ),
                AbsoluteSizeSpan(12, true),
                FixedLineHeightSpan(dp2px(18)),
                StyleSpan(Typeface.NORMAL),
                ForegroundColorSpan(ContextCompat.getColor(activity, R.color.gray_gray04))
            )
        }.also {
            // The styled builder is passed as a CharSequence, so its spans reach the dialog
            // message.
            showForbiddenDialog(activity, onShown, onConfirm, it)
        }
    }

    /**
     * The reasonType values 1 to 4 match the numeric suffixes of the reason string keys.
     */
    enum class ForbiddenReason(val reasonType: Int) {
        FORBIDDEN_REASON_1(1),
        FORBIDDEN_REASON_2(2),
        FORBIDDEN_REASON_3(3),
        FORBIDDEN_REASON_4(4)
    }

}
