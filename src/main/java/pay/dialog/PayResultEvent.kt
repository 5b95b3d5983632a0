/*
 * Serializable data holder that carries one PayResultBean and is also typed as Callback2.
 */
package pay.dialog

import app.pay4.PayResultBean
import app.util.Callback2
import java.io.Serializable

internal data class PayResultEvent(val result: PayResultBean): Callback2, Serializable
