/*
 * Holds one shared, mutable list of ShareCallback listeners for the whole process.
 */
package app.share2

object CallbackRegistry {
     var callbacks: MutableList<ShareCallback> = mutableListOf()
}
