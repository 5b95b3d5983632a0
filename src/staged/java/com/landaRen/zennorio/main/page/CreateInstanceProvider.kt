/*
 * Factory function that returns a new CloudApiProvider on every call.
 */
package com.landaren.zennorio.main.page

import app.net.CloudApiProvider

internal object CreateInstanceProvider : () -> CloudApiProvider {
    override fun invoke(): CloudApiProvider {
        return CloudApiProvider()
    }
}
