/*
 * Keeps the latest home-page news rows in shared process-wide state and tracks whether they have
 * changed. preload sends an Rx request for the home-page news type unless the cloud-config key is
 * enabled. The response consumer replaces the shared list and raises the pending flag. Callers
 * check hasPendingUpdate, then call consumeRows, which copies the rows and clears the flag. A
 * failed request is ignored, so the rows and flag stay as they were.
 */
package app.news

import android.annotation.SuppressLint
import android.content.Context
import app.http2.ZennoRioApi
import app.service3.RetrofitClient
import utils.applySchedulers
import com.landaren.zennorio.commonlib.bean.QueueNewsListBean
import com.landaren.zennorio.commonlib.bean.QueueNewsReqBody
import com.landaren.zennorio.commonlib.bean.QueueNewsRow
import com.landaren.zennorio.commonlib.bean.QueueNewsType
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import io.reactivex.functions.Consumer
import java.util.concurrent.CopyOnWriteArrayList

object HomeNewsManager {

    /**
     * A copy-on-write list, so consumeRows can copy it while a response is replacing its contents.
     */
    private val rows = CopyOnWriteArrayList<QueueNewsRow>()
    private var pendingUpdate = false

    fun hasPendingUpdate() = pendingUpdate

    /**
     * Returns a snapshot, so a later clear and addAll from a response does not change the list a
     * caller already holds.
     */
    fun consumeRows(): List<QueueNewsRow> {
        val newRows = ArrayList(rows)
        this.pendingUpdate = false
        return newRows
    }

    @SuppressLint("CheckResult")
    fun preload(context: Context, isPreload: Boolean = false) {
        val enableHomeNews = CloudConfig.instance.isKeyEnabled(context, "cg.key_function_home_news")
        if (enableHomeNews) {
            return
        }
        applySchedulers(
            RetrofitClient.getClient().create(ZennoRioApi::class.java)
                .getQueueNewsList(QueueNewsReqBody(listOf(QueueNewsType.HOME_PAGE_NEWS.ordinal)))
        ).subscribe(
            HomeNewsResponseConsumer(isPreload),
            HomeNewsErrorConsumer
        )
    }

    private class HomeNewsResponseConsumer(private val isPreload: Boolean) : Consumer<BaseEntity<QueueNewsListBean>> {
        override fun accept(t: BaseEntity<QueueNewsListBean>) {
            // A null data or rows field changes nothing. An empty rows list is applied like any
            // other list.
            t.data?.rows?.let { newRows ->
                if (isPreload) {
                    rows.clear()
                    rows.addAll(newRows)
                    pendingUpdate = true
                } else {
                    if (hasChanged(rows, newRows)) {
                        rows.clear()
                        rows.addAll(newRows)
                        pendingUpdate = true
                    }
                }
            }
        }
    }

    private fun hasChanged(
        originList: List<QueueNewsRow>,
        newList: List<QueueNewsRow>
    ): Boolean {
        if (originList.size != newList.size) {
            return true
        }
        val size = originList.size
        for (index in 0 until size) {
            // The check depends on order: [A, B] against [B, A] counts as changed even though both
            // hold the same rows.
            if (originList[index] != newList[index]) {
                return true
            }
        }
        return false
    }

    private object HomeNewsErrorConsumer: Consumer<Throwable>{
        override fun accept(t: Throwable) {}
    }

}
