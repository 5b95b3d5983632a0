/*
 * Collects experiment name constants as plain string keys.
 */
package com.torvinor.framework.experimental

object ExperimentName {
    /**
     * 通行证全端H5
     */
    const val PASSPORT_WEB_V2 = "passportWebV2"
}
