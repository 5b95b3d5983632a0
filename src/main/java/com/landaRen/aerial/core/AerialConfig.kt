/*
 * Holds the settings one init call reads. Because the constructor is private, instances are made
 * only through Builder.build(). Builder can start from context, provider list and SDK params, or
 * from an existing config. Its setters return the builder for chaining, and build() copies every
 * value into a new config. Unset options default to env "dev", area "cn" and log level 1, the same
 * as the fields here.
 */
package com.landaren.aerial.core

import android.content.Context
import com.landaren.aerial.core.api.IAerialEventListener
import com.landaren.aerial.core.api.IExtraParamProvider

/**
 * 统一的配置
 */
class AerialConfig private constructor() {

    /**
     * Only build() creates instances, and it always assigns both lateinit fields, so reading them
     * never finds them unset.
     */
    internal lateinit var context: Context
    internal lateinit var sdkParam: SDKParam
    internal var env: String = "dev"
    internal var area: String = "cn"
    internal var level: Int = 1
    internal var launchTraceId = ""
    /**
     * doInit notifies each listener, in list order, with SDK_INIT_START.
     */
    internal val listeners = mutableListOf<IAerialEventListener>()
    internal val extraParamProviders = mutableListOf<IExtraParamProvider>()

    class Builder(
        private val context: Context,
        private val providers: MutableList<IExtraParamProvider>,
        private val param: SDKParam
    ) {

        private var env: String = "dev"
        private var area: String = "cn"
        private var level: Int = 1
        private var launchTraceId: String = ""
        private val listeners = mutableListOf<IAerialEventListener>()

        // Copies every setting of an existing config, its listeners included, so a caller can
        // extend a config without supplying the context and SDK params again.
        constructor(config: AerialConfig): this(
            config.context,
            config.extraParamProviders,
            config.sdkParam
        ) {
            this.env = config.env
            this.launchTraceId = config.launchTraceId
            this.area = config.area
            this.level = config.level
            this.listeners.addAll(config.listeners)
        }

        /**
         * 设置环境
         */
        fun setEnv(
            env: String,
        ) = apply {
            this.env = env
        }

        /**
         * 设置区服
         */
        fun setArea(
            area: String
        ) = apply {
            this.area = area
        }

        /**
         * 设置 log 等级
         */
        fun setLogLevel(
            level: Int
        ) = apply {
            this.level = level
        }

        /**
         * 注册消息的接收
         */
        fun registerListener(
            reporter: IAerialEventListener
        ) = apply {
            listeners.add(reporter)
        }

        // Unlike registerListener, this appends to the provider list passed to the constructor
        // rather than to a list the builder creates itself.
        fun addExtraParamProvider(
            provider: IExtraParamProvider
        ) = apply {
            providers.add(provider)
        }


        /**
         * 设置启动的线上链路 id
         */
        fun setLaunchTraceId(
            id: String
        ) = apply {
            this.launchTraceId = id
        }

        /**
         * 生成最终的配置
         */
        fun build(): AerialConfig = AerialConfig().also {
            it.context = context
            it.area = area
            it.env = env
            it.level = level
            it.sdkParam = param
            it.launchTraceId = launchTraceId
            // The lists are copied into the new config's own lists, so builder calls made after
            // build() do not change this config.
            it.extraParamProviders.addAll(this.providers)
            it.listeners.addAll(listeners)
        }
    }
}
