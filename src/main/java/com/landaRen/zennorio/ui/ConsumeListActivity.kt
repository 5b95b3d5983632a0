/*
 * Shows a paged list of consumption records under one of two tabs, free time or cloud-coin
 * deductions, chosen by cloud config flags or a radio group. Requests go through loadPage to
 * ConsumeListPresenter. The presenter answers through the contract callbacks: refreshDatas fills
 * the adapter, and refreshPageStatus drives the loading dialog, the empty or error view and the
 * load-more footer. Two fields are shared state. recordType is both the tab sent to the presenter
 * and the tag each row reads in ConsumeItemView.bind to choose icons and texts, and noMoreData
 * gates the load-more triggered by scrolling. Most methods first offer the call to a
 * RuntimeDirector and skip their own body when it takes the call.
 */
package com.landaren.zennorio.ui

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.cdkey.ConsumeListContract
import app.cdkey.ConsumeListPresenter
import app.cdkey.LoadMoreFooter
import app.config3.CancelKeepAliveEvent
import app.dialog.LoadingDialog2
import app.language.LanguageManager
import app.lifecycle.PresenterFactory
import app.lifecycle.SodaLifePresenter
import app.lifecycle.bindLifecycle
import app.log.SoraLog
import app.notch.isLiuhaiOnLeft
import app.recycler.BaseItemAdapter
import app.util.EventBus
import app.util.FontApplier
import app.util.createDateFormat
import app.util.getDateTimePattern
import app.util.formatDate
import utils.gone
import app.util.screenWidth
import utils.show
import adapter.ItemBinder
import com.landaren.sora.widget.recyclerview.loadmorev2.LoadMoreAdapter

import com.landaRen.cloudgames.Nap.R
import com.landaren.zennorio.app.SdkReconstructActivity
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.interfaces.pay.http.entity.ConsumeItem
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.sora.widget.recyclerview.loadmorev2.ISoraLoadMoreAction

import kotlinx.android.synthetic.main.activity_consume_list.*
import kotlinx.android.synthetic.main.view_item_consume.view.*

import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

class ConsumeListActivity : SdkReconstructActivity(), ConsumeListContract {

    companion object {
        const val TAG = "ConsumeListActivity"

        /**
         * Tab identifiers: the current one is sent to the presenter as tabType and stored as each
         * row's view tag, which ConsumeItemView compares against TYPE_MYB_DEDUCT.
         */
        const val TYPE_FREE_TIME = "FREE_TIME"
        const val TYPE_MYB_DEDUCT = "MYB_DEDUCT"

        /**
         * Compared with ConsumeItem.opType in bind; OP_ADD rows get a plus sign, and any other
         * opType goes down the deduction branch.
         */
        const val OP_ADD = "ADD"
        const val OP_DEDUCT = "DEDUCT"
        /**
         * Matched against ConsumeItem.source so that refunded deductions in the coin tab show only
         * a coin amount and no start time.
         */
        const val SOURCE_REFUND_DEDUCT = "RecordSourceRefundDeduct"

        /**
         * When set and isRedirect returns true for a key, the guarded method hands its arguments
         * to invocationDispatch and returns without running its own body; the same pattern repeats
         * through both files.
         */
        private var runtimeDirector: RuntimeDirector? = null
        /**
         * Launches the screen with an intent carrying no extras; the tab is decided later in
         * onCreate.
         */
        fun start(context: Context) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect("-23a3b0ba", 0)) {
                runtimeDirector.invocationDispatch("-23a3b0ba", 0, this, context)
                return
            }
            context.startActivity(Intent(context, ConsumeListActivity::class.java))
        }
    }

    /**
     * Built once from getDateTimePattern() and passed to every ConsumeItemView, so all rows share
     * one formatter.
     */
    private val dateFormat = createDateFormat(getDateTimePattern())

    /**
     * Wraps a single-type item adapter in a LoadMoreAdapter with a LoadMoreFooter, whose load-more
     * listener is set in onCreate; ConsumeListDataUpdater is passed as the function that assigns a
     * list as the inner adapter's items.
     */
    private val adapter: LoadMoreAdapter<BaseItemAdapter<ConsumeItem>> = LoadMoreAdapter<BaseItemAdapter<ConsumeItem>>(object :
                BaseItemAdapter<ConsumeItem>() {
                // Creates a new ConsumeItemView for the single view type and applies the app font
                // to it before returning it.
                override fun getItemBinder(type: Int): ItemBinder<*>? {
                    val runtimeDirector = runtimeDirector
                    return if (runtimeDirector != null && runtimeDirector.isRedirect("4bf15c76", 1)) {
                        runtimeDirector.invocationDispatch("4bf15c76", 1, this, type) as ItemBinder<*>?
                    } else this@ConsumeListActivity.run { ConsumeItemView(
                            this,
                            dateFormat
                    ) }.run {
                        FontApplier.applyFont(this)
                        this
                    }
                }

                // Every record maps to type 0, so getItemBinder serves one row layout.
                override fun getItemType(data: ConsumeItem): Int {
                    val runtimeDirector = runtimeDirector
                    return if (runtimeDirector != null && runtimeDirector.isRedirect("4bf15c76", 0)) {
                        runtimeDirector.invocationDispatch("4bf15c76", 0, this, data) as Int
                    } else 0
                }

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val runtimeDirector = runtimeDirector
                    if (runtimeDirector != null && runtimeDirector.isRedirect("4bf15c76", 2)) {
                        runtimeDirector.invocationDispatch("4bf15c76", 2, this, holder, position)
                        return
                    }
                    // The tag must be set before super binds, because ConsumeItemView.bind reads
                    // it to choose icons, watermark and amount texts; rows take the tab that is
                    // current at bind time.
                    holder.itemView.tag = recordType
                    super.onBindViewHolder(holder, position)
                }
            },
            ConsumeListDataUpdater
    ).apply {
        setFootView(LoadMoreFooter())
    }

    // The presenter is built reflectively through its constructor that takes the page.
    private val presenter: ConsumeListPresenter = PresenterFactory.LifeHolder(this).let { holder ->
        if (!SodaLifePresenter::class.java.isAssignableFrom(ConsumeListPresenter::class.java)) {
            throw IllegalArgumentException("Page Must Is Child of SodaLifePage")
        }
        val lifePresenter = ConsumeListPresenter::class.java
                .getConstructor(ConsumeListContract::class.java)
                .newInstance(this) as SodaLifePresenter
        lifePresenter.bindLifecycle(holder.lifecycle())
        lifePresenter as ConsumeListPresenter
    }

    /**
     * Created on first access only; it has no dim and can be dismissed by back or by a touch
     * outside.
     */
    private val loadingDialogLazy = lazy {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2f61bc95", 0)) {
            runtimeDirector.invocationDispatch("-2f61bc95", 0, this) as LoadingDialog2
        } else LoadingDialog2(this@ConsumeListActivity, showDim = false, loadingTextColor = ContextCompat.getColor(application, R.color.white_alpha_100)).apply { setCancelable(true); setCanceledOnTouchOutside(true) }
    }

    /**
     * Reading this creates the dialog if nothing has touched it yet.
     */
    val loadingDialog: LoadingDialog2
        get() {
            val runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("19fba97e", 0)) {
                runtimeDirector.invocationDispatch("19fba97e", 0, this) as LoadingDialog2
            } else loadingDialogLazy.value
        }

    /**
     * Defaults to the free-time tab; a config flag in onCreate or the radio group changes it, and
     * it is read at each loadPage and each bind.
     */
    private var recordType = TYPE_FREE_TIME

    /**
     * Set by the "no_more_data" status and cleared on every non-appending load, so reaching the
     * end stops sending requests until the list is reloaded.
     */
    private var noMoreData = false

    override fun onCreate(savedInstanceState: Bundle?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("19fba97e", 2)) {
            runtimeDirector.invocationDispatch("19fba97e", 2, this, savedInstanceState)
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consume_list)
        mRBMybCost.text = LanguageManager.getString("setting_costrecord_tab_name")
        var title = ""
        // Either config key hides the tab switch and fixes the screen to one list, and the first
        // key also moves it to the coin tab. If both keys are on, the second title overwrites the
        // first. If neither is on, the title stays empty and the switch stays visible.
        CloudConfig.let { config ->
            if (config.isKeyEnabled(this, "cg.key_function_free_time_consume_record")) {
                recordType = TYPE_MYB_DEDUCT
                title = LanguageManager.getString("setting_costrecord_tab_name")
                mRGSwitchIncomeOrCost.gone()
            }
            if (config.isKeyEnabled(this, "cg.key_function_consume_record")) {
                title = LanguageManager.getString("consume_list_button_free_time_history")
                mRGSwitchIncomeOrCost.gone()
            }
        }

        titleBar.setTitleBar(title) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect("7c84b86e", 0)) {
                runtimeDirector.invocationDispatch("7c84b86e", 0, this)
                return@setTitleBar
            }
            onBackPressed()
        }
        // Any checked id other than mRBFreeTimeIncome selects the coin tab; rows are cleared
        // before the fresh load so items of the old tab aren't rebound under the new tag.
        mRGSwitchIncomeOrCost.setOnCheckedChangeListener { group, checkedId ->
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect("7c84b86f", 0)) {
                runtimeDirector.invocationDispatch("7c84b86f", 0, this, group, checkedId)
                return@setOnCheckedChangeListener
            }
            recordType = if (checkedId != R.id.mRBFreeTimeIncome) {
                TYPE_MYB_DEDUCT
            } else {
                TYPE_FREE_TIME
            }
            adapter.items.clear()
            adapter.notifyDataSetChanged()
            loadPage(false)
        }
        mRvConsumeList.also {
            it.layoutManager = LinearLayoutManager(this,
                    RecyclerView.VERTICAL, false)
            it.adapter = adapter
        }.apply {
            // Asks for the next page only while noMoreData is false; the footer itself follows the
            // adapter status set in refreshPageStatus.
            this@ConsumeListActivity.adapter.setLoadMoreListener {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect("7c84b870", 0)) {
                    runtimeDirector.invocationDispatch("7c84b870", 0, this)
                    return@setLoadMoreListener
                }
                if (!noMoreData) {
                    SoraLog.v("RileyLoadMore", "onLastItemVisible")
                    loadPage(true)
                }
            }
        }
        // The first load is a full page: it resets noMoreData and requests whatever recordType the
        // config checks above left.
        loadPage(false)
    }

    override fun onLiuhaiRectChange(liuhai: Rect?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("19fba97e", 1)) {
            runtimeDirector.invocationDispatch("19fba97e", 1, this, liuhai)
            return
        }
        super.onLiuhaiRectChange(liuhai)
        // A null rect leaves the title bar and list padding as they are.
        if (liuhai != null) {
            titleBar.applyLiuhaiPadding(liuhai)
            // Pad the list on the side where the notch is.
            val onLeft = isLiuhaiOnLeft(liuhai, screenWidth)
            // Top and bottom padding are kept; for example, an 80 px wide notch on the left gives
            // left padding 80 and right padding 0.
            mRvConsumeList.setPadding(
                    if (onLeft) liuhai.width() else 0,
                    mRvConsumeList.paddingTop,
                    if (!onLeft) liuhai.width() else 0,
                    mRvConsumeList.paddingBottom
            )
        }
    }

    /**
     * With loadMore true this asks for the next page of the current tab; with false it starts over
     * and re-enables paging by clearing noMoreData. Results arrive via refreshDatas and
     * refreshPageStatus.
     */
    private fun loadPage(loadMore: Boolean) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("19fba97e", 3)) {
            runtimeDirector.invocationDispatch("19fba97e", 3, this, loadMore)
            return
        }
        if (!loadMore) {
            noMoreData = false
        }
        presenter.handleAction(ConsumeListContract.LoadAction(
                loadMore = loadMore,
                tabType = recordType
        ))
    }

    override fun finish() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("19fba97e", 4)) {
            runtimeDirector.invocationDispatch("19fba97e", 4, this)
            return
        }
        super.finish()
        // Posted after finishing, carrying activityName so receivers can tell which screen ended.
        EventBus.post(CancelKeepAliveEvent(activityName))
    }

    /**
     * A fixed name with the same text as TAG, used in the event posted by finish.
     */
    override val activityName: String
        get() {
            val runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect("19fba97e", 5)) {
                runtimeDirector.invocationDispatch("19fba97e", 5, this) as String
            } else "ConsumeListActivity"
        }

    override fun refreshDatas(datas: List<ConsumeItem>, isLoadMore: Boolean,
                              extra: Any) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("19fba97e", 6)) {
            runtimeDirector.invocationDispatch("19fba97e", 6, this, datas, isLoadMore, extra)
            return
        }
        // A fresh page replaces the rows and a load-more page is appended; for example, 20 rows
        // plus a next page of 20 gives 40.
        if (!isLoadMore) {
            adapter.items.clear()
        }
        adapter.items.addAll(datas)
        adapter.notifyDataSetChanged()
        // Any delivery, even of an empty list, switches from the empty or error view back to the
        // list.
        mRvConsumeList.show()
        mEmptyView.gone()
    }

    override fun refreshPageStatus(status: String, extra: Any) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("19fba97e", 7)) {
            runtimeDirector.invocationDispatch("19fba97e", 7, this, status, extra)
            return
        }
        when (status) {
            "net_error" -> {
                loadingDialog.dismiss()
                // When rows are already shown, a failed request only resets the footer to READY,
                // so the list stays visible and scrolling can try again.
                if (adapter.innerAdapter.items.size > 0) {
                    adapter.status = ISoraLoadMoreAction.Status.READY
                    return
                }
                mRvConsumeList.gone()
                mEmptyView.show()
                ivErrorImg.setImageResource(R.drawable.img_common_error)
                mTvErrorMsg.text = LanguageManager.getString("status_bad_network")
                mBtnRetry.show()
                // Retry restarts from the first page.
                mBtnRetry.setOnClickListener {
                    val runtimeDirector = runtimeDirector
                    if (runtimeDirector != null && runtimeDirector.isRedirect("-7abdfdfd", 0)) {
                        runtimeDirector.invocationDispatch("-7abdfdfd", 0, this, it)
                        return@setOnClickListener
                    }
                    loadPage(false)
                }
            }
            "no_data" -> {
                mRvConsumeList.gone()
                mEmptyView.show()
                ivErrorImg.setImageResource(R.drawable.img_common_empty)
                // The coin tab and any other type share the "not used cloud coin" text.
                mTvErrorMsg.text = when (recordType) {
                    TYPE_FREE_TIME -> {
                        LanguageManager.getString("status_empty_free_time_history")
                    }
                    TYPE_MYB_DEDUCT -> {
                        LanguageManager.getString("status_have_not_used_cloud_coin")
                    }
                    else -> {
                        LanguageManager.getString("status_have_not_used_cloud_coin")
                    }
                }
                mBtnRetry.gone()
            }
            "end_load_more" -> {
                adapter.status = ISoraLoadMoreAction.Status.READY
            }
            "start_load_more" -> {
                adapter.status = ISoraLoadMoreAction.Status.LOADING
            }
            "no_more_data" -> {
                adapter.status = ISoraLoadMoreAction.Status.NO_MORE
                noMoreData = true
            }
            "start_load_page_data" -> {
                adapter.status = ISoraLoadMoreAction.Status.READY
                // The dialog only covers an empty list; a refresh of a list that has rows relies
                // on the footer instead.
                if (adapter.innerAdapter.items.size <= 0) {
                    loadingDialog.show()
                }
            }
            "end_load_page_data" -> {
                // Dismissed only if it is showing, since net_error may already have closed it.
                if (loadingDialog.isShowing) {
                    loadingDialog.dismiss()
                }
            }
            else -> {
            }
        }
    }

    /**
     * One list row: it inflates view_item_consume into itself at full width, then bind fills it
     * from a ConsumeItem plus the tab stored in the view's tag.
     */
    class ConsumeItemView(context: Context, dateFormat: SimpleDateFormat) : FrameLayout(context), ItemBinder<ConsumeItem> {

        companion object {
            private var runtimeDirector: RuntimeDirector? = null
        }

        /**
         * The formatter shared by the activity, which bind uses on timestamps given in seconds.
         */
        private val format: SimpleDateFormat = dateFormat

        val dateFormat: SimpleDateFormat
            get() {
                val runtimeDirector = runtimeDirector
                return if (runtimeDirector != null && runtimeDirector.isRedirect("-6ed11ad2", 1)) {
                    runtimeDirector.invocationDispatch("-6ed11ad2", 1, this) as SimpleDateFormat
                } else format
            }

        init {
            LayoutInflater.from(context).inflate(R.layout.view_item_consume, this)
            this.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        override fun bind(data: ConsumeItem, position: Int) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect("-6ed11ad2", 0)) {
                runtimeDirector.invocationDispatch("-6ed11ad2", 0, this, data, position)
                return
            }
            mTvGameName.text = data.sourceName
            // The unit label is the same string for every record and op type.
            mTvUnit.text = LanguageManager.getString("last_time_min")
            //显示不同图标
            mIvCoin.setImageResource(
                    if (tag == TYPE_MYB_DEDUCT) R.drawable.icon_notice_coin else R.drawable.icon_notice_freetime
            )
            ivWatermark.setImageResource(
                    if (tag == TYPE_MYB_DEDUCT) R.drawable.texture_me_record_cloudcoin else R.drawable.texture_me_record_freetime
            )
            // Additions show "+num" (num 5 gives "+5") and an operation time taken from
            // createDate; the coin-amount line appears only in the coin tab.
            if (data.opType == OP_ADD) {
                mTvCoinConsumeCount.text = "+${data.num}"
                if (tag != TYPE_MYB_DEDUCT) {
                    llGameTime.gone()
                } else {
                    llGameTime.show()
                    mTvGameTime.text = LanguageManager.getStringWithArgs(
                            "setting_costrecord_list_coin_amount",
                            arrayOf<Any>(data.num)
                    )
                }
                mTvGameStart.apply {
                    show()
                    text = LanguageManager.getStringWithArgs(
                            "zennorio_consume_op_time",
                            arrayOf<Any>(TimeUnit.SECONDS.toMillis(data.createDate).formatDate(format))
                    )
                }
            } else {
                // Deductions show totalMinutes rather than num: totalMinutes 30 gives "-30".
                mTvCoinConsumeCount.text = "-${data.totalMinutes}"
                // A refund deduction in the coin tab shows only the coin amount and hides the
                // start time.
                if (tag == TYPE_MYB_DEDUCT && data.source == SOURCE_REFUND_DEDUCT) {
                    llGameTime.show()
                    mTvGameStart.gone()
                    mTvGameTime.text = LanguageManager.getStringWithArgs(
                            "setting_costrecord_list_coin_amount",
                            arrayOf<Any>(data.num)
                    )
                } else {
                    llGameTime.show()
                    mTvGameStart.apply {
                        show()
                        text = LanguageManager.getStringWithArgs(
                                "zennorio_consume_start_time",
                                arrayOf<Any>(TimeUnit.SECONDS.toMillis(data.start).formatDate(format))
                        )
                    }
                    // The coin tab lists the coin amount, and the free-time tab lists the minutes.
                    if (tag == TYPE_MYB_DEDUCT) {
                        mTvGameTime.text = LanguageManager.getStringWithArgs(
                            "setting_costrecord_list_coin_amount",
                            arrayOf<Any>(data.num)
                        )
                    } else {
                        mTvGameTime.text = LanguageManager.getStringWithArgs(
                                "comsume_list_freetime_amount",
                                arrayOf<Any>(data.totalMinutes)
                        )
                    }
                }
            }
        }
    }
}
