/*
 * Runs as a task that loads config through ComboLoginManager first, then applies env to
 * channelImpl.
 */
package com.landaren.combo.account

internal class SetEnvironmentTask1(private val env: Int) : () -> Unit {
    override operator fun invoke() {
        ComboLoginManager.loadConfigWhenSetEnvironment()

        // 执行实际的环境设置
        channelImpl.setEnvironment(env)
    }
}
