/*
 * Wraps an optional AgreenmentVersionInfoBean, which is null when the constructor omits it.
 */
package com.landaren.zennorio.bean

data class AgreementVersionBean(
    val agreement_version_info: AgreenmentVersionInfoBean? = null
)
