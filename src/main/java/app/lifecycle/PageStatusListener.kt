/*
 * Receives a page status string with optional extra data; extra defaults to a new Any().
 */
package app.lifecycle

interface PageStatusListener {

    fun refreshPageStatus(
        status: String,
        extra: Any = Any(),
    )

}
