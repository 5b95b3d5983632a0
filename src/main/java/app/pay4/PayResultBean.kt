/*
 * Serializable immutable payment outcome holding a type, order number, optional message and
 * window-focus-check flag.
 */
package app.pay4

import com.landaren.gamecloud.pay.module.Type
import java.io.Serializable

data class PayResultBean(
    val type: Type,
    val orderNo: String,
    val message: String? = "",
    val needWindowFocusCheck: Boolean = false,
) : Serializable
