/*
 * Shows a full-screen, borderless dialog where the user picks which network readings a preview
 * NetStateView displays and drags that view along the screen edges. All choices live in one record
 * object. It is loaded lazily from shared preferences or built by default, changed by the
 * checkboxes and by the view's position callback, and pushed back into the view through
 * applyRecord. Confirm writes the record back to the same preference key and sends a tracking
 * event, while close only tracks the earlier selection. onCreate posts 3 to the view model's
 * countdown when the dialog opens, and both exits post the stored net mode before dismissing.
 */
package app.notch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.core.view.children
import com.landaRen.cloudgames.Nap.R
import app.config4.CustomizeConfigStore
import app.dialog.ContainerDialog
import app.dialog3.SdkHolderLocator
import app.language.LanguageManager
import app.log.SoraLog
import app.track3.trackWithBody
import utils.APPLICATION
import app.util.FontApplier
import app.util.PreferenceUtils2
import utils.dp2px
import utils.getColorSafe
import utils.getGson
import app.util.getStringWithDefault
import utils.gone
import utils.onClick
import app.util.putBoolean
import app.util.putString
import utils.show
import utils.showToast
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackNetTypeCustomize
import com.landaren.gamecloud.playcenter.view.ListenDispatchEventConstraintLayout
import com.landaren.gamecloud.playcenter.view.NetStateView

/**
 * selectedInfoBefore and settingno are only forwarded into the tracking events sent by the confirm
 * and close buttons.
 */
class CustomNetStateDialog(
    activity: AppCompatActivity,
    private val viewModel: PlayCenterViewModel,
    private val selectedInfoBefore: String,
    private val settingno: String
) : ContainerDialog(activity) {
    /**
     * The one mutable record shared by the checkboxes, the drag callback, reset and confirm. It is
     * read on first access from "key_net_state_record"; an empty stored string yields
     * createDefault(). Changes stay in memory until confirm saves them.
     */
    private val record by lazy {
        val wildcards = SPUtils.getSharedPreferences().getStringWithDefault(
            "key_net_state_record"
        )
        if (wildcards.isNotEmpty())
            getGson().fromJson(wildcards, NetStateView.NetStateViewRecord::class.java)
        else
            NetStateView.NetStateViewRecord.createDefault()
    }
    /**
     * Built on the first onEdgesUpdated call and reused afterwards. The edge rectangles are
     * painted only when the bitmap is first created, so later calls show that same drawing.
     */
    private var maskBitmap: Bitmap? = null


    companion object {
        /**
         * Preference flag that records that the drag guide has already been shown once.
         */
        const val KEY_DRAG_GUIDE = "key_drag_guide"
    }
    /**
     * Filled near the end of onCreate from preferences (default 1) and posted to the countdown
     * when the dialog is confirmed or closed.
     */
    private var selectedNetMode: Int = 0

    /**
     * On the first opening the guide is shown and the flag is stored at once, so every later
     * opening hides it, whether or not the user ever dragged.
     */
    private fun updateDragGuide() {
        if (!SPUtils.getSharedPreferences().getBoolean(KEY_DRAG_GUIDE, false)) {
            findViewById<Group>(R.id.groupDragGuide).show()
            SPUtils.getSharedPreferences().putBoolean(KEY_DRAG_GUIDE, true)
        } else {
            findViewById<Group>(R.id.groupDragGuide).gone()
        }
    }

    // Asks the interceptor before unchecking; a true result keeps the box checked.
    inner class InterceptCheckBox(
        context: Context,
        private val interceptor: () -> Boolean
    ) : AppCompatCheckBox(context) {
        /**
         * Only user toggles reach this check. Code that sets isChecked directly, as reset does,
         * skips the interceptor.
         */
        override fun toggle() {
            if (!isChecked) {
                super.toggle()
            } else {
                if (interceptor.invoke()) return
                super.toggle()
            }
        }
    }

    /**
     * setContentView must run first because every later step looks views up with findViewById.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_custom_detail_mode)
        // The configured corner radii fill GradientDrawable's order of top-left, top-right,
        // bottom-right, bottom-left, with x and y equal per corner. For this to work, radius needs
        // at least four entries.
        CustomizeConfigStore.config?.dialog?.background?.let {
            findViewById<ConstraintLayout>(R.id.dragDialogContainer).setBackground(
                GradientDrawable().apply {
                    setColor(getColorSafe(context, R.color.white_alpha_90))
                    cornerRadii = floatArrayOf(
                        it.radius[0].dp2px().toFloat(),
                        it.radius[0].dp2px().toFloat(),
                        it.radius[1].dp2px().toFloat(),
                        it.radius[1].dp2px().toFloat(),
                        it.radius[2].dp2px().toFloat(),
                        it.radius[2].dp2px().toFloat(),
                        it.radius[3].dp2px().toFloat(),
                        it.radius[3].dp2px().toFloat()
                    )
                }
            )
        }
        FontApplier.applyFont(findViewById<ListenDispatchEventConstraintLayout>(R.id.rootLayout))
        // Gives the dialog a transparent, undimmed window that fills the screen, so the preview
        // can be dragged anywhere.
        window?.let { it ->
            it.setBackgroundDrawableResource(R.color.transparent)

            it.setLayout(MATCH_PARENT, MATCH_PARENT)
            it.setDimAmount(0f)
            // The visibility listener reapplies the immersive flags whenever the system changes
            // them, which hides bars again after the system reveals them.
            it.decorView.run {
                val flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                SoraLog.verbose("hideSystemUI flags : $flags")
                systemUiVisibility = flags
                setOnSystemUiVisibilityChangeListener {
                    systemUiVisibility = flags
                }
            }
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.statusBarColor = Color.TRANSPARENT
            it.navigationBarColor = Color.TRANSPARENT
            // On API 28 and later, content may extend into the display cutout. Each cutout
            // bounding rect is then handed to setLimitRect in turn, and the insets are returned
            // unchanged.
            if (SDK_INT >= Build.VERSION_CODES.P) {
                val lp = it.attributes
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                it.attributes = lp
                it.decorView.setOnApplyWindowInsetsListener { _, insets ->
                    insets.getDisplayCutout()?.run {
                        val rects = boundingRects
                        if (rects.isNotEmpty())
                            rects.forEach {
                                findViewById<NetStateView>(R.id.mFakeNetStateView)?.setLimitRect(it)
                            }
                    }
                    insets
                }
            }
        }

        // Back and outside taps do not dismiss, so the dialog closes only through confirm or
        // close, each of which posts the countdown value.
        setCancelable(false)
        findViewById<NetStateView>(R.id.mFakeNetStateView).attachListener(object : NetStateView.DragListener {
            override fun onDragStart() {
            }

            // Undoes what onEdgesUpdated did: scales the container back to full size and clears
            // the mask.
            override fun onDragFinished() {
                ViewCompat.animate(findViewById<ConstraintLayout>(R.id.dragDialogContainer))
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(400)
                    .start()
                findViewById<View>(R.id.mDragMaskView).background = ColorDrawable(Color.TRANSPARENT)
            }

            // Called during a drag with the four edge strips. It hides the guide, sets the mask
            // bitmap as the overlay background, and shrinks the container to 95%.
            override fun onEdgesUpdated(hTop: Rect, hBottom: Rect, vLeft: Rect, vRight: Rect) {
                hideDragGuide()
                SoraLog.verbose("$hTop, $hBottom, $vLeft, $vRight, ${findViewById<View>(R.id.mDragMaskView).width}, ${findViewById<View>(R.id.mDragMaskView).height}")
                findViewById<View>(R.id.mDragMaskView).background = BitmapDrawable(
                    context.resources,
                    maskBitmap ?: Bitmap.createBitmap(
                        APPLICATION.resources.displayMetrics,
                        findViewById<View>(R.id.mDragMaskView).width,
                        findViewById<View>(R.id.mDragMaskView).height,
                        Bitmap.Config.ARGB_8888
                    ).also {
                        maskBitmap = it
                        val path = Path().apply {
                            addRect(RectF(hTop), Path.Direction.CCW)
                            addRect(RectF(hBottom), Path.Direction.CCW)
                            addRect(RectF(vLeft), Path.Direction.CCW)
                            addRect(RectF(vRight), Path.Direction.CCW)
                        }
                        Canvas(it).run {
                            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                                color = Color.parseColor("#0FFFFFFF")
                            }
                            drawPath(path, paint)
                            // The inner area framed by the strips, outlined with a stroke. For
                            // example, vLeft.right=40, hTop.bottom=30, vRight.left=1000 and
                            // hBottom.top=700 give Rect(40, 30, 1000, 700).
                            val r = Rect(vLeft.right, hTop.bottom, vRight.left, hBottom.top)
                            paint.color = Color.parseColor("#1AFFFFFF")
                            paint.style = Paint.Style.STROKE
                            drawRect(r, paint)
                        }
                    }
                )
                ViewCompat.animate(findViewById<ConstraintLayout>(R.id.dragDialogContainer))
                    .scaleX(0.95f)
                    .scaleY(0.95f)
                    .setDuration(400)
                    .start()
            }

        })
        // Only stores the new edge side and percent in the record; nothing is saved until confirm.
        findViewById<NetStateView>(R.id.mFakeNetStateView).onPositionChanged = { side, percent ->
            record.side = side
            record.percent = percent
        }

        // Array order sets the mapping: checkbox i shows titles[i] and reads and writes
        // record.flags[i].
        val titles = arrayOf(
            LanguageManager.getString("checkbox_network_type"),
            LanguageManager.getString("checkbox_latency"),
            LanguageManager.getString("checkbox_loss"),
            LanguageManager.getString("checkbox_bandwidth"),
            LanguageManager.getString("checkbox_fps")
        )

        // The interceptor counts the true flags and blocks when that count is 1 or fewer. With
        // flags [true, false, false, false, false], unchecking the last box is refused and a toast
        // is shown; with two checked, it goes through.
        repeat(5) {
            val child = InterceptCheckBox(context) {
                (record.flags.filter { flag -> flag }.size > 1 == false)
                    .also { isBlock ->
                        if (isBlock) showToast(LanguageManager.getString("customize_dialog_at_least_one"))
                    }
            }.apply {
                text = titles[it]
                setTextColor(context.resources.getColor(R.color.gray_gray01))
                setTypeface(FontApplier.getCurrentTypeface(), Typeface.NORMAL)
                // The initial state is set before the change listener is attached, so it neither
                // writes back into the record nor calls applyRecord.
                isChecked = record.flags[it]
                setButtonDrawable(R.drawable.check_customize_dialog)
                setPadding(7.dp2px(), 0, 0, 0)
                background = null
                // Each change updates the record flag and reapplies the whole record, so the
                // preview follows every tick.
                setOnCheckedChangeListener { _, isChecked ->
                    record.flags[it] = isChecked
                    this@CustomNetStateDialog.findViewById<NetStateView>(R.id.mFakeNetStateView).applyRecord(record)
                }
            }.also {
                // An unspecified measure gives the checkbox's natural width, which the column span
                // below depends on.
                it.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
            }
            // A label wider than half of the 372dp content width gets both grid columns. For
            // example, with maxWidth 1000px a 520px box spans 2 and a 480px box spans 1.
            val maxWidth = 372.dp2px() - findViewById<GridLayout>(R.id.checkboxContainer).paddingLeft - findViewById<GridLayout>(
                R.id.checkboxContainer
            ).paddingRight
            val columnSpan = if (child.getMeasuredWidth() > maxWidth / 2) {
                2
            } else {
                1
            }
            findViewById<GridLayout>(R.id.checkboxContainer).addView(
                child, GridLayout.LayoutParams(
                    GridLayout.spec(
                        GridLayout.UNDEFINED, 1, 1f
                    ), GridLayout.spec(
                        GridLayout.UNDEFINED, columnSpan, 1f
                    )
                ).apply {
                    setMargins(0, 13.dp2px(), 0, 0)
                }
            )
        }

        // Posted so the record is applied after the view has been laid out.
        findViewById<NetStateView>(R.id.mFakeNetStateView).post {
            findViewById<NetStateView>(R.id.mFakeNetStateView).applyRecord(record)
        }

        // Checking every box fires each listener, which writes true and calls applyRecord while
        // the view is locked. The view is then unlocked, the record reset and applied once more.
        // Direct isChecked writes do not pass through the interceptor.
        findViewById<TextView>(R.id.btnReset).onClick {
            findViewById<NetStateView>(R.id.mFakeNetStateView).locked = true
            findViewById<GridLayout>(R.id.checkboxContainer).children.forEach {
                (it as? CompoundButton)?.isChecked = true
            }
            findViewById<NetStateView>(R.id.mFakeNetStateView).locked = false
            record.reset()
            findViewById<NetStateView>(R.id.mFakeNetStateView).applyRecord(record)
        }
        // Saves under the same key the record was loaded from, then tracks result 1 with the
        // previous selection and the new JSON.
        findViewById<TextView>(R.id.btnConfirm).onClick {
            val jsonStr = getGson().toJson(record)
            SPUtils.getSharedPreferences().putString(
                "key_net_state_record",
                jsonStr
            )
            ActionType.PLAYER_NET_TYPE_CUSTOMIZE.trackWithBody(
                TrackNetTypeCustomize(
                    settingno,
                    1,
                    selectedInfoBefore,
                    jsonStr
                )
            )
            viewModel.getCountdown().postValue(selectedNetMode)
            dismiss()
        }


        // Nothing is saved here. The in-memory edits are dropped with the dialog, and tracking
        // uses result 2 with the previous selection in both fields.
        findViewById<ImageView>(R.id.btnCloseCustomDialog).onClick {
            ActionType.PLAYER_NET_TYPE_CUSTOMIZE.trackWithBody(
                TrackNetTypeCustomize(
                    settingno,
                    2,
                    selectedInfoBefore,
                    selectedInfoBefore
                )
            )
            viewModel.getCountdown().postValue(selectedNetMode)
            dismiss()
        }

        // Loaded after the button handlers are set, which is safe because they only read it on a
        // click. Opening the dialog posts 3 to the countdown.
        selectedNetMode = PreferenceUtils2.getIntWithDefault(context, "mihoyo_app_last_select_net_mode", 1)
        viewModel.getCountdown().postValue(3)
        updateDragGuide()

    }

    /**
     * The root's intercept listener calls simulateTap when a service is available, posts
     * Pair(false, 0) to the pair live data, and returns false.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<ListenDispatchEventConstraintLayout>(R.id.rootLayout)?.mInterceptListener = {
            SdkHolderLocator.getService()?.apply {
                simulateTap()
            }
            viewModel.getPairLive().postValue(Pair(false, 0))
            false
        }
    }
    /**
     * Only hides the group; the shown-once flag was already stored by updateDragGuide.
     */
    private fun hideDragGuide() {
        findViewById<Group>(R.id.groupDragGuide).gone()
    }
}
