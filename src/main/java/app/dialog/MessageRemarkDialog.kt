/*
 * Keeps every piece of the dialog's state in fields and builds its views in code, with refresh()
 * as the one place that copies the fields onto the views. The view fields stay null until
 * onCreate, so setters called before showing only store their value; the refresh at the end of
 * onCreate applies them all together. Later setter calls change the visible dialog at once. Many
 * setters are alias names forwarding to one setter, so changing that setter changes them all. The
 * action setters skip refresh, because the click listeners read the current action field only when
 * clicked.
 */
package app.dialog

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import app.language.LanguageManager
import com.landaRen.cloudgames.Nap.R
import utils.dp2px

/**
 * The app's common message dialog: an optional title, a message, an optional remark line under
 * it, a close mark, and a cancel (negative, left) and confirm (positive, right) button.
 * Text, actions and flags are plain properties; they are put on the views in onCreate and again
 * whenever one changes while the dialog exists. Unless auto-dismiss is turned off, each button
 * dismisses the dialog after running its action.
 */
open class MessageRemarkDialog(private val activity: Activity) : BaseActivity2(activity) {

    /**
     * Public and directly assignable; assigning it this way skips refresh, so the shown title
     * changes only at the next setter call or in onCreate.
     */
    @JvmField var title: CharSequence = ""
    @JvmField var titleVisible: Boolean = true
    /**
     * The default labels are looked up when the dialog object is created, not when it is shown.
     */
    @JvmField var positiveText: CharSequence = LanguageManager.getString("ensure")
    @JvmField var negativeText: CharSequence = LanguageManager.getString("cancel")
    /**
     * Read at click time, so replacing the action after the views exist still takes effect.
     */
    @JvmField var positiveAction: () -> Unit = {}
    @JvmField var negativeAction: () -> Unit = {}
    private var message: CharSequence = ""
    private var remark: CharSequence = ""
    /**
     * The remark line shows only while this is on and the remark text is non-empty; setRemark
     * turns it on.
     */
    private var remarkEnabled = false
    /**
     * 0 keeps the remark view's grey; any other value is resolved as a colour resource in refresh.
     */
    @ColorRes private var remarkColor = 0
    private var remarkGravity = Gravity.NO_GRAVITY
    private var messageGravity = Gravity.CENTER
    private var cancelVisible = true
    /**
     * Off by default; setOnExitCallback turns it on, since the close mark is the only thing that
     * runs the exit action.
     */
    private var closeVisible = false
    private var verticalButtons = false
    /**
     * When off, the buttons run their actions but leave the dialog open; the close mark dismisses
     * either way.
     */
    private var autoDismiss = true
    private var exitAction: () -> Unit = {}

    /**
     * Null until onCreate builds the views; refresh uses safe calls so it can run before then
     * without effect.
     */
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var remarkView: TextView? = null
    private var closeView: TextView? = null
    private var buttons: LinearLayout? = null
    private var negativeView: TextView? = null
    private var positiveView: TextView? = null

    /**
     * Reads positiveText and writes through setConfirmText so the button refreshes. The Java
     * setter is renamed because the default name would clash with the setPositiveButtonText method
     * below.
     */
    var positiveButtonText: CharSequence
        get() = positiveText
        @JvmName("assignPositiveButtonText")
        set(value) = setConfirmText(value)

    fun getHostActivity(): Activity = activity

    /**
     * A null title is stored as empty, which hides the title view.
     */
    override fun setTitle(title: CharSequence?) {
        this.title = title ?: ""
        refresh()
    }

    fun setTitleText(title: CharSequence) = setTitle(title)
    fun setTitleContent(title: CharSequence) = setTitle(title)

    fun setTitleVisible(visible: Boolean) {
        titleVisible = visible
        refresh()
    }

    fun setShowTitle(visible: Boolean) = setTitleVisible(visible)

    fun setMessage(message: CharSequence) {
        this.message = message
        refresh()
    }

    fun setMessageGravity(gravity: Int) {
        messageGravity = gravity
        refresh()
    }

    /**
     * Setting a remark also enables it; setRemarkEnabled(false) can hide it later while keeping
     * the text.
     */
    fun setRemark(remark: CharSequence) {
        this.remark = remark
        remarkEnabled = true
        refresh()
    }

    fun setTipText(tip: CharSequence) = setRemark(tip)

    fun setTipColor(@ColorRes color: Int) {
        remarkColor = color
        refresh()
    }

    fun setTipGravity(gravity: Int) {
        remarkGravity = gravity
        refresh()
    }

    fun setRemarkEnabled(enabled: Boolean) {
        remarkEnabled = enabled
        refresh()
    }

    fun setConfirmText(text: CharSequence) {
        positiveText = text
        refresh()
    }

    fun setPositiveText(text: CharSequence) = setConfirmText(text)
    fun setPositiveButtonText(text: CharSequence) = setConfirmText(text)
    fun setPositiveButton(text: CharSequence) = setConfirmText(text)
    fun setRightButtonText(text: CharSequence) = setConfirmText(text)

    fun setCancelText(text: CharSequence) {
        negativeText = text
        refresh()
    }

    fun setNegativeText(text: CharSequence) = setCancelText(text)
    fun setNegativeButtonText(text: CharSequence) = setCancelText(text)
    fun setNegativeButton(text: CharSequence) = setCancelText(text)
    fun setLeftButtonText(text: CharSequence) = setCancelText(text)

    fun setCancelVisible(visible: Boolean) {
        cancelVisible = visible
        refresh()
    }

    fun setShowCancelButton(visible: Boolean) = setCancelVisible(visible)
    fun setShowCancel(visible: Boolean) = setCancelVisible(visible)

    fun setCloseVisible(visible: Boolean) {
        closeVisible = visible
        refresh()
    }

    fun setShowClose(visible: Boolean) = setCloseVisible(visible)
    fun setShowCloseButton(visible: Boolean) = setCloseVisible(visible)
    fun setCloseButton(visible: Boolean) = setCloseVisible(visible)
    fun setCloseable(visible: Boolean) = setCloseVisible(visible)
    fun setOptional(optional: Boolean) = setCloseVisible(optional)

    fun setVerticalButtons(vertical: Boolean) {
        verticalButtons = vertical
        refresh()
    }

    /**
     * No refresh: the click listener reads this field when the button is pressed.
     */
    fun setPositiveAction(action: () -> Unit) {
        positiveAction = action
    }

    fun setOnConfirmClick(action: () -> Unit) = setPositiveAction(action)
    fun setOnConfirmListener(action: () -> Unit) = setPositiveAction(action)
    fun setOnConfirm(action: () -> Unit) = setPositiveAction(action)
    fun setPositiveListener(action: () -> Unit) = setPositiveAction(action)
    fun setOnPositiveListener(action: () -> Unit) = setPositiveAction(action)

    fun setNegativeAction(action: () -> Unit) {
        negativeAction = action
    }

    fun setOnCancelClick(action: () -> Unit) = setNegativeAction(action)
    fun setNegativeListener(action: () -> Unit) = setNegativeAction(action)

    /** Runs when the dialog is closed by its close mark. */
    fun setOnExitCallback(action: () -> Unit) {
        exitAction = action
        // Setting an exit action forces the close mark visible, overriding an earlier
        // setCloseVisible(false); a later setCloseVisible(false) hides it again and keeps the
        // action.
        closeVisible = true
        refresh()
    }

    fun setAutoDismiss(autoDismiss: Boolean) {
        // No refresh needed, because the button listeners check this flag on each click.
        this.autoDismiss = autoDismiss
    }

    fun setDismissible(dismissible: Boolean) = setCancelable(dismissible)
    fun setOutsideCancelable(cancelable: Boolean) = setCanceledOnTouchOutside(cancelable)
    fun setCloseOnTouchOutside(close: Boolean) = setCanceledOnTouchOutside(close)
    fun setTouchOutsideDismiss(dismiss: Boolean) = setCanceledOnTouchOutside(dismiss)
    fun setOutsideTouchable(touchable: Boolean) = setCanceledOnTouchOutside(touchable)

    @JvmName("ignoreBlur")
    fun setIgnoreBlurConfig(ignore: Boolean) {
        // The flag is a field of the base class; Java callers reach this setter as ignoreBlur.
        ignoreBlurConfig = ignore
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 20 dp in pixels; halves and quarters of it give the inner paddings and margins, so
        // buttons get 10 dp padding and 5 dp margins.
        val padding = dp2px(20)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(Color.WHITE)
        }
        closeView = TextView(context).apply {
            text = "\u00D7"
            textSize = 20f
            gravity = Gravity.END
            // Always dismisses after the exit action, whatever autoDismiss says.
            setOnClickListener {
                exitAction()
                dismiss()
            }
        }
        titleView = TextView(context).apply {
            textSize = 17f
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(context, R.color.comm_text_first))
        }
        messageView = TextView(context).apply {
            textSize = 14f
            setTextColor(ContextCompat.getColor(context, R.color.comm_text_first))
            setPadding(0, padding / 2, 0, padding / 2)
        }
        remarkView = TextView(context).apply {
            textSize = 12f
            setTextColor(Color.GRAY)
        }
        negativeView = TextView(context).apply {
            gravity = Gravity.CENTER
            setPadding(padding / 2, padding / 2, padding / 2, padding / 2)
            // Cancel uses a fixed light grey, while confirm takes the brand colour resource.
            setBackgroundColor(Color.parseColor("#FFF2F2F2"))
            setTextColor(ContextCompat.getColor(context, R.color.comm_text_first))
            setOnClickListener {
                negativeAction()
                if (autoDismiss) dismiss()
            }
        }
        positiveView = TextView(context).apply {
            gravity = Gravity.CENTER
            setPadding(padding / 2, padding / 2, padding / 2, padding / 2)
            setBackgroundColor(ContextCompat.getColor(context, R.color.text_brand_1))
            setTextColor(Color.WHITE)
            setOnClickListener {
                positiveAction()
                if (autoDismiss) dismiss()
            }
        }
        buttons = LinearLayout(context)
        // The order of adding sets the vertical order: close mark, title, message, remark, then
        // the button row.
        listOf(closeView, titleView, messageView, remarkView, buttons).forEach { root.addView(it) }
        listOf(negativeView, positiveView).forEach {
            // Both buttons have weight 1, so in a horizontal row they split the width equally,
            // cancel on the left and confirm on the right; the same params serve the vertical
            // layout.
            buttons?.addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                setMargins(padding / 4, padding / 4, padding / 4, padding / 4)
            })
        }
        // The window fills the screen (ContainerDialog): the box sits in its middle, over the window's dim.
        setContentView(root, FrameLayout.LayoutParams(dp2px(300), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Applies everything set before the dialog was shown, now that the views exist.
        refresh()
    }

    private fun refresh() {
        titleView?.apply {
            text = title
            // An empty title hides its view even while titleVisible is true.
            visibility = if (titleVisible && title.isNotEmpty()) View.VISIBLE else View.GONE
        }
        messageView?.apply {
            text = message
            gravity = messageGravity
        }
        remarkView?.apply {
            text = remark
            // Setting 0 later does not bring back the grey, because the view keeps the last colour
            // it was given.
            if (remarkColor != 0) setTextColor(ContextCompat.getColor(context, remarkColor))
            gravity = remarkGravity
            visibility = if (remarkEnabled && remark.isNotEmpty()) View.VISIBLE else View.GONE
        }
        closeView?.visibility = if (closeVisible) View.VISIBLE else View.GONE
        negativeView?.apply {
            text = negativeText
            // With cancel gone, confirm's weight lets it take the whole row.
            visibility = if (cancelVisible) View.VISIBLE else View.GONE
        }
        positiveView?.text = positiveText
        // The only layout change refresh makes; margins and weights stay as onCreate set them.
        buttons?.orientation = if (verticalButtons) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
    }
}
