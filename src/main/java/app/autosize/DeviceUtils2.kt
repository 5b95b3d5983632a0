package app.autosize

import app.log.SoraLog

/**
 * 设备相关工具类
 * 
 * 作用：检测 NIO Banyan OS 设备
 */
object DeviceUtils2 {

    /**
     * 获取系统属性值
     * 
     * 用于读取系统的硬件型号、品牌等信息
     * 通过反射调用隐藏的 SystemProperties API
     * 
     * @param key 属性键名
     * @param defaultValue 获取失败时的默认值
     * @return 系统属性值或默认值
     */
    fun getSystemProperty(key: String, defaultValue: String = ""): String {
        // SystemProperties is not public API, so it is reached by reflection. Any failure to find
        // or call it yields defaultValue.
        try {
            // 反射获取 SystemProperties 类
            val spClz = Class.forName("android.os.SystemProperties")
            // 获取 get 方法（支持两个字符串参数）
            val method = spClz.getMethod("get", String::class.java, String::class.java)
            // 调用 get 方法获取系统属性
            return method.invoke(null, key, defaultValue) as String
        } catch (e: Exception) {
        }
        return defaultValue
    }

    /**
     * 检测当前设备是否为 NIO Banyan OS 系统
     * 
     * 作用：判断是否需要应用屏幕密度换算（ScreenAdapter）
     * 
     * 判断条件：品牌以 NIO 或 ALPS 开头（忽略大小写）
     * 
     * 调用时机：初始化 ScreenAdapter 时
     */
    fun isNIOBanyanOS(): Boolean {
        try {
            // 读取系统属性
            val product = getSystemProperty("ro.build.product", "")
            val model = getSystemProperty("ro.product.model", "")
            // Only brand decides the result, as a case-insensitive prefix. "nio" and "AlpsX"
            // match, while an empty brand from a missing property does not. Product and model are
            // only logged.
            val brand = getSystemProperty("ro.product.brand", "")

            SoraLog.verbose("AutoSizeUtils: isNIOBanyanOS: product = $product, model = $model, brand = $brand")

            // 检查是否为 NIO 品牌
            return brand.startsWith("NIO", true) || brand.startsWith("ALPS", true)
        } catch (e: Exception) {
            SoraLog.verbose("AutoSizeUtils: isNIOBanyanOS: exception")
        }
        return false
    }
}
