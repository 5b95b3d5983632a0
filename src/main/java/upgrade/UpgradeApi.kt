/*
 * Declares entry points for checking for updates and showing the upgrade dialog. It also declares
 * small PageAction types that carry nothing, an UpgradeCallback or a report strategy.
 */
package upgrade

import app.lifecycle.PageAction
import app.upgrade.UpgradeCallback
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.zennorio.upgrade.entities.LatestReleaseBean
import com.landaren.zennorio.upgrade.entities.ReportStrategyVoBean

interface UpgradeApi {

    fun checkUpdate(callback: UpgradeCallback?)

    fun onBaseResponse(bean: BaseBean<Any>)

    fun showUpgradeDialog(bean: LatestReleaseBean)

    fun showUpgradeDialogWithCallback(bean: LatestReleaseBean, callback: UpgradeCallback?)

    class NoOpCallback : PageAction

    /**
     * Wraps a possibly null callback so it can be passed as a PageAction; getCallback returns it
     * unchanged.
     */
    class CallbackHolder(private val callbackValue: UpgradeCallback?) : PageAction {
        fun getCallback(): UpgradeCallback? = callbackValue
    }

    class NoOpStrategy : PageAction

    /**
     * Carries a non-null ReportStrategyVoBean as a PageAction, returned as given.
     */
    class ReportStrategyHolder(private val reportStrategyValue: ReportStrategyVoBean) : PageAction {
        fun getReportStrategy(): ReportStrategyVoBean = reportStrategyValue
    }
}
