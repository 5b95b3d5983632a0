package com.landaren.gamecloud.playcenter.main

/**
 * TypeBMatcherSecond — 辅助 [MainActivity.DialogConfig] 状态分类：
 * TypeBMatcherSecond 仅做类型判定。
 */
object TypeBMatcherSecond : (MainActivity.TipsConfig) -> Boolean {
    /**
     * @param config DialogConfig
     * @return 是否满足 TypeBMatcherSecond 分支条件
     */
    override fun invoke(config: MainActivity.TipsConfig): Boolean =
        matchesTypeB(config)

    /**
     * 命中 DefaultStateEntry 时返回 true。
     * @param config DialogConfig
     * @return 是否为 DefaultStateEntry
     */
    fun matchesTypeB(
        config: MainActivity.TipsConfig,
    ): Boolean = config is MainActivity.DefaultGameSessionInfo
}
