package app.util

import com.landaren.zennorio.commonlib.config.Box

/**
 * Custom fps is on when the config offers an fps list (the same "fps_list" the fps panel shows).
 */
fun isCustomFpsEnabled(): Boolean = Box.getString("fps_list", "").isNotEmpty()
