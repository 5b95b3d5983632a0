/*
 * Copies free time, coin count, play-card seconds and exchange from a wallet response into
 * WalletDataCenter, then passes the response on unchanged as an RxJava map step.
 */
package app.pay4

import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import io.reactivex.functions.Function
import app.config3.WalletDataCenter

/** WalletInfoMapper: 钱包信息映射，将接口返回的钱包数据同步到 WalletDataCenter，并原样返回 */
object WalletInfoMapper : Function<BaseEntity<WalletInfo>, BaseEntity<WalletInfo>> {
    override fun apply(t: BaseEntity<WalletInfo>): BaseEntity<WalletInfo> {
        val d = t.data
        // Any null along each chain becomes 0, so the store is still updated when data is null.
        val freeTime = d?.freeTime?.freeTime ?: 0L
        val coin = d?.coin?.coinNum ?: 0L
        val playCard = d?.playCard?.remainingSeconds ?: 0L
        val exchange = d?.coin?.exchange ?: 0
        // 更新本地钱包数据
        WalletDataCenter.updateWalletInfo(freeTime, coin, playCard, exchange)
        return t
    }
}
