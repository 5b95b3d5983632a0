/*
 * Builds a centered agreement panel whose title, notice text with four inline links, and
 * refuse/accept buttons all come from elements under "Combo.Protocol" in a replaceable UI manager.
 * Construction runs create() from init, which asks UPTools whether each group of element paths is
 * visible and adds only those sections to a vertical LinearLayout, then applies a language font.
 * Taps on any link or button call the matching element's invocation with an empty JSONObject. Link
 * taps share lastClickTime to drop taps within 500 ms of the previous one, and button taps briefly
 * disable both buttons through the acceptBtn and refuseBtn fields set while building the button
 * row.
 */
package com.torvinor.module.ua.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torvinor.module.ua.UAContext
import com.torvinor.module.ua.utils.UPTools
import com.torvinor.support.base.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.MainStyleButton
import com.landaRen.support.utils.DrawableUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.ScreenUtils.getDesignPx
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

internal class ProtocolLayout(context: Context) : RelativeLayout(context) {

    /**
     * Shared by every link span made in hyperlink, so a tap on one link also throttles the others.
     * It starts at 0, so the first tap's difference is huge and always passes.
     */
    @JvmField
    var lastClickTime = 0L

    /**
     * Stays null when the button row is hidden, because only createTwoButton assigns it;
     * repeatProtection reaches it through ?. calls.
     */
    @JvmField
    var acceptBtn: Button? = null
    @JvmField
    var refuseBtn: Button? = null

    init {
        create()
    }

    /**
     * Sections are added in title, notice, buttons order, which is their top-to-bottom order in
     * the vertical parent; setFont runs last, after every section has been added to this layout.
     */
    private fun create() {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val parentLayout = createParent()
        val elementsManager = ReplaceableUIManager.getInterfaceEvent(
            "Combo.Protocol"
        ).elementsManager()
        val path_title = "Combo.Protocol.Title"
        val path_notice = "Combo.Protocol.Notice"
        val path_userAgreementHyperLink =
            "Combo.Protocol.UserAgreementHyperLink"
        val path_userPrivacyHyperLink = "Combo.Protocol.UserPrivacyHyperLink"
        val path_minorsHyperLink = "Combo.Protocol.MinorsHyperLink"
        val path_thirdPrivacyHyperLink = "Combo.Protocol.ThirdPrivacyHyperLink"
        val path_acceptButton = "Combo.Protocol.AcceptButton"
        val path_refuseButton = "Combo.Protocol.RefuseButton"
        if (UPTools.checkElementVisibility(elementsManager, path_title)) {
            parentLayout.addView(createTitle(elementsManager))
        }
        // The notice and its four links form one TextView, so they are gated together as a single
        // group of paths.
        if (UPTools.checkElementVisibility(
                elementsManager,
                path_notice,
                path_userAgreementHyperLink,
                path_userPrivacyHyperLink,
                path_minorsHyperLink,
                path_thirdPrivacyHyperLink
            )
        ) {
            parentLayout.addView(createTips(elementsManager))
        }
        // Both button paths are checked as one group because createTwoButton always builds the
        // refuse and accept buttons together.
        if (UPTools.checkElementVisibility(
                elementsManager,
                path_acceptButton,
                path_refuseButton
            )
        ) {
            parentLayout.addView(createTwoButton(elementsManager))
        }
        addView(parentLayout)
        setFont()
    }

    /**
     * Width is 642 design units in portrait and 794 in landscape, converted by getDesignPx; side
     * padding is 48 or 56 units and top and bottom padding is 48, with the panel centered in this
     * RelativeLayout.
     */
    private fun createParent(): ViewGroup {
        val parent = LinearLayout(context)
        parent.orientation = LinearLayout.VERTICAL
        val width = getDesignPx(
            context,
            if (ScreenUtils.isPortrait(context)) 642f else 794f
        )
        val lp = LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.addRule(CENTER_IN_PARENT)
        parent.layoutParams = lp
        parent.background = DrawableUtils.createNinePatch(
            context,
            Icon.getIcon("sdk/img/m_alert_bg_primary_default.png")
        )
        val paddingStart = getDesignPx(context, if (ScreenUtils.isPortrait(context)) 48f else 56f)
        val paddingTop = getDesignPx(context, 48f)
        val paddingEnd = getDesignPx(context, if (ScreenUtils.isPortrait(context)) 48f else 56f)
        val paddingBottom = getDesignPx(context, 48f)
        parent.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
        return parent
    }

    private fun createTips(elementsManager: IElementsManager): TextView {
        val tvTips = TextView(context)
        tvTips.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)

        // 拿到文案
        val tv_notice = elementsManager.getElement("Combo.Protocol.Notice").text
        val tv_ua =
            elementsManager.getElement("Combo.Protocol.UserAgreementHyperLink")
                .text
        val tv_up =
            elementsManager.getElement("Combo.Protocol.UserPrivacyHyperLink")
                .text
        val tv_ms =
            elementsManager.getElement("Combo.Protocol.MinorsHyperLink").text
        val tv_tp = elementsManager.getElement("Combo.Protocol.ThirdPrivacyHyperLink")
            .text

        // Passes the notice as the format string and the four link texts as its arguments, in
        // agreement, privacy, minors, third-party order; the result is the text searched for link
        // positions below.
        val noticeContent = StringUtils.safeFormat(
            tv_notice.toString(),
            *arrayOf(tv_ua, tv_up, tv_ms, tv_tp)
        )

        val spanContent = SpannableStringBuilder(noticeContent)
        // Each call spans only the first occurrence of its link text, so two links with identical
        // text would both land on the same range.
        hyperlink(noticeContent, spanContent, tv_ua.toString()) {
            elementsManager.getElement("Combo.Protocol.UserAgreementHyperLink")
                .invocation
                .invoke(JSONObject(), null)
        }
        hyperlink(noticeContent, spanContent, tv_up.toString()) {
            elementsManager.getElement("Combo.Protocol.UserPrivacyHyperLink")
                .invocation
                .invoke(JSONObject(), null)
        }

        hyperlink(noticeContent, spanContent, tv_ms.toString()) {
            elementsManager.getElement("Combo.Protocol.MinorsHyperLink")
                .invocation
                .invoke(JSONObject(), null)
        }

        hyperlink(noticeContent, spanContent, tv_tp.toString()) {
            elementsManager.getElement("Combo.Protocol.ThirdPrivacyHyperLink")
                .invocation
                .invoke(JSONObject(), null)
        }
        tvTips.text = spanContent
        // LinkMovementMethod is what delivers taps to the ClickableSpans; the transparent
        // highlight stops a colored background from flashing over a tapped link.
        tvTips.movementMethod = LinkMovementMethod.getInstance()
        tvTips.highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
        tvTips.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            getDesignPx(context, Text.SIZE_28).toFloat()
        )

        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.topMargin = getDesignPx(context, 16f)
        tvTips.layoutParams = lp
        return tvTips
    }

    /**
     * Title text comes straight from the element, centered both as a child of the parent and
     * within its own bounds.
     */
    private fun createTitle(elementsManager: IElementsManager): TextView {
        val title = TextView(context)
        title.text = elementsManager.getElement("Combo.Protocol.Title").text
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(context, Text.SIZE_32).toFloat())

        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER_HORIZONTAL
        title.layoutParams = lp

        title.gravity = Gravity.CENTER_HORIZONTAL
        title.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        return title
    }

    /**
     * The row is 80 design units tall with a 32-unit top margin; each button has weight 1 and a
     * 16-unit margin on its inner side, giving equal widths with a 32-unit gap, and refuse is
     * added first so it sits before accept.
     */
    private fun createTwoButton(elementsManager: IElementsManager): LinearLayout {
        val twoBtnLayout = LinearLayout(context)
        var lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, getDesignPx(context, 80f)
        )
        lp.topMargin = getDesignPx(context, 32f)
        twoBtnLayout.layoutParams = lp

        val btnRefuse = Button(context)
        // Clearing the state list animator removes the platform Button's default press elevation
        // animation.
        btnRefuse.stateListAnimator = null
        lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            1f
        )
        lp.rightMargin = getDesignPx(context, 16f)
        btnRefuse.layoutParams = lp
        val refuseLabel =
            elementsManager.getElement("Combo.Protocol.RefuseButton").text
        btnRefuse.text = refuseLabel
        btnRefuse.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            getDesignPx(context, Text.SIZE_32).toFloat()
        )
        btnRefuse.setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
        btnRefuse.setPadding(0, 0, 0, 0)
        btnRefuse.gravity = Gravity.CENTER
        val bnp = DrawableUtils.createNinePatch(
            context,
            "sdk/img/m_btn_secondary_pressed.png"
        )
        val bnpd = DrawableUtils.createNinePatch(
            context,
            "sdk/img/m_btn_secondary_default.png"
        )
        btnRefuse.background = DrawableUtils.newSelector(bnpd, bnp)
        // The element's invocation runs first, then repeatProtection disables both buttons, so
        // disabling happens only after invoke returns.
        btnRefuse.setOnClickListener {
            elementsManager.getElement("Combo.Protocol.RefuseButton").invocation
                .invoke(JSONObject(), null)
            repeatProtection()
        }
        refuseBtn = btnRefuse
        twoBtnLayout.addView(btnRefuse)

        val confirmBtn = MainStyleButton(context)
        confirmBtn.stateListAnimator = null
        lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            1f
        )
        lp.leftMargin = getDesignPx(context, 16f)
        confirmBtn.layoutParams = lp
        confirmBtn.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
        confirmBtn.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            getDesignPx(context, Text.SIZE_32).toFloat()
        )
        confirmBtn.gravity = Gravity.CENTER
        confirmBtn.setPadding(0, 0, 0, 0)
        confirmBtn.text =
            elementsManager.getElement("Combo.Protocol.AcceptButton").text
        confirmBtn.setOnClickListener {
            elementsManager.getElement("Combo.Protocol.AcceptButton").invocation
                .invoke(JSONObject(), null)
            repeatProtection()
        }
        acceptBtn = confirmBtn
        twoBtnLayout.addView(confirmBtn)

        return twoBtnLayout
    }

    /**
     * Adds a clickable span and a fixed-size span over the first match of hyperLinkString in
     * noticeContent. It returns without spans if either string is empty, and if the text is not
     * found (index -1) the notice stays plain. Example: notice "Accept Terms", link "Terms" gives
     * index 7, so both spans cover 7 to 12.
     */
    private fun hyperlink(
        noticeContent: String,
        spanContent: SpannableStringBuilder,
        hyperLinkString: String,
        block: () -> Unit
    ) {
        if (TextUtils.isEmpty(noticeContent) || TextUtils.isEmpty(hyperLinkString)) {
            return
        }

        val index = noticeContent.indexOf(hyperLinkString)
        val clickSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Ignore clicks that follow the previous one within 500 ms
                val delayTime = 500
                val currentTime = System.currentTimeMillis()
                val diff: Long = currentTime - lastClickTime
                lastClickTime = currentTime
                // lastClickTime is updated before this check, so steady rapid taps keep being
                // dropped: previous tap at 1000 ms, tap at 1300 gives 300 and is ignored, tap at
                // 1600 gives 300 again and is ignored too. A negative difference from a clock
                // moving back is not blocked.
                if (diff in 0..delayTime) {
                    return
                }
                block()
            }

            // Link text uses the interactive color without underline, replacing the default link
            // styling set by the superclass.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = UIConfigCenter.Colors.TEXT_INTERACT
                ds.isUnderlineText = false
            }
        }
        try {
            if (index >= 0) {
                spanContent.setSpan(
                    clickSpan,
                    index,
                    index + hyperLinkString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The size span uses the same 28-unit design size as the TextView, so the links
                // match the surrounding notice size.
                spanContent.setSpan(
                    AbsoluteSizeSpan(
                        getDesignPx(context, Text.SIZE_28)
                    ),
                    index,
                    index + hyperLinkString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } catch (ignore: Throwable) {
        }
    }

    /**
     * Disables both buttons and re-enables them 100 ms later on the main looper; any exception is
     * logged as a warning, not thrown.
     */
    private fun repeatProtection() {
        // Briefly disable both buttons to block repeated clicks
        try {
            acceptBtn?.isEnabled = false
            refuseBtn?.isEnabled = false
            Handler(Looper.getMainLooper()).postDelayed({
                acceptBtn?.isEnabled = true
                refuseBtn?.isEnabled = true
            }, 100)
        } catch (e: Exception) {
            LogUtils.w(e.message)
        }
    }

    /**
     * Font choice follows UAContext.language; on failure the message is logged at debug level and
     * views keep the font they already have.
     */
    private fun setFont() {
        try {
            val fontEntirePath = ComboFontManager.getFontEntirePath(context, UAContext.language)
            val typeface = ComboFontManager.createTypeface(context)
            ComboFontManager.applyFont(this, fontEntirePath, typeface)
        } catch (e: Exception) {
            LogUtils.d(e.message)
        }
    }
}
