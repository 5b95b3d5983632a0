/*
 * Holds the fixed event-name strings for the webview module, grouped by where the event comes
 * from: native invocations, JavaScript bridge calls, messages between the page and the game,
 * WebViewClient callbacks, internal steps and exceptions. The object keeps no state and has no
 * methods. Every member is a const val, so the compiler copies each value into the code that reads
 * it, and a changed value only reaches callers once they are rebuilt. Every value begins with
 * webview_ and no two values are equal, so each string names exactly one event.
 */
package com.torvinor.support.basewebview.h5log

object WebH5ConstFunction {
    //================================================================================================================
    // js端调用H5的函数
    //================================================================================================================
    const val INVOKE_INIT = "webview_invoke_init" //初始化
    const val INVOKE_LOAD = "webview_invoke_load" //打开url
    const val INVOKE_PRELOAD = "webview_invoke_preload" // 预加载url
    const val INVOKE_CLOSE = "webview_invoke_close" //关闭
    const val INVOKE_SHOW = "webview_invoke_show" //显示
    const val INVOKE_HIDE = "webview_invoke_hide" //隐藏
    const val INVOKE_REMOVE = "webview_invoke_remove" //移除
    /**
     * The value carries a zoom_frame segment that the constant name lacks, so code matching on the
     * string has to use this value, not a form built from the name.
     */
    const val INVOKE_SET_FRAME = "webview_invoke_set_zoom_frame" //设置大小frame
    const val INVOKE_SET_FRAME_SUPORT_DPI = "webview_invoke_set_zoom_frame_suport_dpi" //设置frame
    const val INVOKE_SET_ZOOM_ENABLED = "webview_invoke_set_zoom_enabled" //是否开启页面缩放
    /**
     * Its value differs from INVOKE_SET_ZOOM_ENABLED only by the trailing d. The two are distinct
     * keys, and a match on one never catches the other.
     */
    const val INVOKE_SET_ZOOM_ENABLE = "webview_invoke_set_zoom_enable" //是否开启页面缩放
    const val INVOKE_HIDE_NAVIGATION_BAR =
        "webview_invoke_hide_navigation_bar" //是否隐藏Android的虚拟导航键（仅限Android）
    const val INVOKE_SET_BOUNCES_ENABLED =
        "webview_invoke_set_bounces_enabled" //是否开启页面回弹
    const val INVOKE_SET_BACK_BUTTON_ENABLED =
        "webview_invoke_set_back_button_enabled" // 设置返回键来关闭当前WebView
    const val INVOKE_SET_UNIWEBVIEW_LISTENER =
        "webview_invoke_uniwebview_listener" //监听webview事件
    /**
     * Set and append come in per-view and global forms, and the global_ segment in the value is
     * the only thing that tells each pair apart.
     */
    const val INVOKE_SET_USER_AGENT = "webview_invoke_set_user_agent"
    const val INVOKE_APPEND_USER_AGENT = "webview_invoke_append_user_agent"  //追加user agent
    const val INVOKE_APPEND_GLOBAL_USER_AGENT =
        "webview_invoke_append_global_user_agent" //追加全局user agent
    const val INVOKE_SET_GLOBAL_USER_AGENT = "webview_invoke_set_global_user_agent"
    const val INVOKE_GET_USER_AGENT = "webview_invoke_get_user_agent"
    const val INVOKE_GET_GLOBAL_USER_AGENT = "webview_invoke_get_global_user_agent"
    const val INVOKE_CAN_USE_INNER_WEBVIEW =
        "webview_invoke_can_use_inner_webview" // 是否可以使用内部浏览器
    /**
     * Although it sits with the invoke names, its value uses the webview_js_call_combo_ prefix of
     * the bridge calls below. It is also the leading part of both file-chooser failure values
     * further down, so a prefix match on it catches those too.
     */
    const val JS_CALL_SHOW_FILE_CHOOSE = "webview_js_call_combo_show_file_choose"

    //================================================================================================================
    // JS调用COMBO H5的函数
    //================================================================================================================
    const val BRIDGE_JS_CALL_COMBO_POST_MESSAGE =
        "webview_js_call_combo_post_message" //通用接受js到native消息
    const val BRIDGE_JS_CALL_COMBO_MENU_SHARE_CALLBACK =
        "webview_js_call_combo_menu_share_callback" // JS分享回调
    const val BRIDGE_JS_CALL_COMBO_GET_BGM_VOLUME_CALLBACK =
        "webview_js_call_combo_get_bgm_volume_callback" //获得背景音乐音量回调
    const val BRIDGE_JS_CALL_COMBO_GET_AUDIO_EFFECTS_VOLUME_CALLBACK =
        "webview_js_call_combo_get_audio_effects_volume_callback" //获得音效
    const val BRIDGE_JS_CALL_COMBO_GET_VOICE_VOLUME_CALLBACK =
        "webview_js_call_combo_get_voice_volume_callback" //获得语音音量
    const val BRIDGE_JS_CALL_COMBO_GET_VOLUME_CALLBACK =
        "webview_js_call_combo_get_volume_callback" //获得音量
    const val BRIDGE_JS_CALL_COMBO_DEVICE_FINGER_CALLBACK =
        "webview_js_call_combo_device_finger_callback" //设备指纹回调
    const val BRIDGE_JS_CALL_COMBO_GET_SHARE_CHANNEL_CALLBACK =
        "webview_js_call_combo_get_share_channel_callback" //获得分享渠道回调
    const val BRIDGE_JS_CALL_COMBO_GET_HTTP_HEADER_CALLBACK =
        "webview_js_call_combo_get_http_header_callback" //获得通用http header回调
    const val ACTIVITY_BRIDGE_JS_CALL_COMBO_OPEN_PUSH_SETTING =
        "webview_js_call_combo_open_push_setting"  //打开push设置
    /**
     * The value ends in check_permission, without the push segment that the constant name has.
     */
    const val ACTIVITY_BRIDGE_JS_CALL_COMBO_CHECK_PUSH_PERMISSION =
        "webview_js_call_combo_check_permission" //请求push权限结果

    const val JS_CALL_SHOW_FILE_CHOOSE_OPEN_CAMERA_FAILED =
        "webview_js_call_combo_show_file_choose_open_camera_failed"  // 打开相机失败
    const val JS_CALL_SHOW_FILE_CHOOSE_OPEN_ALBUM_FAILED =
        "webview_js_call_combo_show_file_choose_open_album_failed"  // 打开相册失败

    //================================================================================================================
    // COMBO BRIDGE 活动调用 H5 函数
    //================================================================================================================
    const val ACTIVITY_BRIDGE_COMBO_SEND_TO_JS = "webview_combo_send_to_js"       // combo 传递给js 的消息
    const val ACTIVITY_BRIDGE_JS_SEND_TO_GAME = "webview_js_send_to_game"         // js 传递给游戏的消息

    //================================================================================================================
    // WebViewClient 回调
    //================================================================================================================
    const val CALLBACK_PAGE_STARTED = "webview_client_callback_page_started"
    const val CALLBACK_PAGE_FINISHED = "webview_client_callback_page_finished"
    /**
     * This value uses render_process_gone without the page_ part of the name. The SSL, HTTP and
     * generic error values nearby use received where their names use RECEIVER.
     */
    const val CALLBACK_PAGE_RENDER_PROCESS_GONE = "webview_client_callback_render_process_gone"
    const val CALLBACK_RECEIVER_SSL_ERROR = "webview_client_callback_received_ssl_error"
    const val CALLBACK_PAGE_SHOULD_OVERRIDE_URL_LOADING =
        "webview_client_callback_should_override_url_loading"

    const val CALLBACK_PAGE_RECEIVER_HTTP_ERROR =
        "webview_client_callback_received_http_error"
    const val CALLBACK_PAGE_RECEIVER_ERROR = "webview_client_callback_received_error"

    //================================================================================================================
    // 内部调用函数
    //================================================================================================================
    const val INTERNAL_PARSE_WIN_DIRECTION =
        "webview_invoke_parse_win_direction" // 判断窗口方向
    /**
     * Values in this group reuse the webview_invoke_ prefix of the invoke names at the top, so the
     * prefix alone does not separate internal steps from invoked ones.
     */
    const val INTERNAL_SET_FRAME_CALCULATE_WIDTH_HEIGHT =
        "webview_invoke_set_frame_calculate_width_height" // 计算frame的宽度和高度
    const val INTERNAL_GET_UEL_QUERY_ERROR =
        "webview_invoke_get_url_query_error" //get url query error
    /**
     * The _due_to_life_cycle suffix keeps these show and hide values apart from INVOKE_SHOW and
     * INVOKE_HIDE.
     */
    const val INTERNAL_CALL_SHOW = "webview_invoke_show_due_to_life_cycle"
    const val INTERNAL_CALL_HIDE = "webview_invoke_hide_due_to_life_cycle"
    const val INTERNAL_CALL_ACCESS_MEMORY = "webview_invoke_access_for_memory"
    //================================================================================================================
    // 异常
    //================================================================================================================
    const val WEBVIEW_EXCEPTION_IN_WEB_REPORT = "webview_exception_in_webactivity_report"
    /**
     * The exception values are the only ones that start with webview_exception_.
     */
    const val WEBVIEW_EXCEPTION_ON_PARSE_CHOOSE_FILE_URI =
        "webview_exception_on_parse_choose_file_uri"
}
