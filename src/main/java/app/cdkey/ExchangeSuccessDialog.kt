/*
 * Shows a non-cancelable confirmation dialog after a successful exchange, which closes only
 * through its confirm button. When the customize config supplies a dialog background, onCreate
 * builds a solid, rounded GradientDrawable from it and sets it on the root layout. Otherwise the
 * layout keeps its own background.
 */
package app.cdkey

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.config4.CustomizeConfigStore
import app.dialog.BaseActivity2
import utils.dp2px
import utils.onClick
import com.landaRen.cloudgames.Nap.R
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ExchangeSuccessDialog(activity: AppCompatActivity) : BaseActivity2(activity) {

    private val hostActivity = activity
    
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("70aba61d", 0) == true) {
            runtimeDirector.invocationDispatch("70aba61d", 0, this, savedInstanceState)
            return
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_exchange_success)

        // 应用主题配置
        val background = CustomizeConfigStore.instance.getConfig()?.dialog?.background
        // The config's solid must be a string that Color.parseColor accepts, and radius must hold
        // at least four values, one per corner.
        if (background != null) {
            // cornerRadii takes an x and a y radius for each corner, so each dp value is converted
            // to pixels and repeated; for example, radius[0] fills indices 0 and 1.
            val gradientDrawable = GradientDrawable()
            
            // 设置背景色
            gradientDrawable.setColor(Color.parseColor(background.solid))
            
            // 设置圆角 [左上, 右上, 右下, 左下]
            gradientDrawable.cornerRadii = floatArrayOf(
                dp2px(background.radius[0]).toFloat(), dp2px(background.radius[0]).toFloat(), // 左上
                dp2px(background.radius[1]).toFloat(), dp2px(background.radius[1]).toFloat(), // 右上
                dp2px(background.radius[2]).toFloat(), dp2px(background.radius[2]).toFloat(), // 右下
                dp2px(background.radius[3]).toFloat(), dp2px(background.radius[3]).toFloat()  // 左下
            )
            
            findViewById<ConstraintLayout>(R.id.exchangeSuccessRoot)!!
                .background = gradientDrawable
        }

        // Back presses and outside touches cannot close it; dismissal comes only from the confirm
        // button below.
        setCancelable(false)

        findViewById<TextView>(R.id.exchangeSuccessConfirm)!!
            .onClick {
                dismiss()
            }
    }
}
