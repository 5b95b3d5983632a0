/*
 * Exposes one private configuration key string only through a getter, so no caller can reference
 * the constant itself.
 */
package app.keys

/**
 * 内部配置key
 */
interface InternalConfigKeys {
    companion object InternalConfigKey {

        private val INTERNAL_CONFIGURATION = "internal_configuration"

        /**
         * 获取内部配置的key
         */
        fun getInternalConfiguration(): String {
            return INTERNAL_CONFIGURATION
        }

    }
}
