/*
 * Builds a two-choice popup entirely in code: a centred vertical card holding a close icon, a
 * notice text, an optional top button and a bottom button. The text, visibility and click action
 * of each part come from elements registered under "Common.PopupDialog" in ReplaceableUIManager,
 * so the view carries no behaviour of its own. Every click calls its element's invocation with an
 * empty JSONObject and no callback. All sizes go through ScreenUtils design-pixel scaling. Once
 * the tree is built, a configured custom font is applied to all of it.
 */
package com.landaren.combo.views

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.MainStyleButton
import com.landaRen.support.utils.DrawableUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

/**
 * @Description: 2选alert
 *
 */
class AlertSelectLayout(context: Context) : RelativeLayout(context) {

    /**
     * Read once in init. It decides whether the top button is added at all and also sets the
     * bottom button's top margin.
     */
    private var mTopButtonVisible: Boolean = true

    /**
     * Element IDs looked up in the replaceable UI manager. The notice and button IDs sit under the
     * popup ID.
     */
    private val idAlertSelectName = "Common.PopupDialog"
    private val idAlertSelectNotice = "Common.PopupDialog.Notice"
    private val idAlertSelectCloseButton = "Common.PopupDialog.CloseButton"
    private val idAlertSelectTopButton = "Common.PopupDialog.TopButton"
    private val idAlertSelectBottomButton = "Common.PopupDialog.BottomButton"

    /**
     * Assigned only inside the builder methods that init calls, so these are set once construction
     * finishes.
     */
    private var delete: RelativeLayout? = null
    private var mTipsText: TextView? = null
    private var mBottomButton: MainStyleButton? = null

    init {
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        // The card is 580 design pixels wide, scaled to the screen, and as tall as its content.
        // CENTER_IN_PARENT centres it inside this layout.
        val containerLayoutParams = RelativeLayout.LayoutParams(getPx(580), RelativeLayout.LayoutParams.WRAP_CONTENT)
        containerLayoutParams.addRule(CENTER_IN_PARENT)
        // A nine-patch background, so the image can stretch to whatever height the content needs.
        container.background = DrawableUtils.createNinePatch(
            context, Icon.getIcon("sdk/img/m_alert_bg_secondary_default.png")
        )
        container.layoutParams = containerLayoutParams
        // The order of addView calls sets the vertical order: close row, notice, optional top
        // button, then bottom button.
        container.addView(createDeleteView())
        container.addView(createTipsTextView())
        // Visibility is checked before building, so a hidden top button is never created rather
        // than added and hidden.
        mTopButtonVisible = getVisable(idAlertSelectTopButton)
        if (mTopButtonVisible) {
            container.addView(createTopButtonView())
        }
        mBottomButton = MainStyleButton(context)
        val bottomButtonLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ScreenUtils.getDesignPx(context, 80f)
        )
        // With the top button present, its bottom margin of 8 plus this 12 leaves 20 between the
        // buttons. Without it, 40 gives the same gap below the notice that the top button would
        // have had.
        bottomButtonLayoutParams.topMargin = getPx(if (mTopButtonVisible) 12 else 40)
        bottomButtonLayoutParams.bottomMargin = getPx(48)
        bottomButtonLayoutParams.leftMargin = getPx(48)
        bottomButtonLayoutParams.rightMargin = getPx(48)
        mBottomButton?.layoutParams = bottomButtonLayoutParams
        mBottomButton?.text = getText(idAlertSelectBottomButton)
        // The invocation is looked up when the button is clicked, not stored at construction.
        mBottomButton?.setOnClickListener { getInvocation(idAlertSelectBottomButton).invoke(JSONObject(), null) }
        container.addView(mBottomButton)
        mBottomButton?.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
        this.addView(container)
        //设置自定义字体
        val fontFullPath = ComboFontManager.getFontEntirePath(context)
        if (!TextUtils.isEmpty(fontFullPath)) {
            try {
                ComboFontManager.applyFont(
                    this,
                    fontFullPath,
                    ComboFontManager.createTypeface(context)
                )
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        } else {
            if (SDKInfo.isNap()) {
                Tools.changeButtonTextItalic(this)
            }
        }
    }

    /**
     * The close row is a full-width wrapper with 20 design pixels of top and right margin. Inside
     * it, delete is pinned to the top-right corner and holds a 48x48 icon built from default and
     * pressed images.
     */
    private fun createDeleteView(): RelativeLayout {
        val deleteRootView = RelativeLayout(context)
        val deleteRootViewLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        deleteRootViewLayoutParams.topMargin = getPx(20)
        deleteRootViewLayoutParams.rightMargin = getPx(20)
        deleteRootView.layoutParams = deleteRootViewLayoutParams

        delete = RelativeLayout(context)
        val deleteLayoutParams = RelativeLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        deleteLayoutParams.addRule(ALIGN_PARENT_RIGHT)
        deleteLayoutParams.addRule(ALIGN_PARENT_TOP)
        // The click listener sits on the delete container, not the ImageView. The container wraps
        // the icon, so tapping the icon triggers the close element.
        delete?.setOnClickListener {
            getInvocation(idAlertSelectCloseButton).invoke(JSONObject(), null)
        }
        delete?.layoutParams = deleteLayoutParams
        val deleteImageView = ImageView(context)
        val deleteImageViewBackground = DrawableUtils.newClickedDrawable(
            DrawableUtils.getDrawable(
                context,
                "sdk/img/nav_close_default.png",
                getPx(48),
                getPx(48)
            ),
            DrawableUtils.getDrawable(
                context,
                "sdk/img/nav_close_pressed.png",
                getPx(48),
                getPx(48)
            )
        )
        deleteImageView.setImageDrawable(deleteImageViewBackground)
        val deleteImageViewLayoutParams = RelativeLayout.LayoutParams(getPx(48), getPx(48))
        deleteImageViewLayoutParams.addRule(CENTER_IN_PARENT)
        deleteImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        deleteImageView.layoutParams = deleteImageViewLayoutParams
        delete?.addView(deleteImageView)
        deleteRootView.addView(delete)
        return deleteRootView
    }

    /**
     * Stores the view in mTipsText and returns it. The text is centred, and its size is 28 design
     * pixels converted to real pixels, set in COMPLEX_UNIT_PX so no further sp scaling applies.
     */
    private fun createTipsTextView(): TextView? {
        mTipsText = TextView(context)
        val textLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        textLayoutParams.topMargin = getPx(20)
        textLayoutParams.leftMargin = getPx(48)
        textLayoutParams.rightMargin = getPx(48)
        mTipsText?.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        mTipsText?.layoutParams = textLayoutParams
        mTipsText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        mTipsText?.text = getText(idAlertSelectNotice)
        mTipsText?.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        return mTipsText
    }

    /**
     * Only called when the top element is visible. The button is not kept in a field, so the
     * container is the only way to reach it.
     */
    private fun createTopButtonView(): MainStyleButton {
        val button = MainStyleButton(context)
        val buttonLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ScreenUtils.getDesignPx(context, 80f)
        )
        buttonLayoutParams.topMargin = getPx(40)
        buttonLayoutParams.bottomMargin = getPx(8)
        buttonLayoutParams.leftMargin = getPx(48)
        buttonLayoutParams.rightMargin = getPx(48)
        button.layoutParams = buttonLayoutParams
        button.text = getText(idAlertSelectTopButton)
        button.setOnClickListener { getInvocation(idAlertSelectTopButton).invoke(JSONObject(), null) }
        button.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
        return button
    }

    /**
     * Looked up fresh on every call, so each text, visibility and click request resolves through
     * ReplaceableUIManager again.
     */
    private fun getElementsManager(): IElementsManager {
        return ReplaceableUIManager.getInterfaceEvent(idAlertSelectName).elementsManager()
    }

    private fun getInvocation(elementID: String): (JSONObject, INormalCallback?) -> Unit {
        return getElementsManager().getElement(elementID).invocation
    }

    /**
     * Converts a design-pixel size into screen pixels for the current context.
     */
    private fun getPx(designPx: Int): Int {
        return ScreenUtils.getDesignPx(context, designPx)
    }

    /**
     * A null element text becomes an empty string, so the label shows blank instead of failing.
     */
    private fun getText(elementID: String): String {
        return getElementsManager().getElement(elementID).text ?: ""
    }

    private fun getVisable(elementID: String): Boolean {
        return getElementsManager().getElement(elementID).visible
    }
}
