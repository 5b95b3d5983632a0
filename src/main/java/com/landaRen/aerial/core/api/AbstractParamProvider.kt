/*
 * Base for extra-param providers that need no setup, so init does nothing.
 */
package com.landaren.aerial.core.api

import android.content.Context

abstract class AbstractParamProvider : IExtraParamProvider {
    override fun init(context: Context) {
    }
}
