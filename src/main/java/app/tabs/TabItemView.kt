/*
 * A FrameLayout tab that inflates MsgTabBinding into itself and sets the title size in sp at
 * construction, 16 by default. It shows selection through bold text and colour, and toggles a red
 * dot for unread messages.
 */
package app.tabs

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import binding.MsgTabBinding
import com.landaRen.cloudgames.Nap.R

class TabItemView(
    context: Context,
    textSizeInSp: Float = 16f
) : FrameLayout(context), TabItem {

    private val binding = MsgTabBinding.inflate(LayoutInflater.from(context), this, true).apply {
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeInSp)
    }

    override fun setSelectedStatus(isSelected: Boolean) {
        if (isSelected) {
            // Fake bold is drawn by the paint, so the text gets heavier without a typeface change.
            // Selected tabs use black, unselected ones comm_text_first.
            binding.title.paint.isFakeBoldText = true
            binding.title.setTextColor(ContextCompat.getColor(context, R.color.black))
        } else {
            binding.title.paint.isFakeBoldText = false
            binding.title.setTextColor(ContextCompat.getColor(context, R.color.comm_text_first))
        }
    }

    override fun setTitle(title: String) {
        binding.title.text = title
    }

    override fun hideMsg() {
        // GONE rather than INVISIBLE, so the hidden dot takes no layout space.
        binding.redDot.visibility = View.GONE
    }

    override fun showMsg() {
        binding.redDot.visibility = View.VISIBLE
    }

    override fun setMsgNumber(msgNumber: Int) {

    }


    override fun getTabTextScaleWhenSelected(): Float {
        return -1f
    }
}
