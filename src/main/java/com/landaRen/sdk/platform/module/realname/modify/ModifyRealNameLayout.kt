/*
 * Builds the modify-real-name card on SimpleLayout with a help icon, and takes its texts, hints
 * and actions from the Login.ModifyRealName element manager. getContentView lays out the notice,
 * the name input, the ID input and the confirm button, and wires back and close. A click goes to
 * the ActionListener when one is set. Without one, the matching element invocation gets a JSON
 * object, which carries the name and identity for confirm.
 */
package com.landaRen.sdk.platform.module.realname.modify

import android.content.Context
import android.text.InputType
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.landaRen.sdk.platform.common.view.InputLayout
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.sdk.platform.constants.Icon
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import org.json.JSONObject

/**
 * Modify-real-name form: name and ID number fields and a confirm button, texts from the
 * "Login.ModifyRealName" elements. Confirm, back and help go to the listener when one is set,
 * otherwise through the element invocations.
 */
class ModifyRealNameLayout(context: Context) : SimpleLayout(
    context, false, Icon.getIconPath("sdk/img/nav_help_default.png"),
    Icon.getIconPath("sdk/img/nav_help_pressed.png"), 28, 28, true
), View.OnClickListener {

    interface ActionListener {
        fun onBack()

        fun onClose()

        fun onVerify(name: String?, number: String?)
    }

    // Set in getContentView, which SimpleLayout's constructor calls, so they take no initialiser.
    private lateinit var mIlName: InputLayout
    private lateinit var mIlNumber: InputLayout
    /**
     * Null until setActionListener; it is read at click time, so it can be set or cleared after
     * the layout is built.
     */
    private var mListener: ActionListener? = null

    /**
     * Looks up the Login.ModifyRealName event on every call; texts, hints and invocations all come
     * through it.
     */
    override fun getElementsManager(): IElementsManager {
        return ReplaceableUIManager.getInterfaceEvent("Login.ModifyRealName").elementsManager()
    }

    fun setActionListener(listener: ActionListener?) {
        mListener = listener
    }

    /**
     * Reads the field's current contents, so each click sends what is typed at that moment.
     */
    fun realName(): String = mIlName.text

    fun identityCode(): String = mIlNumber.text

    override fun getContentView(): View {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        val notice = TextView(context)
        notice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        notice.text = getText("Login.ModifyRealName.Notice")
        notice.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        notice.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        content.addView(notice)
        // The cast relies on InputLayout already carrying LinearLayout params; the 16 px top
        // margin separates it from the view above.
        mIlName = InputLayout(context, InputLayout.TYPE_NONE, getHintText("Login.ModifyRealName.NameInput"))
        (mIlName.layoutParams as LinearLayout.LayoutParams).topMargin = getPx(16)
        // Limits are 30 characters for the name and 18 for the ID number.
        mIlName.setMaxLength(30)
        content.addView(mIlName)
        mIlNumber = InputLayout(context, InputLayout.TYPE_NONE, getHintText("Login.ModifyRealName.IDInput"))
        (mIlNumber.layoutParams as LinearLayout.LayoutParams).topMargin = getPx(16)
        mIlNumber.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)
        mIlNumber.setMaxLength(18)
        content.addView(mIlNumber)
        val button = MainStyleButton(context)
        // The button is 78 design px high and sits 24 below the ID field.
        val bottomParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(context, 78.0f))
        bottomParams.topMargin = ScreenUtils.getDesignPx(context, 24.0f)
        button.layoutParams = bottomParams
        button.text = getText("Login.ModifyRealName.ConfirmButton")
        // ID_FINISH (1) is how onClick tells the confirm button apart.
        button.id = ID_FINISH
        button.setOnClickListener(this)
        content.addView(button)
        // Close clicks also arrive in onClick; back has its own lambda below.
        setCloseOnClickListener(this)
        setBackOnClickListener {
            // The Elvis reaches the BackButton invocation only when mListener is null, because
            // onBack returns Unit, which is never null.
            mListener?.onBack() ?: getInvocation("Login.ModifyRealName.BackButton").invoke(JSONObject(), null)
        }
        return content
    }

    override fun onClick(v: View) {
        if (v.id == ID_FINISH) {
            // Copied to a local so the null check and the call see the same listener.
            val listener = mListener
            if (listener != null) {
                listener.onVerify(realName(), identityCode())
                return
            }
            // Example: with no listener, the typed name and ID become {"name": ..., "identity":
            // ...}, which goes to the ConfirmButton invocation with null as the second argument.
            val jsonObject = JSONObject()
            jsonObject.put("name", realName())
            jsonObject.put("identity", identityCode())
            getInvocation("Login.ModifyRealName.ConfirmButton").invoke(jsonObject, null)
        } else if (v.id == 10) {
            // A view with id 10 goes to onClose when a listener is set, otherwise to the
            // HelpButton invocation; any other id does nothing.
            mListener?.onClose() ?: getInvocation("Login.ModifyRealName.HelpButton").invoke(JSONObject(), null)
        }
    }

    companion object {
        const val ID_FINISH = 1
    }
}
