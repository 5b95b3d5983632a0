/*
 * Shows payment channels in a RecyclerView, folds the tail of the list behind one "more" row until
 * the user expands it, and tracks the selected channel. setData stores the incoming list and the
 * first selection. setDataInner then works out the visible prefix and the fold row position, and
 * getItemViewType uses that position to choose between the more, QR and ordinary row types. Each
 * view holder binds from originPayPlatList by adapter position, which works because the visible
 * list is always a prefix of that list. Selection changes and expansion are passed back to the
 * IQRViewControllerInterface and to the event trackers.
 */
package com.landaren.sdk.payplatform.cashier.view.adpter

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.landaren.sdk.payplatform.cashier.viewmodel.livedata.LiveDataPayTypeList
import com.landaren.sdk.payplatform.cashier.viewmodel.livedata.PayPlatLiveData
import com.landaren.sdk.payplatform.constant.RemotePayType
import com.landaren.sdk.payplatform.h5log.H5LogTrack
import com.landaren.sdk.payplatform.lasion.R
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.utils.LasionLog

import com.bumptech.glide.load.resource.gif.GifDrawable

import com.bumptech.glide.request.target.SimpleTarget

import org.json.JSONObject

import com.bumptech.glide.request.transition.Transition

class NativeCashierPayListAdapter(
    private val viewControllerInterface: IQRViewControllerInterface
) : RecyclerView.Adapter<NativeCashierPayListAdapter.BasePayPlatViewHolder>() {

    /**被折叠的支付渠道是否已展开*/
    private var hasExtend = false

    /**
     * Read only by setData to get payPlats; setDataInner works from the list it is given.
     */
    private var originPayPlatLiveData: LiveDataPayTypeList? = null

    /**原始支付渠道*/
    private var originPayPlatList: List<PayPlatLiveData> = listOf()

    /**实际展示渠道*/
    private var realShowPayPlatList: List<PayPlatLiveData> = listOf()

    /**当前选中的渠道 index*/
    private var currentCheckIndex = -1

    /**寻找不显示的渠道 index*/
    private var foldIndex = -1

    /**
     * 搜寻应该折叠的支付渠道index
     * @param list List<PayPlatLiveData>
     * @return Int
     */
    private fun checkIfNeedFoldAndReturnIndex(list: List<PayPlatLiveData>): Int {
        // Returns the first folded entry, so any later fold flags have no effect.
        for ((index, value) in list.withIndex()) {
            if (value.fold) {
                return index
            }
        }
        return -1
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setDataInner(list: List<PayPlatLiveData>) {
        originPayPlatList = list
        realShowPayPlatList = if (!hasExtend) {
            val index = checkIfNeedFoldAndReturnIndex(list)
            // An index of 0 counts as no fold, so a list whose first entry is folded is shown in
            // full.
            foldIndex = if (index > 0) index else -1
            // The visible list keeps the folded entry itself, and that last row is drawn as the
            // "more" row. Example: five channels with fold at index 3 give foldIndex 3 and rows 0
            // to 3, and row 3 is the more row.
            if (foldIndex > 0) originPayPlatList.subList(0, index + 1) else originPayPlatList
        } else {
            foldIndex = -1
            list
        }
        // Runs only when more than three rows show and there is no fold row. In the example above,
        // four rows with foldIndex 3 skip it, but after expanding there are five rows and
        // foldIndex -1, so it runs.
        if (realShowPayPlatList.size > 3 && foldIndex < 0) {
            viewControllerInterface.updateRecyclerViewHigh()
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return realShowPayPlatList.size
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // This check comes first, so the fold row gets the more type even when its channel is
            // a QR channel.
            position == foldIndex -> {
                PayPlatViewType.TYPE_MORE_PAY_PLAT.type
            }
            realShowPayPlatList[position].payTypeChannelName == RemotePayType.QRPAY.value -> {
                PayPlatViewType.TYPE_QR_PAY_PLAT.type
            }
            else -> {
                PayPlatViewType.TYPE_PAY_PLAT.type
            }
        }
    }

    /**
     * 设置数据
     * @param dataPayTypeList LiveDataPayTypeList
     */
    fun setData(dataPayTypeList: LiveDataPayTypeList) {
        originPayPlatLiveData = dataPayTypeList
        // Only the first call takes the selection from the data; later calls keep the index the
        // user picked.
        if (currentCheckIndex == -1) {
            currentCheckIndex = dataPayTypeList.selectedIndex
        }
        setDataInner(originPayPlatLiveData!!.payPlats)
    }


    override fun onBindViewHolder(holder: BasePayPlatViewHolder, position: Int) {
        holder.bindPlat(position)
    }




    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasePayPlatViewHolder {
        return when {
            viewType == PayPlatViewType.TYPE_PAY_PLAT.type -> {
                PayPlatViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.view_lasion_pay_cashier_pay_channel,
                            parent,
                            false
                        )
                )
            }
            viewType == PayPlatViewType.TYPE_QR_PAY_PLAT.type -> {
                PayForQRPlatViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.view_lasion_pay_cashier_qr_pay_channel,
                            parent,
                            false
                        )
                )
            }
            viewType == PayPlatViewType.TYPE_MORE_PAY_PLAT.type -> {
                PayMorePlatViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.view_lasion_pay_cashier_more_pay_channel,
                            parent,
                            false
                        )
                )
            }
            else -> {
                PayPlatViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.view_lasion_pay_cashier_more_pay_channel,
                            parent,
                            false
                        )
                )
            }
        }
    }

     /**
      * Row placed at foldIndex. Clicking it expands the list for the rest of this adapter's life,
      * because nothing resets hasExtend.
      */
     inner class PayMorePlatViewHolder(view:View) : BasePayPlatViewHolder(view) {
        override fun doBindView(index: Int, payPlatLiveData: PayPlatLiveData) {
        }

        override fun doOnClick(view: View?) {
            hasExtend = true
            // Rebuilding with hasExtend true sets foldIndex to -1 and shows every channel, so this
            // row is replaced by a normal channel row.
            this@NativeCashierPayListAdapter.setDataInner(originPayPlatList)
            // The transition goes on the root view so the expansion is animated over 300 ms.
            viewControllerInterface.getRootView().layoutTransition = LayoutTransition().apply {
                setDuration(300)
            }

            // 数据点： 支付渠道折叠暂停点击
            EventTrack.reportSelectFoldPay(viewControllerInterface.isCashierEnable())
        }
    }

     inner class PayPlatViewHolder(view:View) : BasePayPlatViewCheckableViewHolder(view) {

        private val payChannelRecommendTip: View by lazy {
            view.findViewById<View>(R.id.payChannelRecommendTip)
        }

        private val payChannelMarketingTip: TextView by lazy {
            view.findViewById<TextView>(R.id.payChannelMarketingTip)
        }


        override fun  doBindView(index: Int, payPlat: PayPlatLiveData) {
            super.doBindView(index, payPlat)
            // INVISIBLE keeps the space of a hidden tip in the layout, unlike GONE.
            payChannelRecommendTip.visibility = if (payPlat.isRecommend) View.VISIBLE else View.INVISIBLE
            payChannelMarketingTip.visibility = if (payPlat.isMarketMessageShowing) View.VISIBLE else View.INVISIBLE
            payChannelMarketingTip.text = payPlat.marketWord
        }
    }

     inner class PayForQRPlatViewHolder(view: View) : BasePayPlatViewCheckableViewHolder(view) {

        private val payTips: TextView by lazy {
            view.findViewById<TextView>(R.id.payTips)
        }

        override fun doBindView(index: Int, payPlat: PayPlatLiveData) {
            super.doBindView(index, payPlat)
            // A null desc gives null != false, which is true, and an empty desc gives true, so
            // both hide the tip; GONE also removes its space.
            if (payPlat.desc?.isEmpty() != false) {
                payTips.visibility = View.GONE
            } else {
                payTips.text = payPlat.desc
                payTips.visibility = View.VISIBLE
            }

        }
    }



     /**
      * Shared binding and selection for ordinary and QR rows. The checkbox state is worked out
      * from currentCheckIndex on every bind, not kept in the holder.
      */
     abstract inner class BasePayPlatViewCheckableViewHolder(view: View) : BasePayPlatViewHolder(view) {

        val payChannelName: TextView by lazy {
            view.findViewById<TextView>(R.id.payChannelName)
        }

        val payChannelCheckbox: CheckBox by lazy {
            view.findViewById<View>(R.id.payChannelCheckbox) as CheckBox
        }

        val payChannelIcon: ImageView by lazy {
            view.findViewById<ImageView>(R.id.payChannelIcon)
        }

        /**
         * Sends the selection stage, with the chosen index wrapped in JSON under stage_param,
         * through H5LogTrack.
         */
        fun checkBoxStateChangeReport(newIndex: Int) {
            val h5TrackEvent = LinkedHashMap<String, Any?>()
            h5TrackEvent["pay_platform_stage"] = "native_cashier_change_select"
            val h5StageParamJson = JSONObject()
            h5StageParamJson.put("select_pay_index", newIndex)
            h5TrackEvent["stage_param"] = h5StageParamJson
            H5LogTrack.reportH5Log(h5TrackEvent)
        }

        /**
         * 绑定支付渠道信息
         */
        override fun doBindView(index: Int, payPlat: PayPlatLiveData) {
            val requestManager = Glide.with(itemView.context)
            // The tag records which URL this bind wants. Holders are recycled, so a load started
            // for an earlier channel can finish after a rebind, and the tag check in
            // onResourceReady drops that result.
            payChannelIcon.tag = payPlat.patTypeIconUrl
            val iconRequest = requestManager.load(payPlat.patTypeIconUrl)
            iconRequest.into(object : SimpleTarget<Drawable?>() {

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable?>?
                ) {
                    if (payChannelIcon.tag != payPlat.patTypeIconUrl) {
                        return
                    }

                    // Animated icons are set to loop forever and started before they are shown.
                    if (resource is GifDrawable) {
                        resource.setLoopCount(GifDrawable.LOOP_FOREVER)
                        resource.start()
                    }
                    payChannelIcon.setImageDrawable(resource)
                }


            })

            payChannelName.text = payPlat.payTypeShowingName
            // The checked state is recomputed on each bind, so a notifyItemChanged on the old row
            // unchecks it.
            val isChecked = index == currentCheckIndex
            payChannelCheckbox.isChecked = isChecked
            // Runs on every bind of the selected row, including the first bind after setData and
            // rebinds while scrolling. The controller and the report therefore see the selection
            // without any click.
            if (isChecked) {
                viewControllerInterface.setPayPlatInfoWhenSelect(payPlat)
                // Ordinary rows get the pay text and QR rows get the QR pay text. The more type
                // never reaches this code, because its holder does not extend this class.
                viewControllerInterface.changeImmediatelyBtn(
                    if (getItemViewType(index) == PayPlatViewType.TYPE_PAY_PLAT.type) {
                        R.string.lasion_pay_cashier_pay_immediately
                    } else {
                        R.string.lasion_pay_cashier_qr_pay_immediately
                    }
                )
                checkBoxStateChangeReport(currentCheckIndex)
            }
        }

        override fun doOnClick(view: View?) {
            // Clicking the selected row does nothing, and an index of -1 means the holder has not
            // been bound yet.
            if (payChannelCheckbox.isChecked || index == -1) {
                return
            }
            LasionLog.v(
                "payChannelBinding $index checked"
            )
            payChannelCheckbox.isChecked = true

            // The adapter position indexes originPayPlatList directly, because the visible list is
            // a prefix of it.
            val currentPayChannel = originPayPlatList[index]
            val oldCheckedIndex = currentCheckIndex
            currentCheckIndex = index
            checkBoxStateChangeReport(currentCheckIndex)
            // Rebinds the previously selected row, which now fails the index check and unchecks.
            // This row was checked directly above, not rebound.
            notifyItemChanged(oldCheckedIndex)
            viewControllerInterface.setPayPlatInfoWhenSelect(currentPayChannel)
            viewControllerInterface.changeImmediatelyBtn(
                if (getItemViewType(index) == PayPlatViewType.TYPE_PAY_PLAT.type) {
                    R.string.lasion_pay_cashier_pay_immediately
                } else {
                    R.string.lasion_pay_cashier_qr_pay_immediately
                }
            )
            // The chosen channel is recorded in EventTrack before the switch itself is reported.
            EventTrack.setCurrentSelectPayType(
                currentPayChannel.payPlat, currentPayChannel.payTypeChannelName
            )

            // 数据点： 支付渠道单击
            EventTrack.reportSwitchPay(
                currentPayChannel.payTypeChannelName,
                viewControllerInterface.isCashierEnable()
            )
        }
    }


     /**
      * Base for every row type; it holds the bound position and routes clicks.
      */
     abstract inner class BasePayPlatViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            // doOnClick runs first, then the controller's onItemViewClick gets the row view, even
            // when doOnClick returned early.
            view.setOnClickListener { doOnClick(it).also { viewControllerInterface.onItemViewClick(view) } }
        }

        /**
         * Stays -1 until bindPlat runs, and doOnClick in the checkable rows uses that value to
         * ignore clicks.
         */
        var index: Int = -1

        fun bindPlat(index: Int) {
            this.index = index
            // For the more row this passes the folded channel's data, which PayMorePlatViewHolder
            // ignores.
            doBindView(index, originPayPlatList[index])
            // The font is applied after the row-specific binding has set the texts.
            viewControllerInterface.applyFont(itemView)
        }

        abstract fun  doBindView(index: Int, payPlatLiveData: PayPlatLiveData)

        abstract fun doOnClick(view: View?)


    }

}
