/*
 * Supplies AbstractPayPlatProcessor with its A/B test manager and pay executor through two
 * overrides. A non-null m__m that reports index 1 or 0 as redirected takes over the matching call
 * via invocationDispatch. Otherwise each call constructs a new default object.
 */
package com.torvinor.module.pay.platform.impl

import com.torvinor.module.pay.platform.api.IABTestManager
import com.torvinor.module.pay.platform.api.IPayExecutor
import com.torvinor.module.pay.platform.impl.abtest.CloudABTestManager
import com.torvinor.module.pay.platform.impl.pay.CloudPayExecutor
import com.torvinor.module.pay.platform.impl.processor.AbstractPayPlatProcessor
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class CloudPayPlatProcessor : AbstractPayPlatProcessor() {
    override fun gatherABTestManager(): IABTestManager {
        return if (m__m?.isRedirect(1) == true) {
            // The cast throws if the dispatched result is null or of another type.
            m__m?.invocationDispatch(1, this, EmptyArgs.EMPTY) as IABTestManager
        } else {
            CloudABTestManager()
        }
    }

    override fun gatherPayExecutor(): IPayExecutor {
        return if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, EmptyArgs.EMPTY) as IPayExecutor
        } else {
            // Each call yields a new executor instance.
            CloudPayExecutor()
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
