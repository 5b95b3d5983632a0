/*
 * Builds and drives a payment screen on top of SimpleLayout: a pay view with the amount and
 * product name, and a result view with an icon, status texts and a back button. getContentView
 * stacks both in one FrameLayout and hides the result view. checkResult then swaps to the result
 * view, spins the icon and starts a three-second countdown on a main-thread Handler.
 * showSuccessStatus, showFailedStatus or showNoResult stops both and sets the final icon and
 * texts. The lateinit views are assigned only while getContentView runs, so the state methods must
 * be called after it.
 */
package com.landaRen.sdk.platform.module.pay.view

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.MarqueeTextView
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.sdk.platform.module.pay.PayActivity
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.view.ViewUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * amount and productName follow SimpleLayout's fixed title and icon arguments, and getContentView
 * reads its first two extras in that order. productName is also kept for the failure and success
 * notices. weChatErrorCallback is run by the back button at most once per PayActivity, guarded by
 * that activity's isWeChatCallback flag.
 */
class PayLayout(context: Context, amount: String, private val productName: String, private val weChatErrorCallback: () -> Unit) :
    SimpleLayout(
        context, MDKTools.getString("pay"),
        32,
        true,
        UIConfigCenter.Colors.TITLE_TEXT,
        Icon.getIconPath("sdk/img/nav_help_pressed.png"), Icon.getIconPath("sdk/img/nav_help_default.png"), 28, 28, amount, productName
    ) {



    /**
     * Not clickable while the countdown runs; it becomes clickable at zero or when a final state
     * is shown.
     */
    lateinit var tvBack: MainStyleButton
    lateinit var tvResult: TextView
    lateinit var tvNotice: TextView
    /**
     * pay and payResult are siblings in the same FrameLayout; the state methods show payResult and
     * hide pay.
     */
    lateinit var pay: View
    lateinit var ivIcon: ImageView
    lateinit var payResult: View
    /**
     * Empty spacer below the product item; showNoPayWay enlarges its top margin.
     */
    lateinit var line: TextView
    /**
     * Each countdown message carries the seconds still left in arg1.
     */
    lateinit var timer: Handler
    /**
     * The default getter name getAnimation() would clash with View.getAnimation(), which returns a
     * different type, so the getter gets another JVM name.
     */
    @get:JvmName("getRotateAnimation")
    lateinit var animation: RotateAnimation

    init {
        // 倒计时：每秒刷新返回按钮文案，结束后允许点击
        timer = Handler(Looper.getMainLooper(), object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                // When m__m is set and isRedirect returns true for this index, the message goes to
                // invocationDispatch and the local body is skipped; the other methods follow the
                // same pattern with their own index.
                val director = m__m
                if (director != null && director.isRedirect(28)) {
                    return director.invocationDispatch(28, null, arrayOf<Any?>(this@PayLayout, msg)) as Boolean
                } else {
                    // The seconds are formatted into pay_loading_time, and that result into
                    // pay_back_game.
                    tvBack.text = StringUtils.safeFormat(
                        MDKTools.getString("pay_back_game"),
                        StringUtils.safeFormat(
                            MDKTools.getString("pay_loading_time"),
                            msg.arg1.toString()
                        )
                    )
                    // Compares the old value, then decrements it. From 3 the labels show 3, 2 and
                    // 1 one second apart; at 0 the test fails and the final text replaces the "0"
                    // at once, about three seconds after the start.
                    if (msg.arg1-- > 0) {
                        // A new message is obtained because msg goes back to the pool once
                        // dispatch returns.
                        val message = Message.obtain(timer, WHAT, msg.arg1, 0)
                        timer.sendMessageDelayed(message, 1000)
                    } else {
                        tvBack.isClickable = true
                        tvBack.text = StringUtils.safeFormat(MDKTools.getString("pay_back_game"), "")
                    }
                    // Returning false lets the Handler's own handleMessage run as well, which is
                    // empty for a plain Handler.
                    return false
                }
            }
        })
        // One full turn every 500 ms around the view's centre, at constant speed, repeating until
        // the animation is cleared or cancelled.
        animation = RotateAnimation(
            0F, 360F,
            Animation.RELATIVE_TO_SELF, 0.5F,
            Animation.RELATIVE_TO_SELF, 0.5F
        )
        animation.duration = 500
        animation.fillAfter = true
        animation.interpolator = LinearInterpolator()
        animation.repeatMode = Animation.RESTART
        animation.repeatCount = Animation.INFINITE
    }

    /**
     * Puts the result view into its waiting state and starts the countdown at 3 together with the
     * spin.
     */
    fun checkResult(){
        val director = m__m
        if (director != null && director.isRedirect(19)) {
            director.invocationDispatch(19, this, emptyArray<Any?>())
        } else {
            payResult.visibility = View.VISIBLE
            pay.visibility = View.GONE
            mIvBack.visibility = View.GONE
            val msg = Message.obtain(timer, WHAT, 3, 0)
            // Dropping queued WHAT messages first stops a second call from running two countdowns
            // side by side.
            timer.removeMessages(WHAT)
            timer.sendMessage(msg)
            // The loading icon is set again because an earlier final state may have replaced it.
            ivIcon.setImageDrawable(
                DrawableUtils.getDrawable(
                    getContext(), Icon.getIconPath("sdk/img/loading_wbg_default.png"),
                    getPx(96), getPx(96)
                )
            )
            ivIcon.startAnimation(animation)
            tvBack.isClickable = false
            tvNotice.text = MDKTools.getString("pay_loading_notice")
            tvResult.text = MDKTools.getString("confirm_order")
        }
    }

    /**
     * Creates the two child views and assigns the lateinit fields they hold.
     */
    override fun getContentView(vararg exts: Any?): View {
        val director = m__m
        if (director != null && director.isRedirect(18)) {
            return director.invocationDispatch(18, this, arrayOf<Any?>(exts)) as View
        } else {
            val contentView = FrameLayout(context)
            contentView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            // Fewer than two extras throws an index error, and a null extra becomes the text
            // "null" through toString.
            pay = createPayView(exts[0].toString(), exts[1].toString())
            contentView.addView(pay)
            payResult = createResultView()
            contentView.addView(payResult)
            // Stays hidden until checkResult or one of the state methods shows it.
            payResult.visibility = View.GONE
            return contentView
        }
    }

    private fun createPayView(amount:String,productName:String):View{
        val director = m__m
        if (director != null && director.isRedirect(24)) {
            return director.invocationDispatch(24, this, arrayOf<Any?>(amount, productName)) as View
        }

        val view = LinearLayout(context)
        view.orientation = LinearLayout.VERTICAL
        view.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        //付款金额
        val layoutAmount = LinearLayout(context)
        // WRAP_CONTENT with horizontal gravity keeps the currency symbol and the amount together
        // as one centred group.
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity=Gravity.CENTER_HORIZONTAL
        layoutAmount.layoutParams =layoutParams
        view.addView(layoutAmount)
        //￥符号
        val symbol = ViewUtils.createTextViewPX(context , getPx(Text.SIZE_28) , UIConfigCenter.Colors.AMOUNT_TEXT , MDKTools.getString("currency") )
        layoutAmount.addView(symbol)
        symbol.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        //付款金额
        val amountValue = ViewUtils.createTextViewPX(context , getPx(Text.SIZE_20 * 2) , UIConfigCenter.Colors.AMOUNT_TEXT,
                " $amount" )
        amountValue.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT)
        amountValue.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        layoutAmount.addView(amountValue)
        //商品名称
        val nameTitle = MDKTools.getString("product_name")
        // The margin is passed unscaled; createItem converts it with getPx.
        view.addView(createItem( nameTitle , productName , getPx(8) ) )
        line = TextView(context)
        line.id =1
        line.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        view.addView(line)
        return view
    }

    /**
     * Builds the result panel: icon, result title, notice and back button, stacked vertically and
     * offset 48 from the top.
     */
    private fun createResultView() :View{
        val director = m__m
        if (director != null && director.isRedirect(25)) {
            return director.invocationDispatch(25, this, emptyArray<Any?>()) as View
        }

        val  view=LinearLayout(context)
        view.setBackgroundColor(0xFFFFFFFF.toInt())
        view.orientation = LinearLayout.VERTICAL
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.topMargin = getPx(48)
        view.layoutParams = layoutParams

        ivIcon= ImageView(context)
        val layoutIv = LinearLayout.LayoutParams(getPx(96), getPx(96))
        ivIcon.layoutParams = layoutIv
        // Gravity is set after the params are assigned; it still applies because the view holds
        // this same object. The same holds for layoutTv, layout and lp below.
        layoutIv.gravity=Gravity.CENTER_HORIZONTAL
        ivIcon.setImageDrawable(
            DrawableUtils.getDrawable(context,
                Icon.getIconPath("sdk/img/loading_wbg_default.png"), getPx(96), getPx(96))
        )
        view.addView(ivIcon)

        tvResult = ViewUtils.createTextViewPX(context , getPx(Text.SIZE_32) , UIConfigCenter.Colors.TITLE_TEXT, MDKTools.getString("confirm_order") )
        val layoutTv =  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        tvResult.layoutParams =layoutTv
        layoutTv.gravity=Gravity.CENTER_HORIZONTAL
        layoutTv.topMargin = getPx(32)
        view.addView(tvResult)

        tvNotice = ViewUtils.createTextViewPX(context , getPx(Text.SIZE_28) , UIConfigCenter.Colors.BODY_TEXT, MDKTools.getString("pay_loading_notice") )
        val layout =  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        tvNotice.layoutParams=layout
        layout.gravity=Gravity.CENTER_HORIZONTAL
        layout.topMargin = getPx(8)
        view.addView(tvNotice)

        tvBack= MainStyleButton(context)
        // Ends the activity first. Then, only for a PayActivity that still needs an order check
        // and has not yet sent the WeChat callback, it runs the callback and sets the flag, so
        // later taps do not repeat it.
        tvBack.setOnClickListener {
            val clickDirector = m__m
            if (clickDirector != null && clickDirector.isRedirect(29)) {
                clickDirector.invocationDispatch(29, null, arrayOf<Any?>(this@PayLayout, it))
            } else {
                if (context is SdkActivity) {
                    (context as SdkActivity).finish()
                    if ((context as SdkActivity).getBaseModel() is PayActivity && ((context as SdkActivity).getBaseModel() as PayActivity).needCheckOrder && !((context as SdkActivity).getBaseModel() as PayActivity).isWeChatCallback) {
                        weChatErrorCallback()
                        ((context as SdkActivity).getBaseModel() as PayActivity).isWeChatCallback = true
                    }
                }
            }
        }
        // Starts unclickable, and its label starts at "3" to match the first count sent by
        // checkResult.
        tvBack.isClickable =false
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            getPx(80)
        )
        tvBack.layoutParams = lp
        tvBack.text = StringUtils.safeFormat(MDKTools.getString("pay_back_game"), StringUtils.safeFormat(MDKTools.getString("pay_loading_time"), "3") )
        lp.topMargin=getPx(48)
        view.addView(tvBack)
        return view
    }

    /**
     * @param name 字段名
     * @param content 字段内容
     * @param topMargin 字段垂直偏移量
     */
    private fun createItem(name:String , content: String , topMargin:Int ) :View{
        val director = m__m
        if (director != null && director.isRedirect(26)) {
            return director.invocationDispatch(26, this, arrayOf<Any?>(name, content, topMargin)) as View
        }
        // Builds one row with a fixed label and a single-line value on a nine-patch background.
        val item = LinearLayout(context)
        item.background = DrawableUtils.createNinePatch(getContext() , Icon.getIconPath("sdk/img/m_info_bg_default.png"))
        item.setPadding(getPx(12) ,getPx(12) ,getPx(12) ,getPx(12))
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // topMargin is in unscaled units and is converted here.
        layoutParams.setMargins(0 ,getPx(topMargin) ,0 ,0)
        item.gravity = Gravity.CENTER_VERTICAL
        item.layoutParams = layoutParams

        val tvKey = ViewUtils.createTextViewPX(context , getPx(Text.SIZE_28) , 0xFF999999.toInt(), name )
        val keyParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        keyParams.gravity = Gravity.CENTER
        tvKey.layoutParams = keyParams
        // This colour is applied after the one given to createTextViewPX, so it is the one shown.
        tvKey.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        item.addView(tvKey)

        val tvValue = MarqueeTextView(context)
        // Pixels, because getPx has already converted the size.
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        tvValue.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        tvValue.setSingleLine()
        tvValue.text = content

        val contentParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        )
        // Zero width with weight 1 gives the value all the width the label leaves, so a long
        // product name scrolls in the marquee instead of pushing the row wider.
        contentParams.weight = 1f
        tvValue.setPadding(getPx(15) ,0 ,0 ,0)
        tvValue.layoutParams = contentParams
        item.addView(tvValue)
        return item
    }

    /**
     * Changes only spacing: the spacer's top margin becomes getPx(30).
     */
    fun showNoPayWay() {
        val director = m__m
        if (director != null && director.isRedirect(23)) {
            director.invocationDispatch(23, this, emptyArray<Any?>())
        } else {
            val layoutParams2 = line.layoutParams as LinearLayout.LayoutParams
            layoutParams2.topMargin = getPx(30)
            // The params are changed in place, which does not schedule a layout by itself, so
            // requestLayout is needed.
            line.requestLayout()
        }
    }

    /**
     * Final failure state: stops the countdown and spin, shows the failure icon and lets the user
     * leave.
     */
    fun showFailedStatus() {
        val director = m__m
        if (director != null && director.isRedirect(21)) {
            director.invocationDispatch(21, this, emptyArray<Any?>())
        } else {
            payResult.visibility = View.VISIBLE
            pay.visibility = View.GONE
            mIvBack.visibility = View.GONE
            // Without this, a pending tick could overwrite the button text or make it unclickable
            // again.
            timer.removeMessages(WHAT)
            ivIcon.clearAnimation()


            ivIcon.setImageDrawable(
                DrawableUtils.getDrawable(getContext(),
                    Icon.getIconPath("sdk/img/states_failure_default.png"),
                    getPx(96),
                    getPx(96)
                ))

            tvBack.isClickable =true
            tvBack.text = StringUtils.safeFormat(MDKTools.getString("pay_back_game"),  "")
            tvResult.text= MDKTools.getString("pay_failed")
            // The failure notice is formatted with the product name.
            tvNotice.text=StringUtils.safeFormat(MDKTools.getString("pay_failed_notice"),  productName)


        }
    }

    /**
     * Final state when no result arrived in time: warning icon and time-out title. The loading
     * notice stays as the body text.
     */
    fun showNoResult() {
        val director = m__m
        if (director != null && director.isRedirect(22)) {
            director.invocationDispatch(22, this, emptyArray<Any?>())
        } else {
            payResult.visibility = View.VISIBLE
            pay.visibility = View.GONE
            mIvBack.visibility = View.GONE
            timer.removeMessages(WHAT)
            ivIcon.clearAnimation()

            ivIcon.setImageDrawable(
                DrawableUtils.getDrawable(getContext(),
                    Icon.getIconPath("sdk/img/states_warning_default.png"),
                    getPx(96),
                    getPx(96)
                ))

            tvBack.isClickable =true
            tvBack.text = StringUtils.safeFormat(MDKTools.getString("pay_back_game"),  "")
            tvResult.text= MDKTools.getString("pay_time_out")
            tvNotice.text= MDKTools.getString("pay_loading_notice")
        }
    }

    /**
     * Final success state, built the same way as the failure state, with the success icon and a
     * notice naming the product.
     */
    fun showSuccessStatus() {
        val director = m__m
        if (director != null && director.isRedirect(20)) {
            director.invocationDispatch(20, this, emptyArray<Any?>())
        } else {
            payResult.visibility = View.VISIBLE
            pay.visibility = View.GONE
            mIvBack.visibility = View.GONE
            timer.removeMessages(WHAT)
            ivIcon.clearAnimation()

            ivIcon.setImageDrawable(
                DrawableUtils.getDrawable(getContext(),
                    Icon.getIconPath("sdk/img/states_success_default.png"),
                    getPx(96),
                    getPx(96)
                ))

            tvBack.isClickable =true
            tvBack.text = StringUtils.safeFormat(MDKTools.getString("pay_back_game"),  "")
            tvResult.text= MDKTools.getString("pay_success")
            tvNotice.text=StringUtils.safeFormat(MDKTools.getString("pay_success_notice"),  productName)
        }
    }

    /**
     * Pending ticks are removed so the main-thread Handler stops updating a detached view, and the
     * endless rotation is cancelled.
     */
    override fun onDetachedFromWindow() {
        val director = m__m
        if (director != null && director.isRedirect(27)) {
            director.invocationDispatch(27, this, emptyArray<Any?>())
        } else {
            super.onDetachedFromWindow()
            timer.removeMessages(WHAT)
            animation.cancel()
        }
    }

    companion object {
        /**
         * Message code shared by every send and removal of countdown ticks; removeMessages(WHAT)
         * clears only these messages.
         */
        const val WHAT = 291

        // 热修复重定向入口
        @JvmField
        var m__m: RuntimeDirector? = null
    }


}
