/*
 * Names an experiment with separate debug and release ids.
 */
package com.landaren.sora.sdk.abtest.bean

data class RegisterExpBean(
    val name: String,
    val debugId: Int,
    val releaseId: Int) {
    /**
     * Declared outside the constructor, so equals, hashCode and toString ignore it; null until a
     * result is stored.
     */
    internal var data: AbTestBean? = null
}
