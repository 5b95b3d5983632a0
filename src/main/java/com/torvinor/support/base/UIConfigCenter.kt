/*
 * Loads UI settings from a JSON asset into a shared color table, then exposes theme colors that
 * prefer that table over built-in hex defaults. init parses the asset, applies its font scale
 * through Text, and stores each color id, with its alpha folded in, in colorMap. Colors reads
 * colorMap only once, when the Colors object is first touched. So init must run before any Colors
 * field is used, or the defaults stay fixed for the process.
 */
package com.torvinor.support.base

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import com.google.gson.annotations.SerializedName
import com.landaRen.support.utils.GsonUtils
import com.torvinor.framework.utils.ComboLog as LogUtils

object UIConfigCenter {
    @JvmField
    val colorMap = HashMap<String, String>()

    @JvmStatic
    fun init(context: Context) {
        try {
            context.assets.open("assets_config.json").use {
                GsonUtils.toBean(it, AssetsConfig::class.java).let { config ->
                    Text.changeSize(Text.Type.ADD, config.scale)
                    // Gson can leave colors null despite the non-null type, hence the safe calls.
                    // When ids repeat, associate keeps the last entry, and putAll overwrites keys
                    // already present.
                    config.colors?.associate { colorConfig ->
                        colorConfig.id to mayInsertTransparency(colorConfig.transparency, colorConfig.color)
                    }?.let { map ->
                        colorMap.putAll(map)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, including a missing asset, is only logged. colorMap then keeps its
            // previous contents, and Colors fields without an entry fall back to their defaults.
            LogUtils.d("资源配置文件解析失败: ${e.message}")
            e.printStackTrace()
        }
    }

    object Colors {
        // 优先取配置文件中的色值，没有时使用默认色值
        val TITLE_TEXT = getColor("titletext", "#222224")
        val SUBTITLE_TEXT = getColor("subtitletext", "#5C5D61")
        val VERTICAL_LINE = getColor("verticalline", "#E4E5EB")
        val MODULE_FILL = getColor("modulefill", "#F9FAFC")
        val LIST_STROKE = getColor("liststroke", "#E4E5EB")
        val TOAST_TEXT = getColor("toasttext", "#FFFFFF")
        val WARNING_TEXT = getColor("warningtext", "#FB9841")
        val CIPHER_TEXT = getColor("ciphertext", "#C1C2C7")
        val BODY_TEXT = getColor("bodytext", "#98999E")
        val BTN_TEXT_SECONDARY_DEFAULT = getColor("btntext_secondary_d", "#C1C2C7")
        val BTN_TEXT_SECONDARY = getColor("btntext_secondary", "#51A7E0")
        val BTN_TEXT_PRIMARY_DEFAULT = getColor("btntext_primary_d", "#C1C2C7")
        val BTN_TEXT_PRIMARY = getColor("btntext_primary", "#FFFFFF")
        val TEXT_OINTERACT = getColorState("text_ointeract", "#0D5C5D61", "text_ointeract_p", "#5C5D61")
        val TEXT_INTERACT_DEFAULT = getColor("text_interact_d", "#98999E")
        val TEXT_INTERACT_PRESS = getColorState("text_interact", "#51A7E0", "text_interact_p", "#3A87C2")
        val TEXT_INTERACT = getColor("text_interact", "#51A7E0")
        val TAG_BG = getColor("tagbg", "#FF877A")
        val DIM_BACKGROUND = getColor("backgroundColor", "#000000")
        val AMOUNT_TEXT = getColor("amounttext", "#FFE14B")
        val WEBVIEW_FADE_ANIMATION_COLOR = getColor("webview_fade_animation_mask", "#000000")
        val SWITCH_ON_BG = getColor("switch_on_bg", "#4A88FC")
        val SWITCH_OFF_BG = getColor("switch_off_bg", "#F0F1F5")
        val SWITCH_ON_BG_D = getColor("switch_on_bg_d", "#ADCFFF")
        val SWITCH_CIRCLE_ICON = getColor("switch_circle_icon", "#FFFFFF")

        /**
         * Color.parseColor throws IllegalArgumentException for a malformed configured value, which
         * makes the initialization of Colors fail.
         */
        private fun getColor(key: String, defaultColor: String): Int {
            return Color.parseColor(colorMap[key] ?: defaultColor)
        }

        private fun getColorState(keyNormal: String, normalDefault: String, keyPress: String, pressDefault: String): ColorStateList {
            // The pressed state comes first because ColorStateList uses the first matching entry,
            // and the empty state set matches every state.
            val states = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf())
            val colors = intArrayOf(
                getColor(keyPress, pressDefault),
                getColor(keyNormal, normalDefault)
            )
            return ColorStateList(states, colors)
        }
    }

    data class AssetsConfig(
        @SerializedName("font_scale")
        val scale: Int,
        val colors: List<ColorConfig>
    )

    data class ColorConfig(
        val color: String,
        val id: String,
        val transparency: Int
    )

    // 将百分比透明度换算成alpha值，插入到色值的#之后
    private fun mayInsertTransparency(transparency: Int, color: String): String {
        /**
         * The alpha uses integer division. Transparency 50 gives 255*50/100 = 127, hex "7f", so
         * "#FFFFFF" becomes "#7fFFFFFF". Transparency 5 gives 12, hex "c", padded to "0c".
         */
        return if (transparency != 100) {
            color.replace("#", "#${Integer.toHexString((255 * transparency) / 100).padStart(2, '0')}")
        } else {
            color
        }
    }
}
