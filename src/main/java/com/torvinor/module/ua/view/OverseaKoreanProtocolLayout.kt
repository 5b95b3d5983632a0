/*
 * Builds a centered consent dialog view with a title, a notice, an agree-all checkbox, three
 * agreement rows, a scrolling summary box and refuse/accept buttons. Text and click handling for
 * each part come from an elements manager keyed under "Combo.OverseaProtocol". Each section is
 * added only when UPTools.checkElementVisibility passes for its keys, so every view field may stay
 * null. Checkbox clicks go through onClick, which toggles selection, keeps the agree-all box in
 * step and then refreshes the accept button look and label colors. After the first layout pass,
 * adjustLayout may move the agreement content into a new scroll view when the summary box measures
 * too short.
 */
package com.torvinor.module.ua.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.MetricAffectingSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.ua.R
import com.torvinor.module.ua.Resources
import com.torvinor.module.ua.UAContext
import com.torvinor.module.ua.utils.UPTools
import com.torvinor.support.base.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.view.FlowLayout
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager

import org.json.JSONObject

/**
 * Root RelativeLayout that builds its whole tree during construction and is the shared click
 * listener for every checkbox. Checkbox state lives only in each ImageView's isSelected flag. The
 * check methods read that flag back to derive the agree-all state, the label colors and the accept
 * button background.
 */
internal open class OverseaKoreanProtocolLayout(context: Context) : RelativeLayout(context), View.OnClickListener {
    /**
     * View ids used for two things: onClick tells the checkboxes apart by them, and
     * createFormatTextHyperLinkText uses them to pick which fields a new row fills.
     */
    private val allCheckboxId = R.id.checkbox_oversea_protocol_all
    private val noticeUaCheckboxId = R.id.checkbox_oversea_protocol_userAgreement
    private val noticePrivacyCheckboxId = R.id.checkbox_oversea_protocol_userPrivacy
    private val noticeMarketingAgreementCheckboxId = R.id.checkbox_oversea_protocol_marketingAgreement

    /**
     * Assigned in create but not read again by the code here. create uses its local copy for the
     * global layout listener.
     */
    private var parentLayout: ViewGroup? = null
    private var allCheckBox: ImageView? = null
    private var allAgreeTextView: TextView? = null
    private var userAgreementCheckBox: ImageView? = null
    private var userAgreementLeftTextView: TextView? = null
    private var userPrivacyLeftTextView: TextView? = null
    private var userPrivacyCheckBox: ImageView? = null
    private var marketingAgreementCheckBox: ImageView? = null
    private var marketingAgreementLeftTextView: TextView? = null
    /**
     * Vertical LinearLayout holding the notice, the checkbox rows and the summary. adjustLayout
     * may move it from contentScrollView into a new NestedScrollView.
     */
    private var contentContainer: ViewGroup? = null

    /**
     * Declared above the init block so it is assigned before create() runs. Property initializers
     * and init blocks run in source order, so moving init above this line would leave it unset
     * during create().
     */
    private val elementsManager = ReplaceableUIManager.getInterfaceEvent("Combo.OverseaProtocol").elementsManager()
    /**
     * Typed as ViewGroup because it first holds a plain LinearLayout and later may hold the
     * NestedScrollView that adjustLayout swaps in.
     */
    private var contentScrollView: ViewGroup? = null
    private var summaryTextView: TextView? = null
    /**
     * Set only inside createSummary. If an override of createSummary does not set it, adjustLayout
     * returns at once.
     */
    private var summaryScrollView: FlexibleHeightScrollView? = null
    private var acceptButton: Button? = null
    /**
     * The accept button's two backgrounds, kept so checkAgreeButtonState can swap them. The
     * unclickable one is also the button's first background.
     */
    private var acceptButtonUnClickableDrawable: Drawable? = null
    private var acceptButtonClickableDrawable: Drawable? = null

    /**
     * The whole view tree, including listeners and fields, is ready once construction ends.
     */
    init {
        create()
    }

    /**
     * 自适应布局
     * 屏幕比较高：活动协议（Content）原高度  并做底部隐私协议固定
     * 屏幕较短：重新计算活动协议高度，隐私协议以内部滑动展开
     */
    fun adjustLayout() {
        // Any of these can be null: the summary may be overridden away, and a hidden section
        // leaves its field unset. In those cases nothing is adjusted.
        val contentContainer = contentContainer ?: return
        val summaryScrollView = summaryScrollView ?: return
        val contentScrollView = contentScrollView ?: return

        // Threshold for the summary box, in real pixels from a 108 design value. Below it, the
        // summary is judged too squeezed to read.
        val miniHeight = ScreenUtils.getRealPx(context, 108)
        val summaryScrollViewMeasuredHeight = summaryScrollView.measuredHeight
        if (summaryScrollViewMeasuredHeight < miniHeight) {
            // Only the first LinearLayout from createContentContainer passes this check. After the
            // swap the field holds a NestedScrollView, so the rewrap can happen once at most.
            if (contentScrollView is LinearLayout) {
                val newParentScrollView = NestedScrollView(context)
                setupScrollView(newParentScrollView)
                // Zero height with weight 1 makes the new scroll view take whatever vertical space
                // the title and buttons leave in the parent.
                newParentScrollView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0
                ).apply {
                    weight = 1f
                }

                // Inside a scroll view the content must wrap its height to be scrollable. The
                // params are reassigned so the change triggers a relayout.
                contentContainer.layoutParams?.apply {
                    height = LayoutParams.WRAP_CONTENT
                }?.let {
                    contentContainer.layoutParams = it
                }
                // The old index is read before removal so the new scroll view takes the same slot,
                // between the title and the buttons. An index of -1 means there is no parent, and
                // the view is appended instead.
                val parent = contentScrollView.parent as? ViewGroup
                val index = parent?.indexOfChild(contentScrollView) ?: -1
                // contentContainer must leave its old parent before addView below, since a view
                // with a parent cannot be added again.
                contentScrollView.removeView(contentContainer)
                parent?.removeView(contentScrollView)
                newParentScrollView.addView(contentContainer)
                if (index >= 0) {
                    parent?.addView(newParentScrollView, index)
                } else {
                    parent?.addView(newParentScrollView)
                }
                this.contentScrollView = newParentScrollView
            }

            // The summary keeps its own fixed-height scroll area nested inside the outer scroller,
            // so both can scroll.
            summaryScrollView.isNestedScrollingEnabled = true
            summaryScrollView.fixedHeight = miniHeight
        }
    }

    /**
     * Returns without any change when either required checkbox row was not built. The marketing
     * checkbox never affects the result.
     */
    private fun checkAgreeButtonState() {
        val userAgreementCheckBox = userAgreementCheckBox ?: return
        val userPrivacyCheckBox = userPrivacyCheckBox ?: return
        // The button only changes background and text color here; its click listener checks the
        // boxes again on its own.
        var isClickable = userAgreementCheckBox.isSelected && userPrivacyCheckBox.isSelected
        acceptButton?.background = if (isClickable) acceptButtonClickableDrawable else acceptButtonUnClickableDrawable
        if (isClickable) {
            acceptButton?.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
        } else {
            acceptButton?.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY_DEFAULT)
        }
    }

    /**
     * Elvis binds tighter than &&, so each term is (box?.isSelected ?: true). A row that was not
     * built counts as checked. With only the privacy row absent, checking the agreement and
     * marketing boxes selects the agree-all box.
     */
    private fun checkAllSelectorState() {
        allCheckBox?.isSelected = userAgreementCheckBox?.isSelected ?: true &&
                userPrivacyCheckBox?.isSelected ?: true &&
                marketingAgreementCheckBox?.isSelected ?: true
    }

    /**
     * Each row label uses the title color when its box is checked and the body color otherwise. A
     * missing box or label is skipped.
     */
    private fun checkAllTextViewState() {
        userAgreementCheckBox?.let { userAgreementCheckBox ->
            userAgreementLeftTextView?.setTextColor(
                if (userAgreementCheckBox.isSelected) UIConfigCenter.Colors.TITLE_TEXT else UIConfigCenter.Colors.BODY_TEXT
            )
        }
        userPrivacyCheckBox?.let { authCodeCheckBox ->
            userPrivacyLeftTextView?.setTextColor(
                if (authCodeCheckBox.isSelected) UIConfigCenter.Colors.TITLE_TEXT else UIConfigCenter.Colors.BODY_TEXT
            )
        }
        marketingAgreementCheckBox?.let { authCodeCheckBox ->
            marketingAgreementLeftTextView?.setTextColor(
                if (authCodeCheckBox.isSelected) UIConfigCenter.Colors.TITLE_TEXT else UIConfigCenter.Colors.BODY_TEXT
            )
        }
        allCheckBox?.let { allCheckBox ->
            allAgreeTextView?.setTextColor(
                if (allCheckBox.isSelected) UIConfigCenter.Colors.TITLE_TEXT else UIConfigCenter.Colors.BODY_TEXT
            )
        }
    }

    /**
     * Builds in a fixed order: parent card, optional title, scrolling content with its sections,
     * then optional buttons. Fonts are set and the post-layout adjustment is scheduled only after
     * the tree is attached.
     */
    private fun create() {
        // This view only wraps the card; createParent sizes and centers the card itself.
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        val parentLayout = createParent()
        this.parentLayout = parentLayout

        // Sections are added in this order, which is their top-to-bottom order on screen.
        if (UPTools.checkElementVisibility(elementsManager, "Combo.OverseaProtocol.Title")) {
            createTitle(elementsManager).let(parentLayout::addView)
        }

        val contentScrollView = createContentContainer()
        this.contentScrollView = contentScrollView

        val contentContainer = LinearLayout(context)
        this.contentContainer = contentContainer
        with(contentContainer) {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        if (UPTools.checkElementVisibility(elementsManager, "Combo.OverseaProtocol.Notice")) {
            createTips(elementsManager).let(contentContainer::addView)
        }
        if (UPTools.checkElementVisibility(
                elementsManager,
                "Combo.OverseaProtocol.AgreeAllCheckBox",
                "Combo.OverseaProtocol.AgreeAllTip"
            )
        ) {
            createAllSelector(elementsManager).let(contentContainer::addView)
        }
        if (UPTools.checkElementVisibility(
                elementsManager,
                "Combo.OverseaProtocol.AgreeUserAgreementCheckBox",
                "Combo.OverseaProtocol.AgreeUserAgreementTip",
                "Combo.OverseaProtocol.UserAgreementHyperLink",
                "Combo.OverseaProtocol.UserAgreementOptionalTip"
            )
        ) {
            createNoticeUserAgreement(elementsManager).let(contentContainer::addView)
        }
        if (UPTools.checkElementVisibility(
                elementsManager,
                "Combo.OverseaProtocol.AgreeUserPrivacyCheckBox",
                "Combo.OverseaProtocol.AgreeUserPrivacyTip",
                "Combo.OverseaProtocol.UserPrivacyHyperLink",
                "Combo.OverseaProtocol.UserPrivacyOptionalTip"
            )
        ) {
            createNoticePrivacy(elementsManager).let(contentContainer::addView)
        }

        if (UPTools.checkElementVisibility(
                elementsManager,
                "Combo.OverseaProtocol.AgreeMarketingCheckBox",
                "Combo.OverseaProtocol.AgreeMarketingTip",
                "Combo.OverseaProtocol.MarketingHyperLink",
                "Combo.OverseaProtocol.MarketingOptionalTip"
            )
        ) {
            createNoticeMarketingAgreement(elementsManager).let(contentContainer::addView)
        }

        // createSummary is open and may return null, in which case no summary box is added.
        createSummary()?.let(contentContainer::addView)

        contentScrollView.addView(contentContainer)
        parentLayout.addView(contentScrollView)

        if (UPTools.checkElementVisibility(
                elementsManager,
                "Combo.OverseaProtocol.AcceptButton",
                "Combo.OverseaProtocol.RefuseButton"
            )
        ) {
            createTwoButton(elementsManager).let(parentLayout::addView)
        }

        // setFont runs after every child is attached, so whatever applyFont does to this layout
        // sees the full tree.
        addView(parentLayout)

        setFont()

        // measuredHeight is only valid after layout. The listener removes itself first so
        // adjustLayout runs exactly once, even though later layouts fire the callback again.
        parentLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                parentLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                adjustLayout()
            }
        })
    }

    /**
     * Row with the agree-all checkbox and its label. Both are stored in fields for onClick and the
     * state checks.
     */
    private fun createAllSelector(elementsManager: IElementsManager): LinearLayout {
        val layout = LinearLayout(context)
        with(layout) {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                rightMargin = ScreenUtils.getRealPx(context, 14)
                topMargin = ScreenUtils.getRealPx(context, 30)
            }
            orientation = LinearLayout.HORIZONTAL
        }

        allCheckBox = ImageView(context).apply {
            id = allCheckboxId
        }
        // The 56x42 box with 14/7 padding leaves a 28x28 area, matching the 28x28 checkbox images:
        // 56 minus 14 on each side is 28, and 42 minus 7 top and bottom is 28. The padding widens
        // the touch target.
        val allCheckBoxParams = LinearLayout.LayoutParams(ScreenUtils.getRealPx(context, 56), ScreenUtils.getRealPx(context, 42)).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        allCheckBox?.setPadding(ScreenUtils.getRealPx(context, 14), ScreenUtils.getRealPx(context, 7), ScreenUtils.getRealPx(context, 14), ScreenUtils.getRealPx(context, 7))
        allCheckBox?.layoutParams = allCheckBoxParams
        val selectorDrawable = DrawableUtils.newSelectedDrawable(
            DrawableUtils.getDrawable(context, "sdk/img/checkbox_default.png", ScreenUtils.getRealPx(context, 28), ScreenUtils.getRealPx(context, 28)),
            DrawableUtils.getDrawable(context, "sdk/img/checkbox_pressed.png", ScreenUtils.getRealPx(context, 28), ScreenUtils.getRealPx(context, 28))
        )
        allCheckBox?.setImageDrawable(selectorDrawable)

        allCheckBox?.setOnClickListener(this)
        // Starts unchecked. The image shown follows isSelected, which onClick toggles.
        allCheckBox?.isSelected = false
        allCheckBox?.scaleType = ImageView.ScaleType.FIT_CENTER
        allAgreeTextView = TextView(context)
        val termsTextParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        allAgreeTextView?.gravity = Gravity.CENTER_VERTICAL
        allAgreeTextView?.layoutParams = termsTextParams
        allAgreeTextView?.text = elementsManager.getElement("Combo.OverseaProtocol.AgreeAllTip").text
        allAgreeTextView?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ScreenUtils.getRealPx(context, 24).toFloat()
        )
        // isSelected was just set to false, so this always picks the body color at build time.
        // Later changes come from checkAllTextViewState.
        if (allCheckBox?.isSelected == true) {
            allAgreeTextView?.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        } else {
            allAgreeTextView?.setTextColor(UIConfigCenter.Colors.BODY_TEXT)
        }

        layout.addView(allCheckBox)
        layout.addView(allAgreeTextView)
        return layout
    }

    /**
     * Weight 1 matters once the card has a height cap: the content takes the space left after the
     * title and buttons instead of pushing the buttons out.
     */
    private fun createContentContainer(): ViewGroup {
        val layout = LinearLayout(context)
        with(layout) {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                weight = 1f
            }
        }
        return layout
    }

    /**
     * Builds one agreement row: a checkbox, then a FlowLayout with the left text, the clickable
     * middle text and the right text, which can wrap onto several lines. The checkbox id decides
     * which fields the row's checkbox and left label are stored in. An id matching none of the
     * three leaves those fields and the middle text's id unset.
     */
    @SuppressLint("SetTextI18n")
    private fun createFormatTextHyperLinkText(checkBoxId: Int, leftText: String, middleText: String, rightText: String, callback: () -> Unit): View {
        val tvContent = TextView(context).apply {
            if (checkBoxId == noticeUaCheckboxId) {
                id = R.id.text_oversea_protocol_userAgreement
            } else if (checkBoxId == noticePrivacyCheckboxId) {
                id = R.id.text_oversea_protocol_userPrivacy
            } else if (checkBoxId == noticeMarketingAgreementCheckboxId) {
                id = R.id.text_oversea_protocol_marketingAgreement
            }
            // Only the middle text gets the interact color and a click listener. The callback runs
            // the matching hyperlink element.
            text = middleText
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getRealPx(context, Text.SIZE_24).toFloat()
            )
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            setTextColor(UIConfigCenter.Colors.TEXT_INTERACT)
            isClickable = true
            setOnClickListener { callback() }
        }

        val termsView = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = ScreenUtils.getRealPx(context, 20)
                rightMargin = ScreenUtils.getRealPx(context, 14)
            }
            orientation = LinearLayout.HORIZONTAL
        }

        // The same 56x42 box, 14/7 padding and 28x28 images as the agree-all checkbox, so all the
        // checkboxes line up in one column.
        val checkBox = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageDrawable(
                DrawableUtils.newSelectedDrawable(
                    DrawableUtils.getDrawable(context, "sdk/img/checkbox_default.png", ScreenUtils.getRealPx(context, 28), ScreenUtils.getRealPx(context, 28)),
                    DrawableUtils.getDrawable(context, "sdk/img/checkbox_pressed.png", ScreenUtils.getRealPx(context, 28), ScreenUtils.getRealPx(context, 28))
                )
            )
            id = checkBoxId
            setPadding(ScreenUtils.getRealPx(context, 14), ScreenUtils.getRealPx(context, 7), ScreenUtils.getRealPx(context, 14), ScreenUtils.getRealPx(context, 7))
            // The fields are filled here so onClick and the check methods can reach each row's
            // box. Building a second row with the same id would replace the earlier reference.
            when (checkBoxId) {
                noticeUaCheckboxId -> {
                    userAgreementCheckBox = this
                }
                noticePrivacyCheckboxId -> {
                    userPrivacyCheckBox = this
                }
                noticeMarketingAgreementCheckboxId -> {
                    marketingAgreementCheckBox = this
                }
            }
            val checkBoxLayoutParams = LinearLayout.LayoutParams(ScreenUtils.getRealPx(context, 56), ScreenUtils.getRealPx(context, 42)).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            layoutParams = checkBoxLayoutParams
            // The layout is the listener, so clicks go through onClick and its id switch, not a
            // per-row lambda.
            setOnClickListener(this@OverseaKoreanProtocolLayout)
            isSelected = false
        }

        // Weight 1 gives the text all the width after the fixed 56px checkbox, so long terms wrap
        // inside the FlowLayout.
        val hyperLinkLayout = FlowLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                weight = 1f
                gravity = Gravity.CENTER_VERTICAL
            }
        }


        val tvHTitle = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            gravity = Gravity.CENTER_VERTICAL
            // The trailing space here and the leading space on the right text keep the three parts
            // apart.
            text = "$leftText "
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ScreenUtils.getRealPx(context, Text.SIZE_24).toFloat()
            )
            // The checkbox was just set unselected, so the label always starts in the body color.
            if (checkBox.isSelected == true) {
                setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
            } else {
                setTextColor(UIConfigCenter.Colors.BODY_TEXT)
            }
            when (checkBoxId) {
                noticeUaCheckboxId -> {
                    userAgreementLeftTextView = this
                }
                noticePrivacyCheckboxId -> {
                    userPrivacyLeftTextView = this
                }
                noticeMarketingAgreementCheckboxId -> {
                    marketingAgreementLeftTextView = this
                }
            }
        }

        val tvHTail = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            gravity = Gravity.CENTER_VERTICAL
            text = " $rightText"
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getRealPx(context, Text.SIZE_24).toFloat()
            )
            // The right-hand text keeps this color always; checkAllTextViewState only recolors the
            // left labels.
            setTextColor(UIConfigCenter.Colors.CIPHER_TEXT)
        }

        // The checkbox sits outside the FlowLayout so it stays fixed at the left while the text
        // wraps.
        termsView.addView(checkBox)
        hyperLinkLayout.addView(tvHTitle)
        hyperLinkLayout.addView(tvContent)
        hyperLinkLayout.addView(tvHTail)
        termsView.addView(hyperLinkLayout)

        return termsView
    }


    /**
     * Missing element texts become empty strings, so the row still builds with blank parts.
     */
    private fun createNoticeMarketingAgreement(elementsManager: IElementsManager): View {
        return createFormatTextHyperLinkText(
            noticeMarketingAgreementCheckboxId,
            elementsManager.getElement("Combo.OverseaProtocol.AgreeMarketingTip").text ?: "",
            elementsManager.getElement("Combo.OverseaProtocol.MarketingHyperLink").text ?: "",
            elementsManager.getElement("Combo.OverseaProtocol.MarketingOptionalTip").text ?: ""
        ) {
            // The element is looked up again on each click, not captured once.
            elementsManager.getElement("Combo.OverseaProtocol.MarketingHyperLink")
                .invocation(JSONObject(), null)
        }

    }

    private fun createNoticePrivacy(elementsManager: IElementsManager): View {
        return createFormatTextHyperLinkText(
                noticePrivacyCheckboxId,
                elementsManager.getElement("Combo.OverseaProtocol.AgreeUserPrivacyTip").text ?: "",
                elementsManager.getElement("Combo.OverseaProtocol.UserPrivacyHyperLink").text ?: "",
                elementsManager.getElement("Combo.OverseaProtocol.UserPrivacyOptionalTip").text ?: ""
        ) {
            elementsManager.getElement("Combo.OverseaProtocol.UserPrivacyHyperLink")
                    .invocation(JSONObject(), null)
        }
    }

    private fun createNoticeUserAgreement(elementsManager: IElementsManager): View {
        return createFormatTextHyperLinkText(
                noticeUaCheckboxId,
                elementsManager.getElement("Combo.OverseaProtocol.AgreeUserAgreementTip").text ?: "",
                elementsManager.getElement("Combo.OverseaProtocol.UserAgreementHyperLink").text ?: "",
                elementsManager.getElement("Combo.OverseaProtocol.UserAgreementOptionalTip").text ?: ""
        ) {
            elementsManager.getElement("Combo.OverseaProtocol.UserAgreementHyperLink")
                .invocation(JSONObject(), null)
        }

    }

    /**
     * Sizes the card from the screen. Portrait uses a 240 vertical and 32 horizontal design
     * margin; landscape uses 32 vertical and 350 horizontal. With getRealPx mapping 240 to 240 px,
     * a 2400 px tall portrait screen gives layoutHeight = 2400 - 480 = 1920.
     */
    private fun createParent(): ViewGroup {
        val screenWidth = ScreenUtils.getScreenWidth(context)
        val screenHeight = ScreenUtils.getScreenHeight(context)
        val isPortrait: Boolean = ScreenUtils.isPortrait(context)
        val marginHeight =
            if (isPortrait) ScreenUtils.getRealPx(context, 240) else ScreenUtils.getRealPx(
                context,
                32
            )
        val marginWidth =
            if (isPortrait) ScreenUtils.getRealPx(context, 32) else ScreenUtils.getRealPx(
                context,
                350
            )
        val layoutHeight = screenHeight - marginHeight * 2
        val layoutWidth =
            if (isPortrait) screenWidth - marginWidth * 2 else screenWidth - marginWidth * 2
        val context: Context = context

        // MaxHeightLinearLayout is handed layoutHeight while its height wraps content.
        // adjustLayout relies on the weighted children to share whatever height the card ends up
        // with.
        return MaxHeightLinearLayout(context, layoutHeight).apply {
            id = R.id.layout_oversea_protocol
            orientation = LinearLayout.VERTICAL
            // CENTER_IN_PARENT centers the fixed-width card inside this RelativeLayout.
            layoutParams = RelativeLayout.LayoutParams(layoutWidth, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius =
                    com.landaRen.support.utils.ScreenUtils.getDesignPx(
                        context,
                        22
                    ).toFloat()
                setColor(Color.WHITE)
            }
            setPadding(
                ScreenUtils.getRealPx(context, 46),
                ScreenUtils.getRealPx(context, 30),
                ScreenUtils.getRealPx(context, 46),
                0
            )
            // The nine-patch from Icon.getIcon is applied after the GradientDrawable above and
            // becomes the card's background.
            setBackgroundDrawable(
                DrawableUtils.createNinePatch(
                    context,
                    Icon.getIcon("sdk/img/m_alert_bg_primary_default.png")
                )
            )
        }
    }

    private fun createTitle(elementsManager: IElementsManager): TextView {
        return TextView(context).apply {
            id = R.id.text_oversea_protocol_title
            text = elementsManager.getElement("Combo.OverseaProtocol.Title").text
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getRealPx(context, 32).toFloat())
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.START
                leftMargin = ScreenUtils.getRealPx(context, 10)
            }
            gravity = Gravity.START
            setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        }
    }

    /**
     * Open so subclasses can supply another summary or none. The caller treats null as no summary.
     * Overrides that build a scroll view should assign summaryScrollView, or adjustLayout does
     * nothing.
     */
    protected open fun createSummary(): ViewGroup? {
        val context: Context = context
        val summaryContainer = FrameLayout(context).apply {
            // cornerRadii takes an x and y radius for each of the four corners, so eight equal
            // values give uniform 12px rounding.
            val backgroundCornerRadius: Float = ScreenUtils.getRealPx(context, 12).toFloat()
            // A full-size backing view draws the rounded fill behind the scroll view, so the
            // scroll content passes over a static background.
            val parentView = View(context).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadii = floatArrayOf(
                        backgroundCornerRadius,
                        backgroundCornerRadius,
                        backgroundCornerRadius,
                        backgroundCornerRadius,
                        backgroundCornerRadius,
                        backgroundCornerRadius,
                        backgroundCornerRadius,
                        backgroundCornerRadius
                    )
                    setColor(UIConfigCenter.Colors.MODULE_FILL)
                }
            }

            parentView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            addView(parentView)
            // Stored in the field so adjustLayout can read its measured height and pin its height
            // later.
            val scrollView = FlexibleHeightScrollView(context)
            summaryScrollView = scrollView
            setupScrollView(scrollView)
            scrollView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            addView(scrollView)
            val summaryTextView = TextView(context).apply {
                summaryTextView = this
                this.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ScreenUtils.getRealPx(context, Text.SIZE_24).toFloat()
                )
                this.setTextColor(UIConfigCenter.Colors.BODY_TEXT)
                this.gravity = Gravity.START
                this.setLineSpacing(ScreenUtils.getRealPx(context, 4).toFloat(), 1.2f)
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    this.topMargin = ScreenUtils.getRealPx(context, 14)
                    this.bottomMargin = ScreenUtils.getRealPx(context, 14)
                    this.leftMargin = ScreenUtils.getRealPx(context, 14)
                    this.rightMargin = ScreenUtils.getRealPx(context, 14)
                }
                // Body text comes from UPTools.getString rather than the elements manager, so it
                // cannot be hidden like the other sections.
                text = UPTools.getString("korean_privacy_summary_1")
            }
            scrollView.addView(summaryTextView)
        }

        // The 56px left margin equals the checkbox width, so the summary lines up under the
        // agreement texts, not under the boxes.
        summaryContainer.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = ScreenUtils.getRealPx(context, 5)
            leftMargin = ScreenUtils.getRealPx(context, 56)
            rightMargin = ScreenUtils.getRealPx(context, 20)
        }
        return summaryContainer
    }

    /**
     * Wraps the notice text in a MaxHeightScrollView built with a 120 design-pixel value; the
     * scrollbar is hidden.
     */
    private fun createTips(elementsManager: IElementsManager): ViewGroup {
        val context = context
        val layoutHeight: Int = ScreenUtils.getRealPx(context, 120)
        return MaxHeightScrollView(context, layoutHeight).apply {
            isVerticalScrollBarEnabled = false
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = ScreenUtils.getRealPx(context, 24)
            }
            addView(
                createTipsView(elementsManager).apply {
                    id = R.id.text_oversea_protocol_content
                }
            )
        }
    }

    /**
     * WordWrapTextView is used for the notice; its id is set by createTips, the only caller.
     */
    private fun createTipsView(elementsManager: IElementsManager): TextView {
        val context: Context = context
        return WordWrapTextView(context).apply {
            text = elementsManager.getElement("Combo.OverseaProtocol.Notice").text
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ScreenUtils.getRealPx(context, Text.SIZE_24).toFloat()
            )
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = ScreenUtils.getRealPx(context, 14)
                rightMargin = ScreenUtils.getRealPx(context, 14)
            }
            setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        }
    }

    /**
     * Buttons share the 80px-high row through equal weight, refuse on the left and accept on the
     * right, with 14px margins between them.
     */
    private fun createTwoButton(elementsManager: IElementsManager): LinearLayout {
        val buttonsContainer = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.getRealPx(context, 80)
            ).apply {
                topMargin = ScreenUtils.getRealPx(context, 24)
                leftMargin = ScreenUtils.getRealPx(context, 14)
                rightMargin = ScreenUtils.getRealPx(context, 14)
                bottomMargin = ScreenUtils.getRealPx(context, 50)
            }
        }

        // The refuse button just invokes its element on click; no checkbox state is consulted.
        val btn2 = Button(context).apply {
            id = R.id.button_oversea_protocol_cancel
            stateListAnimator = null
            setLayoutParams(
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1f
                ).apply {
                    rightMargin = ScreenUtils.getRealPx(context, 14)
                }
            )
            setText(elementsManager.getElement("Combo.OverseaProtocol.RefuseButton").text)
            val gameResource = Resources.gameResource
            if (!TextUtils.isEmpty(gameResource["refuseBottomColor"])) {
                setTextColor(StringUtils.str2Hex(gameResource["refuseBottomColor"]).toInt())
            } else {
                setTextColor(-0xff3c01)
            }
            setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ScreenUtils.getRealPx(context, 28).toFloat()
            )
            gravity = Gravity.CENTER
            setPadding(0, 0, 0, 0)
            // Each state image is built either as a half-circle nine-patch for the 80px height or
            // as a plain nine-patch, depending on DrawableUtils.isHalfCircleMainButton.
            val stateUnFocused: Drawable? = if (DrawableUtils.isHalfCircleMainButton(context)) {
                DrawableUtils.createHalfCircleNinePatch(
                    context,
                    "sdk/img/m_btn_secondary_default.png",
                    ScreenUtils.getRealPx(context, 80).toFloat()
                )
            } else DrawableUtils.createNinePatch(
                context,
                "sdk/img/m_btn_secondary_default.png"
            )
            val stateFocused: Drawable? = if (DrawableUtils.isHalfCircleMainButton(context)) {
                DrawableUtils.createHalfCircleNinePatch(
                    context,
                    "sdk/img/m_btn_secondary_pressed.png",
                    ScreenUtils.getRealPx(context, 80).toFloat()
                )
            } else DrawableUtils.createNinePatch(
                context,
                "sdk/img/m_btn_secondary_pressed.png"
            )
            // Without a pressed image the button shows only the default drawable, with no pressed
            // feedback.
            background = if (stateFocused != null) {
                DrawableUtils.newSelector(stateUnFocused, stateFocused)
            } else {
                stateUnFocused
            }
            setOnClickListener {
                elementsManager.getElement("Combo.OverseaProtocol.RefuseButton")
                    .invocation(JSONObject(), null)
            }
        }

        btn2.let(buttonsContainer::addView)

        // Stored as acceptButton so checkAgreeButtonState can restyle it. It starts with the
        // disable image and default text color because no box is checked yet.
        val btn1 = Button(context).apply {
            id = R.id.button_oversea_protocol_confirm
            acceptButton = this
            stateListAnimator = null
            setLayoutParams(
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1f
                ).apply {
                    leftMargin = ScreenUtils.getRealPx(context, 14)
                }
            )
            val gameResource = Resources.gameResource
            if (!TextUtils.isEmpty(gameResource["acceptBottomUnselectedColor"])) {
                setTextColor(StringUtils.str2Hex(gameResource["acceptBottomUnselectedColor"]).toInt())
            } else {
                setTextColor(Color.WHITE)
            }
            setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY_DEFAULT)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ScreenUtils.getRealPx(context, 28).toFloat()
            )
            gravity = Gravity.CENTER
            setPadding(0, 0, 0, 0)

            val stateFocused: Drawable? =
                if (DrawableUtils.isHalfCircleMainButton(context)) DrawableUtils.createHalfCircleNinePatch(
                    context,
                    "sdk/img/m_btn_primary_pressed.png",
                    ScreenUtils.getRealPx(context, 80).toFloat()
                ) else DrawableUtils.createNinePatch(
                    context,
                    "sdk/img/m_btn_primary_pressed.png"
                )
            var stateUnFocused: Drawable? =
                if (DrawableUtils.isHalfCircleMainButton(context)) DrawableUtils.createHalfCircleNinePatch(
                    context,
                    "sdk/img/m_btn_primary_default.png",
                    ScreenUtils.getRealPx(context, 80).toFloat()
                ) else DrawableUtils.createNinePatch(
                    context,
                    "sdk/img/m_btn_primary_default.png"
                )

            // The clickable look is a selector of default and pressed images, or just the default
            // when the pressed image is missing.
            if (stateFocused != null) {
                stateUnFocused =
                    DrawableUtils.newSelector(stateUnFocused, stateFocused)
            }
            val stateUnClickable: Drawable? = if (DrawableUtils.isHalfCircleMainButton(context)) {
                DrawableUtils.createHalfCircleNinePatch(
                    context,
                    "sdk/img/m_btn_primary_disable.png",
                    ScreenUtils.getRealPx(context, 80).toFloat()
                )
            } else DrawableUtils.createNinePatch(
                context,
                "sdk/img/m_btn_primary_disable.png"
            )
            acceptButtonUnClickableDrawable = stateUnClickable
            acceptButtonClickableDrawable = stateUnFocused
            // The button stays clickable while showing this drawable; only its click listener
            // gates acceptance.
            background = stateUnClickable
            setText(elementsManager.getElement("Combo.OverseaProtocol.AcceptButton").text)
            // If either required checkbox field is null, the checks below are skipped and the
            // accept element is invoked directly.
            setOnClickListener {
                // Both required agreements must be checked before accepting
                if (userAgreementCheckBox != null && userPrivacyCheckBox != null) {
                    if (!userAgreementCheckBox!!.isSelected) {
                        ReplaceableUIManager.showUserInterface("Common.Toast")
                        return@setOnClickListener
                    }
                    if (!userPrivacyCheckBox!!.isSelected) {
                        ReplaceableUIManager.showUserInterface("Common.Toast")
                        return@setOnClickListener
                    }
                }
                elementsManager.getElement("Combo.OverseaProtocol.AcceptButton")
                    .invocation(JSONObject(), null)
            }
        }
        btn1.let(buttonsContainer::addView)

        return buttonsContainer
    }

    /**
     * Reports the marketing choice to its element as a JSON object with one boolean "checked" key.
     * onClick calls it for the marketing box and for the agree-all box, whose state the marketing
     * box has just copied.
     */
    private fun notifyMarketCheckStatue(noticeMarketingAgreementCheckbox: View) {
        val jsonObject = JSONObject().apply {
            put(
                "checked",
                noticeMarketingAgreementCheckbox.isSelected
            )
        }
        elementsManager.getElement("Combo.OverseaProtocol.AgreeMarketingCheckBox").invocation(jsonObject, null)
    }

    /**
     * Font loading errors are logged at debug level and swallowed, so the dialog still shows with
     * the default font.
     */
    private fun setFont() {
        try {
            ComboFontManager.applyFont(
                this@OverseaKoreanProtocolLayout,
                ComboFontManager.getFontEntirePath(context, UAContext.language),
                ComboFontManager.createTypeface(context)
            )
        } catch (e: Exception) {
            ComboLog.d(e.message)
        }
    }

    /**
     * Always enables the vertical scrollbar. From Android Q on, it also keeps the bar visible and
     * replaces its thumb drawable.
     */
    private fun setupScrollView(scrollView: NestedScrollView) {
        scrollView.isVerticalScrollBarEnabled = true
        // The thumb drawable setter below exists only from API 29, so older devices keep the
        // platform's default fading scrollbar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return

        scrollView.isScrollbarFadingEnabled = false
        scrollView.isVerticalFadingEdgeEnabled = false
        scrollView.scrollBarDefaultDelayBeforeFade = 0
        scrollView.scrollBarFadeDuration = 0
        scrollView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

        // The thumb is a rounded bar 10 real px wide whose corner radius is half its width, giving
        // round ends.
        val scrollbarWidth = ScreenUtils.getRealPx(context, 10)
        val scrollbarColor = 0x1A000000

        val scrollbarThumbDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(scrollbarColor)
            setSize(scrollbarWidth, scrollbarWidth)
            cornerRadius = (scrollbarWidth / 2).toFloat()
        }

        // The 4px right inset moves the thumb in from the card's right edge.
        val inset = InsetDrawable(
            scrollbarThumbDrawable,
            0,
            0,
            ScreenUtils.getRealPx(context, 4),
            0
        )
        scrollView.verticalScrollbarThumbDrawable = inset
    }

    /**
     * Span that applies the given typeface with synthetic bold. It is set in both the draw and the
     * measure callbacks, so measured text width matches what is drawn.
     */
    class FakeBoldTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {
        override fun updateDrawState(textPaint: TextPaint) {
            textPaint.typeface = typeface
            textPaint.isFakeBoldText = true
        }

        override fun updateMeasureState(textPaint: TextPaint) {
            textPaint.typeface = typeface
            textPaint.isFakeBoldText = true
        }
    }

    /**
     * Shared handler for all checkboxes. It toggles the clicked box first, so every branch below
     * reads the new state.
     */
    override fun onClick(v: View) {
        v.isSelected = !v.isSelected
        when (v.id) {
            // Agree-all pushes its new state to every row that exists, then reports the marketing
            // state using the agree-all view, whose state now matches the marketing box.
            allCheckboxId -> {
                allCheckBox?.let {
                    userAgreementCheckBox?.isSelected = it.isSelected
                    userPrivacyCheckBox?.isSelected = it.isSelected
                    marketingAgreementCheckBox?.isSelected = it.isSelected
                    notifyMarketCheckStatue(v)
                }
            }
            // The two required boxes need no extra handling here; their effect shows up only
            // through the refresh calls below.
            noticeMarketingAgreementCheckboxId -> notifyMarketCheckStatue(v)
        }
        // Order matters: agree-all is recomputed first, so checkAllTextViewState colors its label
        // from the up-to-date state.
        checkAllSelectorState()
        checkAgreeButtonState()
        checkAllTextViewState()
    }
}
