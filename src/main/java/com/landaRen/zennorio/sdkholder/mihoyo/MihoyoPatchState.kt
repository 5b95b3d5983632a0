package com.landaren.zennorio.sdkholder.mihoyo

/**
 * Patch state of the cloud SDK: whether an SDK was loaded and whether a test patch is in use.
 */
object MihoyoPatchState {
    private var sdkLoaded = false
    private var useFakePatch = false

    fun setSdkLoaded(loaded: Boolean) {
        sdkLoaded = loaded
    }

    fun checkUseFakePatch(): Boolean = useFakePatch

    fun switchToOfficial(official: Boolean) {
        useFakePatch = !official
    }
}
