/*
 * Shows a dialog whose content is a vertical radio group built from a list of items, so the user
 * can pick one. Callers set items, and optionally selectListener, before showing the dialog. Each
 * time the dialog attaches to a window, the buttons are rebuilt from the items' checked flags. A
 * click updates those flags, stores the choice in selectedItem and reports it to selectListener.
 */
package app.dialog

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.landaRen.cloudgames.Nap.R
import app.util.FontApplier
import utils.dp2px
import app.util.getColorValue
import utils.getDrawableSafe
import utils.gone
import utils.show

class RadioChoiceDialog(activity: Activity): AppDialog(activity) {

    data class RadioButtonItem(
        var name: String,
        var key: String,
        var checked: Boolean
    )

    /**
     * Created on first access, so onCreate and onAttachedToWindow work on the same group instance.
     */
    val radioGroup by lazy {
        RadioGroup(activity).apply {
            orientation = RadioGroup.VERTICAL
            background = getDrawableSafe(
                activity,
                R.drawable.bg_setting_choose_language
            )
            val margin = 16.dp2px()
            setPadding(margin, 15.dp2px(), margin, 15.dp2px())
        }
    }


    /**
     * Read only in onAttachedToWindow, so a new list shows up the next time the dialog attaches.
     */
    var items: List<RadioButtonItem> = ArrayList()
    var selectedItem: RadioButtonItem? = null
    var selectListener: ((RadioButtonItem) -> Unit)? = null
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clearing first stops buttons from an earlier attach from piling up.
        radioGroup.removeAllViews()
        if (items.isNotEmpty()) {
            radioGroup.show()
            for (i in items.indices) {
                val item = items[i]
                val radioButton = RadioButton(context)
                val params = RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT
                )
                // Only buttons after the first get a 20dp top margin, so the gap appears between
                // buttons and not above the first.
                params.setMargins(0, if (i == 0) 0 else 20.dp2px(), 0, 0)
                radioButton.background =
                    getDrawableSafe(context, R.color.transparent)
                radioButton.setTextColor(
                    getColorValue(
                        context,
                        R.color.gray_gray01
                    )
                )
                radioButton.setButtonDrawable(
                    R.drawable.selector_btn_radio_dialog
                )
                radioButton.setPadding(10.dp2px(), 0, 0, 2.dp2px())
                radioButton.textSize = 14f
                // The button id doubles as the index into items
                radioButton.id = i
                radioButton.isChecked = item.checked
                radioButton.text = item.name
                radioButton.setOnClickListener { v ->
                    for (j in items) {
                        j.checked = false
                    }
                    items[v.id].checked = true
                    selectedItem = items[v.id]
                    selectListener?.invoke(items[v.id])
                }
                radioGroup.addView(radioButton, params)
            }
            // Runs after the loop so the font reaches every added button.
            FontApplier.applyFont(radioGroup)
        } else {
            radioGroup.gone()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(
            radioGroup,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        )
        super.onCreate(savedInstanceState)
    }
}
