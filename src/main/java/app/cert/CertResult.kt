/*
 * Holds a certificate record that Gson fills from JSON, mapping md5_value, pem_download_url,
 * game_biz and package_name onto private fields that default to empty strings. Each getter first
 * checks the shared companion runtimeDirector. When it is set and isRedirect reports that getter's
 * index (0 to 3), the call is dispatched there and that result is returned instead of the field.
 */
package app.cert

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

data class CertResult(
    @SerializedName("md5_value") private val md5: String = "",
    @SerializedName("pem_download_url") private val url: String = "",
    @SerializedName("game_biz") private val gameBiz: String = "",
    @SerializedName("package_name") private val pkgName: String = ""
) {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

    }

    fun getMd5Text(): String {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                // The cast throws if the dispatched result is null or is not a String.
                return it.invocationDispatch(0, this, EmptyArgs.EMPTY) as String
            }
        }

        return this.md5
    }

    fun getUrlValue(): String {
        runtimeDirector?.let {
            if (it.isRedirect(1)) {
                return it.invocationDispatch(1, this, EmptyArgs.EMPTY) as String
            }
        }

        return this.url
    }

    fun getGameBizValue(): String {
        runtimeDirector?.let {
            if (it.isRedirect(2)) {
                return it.invocationDispatch(2, this, EmptyArgs.EMPTY) as String
            }
        }

        return this.gameBiz
    }

    fun getPkgNameValue(): String {
        runtimeDirector?.let {
            if (it.isRedirect(3)) {
                return it.invocationDispatch(3, this, EmptyArgs.EMPTY) as String
            }
        }

        return this.pkgName
    }
}
