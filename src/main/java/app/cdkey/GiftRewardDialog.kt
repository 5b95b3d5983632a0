/*
 * Shows a full-screen reward popup for one gift notification and acknowledges that notification as
 * soon as the dialog is attached to a window. onCreate sets up the window, the backdrop and the
 * texts. The private getters turn notificationMsg's type and its num, overNum and overGifted
 * counts into an icon, a title and an optional over-limit message, and funcExt into an optional
 * goods row. Attaching posts a RewardAckEvent and sends the ack request, and dismissing reloads
 * the wallet through the shared DismissListener. Every method first checks runtimeDirector: when
 * isRedirect is true for its key and index, it returns what invocationDispatch gives instead of
 * running its own body.
 */
package app.cdkey

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import app.blur.BlurBuilder
import app.blur.BlurTask
import app.blur.GarreTixCache
import app.config3.WalletDataCenter
import app.dialog4.BasePopupDialog
import app.dialog4.PopupManager
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.language.LanguageManager
import app.log.SoraLog
import app.runtime.HtmlStyleConverter
import app.service3.NotificationApi
import app.service3.RetrofitClient
import app.net.ApiErrorHandler
import com.landaren.zennorio.BuildConfig
import app.util.FontApplier
import utils.applySchedulers
import utils.colorToHex
import app.util.EventBus
import utils.gone
import utils.onClick
import utils.show
import app.lifecycle.disposeOnDestroyByContext
import app.announcement.RemindManager
import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.interfaces.NotificationMsg
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.dialog_layout_gift_reward.*
import org.json.JSONObject
import reward.event.RewardAckEvent

/**
 * Holds the activity used for resources and for blurring, the id that is acknowledged and used as
 * the tag, and the message whose fields drive all displayed text; none of them change after
 * construction.
 */
class GiftRewardDialog(private val activity: AppCompatActivity, private val notificationId: Long, private val notificationMsg: NotificationMsg) :
    BasePopupDialog(activity) {

    companion object {
        /**
         * Shared by every instance. While it is null or isRedirect answers false, each method runs
         * its own body. The anonymous blur callback in onCreate reads this same field under its
         * own key.
         */
        private var runtimeDirector: RuntimeDirector? = null
    }

    override fun priority(): Int {
        val runtimeDirector = runtimeDirector
        // The guard in every method: a non-null director that reports isRedirect for this key and
        // index supplies the result through invocationDispatch, cast to the return type, and the
        // local body is skipped.
        if (runtimeDirector != null && runtimeDirector.isRedirect("-559d2ace", 6)) {
            return (runtimeDirector.invocationDispatch("-559d2ace", 6, this, *EmptyArgs.EMPTY) as Int)
        }

        return PopupManager.PRIORITY_NORMAL
    }

    override fun isForceShow(): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-559d2ace", 8)) {
            return (runtimeDirector.invocationDispatch("-559d2ace", 8, this, *EmptyArgs.EMPTY) as Boolean)
        }

        return true
    }

    /**
     * Public getter for the constructor activity. The blur callback calls it rather than reading
     * the field, so a dispatched result is used there too.
     */
    fun getActivity(): AppCompatActivity {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-559d2ace", 9)) {
            return (runtimeDirector.invocationDispatch("-559d2ace", 9, this, *EmptyArgs.EMPTY) as AppCompatActivity)
        }

        return activity
    }

    /**
     * The tag is the notification id in decimal, so id 42 gives "42" and two dialogs for the same
     * notification share a tag.
     */
    override fun getTag(): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-559d2ace", 7)) {
            return (runtimeDirector.invocationDispatch("-559d2ace", 7, this, *EmptyArgs.EMPTY) as String)
        }

        return "$notificationId"
    }

    /**
     * Types 1 and 2 get their own icons. Every other type, including 4, 5 and 6, falls back to
     * icon_pop_events_gift_cloudpass.
     */
    private fun getIconRes(): Int {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-559d2ace", 1)) {
            return (runtimeDirector.invocationDispatch("-559d2ace", 1, this, *EmptyArgs.EMPTY) as Int)
        }

        return when (notificationMsg.type) {
            1 -> R.drawable.icon_pop_events_gift_cloudcoin
            2 -> R.drawable.icon_pop_events_gift_freetime
            else -> R.drawable.icon_pop_events_gift_cloudpass
        }
    }

    private fun getTitleText(): CharSequence {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-559d2ace", 2)) {
            return (runtimeDirector.invocationDispatch("-559d2ace", 2, this, *EmptyArgs.EMPTY) as CharSequence)
        }

        // The title counts everything gifted, so num 300, overNum 100 and overGifted 100 give 500.
        val totalGifted = notificationMsg.num + notificationMsg.overNum + notificationMsg.overGifted
        return when (notificationMsg.type) {
            1 -> {
                // Converts the total with the wallet exchange rate, using 10 when the rate is 0 so
                // the division never divides by zero. Integer division drops the remainder, so 505
                // with rate 0 gives 50. The colour goes in as a hex string because the localized
                // text is HTML.
                val coinNum = totalGifted / (if (WalletDataCenter.exchangeRate == 0) 10 else WalletDataCenter.exchangeRate)
                val color = ContextCompat.getColor(context, R.color.text_pop_events_gift_name_unhighlight)
                val colorHexString = color.colorToHex()
                HtmlStyleConverter.fromHtmlIncludeBody(
                    LanguageManager.getStringWithArgs(
                        "gifted_msg_cloud_coin_title_func_type_13",
                        arrayOf<Any>(coinNum, colorHexString, totalGifted)
                    )
                )
            }
            2 -> {
                LanguageManager.getStringWithArgs("gifted_msg_free_time_title_func_type_13", arrayOf<Any>(totalGifted))
            }
            4 -> {
                LanguageManager.getStringWithArgs("gifted_msg_play_card_title_func_type_13", arrayOf<Any>(totalGifted))
            }
            // Types 5 and 6 share one title; any other type gets an empty title.
            5, 6 -> {
                LanguageManager.getStringWithArgs("gifted_msg_trial_play_card_title_func_type_13", arrayOf<Any>(totalGifted))
            }
            else -> ""
        }
    }

    /**
     * 领取部分的描述文字（触发有超额）
     */
    private fun getPartialOverMessage(): CharSequence {
        // onCreate uses this only when isConverted is false, overNum is 0 or less and overGifted
        // is positive. It shows num, the amount actually received, with the highlight colour first
        // in the argument list. Types other than 1, 2 and 4 yield an empty string, which leaves
        // the shown message view blank.
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-559d2ace", 4)) {
            return (runtimeDirector.invocationDispatch("-559d2ace", 4, this, *EmptyArgs.EMPTY) as CharSequence)
        }

        val color = ContextCompat.getColor(context, R.color.text_pop_events_gift_receive_tips_highlight)
        val colorHexString = color.colorToHex()

        return when (notificationMsg.type) {
            1 -> {
                // Same conversion as the title but on num alone, so num 120 with rate 12 gives 10.
                val coinNum = notificationMsg.num / (if (WalletDataCenter.exchangeRate == 0) 10 else WalletDataCenter.exchangeRate)
                HtmlStyleConverter.fromHtmlIncludeBody(
                    LanguageManager.getStringWithArgs(
                        "gifted_partial_over_msg_cloud_coin_func_type_13",
                        arrayOf<Any>(colorHexString, coinNum, notificationMsg.num)
                    )
                )
            }
            // Type 2 and type 4 messages pass num unchanged, with no exchange-rate conversion.
            2 -> {
                HtmlStyleConverter.fromHtmlIncludeBody(
                    LanguageManager.getStringWithArgs(
                        "gifted_partial_over_msg_freetime_func_type_13",
                        arrayOf<Any>(colorHexString, notificationMsg.num)
                    )
                )
            }
            4 -> {
                HtmlStyleConverter.fromHtmlIncludeBody(
                    LanguageManager.getStringWithArgs(
                        "gifted_partial_over_msg_play_card_func_type_13",
                        arrayOf<Any>(colorHexString, notificationMsg.num)
                    )
                )
            }
            else -> ""
        }
    }

    /**
     * Message for gifts that went over a limit. onCreate chooses it when overNum is positive and
     * isConverted is false.
     */
    private fun getOverMessage(): CharSequence {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-559d2ace", 3)) {
            return (runtimeDirector.invocationDispatch("-559d2ace", 3, this, *EmptyArgs.EMPTY) as CharSequence)
        }

        // Returns an empty string when overNum is zero or negative, independent of the guard in
        // onCreate.
        if (notificationMsg.overNum <= 0L) return ""
        // A num of 0 means none of the gift was received, so the all-over texts are plain strings
        // without counts or colour. Otherwise num is the part that was received.
        val isAllOverGift =
            notificationMsg.num == 0L
        val color = ContextCompat.getColor(context, R.color.text_pop_events_gift_receive_tips_highlight)
        val colorHexString = color.colorToHex()

        // Only types 1, 2 and 4 have texts here. Types 5, 6 and all others return empty, even
        // though types 5 and 6 have a title.
        return when (notificationMsg.type) {
            1 -> {
                if (isAllOverGift)
                    LanguageManager.getString("over_msg_cloud_coin_all_over")
                else {
                    // For example, num 250 with exchangeRate 25 gives 10, passed together with the
                    // raw 250.
                    val coinNum = notificationMsg.num / (if (WalletDataCenter.exchangeRate == 0) 10 else WalletDataCenter.exchangeRate)

                    HtmlStyleConverter.fromHtmlIncludeBody(
                        LanguageManager.getStringWithArgs(
                            "over_msg_cloud_coin_partial_over_func_type_13",
                            arrayOf<Any>(colorHexString, coinNum, notificationMsg.num)
                        )
                    )
                }
            }
            2 -> {
                if (isAllOverGift)
                    LanguageManager.getString("over_msg_free_time_all_over")
                else
                    HtmlStyleConverter.fromHtmlIncludeBody(
                        LanguageManager.getStringWithArgs(
                            "over_msg_free_time_partial_over_func_type_13",
                            arrayOf<Any>(colorHexString, notificationMsg.num)
                        )
                    )
            }
            4 -> {
                if (isAllOverGift)
                    LanguageManager.getString("over_msg_play_card_all_over")
                else
                    HtmlStyleConverter.fromHtmlIncludeBody(
                        LanguageManager.getStringWithArgs(
                            "over_msg_play_card_partial_over_func_type_13",
                            arrayOf<Any>(colorHexString, notificationMsg.num)
                        )
                    )
            }
            else -> ""
        }
    }

    /**
     * Runs each time the dialog's window is attached. The local RewardAckEvent goes out first,
     * then the ack request sends the id as a string under "id".
     */
    override fun onAttachedToWindow() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-559d2ace", 5)) {
            runtimeDirector.invocationDispatch("-559d2ace", 5, this, *EmptyArgs.EMPTY)
            return
        }

        super.onAttachedToWindow()
        EventBus.post(RewardAckEvent(notificationMsg))
        // applySchedulers is applied before subscribing, and the subscription is handed to
        // disposeOnDestroyByContext with this dialog's context. Results go to the shared
        // ResponseConsumer, and errors go through ApiErrorHandler to LogHandler.
        RetrofitClient.getOrCreate(NotificationApi::class.java)
            .ackNotification(mapOf("id" to "$notificationId"))
            .applySchedulers()
            .subscribe(ResponseConsumer, ApiErrorHandler(mBlock = LogHandler))
            .disposeOnDestroyByContext(context)
    }

    /**
     * Singleton success handler for the ack request, shared by all dialogs. It has its own
     * runtimeDirector field and key, separate from the dialog's.
     */
    object ResponseConsumer : Consumer<BaseEntity<Any>> {
        var runtimeDirector: RuntimeDirector? = null

        override fun accept(it: BaseEntity<Any>) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect("-7f0a02b3", 0)) {
                runtimeDirector.invocationDispatch("-7f0a02b3", 0, this, it)
                return
            }
        }
    }

    /**
     * Error callback passed to ApiErrorHandler as its mBlock function, taking a code, a message
     * and the throwable. Like ResponseConsumer, it is one object shared by all dialogs.
     */
    object LogHandler : (Int, String, Throwable) -> Unit {
        var runtimeDirector: RuntimeDirector? = null

        override fun invoke(code: Int, msg: String, it: Throwable) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect("-7f0a02b2", 0)) {
                runtimeDirector.invocationDispatch("-7f0a02b2", 0, this, code, msg, it)
                return
            }
        }
    }


    /**
     * Order matters here. setContentView must run before any synthetic view such as mRootBg is
     * touched, because those lookups search the dialog's content.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-559d2ace", 0)) {
            runtimeDirector.invocationDispatch("-559d2ace", 0, this, savedInstanceState)
            return
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_layout_gift_reward)

        FontApplier.applyFont(mRootBg)
        // The window is made transparent, full size and undimmed, so the only backdrop is the
        // background set on mRootBg below.
        window?.apply {
            setBackgroundDrawableResource(com.landaren.combo.account.R.color.transparent)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setDimAmount(0.0f)
            val decorView: View = this.decorView
            // Immersive full screen; the flags are applied again whenever the system bars come back
            val flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            SoraLog.d("hideSystemUI flags : $flags")
            decorView.systemUiVisibility = flags
            decorView.setOnSystemUiVisibilityChangeListener(SystemUiListener(decorView, flags))
            // Drawing the bar backgrounds itself, with the translucent status flag cleared, is
            // what lets the transparent bar colours below take effect.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = Color.TRANSPARENT
            // Display cutout mode exists from Android P onward. attributes is assigned back
            // because editing the fetched LayoutParams alone does not update the window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val layoutParams = attributes
                layoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                attributes = layoutParams
            }
        }

        // Portrait gets a plain translucent black backdrop; landscape gets a blurred image of the
        // activity.
        val orientation = context.resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mRootBg.background = ColorDrawable(ContextCompat.getColor(context, R.color.black_alpha_60))
        } else {
            // A cached drawable is reused if present. The lambda yields Unit, so the blur starts
            // only when the cache returns null. The blur reads activity.window.decorView, the
            // screen behind the dialog.
            GarreTixCache.getDrawable(activity)?.let {
                mRootBg.background = it
            } ?: BlurBuilder.from(activity)
                .radius(4)
                .sampling(16)
                .overlayColor(Color.parseColor("#1A000000"))
                .target(activity.window.decorView)
                .into(object : BlurTask.BlurCallback {
                    // The anonymous callback has no runtimeDirector of its own, so this reads the
                    // dialog's companion field under a different key.
                    override fun onBlurred(bitmap: Bitmap?) {
                        val runtimeDirector = runtimeDirector
                        if (runtimeDirector != null && runtimeDirector.isRedirect("3a097b53", 0)) {
                            runtimeDirector.invocationDispatch("3a097b53", 0, this, bitmap)
                            return
                        }

                        // A null bitmap leaves the background unset and caches nothing, so the
                        // next landscape dialog tries the blur again.
                        bitmap ?: return
                        val drawable = BitmapDrawable(getActivity().resources, bitmap)
                        mRootBg.background = drawable
                        // Stored in GarreTixCache, the place the check above looks first.
                        GarreTixCache.putDrawable(getActivity(), drawable)
                    }
                })
        }

        // The listener object refers to no dialog state, so one instance serves all dialogs.
        setOnDismissListener(DismissListener)

        // The settings hint shows only when the build flag module_settingRewardZeroNotice is on
        // and num is 0, meaning nothing was received.
        if (BuildConfig.module_settingRewardZeroNotice && notificationMsg.num == 0L) {
            tvRewardSettingDes.show()
        } else {
            tvRewardSettingDes.gone()
        }

        // The button text comes from LanguageManager rather than the layout. Clicking only
        // dismisses, which in turn runs DismissListener.
        tv_i_know.text = LanguageManager.getString("common_i_know")
        tv_i_know.onClick {
            dismiss()
        }

        // Icon and title are set for every type. Unknown types show the fallback icon and an empty
        // title.
        iv_icon.setImageResource(getIconRes())
        tv_gift_name.text = getTitleText()
        // At most one extra message shows, checked in this order: the converted text from
        // trialPlayCardDesMsg, then the over-limit text when overNum is positive, then the partial
        // text when only overGifted is positive. For example, overNum 0 and overGifted 50 take the
        // third branch.
        if (notificationMsg.isConverted) {
            tv_gift_over_msg.show()
            tv_gift_over_msg.text = notificationMsg.trialPlayCardDesMsg
        } else if (notificationMsg.overNum > 0L) {
            tv_gift_over_msg.show()
            tv_gift_over_msg.text = getOverMessage()
        } else if (notificationMsg.overGifted > 0L) {
            tv_gift_over_msg.show()
            tv_gift_over_msg.text = getPartialOverMessage()
        } else {
            tv_gift_over_msg.gone()
        }
        // 周边商品
        try {
            // An empty funcExt leaves llGoodsContent as the layout sets it. Otherwise the row is
            // shown first and hidden again if the type is unknown or parsing fails.
            if (notificationMsg.funcExt.isNotEmpty()) {
                llGoodsContent.show()
                // Throws if funcExt is not valid JSON or lacks "item_type"; the catch below then
                // hides the row.
                val goodType = JSONObject(notificationMsg.funcExt).getString("item_type")
                val color = ContextCompat.getColor(context, R.color.text_pop_events_goods_receive_tips_highlight)
                val colorHexString = color.colorToHex()
                // item_type is compared with enum constant names, so the value must match a name
                // exactly, such as "ITEM_TYPE_MONTH_CARD". The discount variants share the icon
                // and text of their plain kind.
                when (goodType) {
                    GoodItemType.ITEM_TYPE_LARGE_BP.name, GoodItemType.ITEM_TYPE_DISCOUNT_LARGE_BP.name -> {
                        iv_goods_icon.setImageResource(R.drawable.icon_pop_events_big_bp)
                        tv_goods_text.text = HtmlStyleConverter.fromHtmlIncludeBody(
                            LanguageManager.getStringWithArgs(
                                "notification_dialog_buy_large_bp_tips",
                                arrayOf<Any>(colorHexString)
                            )
                        )
                    }
                    GoodItemType.ITEM_TYPE_UPGRADE_BP.name -> {
                        iv_goods_icon.setImageResource(R.drawable.icon_pop_events_upgrade_bp)
                        tv_goods_text.text = HtmlStyleConverter.fromHtmlIncludeBody(
                            LanguageManager.getStringWithArgs(
                                "notification_dialog_buy_upgrade_bp_tips",
                                arrayOf<Any>(colorHexString)
                            )
                        )
                    }
                    GoodItemType.ITEM_TYPE_SMALL_BP.name, GoodItemType.ITEM_TYPE_DISCOUNT_SMALL_BP.name -> {
                        iv_goods_icon.setImageResource(R.drawable.icon_pop_events_small_bp)
                        tv_goods_text.text = HtmlStyleConverter.fromHtmlIncludeBody(
                            LanguageManager.getStringWithArgs(
                                "notification_dialog_buy_small_bp_tips",
                                arrayOf<Any>(colorHexString)
                            )
                        )
                    }
                    GoodItemType.ITEM_TYPE_MONTH_CARD.name -> {
                        iv_goods_icon.setImageResource(R.drawable.icon_pop_events_monthly_pass)
                        tv_goods_text.text =
                            HtmlStyleConverter.fromHtmlIncludeBody(LanguageManager.getStringWithArgs("notification_dialog_buy_month_card_tips", arrayOf<Any>(colorHexString)))
                    }
                    GoodItemType.ITEM_TYPE_CRYSTAL.name -> {
                        iv_goods_icon.setImageResource(R.drawable.icon_pop_events_crystal)
                        tv_goods_text.text = HtmlStyleConverter.fromHtmlIncludeBody(
                            LanguageManager.getStringWithArgs(
                                "notification_dialog_buy_crystal_tips",
                                arrayOf<Any>(colorHexString)
                            )
                        )
                    }
                    GoodItemType.ITEM_TYPE_DISCOUNT_PACK.name -> {
                        iv_goods_icon.setImageResource(R.drawable.icon_pop_events_pack_discount)
                        tv_goods_text.text = HtmlStyleConverter.fromHtmlIncludeBody(
                            LanguageManager.getStringWithArgs(
                                "notification_dialog_buy_discount_pack_tips",
                                arrayOf<Any>(colorHexString)
                            )
                        )
                    }
                    GoodItemType.ITEM_TYPE_AVATAR_SUPPLY_PACK.name -> {
                        iv_goods_icon.setImageResource(R.drawable.icon_pop_events_avatar_supply)
                        tv_goods_text.text = HtmlStyleConverter.fromHtmlIncludeBody(
                            LanguageManager.getStringWithArgs(
                                "notification_dialog_buy_avatar_supply_pack_tips",
                                arrayOf<Any>(colorHexString)
                            )
                        )
                    }
                    GoodItemType.ITEM_TYPE_GACHA_PACK.name -> {
                        iv_goods_icon.setImageResource(R.drawable.icon_pop_events_pack_gacha)
                        tv_goods_text.text = HtmlStyleConverter.fromHtmlIncludeBody(
                            LanguageManager.getStringWithArgs(
                                "notification_dialog_buy_gacha_pack_tips",
                                arrayOf<Any>(colorHexString)
                            )
                        )
                    }
                    GoodItemType.ITEM_TYPE_UGC_LARGE_BP.name -> {
                        iv_goods_icon.setImageResource(R.drawable.icon_pop_events_ugc_big_bp)
                        tv_goods_text.text = HtmlStyleConverter.fromHtmlIncludeBody(
                            LanguageManager.getStringWithArgs(
                                "notification_dialog_buy_ugc_large_bp_tips",
                                arrayOf<Any>(colorHexString)
                            )
                        )
                    }
                    GoodItemType.ITEM_TYPE_UGC_SMALL_BP.name -> {
                        iv_goods_icon.setImageResource(R.drawable.icon_pop_events_ugc_small_bp)
                        tv_goods_text.text = HtmlStyleConverter.fromHtmlIncludeBody(
                            LanguageManager.getStringWithArgs(
                                "notification_dialog_buy_ugc_small_bp_tips",
                                arrayOf<Any>(colorHexString)
                            )
                        )
                    }
                    GoodItemType.ITEM_TYPE_UGC_UPGRADE_BP.name -> {
                        iv_goods_icon.setImageResource(R.drawable.icon_pop_events_ugc_upgrade_bp)
                        tv_goods_text.text = HtmlStyleConverter.fromHtmlIncludeBody(
                            LanguageManager.getStringWithArgs(
                                "notification_dialog_buy_ugc_upgrade_bp_tips",
                                arrayOf<Any>(colorHexString)
                            )
                        )
                    }
                    GoodItemType.ITEM_TYPE_UGC_CRYSTAL.name -> {
                        iv_goods_icon.setImageResource(R.drawable.icon_pop_events_ugc_crystal)
                        tv_goods_text.text = HtmlStyleConverter.fromHtmlIncludeBody(
                            LanguageManager.getStringWithArgs(
                                "notification_dialog_buy_ugc_crystal_tips",
                                arrayOf<Any>(colorHexString)
                            )
                        )
                    }
                    else -> {
                        // An item_type with no matching entry hides the whole goods row.
                        llGoodsContent.gone()
                    }
                }
            }
        } catch (ex: Exception) {
            // Any exception in this block, from parsing or otherwise, only hides the goods row and
            // does not stop the rest of the dialog.
            llGoodsContent.gone()
        }
    }

    /**
     * A nested class, not an inner one, so it holds only the decor view and flags it was given. It
     * has its own runtimeDirector in its companion.
     */
    class SystemUiListener(private val decorView: View, private val visibilityFlags: Int) :
        View.OnSystemUiVisibilityChangeListener {

        companion object {
            var runtimeDirector: RuntimeDirector? = null
        }

        override fun onSystemUiVisibilityChange(visibility: Int) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect("e00d247", 0)) {
                runtimeDirector.invocationDispatch("e00d247", 0, this, visibility)
                return
            }
            // Ignores the new visibility value and writes back the flags that onCreate passed in.
            decorView.systemUiVisibility = visibilityFlags
        }


    }

    /**
     * Shared dismissal handler that holds no reference to any dialog.
     */
    object DismissListener : DialogInterface.OnDismissListener {
        var runtimeDirector: RuntimeDirector? = null

        override fun onDismiss(di: DialogInterface) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect("-4a930bc3", 0)) {
                runtimeDirector.invocationDispatch("-4a930bc3", 0, this, di)
                return
            }
            SoraLog.d("OnDismissListener: call refreshWallet")
            // Each dismissal calls RemindManager.loadWallet, so wallet data are reloaded after the
            // user closes the reward popup.
            RemindManager.loadWallet()
        }
    }
}
