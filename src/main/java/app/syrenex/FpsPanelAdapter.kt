/*
 * Shows frame-rate choices as single-line text rows and keeps the items' selected flags in step
 * with taps. A tap clears every item's flag, marks the tapped item, sends a tracking event tagged
 * with trackSource and rebinds all rows. Rebinding the selected row is what applies its fps to
 * WalletDataCenter, the SDK service and the saved preference.
 */
package app.syrenex

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.config3.WalletDataCenter
import com.landaRen.cloudgames.Nap.R
import app.dialog3.SdkHolderLocator
import app.language.LanguageManager
import app.notch.PlayCenterViewModel
import app.track3.trackWithBody
import app.transfer.UiUtils
import app.util.FontApplier
import app.util.PreferenceUtils2
import app.util.ScreenUtils2
import utils.onClick
import utils.sp2px

import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackGameSettingState
import com.landaren.gamecloud.playcenter.entity.BellaTecRecyclerViewBean

class FpsPanelAdapter(
    private val viewModel: PlayCenterViewModel,
    var datas: List<BellaTecRecyclerViewBean>
) :
    RecyclerView.Adapter<FpsPanelAdapter.FpsViewHolder>() {

    /**
     * Sent as settingno in each tracking event; it stays empty unless a caller sets it.
     */
    var trackSource: String = ""

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: FpsViewHolder, position: Int) {
        val item = datas[position]
        item.apply {
            holder.mTextView.text = LanguageManager.getStringWithArgs(
                "float_panel_fps_format",
                arrayOf(this.fps)
            )
            holder.mTextView.isSelected = this.selected
            if (this.selected) {
                // This runs on every bind of a selected row, not only after a tap, so a scroll or
                // refresh pushes the same fps again to the data center, to the SDK service when
                // one is returned, and to the preference.
                WalletDataCenter.setFps(this.fps)
                SdkHolderLocator.instance.service()?.setFps(this.fps)

                val ac = viewModel.getActivity()
                PreferenceUtils2.putInt(ac, "mihoyo_app_last_select_fps", this.fps)
            }
        }
        if (holder.mTextView.isSelected) {
            holder.mTextView.setTextColor(UiUtils.getIntRes(R.color.control_filter_checked))
        } else {
            holder.mTextView.setTextColor(UiUtils.getIntRes(R.color.control_filter_unchecked))
        }

        // The listener is set again on each bind and captures this bind's item, so a recycled
        // holder acts on its newest item.
        holder.mTextView.onClick {
            // A tap on the current choice does nothing: no tracking event and no refresh.
            if (holder.mTextView.isSelected) {
                return@onClick
            }
            datas.forEach {
                if (it.selected) {
                    it.selected = false
                }
            }
            item.selected = true
            val gameSetBean = TrackGameSettingState(
                settingno = trackSource
            )

            ActionType.GAME_BALL_SETTING.trackWithBody(gameSetBean)
            // A full refresh is needed so that the previously selected row loses its selected
            // look, and so that rebinding the new row runs the fps apply above.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FpsViewHolder {
        // Rows are built in code rather than from a layout; 14sp is converted to pixels because
        // setTextSize is given a raw px unit.
        val mTextView = TextView(viewModel.getActivity().applicationContext)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(14).toFloat())
        mTextView.let {
            it.maxLines = 1
            it.ellipsize = TextUtils.TruncateAt.END
            it.layoutParams = layoutParams
            val padding = ScreenUtils2.dpToPx(it.context, 7f)
            it.setPadding(0, padding, 0, padding)
            it.setBackgroundResource(R.drawable.selectd_bg_comm_select_bg_round18)
            it.gravity = Gravity.CENTER
            FontApplier.instance.applyFont(it)
        }
        return FpsViewHolder(mTextView)
    }

    class FpsViewHolder(val mTextView: TextView) : RecyclerView.ViewHolder(mTextView)
}
