/*
 * Holds string constants naming feature keys, such as isGooglePayV2.
 */
package com.torvinor.framework.drm

object FeatureId {

    const val IS_GOOGLE_PAY_V2 = "isGooglePayV2"
}
