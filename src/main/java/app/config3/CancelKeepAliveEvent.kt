/*
 * Immutable event value that carries a page name and implements Callback2.
 */
package app.config3

import app.util.Callback2

data class CancelKeepAliveEvent(
    val pageName: String
) : Callback2
