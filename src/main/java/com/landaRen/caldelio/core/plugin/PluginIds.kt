package com.landaren.caldelio.core.plugin

/**
 * Integer plugin identifiers. BasePlugin uses the id string as the key for each plugin's startup
 * trace entry.
 */
object PluginIds {
    const val ID_PLUGIN_GAMELOG = 1001 //游戏日志
    const val ID_PLUGIN_ANR = 1002 //ANR监测
    const val ID_PLUGIN_MEMORY = 1003 //内存信息上报
    const val ID_PLUGIN_BLOCK = 1005 //卡顿检测
    const val ID_PLUGIN_CRASH = 1006 //应用NativeCrash和JavaCrash
    const val ID_PLUGIN_LOGBACK = 1007
    const val ID_PLUGIN_OOM = 1008 //OOM自定义上报
    const val ID_PLUGIN_REPLAY = 1009 //回放视频
    const val ID_PLUGIN_BATTLE_LOG = 1010 //战斗日志（参考 1001）
}
