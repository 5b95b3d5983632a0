/*
 * Picks the Aerial implementation for the current region: AerialOS when ConfigCenter's current
 * config is oversea, otherwise AerialCN. It yields null when the chosen object's class cannot be
 * loaded.
 */
package com.landaren.combo.attribution.util

import com.landaren.aerial.cn.AerialCN
import com.landaren.aerial.core.IAerial
import com.landaren.aerial.os.AerialOS
import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

internal object AerialProxy {
    @JvmField
    var m__m: RuntimeDirector? = null;

    val aerial: IAerial? get() {
        val m__m = AerialProxy.m__m
        if (m__m != null && m__m.isRedirect(0)) {
            return m__m.invocationDispatch(0, this, EmptyArgs.EMPTY) as IAerial?;
        }
        // returns null when the matching Aerial module is not bundled
        return if (ConfigCenter.currentConfig().isOversea()) {
            // Referencing the object loads its class, which is why NoClassDefFoundError is caught
            // here. The getter is evaluated on every read, so the config check and class lookup
            // repeat each time.
            try {
                AerialOS
            } catch (error: NoClassDefFoundError) {
                null
            }
        } else {
            try {
                AerialCN
            } catch (error: NoClassDefFoundError) {
                null
            }
        }

    }
}
