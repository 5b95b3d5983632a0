package com.landaren.zennorio.commonlib.bean

/**
 * Debug overrides read from zennoRioDebugInfo.txt: the directly-linked game server and the
 * dispatch server to use instead of the ones the servers hand out.
 */
data class DebugToolsConfigBean(
    val directlyLinkIp: String? = null,
    val directlyLinkUserIp: String? = null,
    val enableDirectlyLink: Boolean = false,
    val dispatchDirectlyLinkHintIp: String? = null,
    val dispatchDirectlyLinkRegionId: String? = null,
    val enableDispatchDirectlyLink: Boolean = false
)
