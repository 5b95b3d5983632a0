/*
 * Global holder for an environment code string and a helper that builds request header maps. The
 * code defaults to "0", and isDev tests it against a fixed set of codes.
 */
package com.torvinor.support.base

object H {

    @JvmField
    var env: String = "0"

    fun getEnv(): String {
        return env
    }

    fun setEnv(env: String) {
        this.env = env
    }

    fun isDev(): Boolean {
        // Only the exact strings "1", "3", "6" and "7" count as dev, so "0", an empty string or
        // any other value returns false.
        return "1" == getEnv() || "3" == getEnv() || "6" == getEnv() || "7" == getEnv()
    }

    fun getHeader(): MutableMap<String, String> {
        // Returns a new empty map on every call, so callers can modify it freely.
        return HashMap()
    }

    fun getHeader(ext: Map<String, String>): Map<String, String> {
        val header: MutableMap<String, String> = getHeader().toMutableMap()
        // The base map is empty, so the result holds just the entries of ext, copied into a
        // separate map.
        header.putAll(ext)
        return header
    }
}
