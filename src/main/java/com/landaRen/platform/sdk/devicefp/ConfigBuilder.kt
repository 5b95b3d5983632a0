/*
 * Fluent builder for Config. Each setter stores one value and returns this for chaining. build
 * copies the current values into a new Config, so one builder can produce several.
 */
package com.landaren.platform.sdk.devicefp

class ConfigBuilder(private val appName: String) {
    var deviceId: String = ""
        private set

    /**
     * Unlike Config, sourceDeviceId and sdkVersion start as empty strings here, not null, unless a
     * caller sets null explicitly.
     */
    var sourceDeviceId: String? = ""
        private set

    var sdkVersion: String? = ""
        private set

    /**
     * Platform "2" and env RELEASE are used unless their setters are called.
     */
    var platform: String = "2"
        private set

    var env: Env = Env.RELEASE
        private set

    var initOAID: Boolean = true
        private set

    fun build(): Config {
        return Config(
            appName,
            deviceId,
            platform,
            env,
            sourceDeviceId,
            sdkVersion,
            initOAID
        )
    }

    fun deviceId(deviceId: String): ConfigBuilder {
        this.deviceId = deviceId
        return this
    }

    fun env(env: Env): ConfigBuilder {
        this.env = env
        return this
    }

    fun initOAID(initOAID: Boolean): ConfigBuilder {
        this.initOAID = initOAID
        return this
    }

    fun platform(platform: String): ConfigBuilder {
        this.platform = platform
        return this
    }

    fun sdkVersion(sdkVersion: String?): ConfigBuilder {
        this.sdkVersion = sdkVersion
        return this
    }

    fun sourceDeviceId(sourceDeviceId: String?): ConfigBuilder {
        this.sourceDeviceId = sourceDeviceId
        return this
    }
}
