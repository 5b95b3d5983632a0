/*
 * Builds the face-verification screen body as one vertical LinearLayout. From top to bottom it
 * holds a tip line with a tappable rule link, a rounded card with name and ID rows (plus an
 * optional modify link), an agreement row with a toggle image and three tappable agreement links,
 * a start button and a not-now link. Every tap becomes a call on the single ActionListener stored
 * by setActionListener. With no listener set, taps do nothing. getContentView must run before
 * isAgreementChecked, because agreeCheck is assigned only while the agreement row is built, and
 * updateUserInfo has effect only after the name and ID views exist. Each method and click handler
 * first asks the shared runtimeDirector whether its own index is redirected; if so, it hands its
 * arguments to invocationDispatch and returns that result instead of running its own body.
 */
package com.landaRen.sdk.platform.module.shiren

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.bg.RoundCorner
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import kotlin.math.roundToInt

/**
 * Forwards name, id and isModify to SimpleLayout together with fixed navigation image asset paths
 * and a 28 by 28 size.
 */
class FaceVerifyLayout(
    context: Context,
    name: String,
    id: String,
    isModify: Boolean = false
) :
    SimpleLayout(
        context, false, "sdk/img/nav_help_default.png", "sdk/img/nav_help_pressed.png",
        28, 28, true,
        name, id, isModify
    ) {

    companion object {
        /**
         * Shared by all instances. While it is null, every method runs its own body. The indices 0
         * to 13 used below each belong to exactly one method or click handler.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
        /**
         * View id set on the name/ID column so that the modify link, a sibling in the same
         * RelativeLayout, can align its bottom to that column.
         */
        const val ID_INFO_LAYOUT = 18
    }

    /**
     * Assigned only in createAgreementItem, so reading it earlier throws
     * UninitializedPropertyAccessException. Its selected state is the user's agreement choice.
     */
    private lateinit var agreeCheck: ImageView
    /**
     * Value views returned by createRealNameItem. They stay null until the card is built, so
     * updateUserInfo calls made before then are dropped silently by the safe calls.
     */
    private var tvUserName: TextView? = null
    private var tvUserID: TextView? = null

    /**
     * The layout keeps no state besides the agreement toggle, so the receiver decides what each
     * tap means. The tip link, the three agreement links and each button or link map to one
     * callback apiece.
     */
    interface ActionListener {
        fun onShowRule()
        fun onShowUserAgreement()
        fun onShowMinorPrivacy()
        fun onShowFaceAgreement()
        fun onVerify(name: String?, number: String?)
        fun onModify()

        fun onHelp()
        fun onBack()
        fun onCancel()
    }

    /**
     * Replaced on each setActionListener call. Setting it to null silences every callback, because
     * all call sites use a safe call.
     */
    private var mListener: ActionListener? = null

    fun setActionListener(listener: ActionListener?) {
        val director = runtimeDirector
        // When a director is installed and reports index 0 as redirected, the listener is
        // forwarded to it and the local field is left unchanged.
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>(listener))
            return
        }

        this.mListener = listener
    }

    fun isAgreementChecked(): Boolean {
        val director = runtimeDirector
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, arrayOf<Any?>()) as Boolean
        }

        // Reflects only the toggle flipped by agreeCheck's click listener. Nothing in this layout
        // reads it before calling onVerify.
        return agreeCheck.isSelected
    }

    fun updateUserInfo(userName: String, userID: String) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf<Any?>(userName, userID))
            return
        }

        // Both strings must be non-empty. If either is empty, neither view changes, so a name is
        // never shown beside a stale ID from a partial update.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userID)) {
            tvUserName?.text = userName
            tvUserID?.text = userID
        }
    }

    private fun dp2Px(dps: Int): Int {
        val director = runtimeDirector
        if (director != null && director.isRedirect(4)) {
            return director.invocationDispatch(4, this, arrayOf<Any?>(dps)) as Int
        }

        // Scales by screen density and rounds to the nearest integer. For example, density 2.75
        // and 10 dp give 27.5, which roundToInt turns into 28.
        return (resources.displayMetrics.density * dps).roundToInt()
    }

    override fun getContentView(vararg exts: Any): View {
        val director = runtimeDirector
        if (director != null && director.isRedirect(3)) {
            // The whole vararg array is forwarded as a single element of the dispatch argument
            // array.
            return director.invocationDispatch(3, this, arrayOf<Any?>(exts)) as View
        }

        val ln = LinearLayout(context)
        ln.orientation = LinearLayout.VERTICAL
        ln.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )

        // Expects exts in the order user name, user ID, modify flag. Fewer entries, or entries of
        // other types, throw at these casts.
        val userName: String = exts[0] as String
        val userID: String = exts[1] as String
        val isModify: Boolean = exts[2] as Boolean

        // 提示文案
        val text = TextView(context)
        val textLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        // The click phrase is appended after the message, and the span runs from the first index
        // of that phrase to the end. For example, a 20-character message plus a 4-character phrase
        // gives a span from 20 to 24. If the message itself contains the phrase, the span starts
        // at that earlier occurrence instead.
        val tips =
            MDKTools.getString("real_people_message") +
                    MDKTools.getString("real_people_anti_addiction_rule_click")
        val ss = SpannableString(tips)
        // If setSpan rejects the range, the throwable is swallowed and the tip is shown as plain
        // text with no rule link.
        try {
            ss.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = UIConfigCenter.Colors.TEXT_INTERACT
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    mListener?.onShowRule()
                }
            }, tips.indexOf(MDKTools.getString("real_people_anti_addiction_rule_click")), tips.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } catch (ignore: Throwable) {
            // ignore
        }
        text.text = ss
        text.setLineSpacing(1f, 1.1f)
        // A transparent highlight hides the background LinkMovementMethod paints behind a pressed
        // link. The movement method is what lets ClickableSpan receive taps at all.
        text.highlightColor = resources.getColor(android.R.color.transparent)
        text.movementMethod = LinkMovementMethod.getInstance()

        text.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        text.layoutParams = textLayoutParams

        // Children are added in display order: tip, name card, agreement row, start button,
        // not-now link.
        ln.addView(text)

        // 添加实名信息
        createRealNameArea(ln, isModify, userName, userID)

        // 同意协议
        createAgreementItem(ln)

        // 开始验证按钮
        val startButton = MainStyleButton(context)
        // The button fills the width, is getPx(80) tall and sits getPx(16) below the agreement
        // row.
        val startLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            getPx(80)
        )
        startLayoutParams.topMargin = getPx(16)
        startButton.layoutParams = startLayoutParams
        startButton.text = MDKTools.getString("real_people_start_verify")
        ln.addView(startButton)
        startButton.setOnClickListener {
            val listenerDirector = runtimeDirector
            if (listenerDirector != null && listenerDirector.isRedirect(8)) {
                listenerDirector.invocationDispatch(8, null, arrayOf<Any?>(this, it))
                return@setOnClickListener
            }

            // Passes two empty strings rather than the displayed name and ID, and does not consult
            // isAgreementChecked first.
            mListener?.onVerify("", "")
        }

        // 暂不验证
        val unverifyBtn = TextView(context)
        val unverifyLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        unverifyBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        unverifyBtn.text = MDKTools.getString("real_people_not_verify")
        unverifyBtn.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
        unverifyLayoutParams.topMargin = getPx(24)
        unverifyLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
        unverifyBtn.layoutParams = unverifyLayoutParams
        ln.addView(unverifyBtn)
        // The not-now link reports onCancel, unless index 9 is redirected.
        unverifyBtn.setOnClickListener {
            val listenerDirector = runtimeDirector
            if (listenerDirector != null && listenerDirector.isRedirect(9)) {
                listenerDirector.invocationDispatch(9, null, arrayOf<Any?>(this, it))
                return@setOnClickListener
            }

            mListener?.onCancel()
        }

        // Taps on the header close control are routed to onHelp, and taps on the back control to
        // onBack.
        setCloseOnClickListener {
            val listenerDirector = runtimeDirector
            if (listenerDirector != null && listenerDirector.isRedirect(10)) {
                listenerDirector.invocationDispatch(10, null, arrayOf<Any?>(this, it))
                return@setCloseOnClickListener
            }

            mListener?.onHelp()
        }
        setBackOnClickListener {
            val listenerDirector = runtimeDirector
            if (listenerDirector != null && listenerDirector.isRedirect(11)) {
                listenerDirector.invocationDispatch(11, null, arrayOf<Any?>(this, it))
                return@setBackOnClickListener
            }

            mListener?.onBack()
        }

        return ln
    }

    /**
     * Adds a padded card with rounded corners and a border to parent, filled with MODULE_FILL and
     * stroked with LIST_STROKE. It stores the two value views in tvUserName and tvUserID. Only
     * when isModify is true does it add a modify link inside the card.
     */
    private fun createRealNameArea(
        parent: LinearLayout,
        isModify: Boolean,
        userName: String,
        userID: String
    ) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(
                5,
                this,
                arrayOf<Any?>(parent, isModify, userName, userID)
            )
            return
        }

        val rl = RelativeLayout(context)
        val rlLayoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        rlLayoutParams.topMargin = getPx(32)
        rl.layoutParams = rlLayoutParams
        rl.setPadding(
            getPx(16),
            getPx(8),
            getPx(16),
            getPx(16)
        )
        rl.setBackgroundDrawable(
            RoundCorner(
                context,
                UIConfigCenter.Colors.MODULE_FILL,
                getPx(16),
                getPx(2),
                UIConfigCenter.Colors.LIST_STROKE
            )
        )
        // 信息区域
        run {
            val infoLayout = LinearLayout(context)
            infoLayout.orientation = LinearLayout.VERTICAL
            val infoRlLayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // This id must match the ALIGN_BOTTOM target used for the modify link below.
            infoLayout.id = ID_INFO_LAYOUT
            infoRlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            rl.gravity = Gravity.LEFT
            rl.addView(infoLayout)

            // The same local is reused for both labels. The order of the two calls fixes the name
            // row above the ID row.
            var infoName = MDKTools.getString("real_people_real_name_full_name")
            tvUserName = createRealNameItem(infoLayout, infoName, userName, UIConfigCenter.Colors.TITLE_TEXT, UIConfigCenter.Colors.TITLE_TEXT)
            infoName = MDKTools.getString("real_people_real_name_identity_card")
            tvUserID = createRealNameItem(infoLayout, infoName, userID, UIConfigCenter.Colors.TITLE_TEXT, UIConfigCenter.Colors.TITLE_TEXT)
        }

        parent.addView(rl)

        // When isModify is false the card holds only the info column, and onModify can never fire
        // from this view.
        if (isModify) {
            val modifyView = TextView(context)
            val modifyRlLayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            modifyRlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            // Aligning to ID_INFO_LAYOUT's bottom places the link level with the column's last
            // row, the ID row, at the card's right edge.
            modifyRlLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, ID_INFO_LAYOUT)
            modifyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
            modifyView.text = MDKTools.getString("real_people_modify")
            modifyView.gravity = Gravity.RIGHT
            modifyView.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT_PRESS)
            modifyView.layoutParams = modifyRlLayoutParams
            rl.addView(modifyView)

            modifyView.setOnClickListener {
                val listenerDirector = runtimeDirector
                if (listenerDirector != null && listenerDirector.isRedirect(12)) {
                    listenerDirector.invocationDispatch(12, null, arrayOf<Any?>(this, it))
                    return@setOnClickListener
                }

                // Only a tap on this link reports onModify; the card itself has no click listener.
                mListener?.onModify()
            }
        }

    }

    /**
     * Adds one horizontal row to parent, with the key then the value, both single-line at SIZE_28.
     * It returns the value view so that later updates can change the value without touching the
     * label.
     */
    private fun createRealNameItem(
        parent: LinearLayout,
        key: String,
        value: String,
        keyColor: Int,
        valueColor: Int
    ): TextView {
        val director = runtimeDirector
        if (director != null && director.isRedirect(6)) {
            return director.invocationDispatch(
                6,
                this,
                arrayOf<Any?>(parent, key, value, keyColor, valueColor)
            ) as TextView
        }

        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.HORIZONTAL
        val layoutLayoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            )
        // Each row sits getPx(8) below the previous one inside the info column.
        layoutLayoutParams.topMargin = getPx(8)
        layout.layoutParams = layoutLayoutParams
        layout.weightSum = 0.5f

        val keyView = TextView(context)
        val keyLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        keyView.text = key
        keyView.gravity = Gravity.LEFT
        keyView.setTextColor(keyColor)
        keyView.layoutParams = keyLayoutParams
        keyView.setSingleLine(true)
        layout.addView(keyView)

        val valueView = TextView(context)
        val valueLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        valueView.text = value
        valueView.gravity = Gravity.LEFT
        valueView.setTextColor(valueColor)
        valueView.layoutParams = valueLayoutParams
        valueView.setSingleLine(true)
        layout.addView(valueView)

        parent.addView(layout)

        return valueView
    }

    /**
     * Adds a row with the toggle image on the left and the agreement text on the right. The text
     * holds three independent links, and the toggle's selected state is what isAgreementChecked
     * reports.
     */
    private fun createAgreementItem(parent: LinearLayout) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, arrayOf<Any?>(parent))
            return
        }

        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.HORIZONTAL
        val layoutLayoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            )
        layoutLayoutParams.topMargin = getPx(8)
        layout.gravity = Gravity.TOP
        layout.layoutParams = layoutLayoutParams
        run {
            // 协议的圆形选择框
            agreeCheck = ImageView(context)
            val checkLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // The vertical padding enlarges the tap area around the 28 by 28 image without
            // changing the drawable's size.
            agreeCheck.setPadding(
                getPx(2),
                getPx(16),
                0,
                getPx(16)
            )
            agreeCheck.layoutParams = checkLayoutParams
            agreeCheck.id = 1
            // The selected-state drawable switches between the default and pressed images
            // according to isSelected, so toggling the state is enough to repaint it.
            agreeCheck.setImageDrawable(
                DrawableUtils.newSelectedDrawable(
                    DrawableUtils.getDrawable(
                        context,
                        "sdk/img/radiobtn_default.png",
                        getPx(28),
                        getPx(28)
                    ), DrawableUtils.getDrawable(
                        context,
                        "sdk/img/radiobtn_pressed.png",
                        getPx(28),
                        getPx(28)
                    )
                )
            )
            agreeCheck.setOnClickListener { view ->
                val listenerDirector = runtimeDirector
                if (listenerDirector != null && listenerDirector.isRedirect(13)) {
                    listenerDirector.invocationDispatch(13, null, arrayOf<Any?>(this, view))
                    return@setOnClickListener
                }
                // Each tap flips the state. The tracker is called only when the toggle becomes
                // selected, not when it is cleared.
                agreeCheck.isSelected = !agreeCheck.isSelected
                if (agreeCheck.isSelected) {
                    MDKInternalTracker.traceRealPeople(2)
                }
            }
            layout.addView(agreeCheck)
            // Every newly built row starts unselected, so a fresh view always needs a new tap to
            // agree.
            agreeCheck.isSelected = false

            val userAgreement = MDKTools.getString("real_people_agreement")
            val faceAgreement = MDKTools.getString("real_people_service_agreement")
            val minorPrivacy = MDKTools.getString("real_people_minor_privacy")
            // safeFormat fills the real_people_agree template with the three names in the order
            // user agreement, minor privacy, face agreement. The spans below find each name by its
            // first occurrence in the result, not by its position in the template.
            val notInMainland = StringUtils.safeFormat(MDKTools.getString("real_people_agree"),
                userAgreement, minorPrivacy, faceAgreement)

            // 协议点击
            val spannableString = SpannableString(notInMainland)
            // Each span runs from indexOf(term) to indexOf(term) plus the term's length. For
            // example, a 6-character term found at index 10 spans 10 to 16. A term absent from the
            // text gives -1, setSpan throws, and the catch swallows it, which also skips any spans
            // not yet set.
            try {
                spannableString.setSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = UIConfigCenter.Colors.TEXT_INTERACT
                        ds.isUnderlineText = false
                    }

                    override fun onClick(widget: View) {
                        mListener?.onShowUserAgreement()
                    }
                }, notInMainland.indexOf(userAgreement), notInMainland.indexOf(
                    userAgreement
                ) + userAgreement.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                spannableString.setSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = UIConfigCenter.Colors.TEXT_INTERACT
                        ds.isUnderlineText = false
                    }

                    override fun onClick(widget: View) {
                        mListener?.onShowMinorPrivacy()
                    }
                }, notInMainland.indexOf(
                    minorPrivacy
                ), notInMainland.indexOf(
                    minorPrivacy
                ) + minorPrivacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                spannableString.setSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = UIConfigCenter.Colors.TEXT_INTERACT
                        ds.isUnderlineText = false
                    }

                    override fun onClick(widget: View) {
                        mListener?.onShowFaceAgreement()
                    }
                }, notInMainland.indexOf(faceAgreement), notInMainland.indexOf(
                    faceAgreement
                ) + faceAgreement.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } catch (ignore: Throwable) {
                // ignore
            }


            val text = TextView(context)
            // Zero width with weight 1 gives the text all width left after the toggle, so long
            // agreement text wraps beside the toggle instead of pushing it off screen.
            val textLayoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            textLayoutParams.weight = 1f
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
            text.setPadding(
                0,
                getPx(12),
                0,
                getPx(16)
            )
            text.text = spannableString
            text.setTextColor(UIConfigCenter.Colors.BODY_TEXT)
            text.setLineSpacing(1f, 1.1f)
            // As in the tip line, a transparent highlight plus LinkMovementMethod makes the links
            // tappable without a pressed background.
            text.highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
            text.movementMethod = LinkMovementMethod.getInstance()
            text.layoutParams = textLayoutParams
            layout.addView(text)
        }
        // The finished row is attached to parent only after both of its children are added.
        parent.addView(layout)
    }

}
