/*
 * Matches a registered experiment by its mode-specific id (`debugId` in debug, `releaseId`
 * otherwise). By default it also requires the result code to be in the experiment, so it can serve
 * as a predicate key for `AbTestManager` fetches.
 */
package abtest2

import app.log.SoraLog
import com.landaren.sora.sdk.abtest.bean.RegisterExpBean

/**
 * @param id 需要查找的实验的id
 * @param isAutoFilter 是否过滤实验组为对照组的
 */
internal class ExperimentIdFilter(private val id: Int, private val isAutoFilter: Boolean = true) :
    ((RegisterExpBean) -> Boolean) {
    override fun invoke(expBean: RegisterExpBean): Boolean {
        // 实验id
        val expId = if (AbTestManager.isDebugMode()) expBean.debugId else expBean.releaseId
        // 实验组id
        val code = if (isAutoFilter) expBean.data?.getCode()?.isInExperiment() == true else true
        // With `isAutoFilter` false, only the id must match.
        val result = expId == id && code
        SoraLog.verbose(AbTestManager.TAG, "AbTestIdCompared:$id" + "对比结果：" + result)
        return result
    }
}
