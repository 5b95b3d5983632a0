/*
 * Pairs an environment with a topic as one immutable value.
 */
package com.landaren.platform.h5log.sdk

data class ReportConfig(val env: H5LogEnv, val topic: H5LogTopic)
