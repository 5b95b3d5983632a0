package com.landaren.platform.account.sdk

/**
 * Passport server environment; PassportPlatformHandler maps the server env number 0-5 onto it.
 */
enum class PorteEnv {
    PRODUCT, PRE, UE, DEV, SANDBOX, PTS
}
