/*
 * Builds a form asking for an account name and an identity number, and passes the user's actions
 * to a registered ActionListener. getContentView creates a vertical layout holding a notice text,
 * two input fields and a finish button. It also wires the finish button, the close and back
 * buttons, and the number field's input-finish callback to mListener. mIlAccount and mIlNumber are
 * assigned only inside getContentView, so realName and identityCode throw if they are called
 * before it has run.
 */
package com.landaRen.sdk.platform.module.shiren.modify

import android.content.Context
import android.text.InputType
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.common.view.InputLayout
import com.landaRen.sdk.platform.common.view.MainStyleButton
import com.landaRen.sdk.platform.common.view.SimpleLayout
import com.landaRen.support.utils.ScreenUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import kotlin.math.roundToInt

class ModifyRealPeopleLayout(context: Context) :
    SimpleLayout(
        context,
        false,
        "sdk/img/nav_help_default.png",
        "sdk/img/nav_help_pressed.png",
        28,
        28,
        true
    ) {

    companion object {
        /**
         * Null by default, and while null every method runs its own body. When it is set and
         * reports a method's index as redirected, the call goes to it and its result is returned
         * instead. The indexes are 0 setActionListener, 1 realName, 2 identityCode, 3
         * getContentView, 4 dp2Px, and 5 to 8 the input-finish, finish, close and back callbacks.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    private lateinit var mIlAccount: InputLayout
    private lateinit var mIlNumber: InputLayout

    /**
     * While null, every user action is silently dropped.
     */
    private var mListener: ActionListener? = null

    /**
     * Used as the finish button's view id.
     */
    private val ID_FINISH = 1

    private fun dp2Px(dps: Int): Int {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(4)) {
                return _runtimeDirector.invocationDispatch(4, this, arrayOf(dps))!! as Int
            }
        }
        // Density times dps, rounded to the nearest pixel; for example, density 2.75 and 16 dp
        // give 44 px.
        return (resources.displayMetrics.density * dps).roundToInt()
    }


    override fun getContentView(): View {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(3)) {
                return _runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY)!! as View
            }
        }

        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

        val tv = TextView(context)
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        tv.let {
            // The size from getPx is applied as raw pixels, so the system applies no further
            // scaling.
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
            it.text = MDKTools.getString("realname_notice_content")
            it.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
            it.layoutParams = lp
            // Adds 1 px to each line's height and then multiplies it by 1.1.
            it.setLineSpacing(1f, 1.1f)
        }
        layout.addView(tv)

        this.mIlAccount = InputLayout(context, InputLayout.TYPE_NONE, MDKTools.getString("realname_account"))
        (this.mIlAccount.layoutParams as LinearLayout.LayoutParams).topMargin = getPx(24)
        this.mIlAccount.setMaxLength(30)
        layout.addView(this.mIlAccount)

        this.mIlNumber = InputLayout(context, InputLayout.TYPE_NONE, MDKTools.getString("realname_number"))
        (this.mIlNumber.layoutParams as LinearLayout.LayoutParams).topMargin = getPx(16)
        this.mIlNumber.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)
        // The cap of 18 matches the longer of the two lengths accepted by the check below.
        this.mIlNumber.setMaxLength(18)
        // Verify automatically once a complete 18- or 15-digit identity number has been entered
        this.mIlNumber.setFinishInputListener { view, actionId, event ->
            runtimeDirector?.let { _runtimeDirector ->
                if (_runtimeDirector.isRedirect(5)) {
                    return@setFinishInputListener _runtimeDirector.invocationDispatch(
                        5,
                        null,
                        arrayOf(this, view, actionId, event)
                    )!! as Boolean
                }
            }
            mListener?.let {
                // Only lengths of exactly 15 or 18 call onVerify; for example, 17 characters are
                // ignored.
                if (this.mIlNumber.getText().length == 18 || this.mIlNumber.getText().length == 15) {
                    it.onVerify(this.mIlAccount.getText(), this.mIlNumber.getText())
                }
            }
            // On this path it returns false whether or not onVerify ran.
            false
        }
        layout.addView(this.mIlNumber)


        val button = MainStyleButton(context)
        // Height and margins are in design units converted by ScreenUtils: 80 tall, 24 above and 8
        // below.
        val variableUndeclaredInspection: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ScreenUtils.getDesignPx(context, 80.0f)
        )
        variableUndeclaredInspection.topMargin = ScreenUtils.getDesignPx(context, 24.0f)
        variableUndeclaredInspection.bottomMargin = ScreenUtils.getDesignPx(context, 8.0f)
        button.layoutParams = variableUndeclaredInspection
        button.setText(MDKTools.getString("realname_button_finish"))
        layout.addView(button)
        button.setId(ID_FINISH)
        button.setOnClickListener {
            runtimeDirector?.let { _runtimeDirector ->
                if (_runtimeDirector.isRedirect(6)) {
                    _runtimeDirector.invocationDispatch(6, null, arrayOf(this, it))
                    return@setOnClickListener
                }
            }
            // Unlike the input-finish callback, the button sends both values without any length
            // check, even when they are empty.
            mListener?.onVerify(this.mIlAccount.getText(), this.mIlNumber.getText())
        }
        // Close and back each forward one-to-one to the listener's onClose and onBack.
        setCloseOnClickListener { v: View? ->
            runtimeDirector?.let { _runtimeDirector ->
                if (_runtimeDirector.isRedirect(7)) {
                    _runtimeDirector.invocationDispatch(7, null, arrayOf(this, v))
                    return@setCloseOnClickListener
                }
            }
            mListener?.onClose()
        }
        setBackOnClickListener { v: View? ->
            runtimeDirector?.let { _runtimeDirector ->
                if (_runtimeDirector.isRedirect(8)) {
                    _runtimeDirector.invocationDispatch(8, null, arrayOf(this, v))
                    return@setBackOnClickListener
                }
            }
            mListener?.onBack()
        }
        return layout
    }


    /**
     * Returns the account field's current text at the moment of the call.
     */
    fun realName(): String {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(1)) {
                return _runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY)!! as String
            }
        }
        return mIlAccount.getText()
    }

    fun identityCode(): String {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(2)) {
                return _runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY)!! as String
            }
        }
        return mIlNumber.getText()
    }

    /**
     * Passing null stops all further callbacks.
     */
    fun setActionListener(listener: ActionListener?) {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(0)) {
                _runtimeDirector.invocationDispatch(0, this, arrayOf(listener))
                return
            }
        }
        mListener = listener
    }

    interface ActionListener {
        fun onClose()
        fun onBack()
        /**
         * Receives the account text first and the number text second, exactly as typed.
         */
        fun onVerify(name: String?, number: String?)
    }
}
