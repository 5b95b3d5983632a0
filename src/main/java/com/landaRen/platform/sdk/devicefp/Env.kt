/*
 * Declares Env, eight constants: four base names, each also repeated with an _OS suffix.
 */
package com.landaren.platform.sdk.devicefp

enum class Env{
    /**
     * Reordering these changes each constant's ordinal and compareTo results.
     */
    DEV,PTS,PRE,RELEASE,DEV_OS,PTS_OS,PRE_OS,RELEASE_OS
}
