/*
 * Builds a landscape picture notice inside a dialog: a translucent full-screen backdrop holding a
 * centred image, with a close button pinned to the image's top-right corner. init must run before
 * createContentView, because building the image view starts a Glide request that reads the
 * lateinit url and uniwebview. When the load succeeds, the image box may be shrunk to fit the
 * screen and the close button is rescaled to match. A download event is then reported; a failed
 * load only calls onLoadResult with false. Tapping the backdrop or the close button calls
 * closeListener with true and dismisses the dialog, while tapping the image forwards its
 * uniwebview link.
 */
package com.torvinor.module.notice.view

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.notice.h5log.NoticeH5Log
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.framework.InvokeNotify
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.util.HashMap

class NoticePicLandscapeView(
    private val activity: Activity,
    private val dialog: Dialog
) : RelativeLayout(activity), INoticePicView {

    /**
     * Reading url or uniwebview before init throws UninitializedPropertyAccessException.
     */
    private lateinit var url: String
    private lateinit var uniwebview: String
    private var id: Int? = null
    private var mode: Int? = null

    private var noticeImageView: ImageView? = null
    private var closeImage: ImageView? = null

    private var onLoadResult: ((Boolean) -> Unit)? = null
    private var closeListener: ((Boolean) -> Unit)? = null

    companion object {
        /**
         * Given to the image view so the close button's ALIGN_END and ALIGN_TOP rules can refer to
         * it within the same parent.
         */
        const val ID_CONTENT = 1
    }

    override fun init(
        url: String,
        uniwebview: String,
        id: Int,
        mode: Int,
        previewCountdown: Int,
        onLoadResult: (Boolean) -> Unit,
        closeListener: (Boolean) -> Unit
    ) {
        this.url = url
        this.uniwebview = uniwebview
        this.id = id
        this.mode = mode

        this.onLoadResult = onLoadResult
        this.closeListener = closeListener
    }

    override fun createContentView(): View {
        return RelativeLayout(activity.applicationContext).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The negative literal is the signed form of 0xB2000000, which is black at alpha 0xB2,
            // about 70% opaque.
            setBackgroundColor(-0x4E000000)
            // The image has its own click listener and consumes its taps, so only taps outside it
            // reach this handler.
            setOnClickListener {
                closeListener?.invoke(true)
                dialog.dismiss()
            }
            // Stored here, so imageView() works only after createContentView has run.
            noticeImageView = createImageView()
            addView(noticeImageView)
            // Added after the image so the button draws on top of it.
            addView(createCloseView())
        }
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    override fun showSafeInsetHeight(height: Int) {
    }

    override fun imageView(): ImageView {
        // Throws NullPointerException if called before createContentView.
        return noticeImageView!!
    }

    /**
     * 图片
     */
    private fun createImageView(): ImageView {
        return ImageView(activity).apply {
            id = ID_CONTENT
            // The design size of 1200 by 562 has a ratio of about 2.13, the same ratio the resize
            // code below restores.
            val params = LayoutParams(getPx(1200), getPx(562))
            params.addRule(CENTER_IN_PARENT)
            layoutParams = params
            scaleType = ImageView.ScaleType.CENTER_CROP
            // A custom target means Glide does not set the drawable itself, so onResourceReady
            // must set it and start any GIF.
            Glide.with(activity.applicationContext).load(url)
                .into(object : SimpleTarget<Drawable?>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable?>?
                    ) {
                        ComboLog.d("onResourceReady:${resource?.intrinsicWidth}|${resource?.intrinsicHeight}")
                        if (resource is GifDrawable) {
                            // -1 is Glide's loop-forever value.
                            resource.setLoopCount(-1)
                            resource.start()
                        }
                        resource?.let {
                            // Posted so the size check runs on a later main-thread message, once
                            // the view is attached.
                            post {
                                with(activity.applicationContext) {
                                    val viewLayoutParams = layoutParams
                                    // Only an image wider than 89.84% of the screen is resized.
                                    // For example, with a 2000 by 1000 screen and a width of 1900:
                                    // the width becomes 1796 and the height 844 (1796 × 0.47).
                                    // That exceeds 750, 75% of the height, so the height becomes
                                    // 750 and the width 1597 (750 × 2.13).
                                    if (viewLayoutParams.width > 0.8984f * ScreenUtils.getScreenWidth(this)) {
                                        viewLayoutParams.width =
                                            (0.8984f * ScreenUtils.getScreenWidth(this)).toInt()
                                        viewLayoutParams.height =
                                            (params.width * 0.47f).toInt()
                                        if (viewLayoutParams.height > 0.75f * ScreenUtils.getScreenHeight(this)) {
                                            viewLayoutParams.height =
                                                (0.75f * ScreenUtils.getScreenHeight(this)).toInt()
                                            viewLayoutParams.width =
                                                (viewLayoutParams.height * 2.13f).toInt()
                                        }
                                        layoutParams = viewLayoutParams
                                        requestLayout()

                                        // The close button scales with the image. At a width of
                                        // 1597 it becomes 79 px square, with top and right margins
                                        // of 6 px.
                                        if (closeImage != null && closeImage?.layoutParams != null) {
                                            closeImage?.layoutParams?.let {
                                                it.width =
                                                    (viewLayoutParams.width * 0.05f).toInt()
                                                it.height = closeImage?.layoutParams?.width!!
                                                (it as LayoutParams).setMargins(
                                                    0,
                                                    (viewLayoutParams.width * 0.0042f).toInt(),
                                                    (viewLayoutParams.width * 0.0042f).toInt(),
                                                    0
                                                )
                                            }
                                            closeImage?.requestLayout()
                                        }
                                    }
                                }
                            }
                        }
                        // This runs before the posted resize, so the drawable appears first at the
                        // design size.
                        this@apply.setImageDrawable(resource)
                        // The download report is sent only when an onLoadResult callback was
                        // supplied.
                        onLoadResult?.let {
                            it.invoke(true)
                            val event: MutableMap<String, String> = HashMap()
                            // Qualified because, inside apply, a bare id would be the ImageView's
                            // own id, ID_CONTENT.
                            event["pic_dialog_id"] = this@NoticePicLandscapeView.id.toString()
                            event["pic_dialog_mode"] = mode.toString()
                            event["pic_dialog_image_url"] = url
                            event["pic_dialog_uni"] = uniwebview

                            NoticeH5Log.h5Report("notice_pic_download_finished", event)
                        }
                    }

                    // A failure sends no report event.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        onLoadResult?.invoke(false)
                    }
                })
            setOnClickListener {
                InvokeNotify.notify("uniwebview", uniwebview)
                if (uniwebview.startsWith("uniwebview://gamegoto")) {
                    closeListener?.invoke(false)
                    InvokeNotify.notify("uniwebview", "uniwebview://notice_pic_close")
                    dialog.dismiss()
                }
                // The click is reported whether or not the dialog was dismissed.
                val event: MutableMap<String, String> = HashMap()
                event["pic_dialog_id"] = this@NoticePicLandscapeView.id.toString()
                event["pic_dialog_mode"] = mode.toString()
                event["pic_dialog_image_url"] = url
                event["pic_dialog_uni"] = uniwebview

                NoticeH5Log.h5Report("notice_pic_click", event)
            }
        }
    }

    private fun createCloseView() = ImageView(activity).apply {
        // Kept so the resize code in onResourceReady can reach this button.
        closeImage = this
        val params = LayoutParams(getPx(60), getPx(60))
        params.addRule(ALIGN_END, ID_CONTENT)
        params.addRule(ALIGN_TOP, ID_CONTENT)
        // The margins inset the button by 5 design units from the image's top and end edges.
        params.setMargins(0, getPx(5), getPx(5), 0)
        layoutParams = params

        scaleType = ImageView.ScaleType.FIT_XY
        setImageDrawable(
            DrawableUtils.getDrawable(
                context,
                "sdk/img/popimage_close_default.png",
                getPx(60),
                getPx(60)
            )
        )
        setOnClickListener {
            closeListener?.invoke(true)
            dialog.dismiss()
        }
    }

    /**
     * Every size in this view goes through ScreenUtils.getDesignPx, so 1200, 562, 60 and 5 are
     * design units, not raw pixels.
     */
    private fun getPx(data: Int) = ScreenUtils.getDesignPx(activity, data)
}
