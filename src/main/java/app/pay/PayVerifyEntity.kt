/*
 * Gson model for a list of transaction ids. The txids getter and toString can each be redirected
 * through the shared m__m director; otherwise they return the stored list or a text form of it.
 */
package app.pay

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class PayVerifyEntity {

    @Expose
    @SerializedName("txids")
    val txids: List<String> = emptyList()
        get() {
            val director = m__m
            if (director?.isRedirect("243fc899", 0) == true) {
                return director.invocationDispatch("243fc899", 0, this, *EmptyArgs.EMPTY) as List<String>
            }
            return field
        }

    override fun toString(): String {
        val director = m__m
        if (director?.isRedirect("243fc899", 1) == true) {
            return director.invocationDispatch("243fc899", 1, this, *EmptyArgs.EMPTY) as String
        }
        // Reads txids through its getter, so a redirected getter also changes this output.
        return "PayVerifyEntity(txids=$txids)"
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
