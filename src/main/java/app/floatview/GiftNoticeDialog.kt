/*
 * Builds a gift notice from a Notification: onCreate parses its JSON msg, stores the result in
 * notificationMsg and fills the icon, title, time and description views. onAttachedToWindow and
 * the tvGetIt click each send a tracking event whose op comes from that stored message. Each entry
 * point, and both notificationMsg accessors, first asks the shared runtimeDirector whether to hand
 * the call to invocationDispatch under a fixed key and index. When it does, the local body is
 * skipped.
 */
package app.floatview

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.landaRen.cloudgames.Nap.R
import app.dialog.BaseActivity2
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.language.LanguageManager
import app.track3.trackWithOp
import app.util.GsonUtils2
import utils.gone
import utils.onClick
import utils.show
import com.landaren.zennorio.interfaces.Notification
import com.landaren.zennorio.interfaces.NotificationMsg
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackOp
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class GiftNoticeDialog : BaseActivity2 {
    companion object {
        /**
         * Shared by every instance; while it is null, every redirect check below is false and the
         * local code runs.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Read by both tracking calls; it stays null until onCreate parses the message, and stays null
     * if parsing fails.
     */
    var notificationMsg: NotificationMsg? = null
        get() {
            val runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("798498ba", 0)) {
                runtimeDirector.invocationDispatch(
                    "798498ba", 0, this, *EmptyArgs.EMPTY
                ) as NotificationMsg?
            } else field
        }
        set(value) {
            val runtimeDirector = runtimeDirector
            // Index 0 is the getter and index 1 the setter. A redirected setter leaves the backing
            // field unchanged, so a local getter then returns the older value.
            if (runtimeDirector != null && runtimeDirector.isRedirect("798498ba", 1)) {
                runtimeDirector.invocationDispatch(
                    "798498ba",
                    1,
                    this,
                    value
                )
            } else {
                field = value
            }
        }
    private val notification: Notification
    private val activity16: Activity

    constructor(mActivity: Activity, notification: Notification) : super(mActivity) {
        this.notification = notification
        this.activity16 = mActivity
    }

    override fun onAttachedToWindow() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("798498ba", 3)) {
            runtimeDirector.invocationDispatch(
                "798498ba",
                3,
                this,
                *EmptyArgs.EMPTY
            )
            return
        }
        super.onAttachedToWindow()

        // Worked case: a funcType of 10 gives TrackOp(2). Any other funcType, or a null
        // notificationMsg, gives TrackOp(1).
        trackWithOp(
            actionType = ActionType.GIFT_WINDOW_EXPOSURE,
            op = TrackOp(
                if (notificationMsg?.funcType == 10) {
                    2
                } else {
                    1
                }
            )
        )
    }

    public override fun onCreate(bundle: Bundle?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(
                "798498ba",
                2
            )
        ) {
            runtimeDirector.invocationDispatch(
                "798498ba", 2, this, bundle
            )
            return
        }
        super.onCreate(bundle)
        setContentView(R.layout.dialog_pop_notice)
        // A null parse result dismisses the dialog before any view is filled or notificationMsg is
        // set.
        val rawMessage =
            GsonUtils2.fromJson(notification.msg, NotificationMsg::class.java)
        if (rawMessage == null) {
            dismiss()
            return
        }
        // Assigned through the setter so the index 1 redirect applies; the rest of onCreate reads
        // rawMessage directly.
        this.notificationMsg = rawMessage
        val tvGiftTime = findViewById<TextView>(R.id.tvGiftTime)
        // Each !! throws if dialog_pop_notice lacks that id. The localized label is joined
        // straight to the formatted creation time, with no separator added here.
        tvGiftTime!!.text =
            LanguageManager.getString("available_time_text") + notification.getFormatCreateAtTime()
        val giftTitle = findViewById<TextView>(R.id.tvGiftTag)
        giftTitle!!.text = rawMessage.msg
        // Trial cards get the trial-pass icon and a trial-specific string; all other messages get
        // the cloud-pass icon. Both strings take num as their only argument.
        if (rawMessage.isTrialPlayCard()) {
            val dialogIcon = findViewById<ImageView>(R.id.ivGiftIcon)
            dialogIcon!!.setImageResource(R.drawable.icon_general_trialpass)
            val giftTitleView = findViewById<TextView>(R.id.tvGiftTitle)
            val strId = "pop_up_trial_play_card_notification_content"
            val args = arrayOf<Any>(
                rawMessage.num
            )
            val formattedGiftTitle =
                LanguageManager.getStringWithArgs(strId, args)
            giftTitleView!!.text = formattedGiftTitle
        } else {
            val dialogIcon = findViewById<ImageView>(R.id.ivGiftIcon)
            dialogIcon!!.setImageResource(R.drawable.icon_pop_present_cloudpass)
            val giftTitleView = findViewById<TextView>(R.id.tvGiftTitle)
            val strId = "pop_up_notification_content"
            val args = arrayOf<Any>(
                rawMessage.num
            )
            val formattedGiftTitle = LanguageManager.getStringWithArgs(strId, args)
            giftTitleView!!.text = formattedGiftTitle
        }
        // The description shows trialPlayCardDesMsg only when isConverted is true; otherwise gone
        // hides it and frees its layout space.
        if (rawMessage.isConverted) {
            val trialPlayCardDialogDes =
                findViewById<TextView>(R.id.tvPopDes)
            trialPlayCardDialogDes!!.show()
            val trialPlayCardDialogDes2 =
                findViewById<TextView>(R.id.tvPopDes)
            trialPlayCardDialogDes2!!.text = rawMessage.trialPlayCardDesMsg
        } else {
            val trialPlayCardDialogDes3 =
                findViewById<TextView>(R.id.tvPopDes)
            trialPlayCardDialogDes3!!.gone()
        }
        val getIt = findViewById<TextView>(R.id.tvGetIt)
        getIt!!.onClick {
            // This reads the local runtimeDirector captured at the start of onCreate, not the
            // companion field, and checks a separate key.
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect("3f032bb2", 0)) {
                runtimeDirector.invocationDispatch(
                    "3f032bb2",
                    0,
                    this,
                    *EmptyArgs.EMPTY
                )
            } else {
                // Applies the same funcType rule as the exposure event, then dismisses; a
                // redirected click does neither.
                trackWithOp(
                    actionType = ActionType.GIFT_WINDOW_CLICK,
                    op = TrackOp(
                        if (notificationMsg?.funcType == 10) {
                            2
                        } else {
                            1
                        }
                    )
                )

                dismiss()
            }
        }
    }
}
