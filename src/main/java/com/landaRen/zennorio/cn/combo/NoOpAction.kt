/*
 * Shared stateless function object, passed where a completion action is required but nothing
 * should run.
 */
package com.landaren.zennorio.cn.combo

internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
