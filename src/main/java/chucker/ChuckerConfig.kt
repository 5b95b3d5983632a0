/*
 * Configuration object that Chucker.installCollector and ChuckerInterceptor.Builder.collector
 * accept. Only showNotification is kept as a property.
 */
package chucker

import android.content.Context
import com.chuckerteam.chucker.api.RetentionManager

/**
 * Context and retentionPeriod are plain constructor parameters and are not stored. JvmOverloads
 * gives Java callers overloads that leave out the trailing defaults.
 */
class ChuckerConfig @JvmOverloads constructor (
    context: Context,
    var showNotification: Boolean = true,
    retentionPeriod: RetentionManager.Period = RetentionManager.Period.ONE_WEEK,
) {

    @Deprecated(
        "This fun will be removed in 4.x release as part of Throwable functionality removal.",
        replaceWith = ReplaceWith(""),
        level = DeprecationLevel.WARNING
    )
    /**
     * Ignores both arguments and returns at once.
     */
    fun deprecatedNoOp(
        @Suppress("UNUSED_PARAMETER") exportInternalErrors: Any?,
        @Suppress("UNUSED_PARAMETER") throwableFactory: Any?,
    ) { }
}
