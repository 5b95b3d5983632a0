/*
 * Gives the stored key under which the bad-FPS tip switch is kept.
 */
package session

/**
 * 本地存储的会话开关键名
 */
object SessionKeys {
    fun badFpsTipSwitchKey(): String = "key_bad_fps_tip_switch"
}
