/*
 * Re-exposes generated R resource ids as named int constants, grouped by resource kind into color,
 * string, drawable, xml and style holders. Code such as FollowingShareManager and
 * FollowingShareIntents reads string ids through ShareResources.StringResources rather than
 * through R directly. Each constant copies the R field of the same name, so renaming or removing a
 * resource means updating the matching constant here.
 */
package com.bilibili.bplus.followingshare;

final public class ShareResources {
    public final static class ColorResources {
        public static final int bili_dynamic_main_color = R.color.bili_dynamic_main_color;
    }

    /**
     * bili_dynamic_following_version_not_support is the message sent with error code 100, and
     * bili_dynamic_no_support_type is sent when shareSketch rejects a request's type.
     */
    final public static class StringResources {
        public static final int app_name = R.string.app_name;
        public static final int bili_dynamic_dialog_btn_i_know = R.string.bili_dynamic_dialog_btn_i_know;
        public static final int bili_dynamic_dialog_btn_i_know_v2 = R.string.bili_dynamic_dialog_btn_i_know_v2;
        public static final int bili_dynamic_dialog_msg_request_storage_permissions = R.string.bili_dynamic_dialog_msg_request_storage_permissions;
        public static final int bili_dynamic_following_file_not_exit = R.string.bili_dynamic_following_file_not_exit;
        public static final int bili_dynamic_following_version_not_support = R.string.bili_dynamic_following_version_not_support;
        public static final int bili_dynamic_no_support_type = R.string.bili_dynamic_no_support_type;
        public static final int bili_dynamic_not_support_type = R.string.bili_dynamic_not_support_type;
        public static final int bili_dynamic_upload_failure = R.string.bili_dynamic_upload_failure;
    }

    final public static class DrawableResources {
        public static final int bili_dynamic_ic_progress_bg = R.drawable.bili_dynamic_ic_progress_bg;
        public static final int bili_dynamic_ic_progress_primary = R.drawable.bili_dynamic_ic_progress_primary;
        public static final int bili_dynamic_ic_progress_secondary = R.drawable.bili_dynamic_ic_progress_secondary;
        public static final int bili_dynamic_layerlist_progress_horizontal = R.drawable.bili_dynamic_layerlist_progress_horizontal;
    }

    final public static class XmlResources {
        public static final int network_security_config = R.xml.network_security_config;
        public static final int share_file_paths = R.xml.share_file_paths;
    }

    final public static class StyleResources {
        public static final int BiliDynamic_AppTheme_NoActionBar = R.style.BiliDynamic_AppTheme_NoActionBar;
        public static final int BiliDynamic_FullScreen_Translucent = R.style.BiliDynamic_FullScreen_Translucent;
    }
}
