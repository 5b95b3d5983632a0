package com.landaren.sdk.rennotro.const_

/**
 * How the app was opened: a fresh start (onCreate) or a new intent to a running activity.
 */
enum class LaunchType {
    ON_CREATE, NEW_INTENT
}
