/*
 * Runtime-retained annotation choosing a cache implementation, HASH_MAP by default.
 */
package app.ui

import kotlinx.android.extensions.CacheImplementation

@Retention(AnnotationRetention.RUNTIME)
/**
 *
 * Caching strategy.
 *
 */
annotation class CacheSetting(val cache: CacheImplementation = CacheImplementation.HASH_MAP)
