package com.landaren.platform.oaidkit

/**
 * Constant names are lowercase, so valueOf() and name use these exact strings.
 */
enum class OAIDResult {
    success, fail, unknown
}
