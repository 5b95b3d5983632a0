/*
 * Contract for fetching experiment configuration synchronously or asynchronously, and for clearing
 * its cache.
 */
package app.abtest

interface AbTestManager {
    fun fetchSync(): Boolean
    fun clearCache()
    fun fetchAsync(listener: AbTestListener)
}
