/*
 * Holds the A/B-test service settings; @Keep stops the shrinker from removing or renaming them.
 */
package com.zennorio.scaffold

import androidx.annotation.Keep

@Keep
data class AbTest(
    // abtest 服务地址
    val host: String,
    val appId: String,
    val appKey: String,
    // 本应用参与的实验
    val experiments: List<Experiment>
)
