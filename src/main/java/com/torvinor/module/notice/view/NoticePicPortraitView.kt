/*
 * Builds a full-screen portrait notice popup shown inside a Dialog. It has a dimmed root and a
 * centred content area that holds a remote image, a close button, an optional "no more
 * interruptions today" toggle and an optional preview countdown. Callers run init first to store
 * the url, the link, id, mode and callbacks, then createContentView to build the views, then
 * startTimer to attach the countdown. Glide loads the image asynchronously and onLoadResult
 * reports success or failure. Closing through the close button, an outside tap or a "gamegoto"
 * link goes through callback, which stops the timer, records the opt-out and notifies
 * closeListener.
 */
package com.torvinor.module.notice.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.notice.NoticePicHandler
import com.torvinor.module.notice.constants.Icon
import com.torvinor.module.notice.constants.NoticeConst
import com.torvinor.module.notice.h5log.NoticeH5Log
import com.torvinor.module.notice.utils.NoticeUtils
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.bumptech.glide.load.resource.gif.GifDrawable
import kotlin.math.ceil
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class NoticePicPortraitView(
    private val activity: Activity,
    private val dialog: Dialog
) : RelativeLayout(activity), INoticePicView {

    /**
     * Assigned only in init; reading it earlier throws UninitializedPropertyAccessException, so
     * init must run before createContentView.
     */
    private lateinit var url: String

    private lateinit var uniwebview: String

    /**
     * Null until init; updateNoToday records nothing while it is null, and logging turns null into
     * the text "null".
     */
    private var id: Int? = null

    /**
     * Compared with NO_INTERRUPTIONS_MODE in createContentView to decide whether the toggle row is
     * built.
     */
    private var mode: Int? = null

    /**
     * Seconds of preview; above zero it enables the countdown and blocks image taps while time
     * remains.
     */
    private var previewCountdown: Int = 0

    private var onLoadResult: ((Boolean) -> Unit)? = null

    private var closeListener: ((Boolean) -> Unit)? = null

    private var mScreenContentArea: RelativeLayout? = null

    private var mScreenAreaWidth: Int = 0

    private var mScreenAreaHeight: Int = 0

    private var noticeImageView: ImageView? = null

    private var noInterruptedImageView: PicImageView? = null

    /**
     * Epoch seconds taken in init, so time spent before startTimer runs is subtracted from the
     * countdown.
     */
    private var timestampWhenCreate: Long = 0

    /**
     * Set once startTimer attaches a countdown view, which stops a second call from adding
     * another.
     */
    private var countDownTextViewBelowPic: View? = null

    private var countDownTimer: CountDownTimer? = null

    /**
     * Remaining seconds, written on creation and on each tick and reset to 0 on finish; the image
     * click handler reads it as its gate.
     */
    private var countDownLeft = 0L

    private var isCallback = false

    /**
     * Shared close path: true is passed for the close button and outside taps, false for a
     * "gamegoto" link.
     */
    private fun callback(result: Boolean) {
        if (m__m?.isRedirect(13) == true) {
            m__m?.invocationDispatch(13, this, arrayOf(result))
            return
        }
        // Cancelled on every local close so ticks stop updating the text and countDownLeft.
        countDownTimer?.cancel()
        if (!isCallback) {
            // The opt-out is stored before the listener runs.
            updateNoToday()
            closeListener?.invoke(result)
        }
    }

    /**
     * A 58 design-px square, centred horizontally at the bottom of the content area and raised 139
     * design px; a tap dismisses the dialog, then calls callback(true).
     */
    private fun createCloseImage(): ImageView {
        if (m__m?.isRedirect(8) == true) {
            return m__m?.invocationDispatch(
                8,
                this,
                EmptyArgs.EMPTY
            ) as ImageView
        }

        val closeImg = ImageView(activity).apply {
            layoutParams = LayoutParams(
                getPx(58),
                getPx(58)
            ).apply {
                addRule(CENTER_HORIZONTAL)
                addRule(ALIGN_PARENT_BOTTOM)
                bottomMargin = getPx(139)
            }

            // This local drawable shadows the outer closeImg name and is drawn at the same 58
            // design-px size as the view.
            val closeImg = DrawableUtils.getDrawable(
                activity, Icon.getIconPath("popimage_close_default.png"), getPx(58), getPx(58)
            )
            setBackgroundDrawable(closeImg)
            setOnClickListener {
                if (m__m?.isRedirect(19) == true) {
                    // Click dispatches pass null as the receiver and carry the owning view and the
                    // clicked view as arguments.
                    m__m?.invocationDispatch(19, null, arrayOf(this@NoticePicPortraitView, it))
                    return@setOnClickListener
                }
                dialog.dismiss()
                callback(true)
            }
        }
        return closeImg
    }

    /**
     * Builds a row 48 design px tall, pinned bottom-left with a left margin of 7.5% of the content
     * width (a width of 1080 gives 81 px). The row holds the icon and the localized text.
     */
    private fun createNoNotice(): View {
        if (m__m?.isRedirect(6) == true) {
            return m__m?.invocationDispatch(6, this, EmptyArgs.EMPTY) as View
        }

        val noInterruptedRootView = LinearLayout(activity).apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                getPx(48)
            ).apply {
                addRule(ALIGN_PARENT_BOTTOM)
                addRule(ALIGN_PARENT_LEFT)
                leftMargin = (mScreenAreaWidth * 0.075).toInt()
            }
        }

        noInterruptedImageView = PicImageView(activity)
        val imgParams = LinearLayout.LayoutParams(
            getPx(48),
            getPx(48)
        )
        // A selected-state drawable, so toggling isSelected swaps between the default and pressed
        // icons.
        noInterruptedImageView?.setImageDrawable(
            DrawableUtils.newSelectedDrawable(
                DrawableUtils.getDrawable(
                    activity,
                    Icon.getIconPath("popimage_no_disturb_default.png")
                ),
                DrawableUtils.getDrawable(
                    activity,
                    Icon.getIconPath("popimage_no_disturb_pressed.png")
                )
            )
        )
        noInterruptedImageView?.layoutParams = imgParams
        // The whole row, text included, is the tap target; updateNoToday reads the resulting state
        // when the popup closes.
        noInterruptedRootView.setOnClickListener {
            if (m__m?.isRedirect(18) == true) {
                m__m?.invocationDispatch(18, null, arrayOf(this, it))
                return@setOnClickListener
            }
            // A null state counts as unselected, so the first tap selects.
            noInterruptedImageView?.isSelected = !(noInterruptedImageView?.isSelected ?: false)
        }
        noInterruptedRootView.addView(noInterruptedImageView)

        // One design-px value is used both as the text padding and as the gap between the icon and
        // the text.
        val textPaddingTB = 4

        val desc = StrokeTextView.create(
            activity, 16, Color.parseColor("#99FFFFFF"), MultiLangManager.getString("no_more_interruptions_today"),
            Color.parseColor("#FF898A8B"), getPx(textPaddingTB)
        )
        val descParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Size is set in raw px from a 26 design-px value, so the text scales with the screen.
        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, 26f).toFloat())
        descParams.leftMargin = getPx(textPaddingTB)
        descParams.gravity = Gravity.CENTER_VERTICAL
        desc.layoutParams = descParams
        noInterruptedRootView.addView(desc)
        return noInterruptedRootView
    }

    /**
     * The initial height is 400/519 of the content height (1751 gives about 1349 px). The view
     * gets ID_CONTENT so the countdown can be laid out BELOW it.
     */
    private fun createNoticeImage(): ImageView {
        if (m__m?.isRedirect(3) == true) {
            return m__m?.invocationDispatch(3, this, EmptyArgs.EMPTY) as ImageView
        }

        val height = mScreenAreaHeight * 400f / 519f
        val noticeImageView = PicImageView(activity).apply {
            id = ID_CONTENT
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height.toInt()
            ).apply {
                addRule(ALIGN_PARENT_TOP)
            }
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        val glide = Glide.with(activity.applicationContext)
        glide.load(url).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                ComboLog.d("onResourceReady:${resource?.intrinsicWidth}|${resource?.intrinsicHeight}")
                if (resource is GifDrawable) {
                    // A loop count of -1 makes Glide's GifDrawable repeat forever; start begins
                    // playback because the target sets the drawable itself.
                    resource.setLoopCount(-1)
                    resource.start()
                }
                noticeImageView.setImageDrawable(resource)

                val globalListener = object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val layoutParams =
                            noticeImageView.layoutParams as LayoutParams
                        var realImageHeight: Int = layoutParams.width
                        val parentView = noticeImageView.parent as ViewGroup
                        val parentHeight: Int = parentView.height
                        if (resource != null && resource!!.intrinsicWidth != 0) {//防止除0退出
                            realImageHeight =
                                ScreenUtils.getScreenWidth(context) * resource!!.intrinsicHeight / resource!!.intrinsicWidth
                            if (realImageHeight > parentHeight - getPx(MARGIN) * 2) {
                                realImageHeight = parentHeight - getPx(MARGIN) * 2
                                noticeImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                            }
                        }
                        //比例上移
                        val realY = (parentHeight - realImageHeight shr 1) - (parentHeight * 0.05).toInt()
                        layoutParams.topMargin = if (realY < getPx(MARGIN)) {
                            getPx(MARGIN)
                        } else {
                            realY
                        }
                        layoutParams.height = realImageHeight
                        noticeImageView.layoutParams = layoutParams
                        noticeImageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        noticeImageView.requestLayout()
                    }
                }
                // Success is reported, and "notice_pic_download_finished" logged with id, mode,
                // url and link, only when onLoadResult is set.
                onLoadResult?.let {
                    it.invoke(true) // 加载图片成功
                    NoticeH5Log.h5Report(
                        "notice_pic_download_finished",
                        hashMapOf(
                            "pic_dialog_id" to id.toString(),
                            "pic_dialog_mode" to mode.toString(),
                            "pic_dialog_image_url" to url,
                            "pic_dialog_uni" to uniwebview
                        )
                    )
                }
            }

            // Failure is forwarded as false and no log event is sent.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                onLoadResult?.invoke(false)
            }
        })
        // While the countdown runs, a tap only shows a toast with the remaining time. Otherwise
        // the link is forwarded, a "gamegoto" link also closes the popup, and the tap is logged as
        // "notice_pic_click".
        noticeImageView.setOnClickListener {
            if (m__m?.isRedirect(16) == true) {
                m__m?.invocationDispatch(16, null, arrayOf(this, it))
                return@setOnClickListener
            }

            // countDownLeft is non-zero only after startTimer built the countdown, so taps before
            // that pass through.
            if (previewCountdown > 0 && countDownLeft > 0) {
                ToastUtils.show(getCountDownText(countDownLeft))
                return@setOnClickListener
            }

            InvokeNotify.notify("uniwebview", uniwebview)
            if (uniwebview.startsWith("uniwebview://gamegoto")) {
                callback(false)
                // Sent after callback(false) so listeners get a close notice alongside the
                // forwarded link.
                InvokeNotify.notify("uniwebview", "uniwebview://notice_pic_close")
                dialog.dismiss()
            }

            NoticeH5Log.h5Report(
                "notice_pic_click",
                hashMapOf(
                    "pic_dialog_id" to id.toString(),
                    "pic_dialog_mode" to mode.toString(),
                    "pic_dialog_image_url" to url,
                    "pic_dialog_uni" to uniwebview
                )
            )
        }
        return noticeImageView
    }

    /**
     * Remaining time is previewCountdown minus the seconds since init; 600 with 45 seconds elapsed
     * gives 555, shown as "10 minutes". Zero or less returns null and startTimer adds nothing. The
     * view sits below the image with a 7.5% left margin, a top margin of 20/519 of the content
     * height and a maximum width of 85%.
     */
    private fun createPreNoticeCount(): View? {
        if (m__m?.isRedirect(4) == true) {
            return m__m?.invocationDispatch(4, this, EmptyArgs.EMPTY) as View?
        }
        val currCountdown = previewCountdown - (System.currentTimeMillis() / 1000 - timestampWhenCreate)
        if (currCountdown <= 0) {
            return null
        }

        val countDownTextView = TextView(activity).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, 30f).toFloat())
            setTextColor(Color.WHITE)
            // Inside this apply, layoutParams and gravity resolve to the TextView because
            // RelativeLayout.LayoutParams has neither, so gravity sets text alignment.
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(ALIGN_PARENT_LEFT)
                addRule(BELOW, ID_CONTENT)
                topMargin = (mScreenAreaHeight * 20f / 519f).toInt()
                leftMargin = (mScreenAreaWidth * 0.075).toInt()
                gravity = Gravity.START
                layoutParams = this
            }
            maxWidth = (mScreenAreaWidth * 0.85).toInt()
            text = getCountDownText(currCountdown)
            // Setting this arms the image click gate.
            countDownLeft = currCountdown
        }
        // Any earlier timer is cancelled so two timers never write countDownLeft.
        countDownTimer?.cancel()
        // Ticks each second for countDownLeft seconds.
        countDownTimer = object : CountDownTimer(countDownLeft * 1000, 1000) {
            // Hides the text and clears countDownLeft, which reopens image taps.
            override fun onFinish() {
                countDownTextView.visibility = GONE
                countDownLeft = 0
            }

            override fun onTick(millisUntilFinished: Long) {
                // Floors to whole seconds, so 554900 ms gives 554.
                countDownLeft = millisUntilFinished / 1000
                countDownTextView.text = getCountDownText(countDownLeft)
            }
        }.start()


        countDownTextView.setOnClickListener {
            if (m__m?.isRedirect(17) == true) {
                m__m?.invocationDispatch(17, null, arrayOf(it))
            }
        }
        return countDownTextView
    }

    /**
     * Width starts at the screen width and height at width / 0.61657035 (1080 gives 1751). When
     * that exceeds the screen height, the height becomes 90% of the screen and the width is scaled
     * back. A 1200 by 1920 screen gives 1946, which is too tall, so the area becomes 1065 by 1728.
     * The other builders read these fields, so this runs first.
     */
    private fun createScreenContentArea(): RelativeLayout {
        if (m__m?.isRedirect(2) == true) {
            return m__m?.invocationDispatch(2, this, EmptyArgs.EMPTY) as RelativeLayout
        }
        val width = ScreenUtils.getScreenWidth(activity)
        val height = ScreenUtils.getScreenHeight(activity)
        mScreenAreaWidth = width
        mScreenAreaHeight = (mScreenAreaWidth / 0.61657035f).toInt()

        if (mScreenAreaHeight > height) {
            mScreenAreaHeight = (height * 0.9).toInt()
            mScreenAreaWidth = (mScreenAreaHeight * 0.61657035f).toInt()
        }

        val screenContentArea = RelativeLayout(activity.applicationContext).apply {
            layoutParams = LayoutParams(
                mScreenAreaWidth,
                mScreenAreaHeight
            ).apply {
                addRule(CENTER_IN_PARENT)
            }
            setBackgroundColor(Color.TRANSPARENT)
        }

        return screenContentArea
    }

    /**
     * Up to 3540 s counts minutes rounded up (90 gives 2). Up to 259200 s counts hours rounded up
     * (3541 gives 1). Beyond that it shows days plus leftover hours rounded up (300000 gives 3
     * days 12 hours). The result fills the localized "activity_start_when" template.
     */
    private fun getCountDownText(countdownSeconds: Long): String {
        if (m__m?.isRedirect(5) == true) {
            return m__m?.invocationDispatch(
                5,
                this,
                arrayOf(countdownSeconds)
            ) as String
        }
        val countdownString = when {
            countdownSeconds <= 3540 -> {
                "${
                    ceil(countdownSeconds / 60f).toInt()
                }${MultiLangManager.getString("minute")}"
            }
            countdownSeconds <= 259200 -> {
                "${
                    ceil(countdownSeconds / 3600f).toInt()
                }${MultiLangManager.getString("hour")}"
            }
            else -> {
                val days = countdownSeconds / 86400
                val hours = ceil((countdownSeconds - days * 86400) / 3600f)
                // Leftover hours that round up to 24 become an extra day: 345000 gives 4 days, not
                // 3 days 24 hours.
                if (hours == 24f) {
                    "${(days + 1).toInt()}${MultiLangManager.getString("day")}"
                } else {
                    "${days.toInt()}${MultiLangManager.getString("day")}${hours.toInt()}${MultiLangManager.getString("hour")}"
                }
            }
        }

        return StringUtils.safeFormat(
            MultiLangManager.getString("activity_start_when"),
            countdownString
        )
    }

    /**
     * Every fixed size in this view goes through here, converting a design value to screen px.
     */
    private fun getPx(data: Int): Int {
        if (m__m?.isRedirect(15) == true) {
            return m__m?.invocationDispatch(
                15,
                this,
                arrayOf(data)
            ) as Int
        }
        return ScreenUtils.getDesignPx(activity, data)
    }

    /**
     * Acts only when the toggle exists and is selected and id is set. It adds the id's value to
     * the set held by NoticePicHandler.instance and saves that set.
     */
    private fun updateNoToday() {
        if (m__m?.isRedirect(14) == true) {
            m__m?.invocationDispatch(14, this, EmptyArgs.EMPTY)
            return
        }
        if (noInterruptedImageView?.isSelected == true && id != null) {
            val todayPicShow = NoticePicHandler.instance.todayPicShow
            todayPicShow.add(NoticeUtils.getPicShowValue(id!!))
            NoticeUtils.updateTodaySet(context, todayPicShow)
        }
    }

    /**
     * Order matters: the content area is built first because its size fields feed the image, close
     * button and toggle. The root is black with 0xB2 alpha. The close button is added after the
     * image, so it draws over it where they overlap.
     */
    override fun createContentView(): View {
        if (m__m?.isRedirect(1) == true) {
            return m__m?.invocationDispatch(1, this, EmptyArgs.EMPTY) as View
        }
        return RelativeLayout(activity.applicationContext).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(0xB2000000.toInt())

            mScreenContentArea = createScreenContentArea()
            addView(mScreenContentArea)

            noticeImageView = createNoticeImage()
            mScreenContentArea?.addView(noticeImageView)
            mScreenContentArea?.addView(createCloseImage())

            if (mode == NoticeConst.Config.NO_INTERRUPTIONS_MODE) {
                mScreenContentArea?.addView(createNoNotice())
            }
        }
    }

    /**
     * Throws NullPointerException if called before createContentView has built the image.
     */
    override fun imageView(): ImageView {
        if (m__m?.isRedirect(12) == true) {
            return m__m?.invocationDispatch(
                12,
                this,
                EmptyArgs.EMPTY
            ) as ImageView
        }
        return noticeImageView!!
    }

    /**
     * Stores the inputs and starts the clock that createPreNoticeCount measures against.
     */
    override fun init(
        url: String,
        uniwebview: String,
        id: Int,
        mode: Int,
        previewCountdown: Int,
        onLoadResult: (Boolean) -> Unit,
        closeListener: (Boolean) -> Unit
    ) {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(
                0,
                this, arrayOf(
                    url,
                    uniwebview,
                    id,
                    mode,
                    previewCountdown,
                    onLoadResult,
                    closeListener
                )
            )
            return
        }
        this.url = url
        this.uniwebview = uniwebview
        this.id = id
        this.mode = mode
        this.previewCountdown = previewCountdown
        this.timestampWhenCreate = System.currentTimeMillis() / 1000
        this.onLoadResult = onLoadResult
        this.closeListener = closeListener
    }

    override fun onBackPressed(): Boolean {
        if (m__m?.isRedirect(10) == true) {
            return (m__m?.invocationDispatch(
                10,
                this,
                EmptyArgs.EMPTY
            ) as Boolean?)!!
        }
        return true
    }

    /**
     * On finger up, a touch outside the image's bounds dismisses the dialog and calls
     * callback(true). The bottom edge is extended by the toggle height when the toggle exists.
     * Touches inside return false. If no image was built, any finger up closes.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (m__m?.isRedirect(9) == true) {
            return (m__m?.invocationDispatch(
                9,
                this,
                arrayOf(event)
            ) as Boolean?)!!
        }
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                if (noticeImageView != null) {
                    val dealY = if (noInterruptedImageView != null) {
                        event.rawY > noticeImageView!!.y + noticeImageView!!.height + noInterruptedImageView!!.height
                    } else {
                        event.rawY > noticeImageView!!.y + noticeImageView!!.height
                    }
                    if (event.rawX < noticeImageView!!.x || event.rawX > noticeImageView!!.x + noticeImageView!!.width
                        || event.rawY < noticeImageView!!.y || dealY
                    ) {
                        dialog.dismiss()
                        callback(true)
                    } else {
                        return false
                    }
                } else {
                    dialog.dismiss()
                    callback(true)
                }
            }
        }
        return false
    }

    override fun showSafeInsetHeight(height: Int) {
        if (m__m?.isRedirect(11) == true) {
            m__m?.invocationDispatch(11, this, arrayOf(height))
            return
        }
    }

    override fun startTimer() {
        if (m__m?.isRedirect(7) == true) {
            m__m?.invocationDispatch(7, this, EmptyArgs.EMPTY)
            return
        }

        // A null result from createPreNoticeCount leaves the field null, so a later call tries
        // again.
        if (previewCountdown > 0 && countDownTextViewBelowPic == null) {
            countDownTextViewBelowPic = createPreNoticeCount()?.apply {
                ComboFontManager.applyFont(
                    this,
                    ComboFontManager.getFontEntirePath(context),
                    ComboFontManager.createTypeface(context)
                )
                // Added only if createContentView has already built the content area; otherwise
                // the safe call skips it.
                mScreenContentArea?.addView(this)
            }
        }

    }

    /**
     * m__m is shared by all instances; while it is null every method runs its own body.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        const val MARGIN = 80

        /**
         * The image's view id, used as the anchor for the countdown's BELOW rule.
         */
        const val ID_CONTENT = 2
    }
}
