/*
 * Requests the store page from the server, caches it here and pushes it into a PayViewModel, and
 * computes an item width by splitting the free screen width into three. fetchStorePage subscribes
 * with StorePageSuccessConsumer, which writes a non-null page into the private cache read by
 * getStorePage and posts it to the view model's LiveData when one was given.
 * StorePageErrorConsumer receives failures. getStorePage returns null until a fetch succeeds. Each
 * method first lets a runtimeDirector take over if it redirects that key and index.
 */
package app.payment

import com.landaRen.cloudgames.Nap.R
import android.annotation.SuppressLint
import android.app.Activity
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.http2.ZennoRioApi
import app.log.SoraLog
import app.pay4.PayViewModel
import app.service3.RetrofitClient
import utils.applySchedulers
import utils.dp2px
import utils.getActivityResolution
import utils.getBottomSheetHeight
import utils.isSmallScreen
import com.landaren.zennorio.commonlib.bean.QueueNewsListBean
import com.landaren.zennorio.commonlib.bean.QueueNewsReqBody
import com.landaren.zennorio.commonlib.bean.QueueNewsType
import com.landaren.zennorio.commonlib.bean.StorePage
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.functions.Consumer

/**
 * 拉取并缓存商店页
 */
@SuppressLint("CheckResult")
internal object StorePageLoader {
    var runtimeDirector: RuntimeDirector? = null

    /**
     * Written only by StorePageSuccessConsumer. A later success overwrites it, while a failed or
     * empty response leaves the previous value.
     */
    private var storePage: StorePage? = null

    /**
     * With a null payViewModel the page is only cached. The request sends QueueNewsType.STORE_PAGE
     * by ordinal, so reordering that enum changes the number sent.
     */
    fun fetchStorePage(payViewModel: PayViewModel? = null) {
        runtimeDirector?.let {
            if (it.isRedirect("81c6393", 0)) {
                it.invocationDispatch("81c6393", 0, this, payViewModel)
                return
            }
        }
        val switchValue = "v2"
        if (switchValue == PayDialogController.versionV2) {
            // The Disposable returned by subscribe is not kept, which is what the CheckResult
            // suppression on the object covers.
            RetrofitClient.service.create(ZennoRioApi::class.java)
                    .getQueueNewsList(QueueNewsReqBody(listOf(QueueNewsType.STORE_PAGE.ordinal)))
                    .applySchedulers()
                    .subscribe(
                            StorePageSuccessConsumer(payViewModel),
                            StorePageErrorConsumer
                    )
        }
    }

    fun getStorePage(): StorePage? {
        runtimeDirector?.let {
            if (it.isRedirect("81c6393", 1)) {
                return it.invocationDispatch("81c6393", 1, this, *EmptyArgs.EMPTY) as StorePage?
            }
        }
        return storePage
    }

    fun fixItemWidth(context: Activity): Int {
        runtimeDirector?.let {
            if (it.isRedirect("81c6393", 2)) {
                return it.invocationDispatch("81c6393", 2, this, context) as Int
            }
        }
        val width = getActivityResolution(context)[0]
        // The ratio is 1 on normal screens. On small screens, the value from getBottomSheetHeight
        // scales the 130 dp part of the margin.
        val ratio = if (isSmallScreen(context)) getBottomSheetHeight(context) else 1f

        val leftPadding = context.resources.getDimension(R.dimen.payment_ui_left_padding).toInt()
        val rightPadding = context.resources.getDimension(R.dimen.payment_ui_right_padding).toInt()
        val margin = dp2px(ratio * 130 + 6)
        // Example: width 1080, paddings 40 and 40, and a margin converting to 408 px give (1080 -
        // 40 - 40 - 408) / 3 = 197 with integer division; the paddings were already truncated by
        // toInt.
        val fixWidth = (width - leftPadding - rightPadding - margin) / 3
        SoraLog.v("BrineTraGameGoodItemViewV2: fixItemWidth width = $fixWidth")
        return fixWidth
    }

    /**
     * A new instance is made per fetch and keeps that call's optional view model.
     */
    class StorePageSuccessConsumer
    internal constructor(
            private val payViewModel: PayViewModel?
    ) : Consumer<BaseEntity<QueueNewsListBean>> {
        companion object {
            var runtimeDirector: RuntimeDirector? = null
        }

        override fun accept(entity: BaseEntity<QueueNewsListBean>) {
            runtimeDirector?.let {
                if (it.isRedirect("4ec30d74", 0)) {
                    it.invocationDispatch("4ec30d74", 0, this, entity)
                    return
                }
            }
            // A null data or null storePage is ignored, leaving both the cache and the LiveData
            // untouched.
            val storePage = entity.data?.storePage
            if (storePage != null) {
                SoraLog.v("fetchStorePage: succeed")
                // postValue lets this run off the main thread, and observers receive the value on
                // the main thread.
                payViewModel?.storePageLiveData?.postValue(storePage)
                StorePageLoader.storePage = storePage
            }
        }
    }

    object StorePageErrorConsumer : Consumer<Throwable> {
        var runtimeDirector: RuntimeDirector? = null
        /**
         * When not redirected, the error is dropped: nothing is logged and the cached page keeps
         * its last value.
         */
        override fun accept(e: Throwable) {
            runtimeDirector?.let {
                if (it.isRedirect("4ec30d75", 0)) {
                    it.invocationDispatch("4ec30d75", 0, this, e)
                    return
                }
            }
        }
    }
}
