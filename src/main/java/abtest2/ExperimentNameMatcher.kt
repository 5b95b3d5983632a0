/*
 * Acts as the lookup predicate, accepting a registered experiment only when its name equals the
 * given name and, with auto-filtering on, its code reports being in the experiment.
 */
package abtest2

import com.landaren.sora.sdk.abtest.bean.RegisterExpBean

import app.log.SoraLog

/**
 * AB实验的名称匹配判定器，对注册信息中的实验名称进行比较，判定是否和指定的AB实验名称相同
 *
 * @param name AB实验名称
 * @param isAutoFilter 是否自动过滤，默认为true; 当为true时，未进入实验的注册实验会被过滤掉
 */
class ExperimentNameMatcher(
    private val name: String,
    private val isAutoFilter: Boolean = true
) : (RegisterExpBean) -> Boolean {
    override fun invoke(expBean: RegisterExpBean): Boolean {
        // 是否处于实验中
        val isInExperiment: Boolean = if (isAutoFilter) {
            // A null data or code counts as not in the experiment, because the safe-call chain
            // then yields null, which is not equal to true.
            expBean.data?.getCode()?.isInExperiment() == true
        } else {
            true // 当isAutoFilter为false时，直接判定为实验的进入组
        }
        // 名称不匹配时返回false，同时isAutoFilter为true时，未进入实验的情况也会被过滤掉
        val result = name == expBean.name && isInExperiment
        SoraLog.verbose(AbTestManager.TAG, "AbTestNameCompared:$name" + "对比结果：$result")
        return result
    }
}
