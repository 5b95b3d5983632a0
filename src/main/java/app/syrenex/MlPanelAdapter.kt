/*
 * Shows named options as single-line text rows and lets the user pick one. A tap saves the tapped
 * item's id and passes control to selectItem. selectItem either switches at once or, when the
 * network check reports no connection and the tapped row is at or above the first selected row,
 * first asks for confirmation in a dialog. The switch clears every selected flag, marks the tapped
 * item, posts it through the view model's sticky live data, saves its id, sends a tracking event
 * and redraws all rows.
 */
package app.syrenex

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.core.AppHolder
import com.landaRen.cloudgames.Nap.R
import app.dialog.MessageRemarkDialog
import app.language.LanguageManager
import app.notch.PlayCenterViewModel
import app.runtime.HtmlStyleConverter
import app.track3.trackWithBody
import app.transfer.UiUtils
import app.util.FontApplier
import app.util.NetworkMonitor
import app.util.PreferenceUtils2
import app.util.ScreenUtils2
import app.util.StickyLiveData
import utils.colorToHex
import utils.onClick
import utils.sp2px

import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackGameSettingState
import com.landaren.gamecloud.playcenter.entity.FloatMlRecyclerViewBean

class MlPanelAdapter(
    private val viewModel: PlayCenterViewModel,
    private var datas: List<FloatMlRecyclerViewBean>
) :
    RecyclerView.Adapter<MlPanelAdapter.MlViewHolder>() {

    /**
     * Sent as settingno in each tracking event; it stays empty unless a caller sets it.
     */
    var trackSource: String = ""

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * The label comes from the item's name_i18n key, and the selected look comes only from its
     * selected flag; binding here has no other side effects.
     */
    override fun onBindViewHolder(holder: MlViewHolder, position: Int) {
        holder.mTextView.text =
            LanguageManager.getString(datas[position].name_i18n)
        holder.mTextView.isSelected = datas[position].selected
        if (holder.mTextView.isSelected) {
            holder.mTextView.setTextColor(UiUtils.getIntRes(R.color.control_filter_checked))
        } else {
            holder.mTextView.setTextColor(UiUtils.getIntRes(R.color.control_filter_unchecked))
        }
        // The listener captures the position from bind time, and that position is reused for both
        // the preference write and the switch.
        holder.mTextView.onClick {
            PreferenceUtils2.putValue(AppHolder.getApplication(), "mihoyo_app_last_select_ml_id", datas[position].id)
            selectItem(holder.mTextView, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MlViewHolder {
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
        return MlViewHolder(mTextView)
    }

    /**
     * 点击MLItem的处理方法
     */
    private fun selectItem(textView: TextView, position: Int) {
        // 如果已选中，不处理
        if (textView.isSelected) {
            return
        }

        /**
         * 执行切换的动作
         */
        fun selectAction() {
            datas.forEach {
                if (it.selected) {
                    it.selected = false
                }
            }
            // The object posted below is this list item itself, already flagged as selected.
            datas[position].selected = true
            (viewModel.getFloatMlData() as StickyLiveData<FloatMlRecyclerViewBean>).postValue(datas[position])
            val context = AppHolder.getApplication()
            // The id is saved here again, because the click handler already wrote it before
            // selectItem ran.
            PreferenceUtils2.putValue(context, "mihoyo_app_last_select_ml_id", datas[position].id)
            // The event records the item's top value as picQualityType, together with trackSource.
            val gameSetBean =
                TrackGameSettingState(
                    picQualityType = datas[position].top,
                    settingno = trackSource
                )

            ActionType.GAME_BALL_SETTING.trackWithBody(gameSetBean)
            // A full refresh lets the previously selected row lose its checked colour.
            notifyDataSetChanged()
        }

        // A value of -1 means nothing is selected, and because positions start at 0 the check
        // below then never asks. Example: with index 2 selected while offline, tapping index 0
        // gives 2 >= 0 and shows the dialog, while tapping index 3 gives 2 >= 3 and switches at
        // once. When connected, every tap switches directly.
        var firstSelectIndex = -1
        for ((index, bean) in datas.withIndex()) {
            if (bean.selected) {
                firstSelectIndex = index
                break
            }
        }
        // Ask for confirmation when not connected and the chosen item is not below the current selection
        if (!NetworkMonitor.instance.checkConnected() && firstSelectIndex >= position) {
            // The brand colour is passed in as a hex string argument, and the formatted text is
            // converted from HTML before it is shown.
            val tipText = LanguageManager.getStringWithArgs("change_ml_tip_full",
                arrayOf(colorToHex(UiUtils.getIntRes(R.color.text_brand_1)))
            )
            val tipStr = HtmlStyleConverter.fromHtmlIncludeBody2(tipText)
            val dialog = MessageRemarkDialog(viewModel.getActivity())
            dialog.setCloseOnTouchOutside(true)
            dialog.setCancelable(false)
            dialog.setTitle(
                LanguageManager.getString("comm_dialog_title_tip")
            )
            dialog.setMessage(tipStr)
            //确认按钮文案
            dialog.setConfirmText(
                LanguageManager.getString("common_confirm_select")
            )
            //取消按钮文案
            dialog.setCancelText(
                LanguageManager.getString("play_center_think_again")
            )
            // Only the confirm button runs the switch. No cancel listener is set, so closing the
            // dialog any other way leaves the selection and the list unchanged.
            dialog.setOnConfirmListener {
                selectAction()
            }
            dialog.show()
        } else {
            selectAction()
        }
    }

    class MlViewHolder(val mTextView: TextView) : RecyclerView.ViewHolder(mTextView)
}
