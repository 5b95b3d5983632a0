/*
 * Turns a negative integer code into localized dialog text and passes it to a callback supplied by
 * the caller. It then returns whatever BackInterceptActivity that callback builds. Each string
 * comes from LanguageManager.getString with a fixed key, so the text follows the language that is
 * active when handle runs. The factory keeps no state. The fifth argument is empty in every
 * handled branch except -1020.
 */
package app.prinevia.bridge

import app.dialog.BackInterceptActivity
import app.language.LanguageManager
import app.ping.callback.ActionHandler

/**
 * ClientCore 错误弹窗工厂，根据错误码返回对应标题、内容与按钮文案。
 */
class ErrorDialogFactory : ActionHandler {

    /**
     * 根据错误码生成错误弹窗所需参数。
     *
     * @param code 错误码
     * @param callback 依次接收是否弹窗、标题、内容与两个按钮文案的回调；未处理的错误码以 false 与空串调用
     * @return [callback] 的返回值
     */
    override fun handle(
        code: Int,
        callback: (Boolean, String, String, String, String) -> BackInterceptActivity
    ): BackInterceptActivity {
        // Matching is on the exact integer, and codes listed together give identical dialogs. For
        // example, -1009 and -1003 both produce the server-disconnect content with an exit-game
        // button.
        return when (code) {
            -63005 -> {
                // -63005 is the only branch whose title, content and button keys are all tied to
                // its own code.
                callback(
                    true,
                    LanguageManager.getString("game_error_dialog_63005_title"),
                    LanguageManager.getString("game_error_dialog_63005_content"),
                    LanguageManager.getString("game_error_dialog_63005_button"),
                    ""
                )
            }
            -63002, -1015, -1012, -1011, -1010, -1009, -1008, -1003, -1002 -> {
                callback(
                    true,
                    LanguageManager.getString("network_disconnect"),
                    LanguageManager.getString("game_error_server_disconnect"),
                    LanguageManager.getString("common_exit_game"),
                    ""
                )
            }
            -1025 -> {
                // -1025 is the only handled code whose title is a start failure rather than a
                // network disconnect. Its content names an image rendering failure.
                callback(
                    true,
                    LanguageManager.getString("start_failed"),
                    LanguageManager.getString("image_rendering_failed"),
                    LanguageManager.getString("common_exit_game"),
                    ""
                )
            }
            -1022 -> {
                // -1022 differs from the other disconnect codes in its button: it uses the plain
                // exit label rather than the exit-game label.
                callback(
                    true,
                    LanguageManager.getString("network_disconnect"),
                    LanguageManager.getString("no_action_exit"),
                    LanguageManager.getString("exit"),
                    ""
                )
            }
            -1020 -> {
                // -1020 is the only case that fills both button labels, with retry connect first
                // and exit second.
                callback(
                    true,
                    LanguageManager.getString("network_disconnect"),
                    LanguageManager.getString("game_check_network"),
                    LanguageManager.getString("retry_connect"),
                    LanguageManager.getString("exit")
                )
            }
            -1035 -> {
                // -1035 and -1034 share the disconnect title and exit-game button. They differ
                // only in content, which is the connection timeout for -1035 and the server
                // release for -1034.
                callback(
                    true,
                    LanguageManager.getString("network_disconnect"),
                    LanguageManager.getString("prinevia_alert_content_server_connect_timeout"),
                    LanguageManager.getString("common_exit_game"),
                    ""
                )
            }
            -1034 -> {
                callback(
                    true,
                    LanguageManager.getString("network_disconnect"),
                    LanguageManager.getString("prinevia_alert_content_server_released"),
                    LanguageManager.getString("common_exit_game"),
                    ""
                )
            }
            -1016, -1014, -1013, -1006, -1005, -1004 -> {
                // These six codes show the game-init-failed content under the network-disconnect
                // title.
                callback(
                    true,
                    LanguageManager.getString("network_disconnect"),
                    LanguageManager.getString("game_init_failed"),
                    LanguageManager.getString("common_exit_game"),
                    ""
                )
            }
            -1001 -> {
                // -1001 reports an invalid token and -1000 a busy server. Both use the disconnect
                // title and the exit-game button.
                callback(
                    true,
                    LanguageManager.getString("network_disconnect"),
                    LanguageManager.getString("prinevia_alert_content_token_invalid"),
                    LanguageManager.getString("common_exit_game"),
                    ""
                )
            }
            -1000 -> {
                callback(
                    true,
                    LanguageManager.getString("network_disconnect"),
                    LanguageManager.getString("game_server_busy"),
                    LanguageManager.getString("common_exit_game"),
                    ""
                )
            }
            else -> callback(false, "", "", "", "")
        }
    }
}
