/*
 * Wraps a decoded server reply of message, return code and a self-checking payload, and judges
 * whether the reply can be used.
 */
package app.network

import com.google.gson.annotations.SerializedName

/// 实际的网络返回接口
open class ApiResponse<T : Validatable>(
    /// 返回信息
    @SerializedName("message") val msg: String = "",

    /// 结果
    @SerializedName("retcode") val code: Int = -1,

    /// 返回data
    @SerializedName("data") val data: T
) {
    /// copy构造函数，进行检查
    constructor(response: ApiResponse<T>) : this(
        response.msg,
        response.code,
        response.data
    )

    fun isValid(): Boolean {
        // Copying through the constructor reruns Kotlin's non-null parameter checks, so a field
        // left null by reflection fails here, and the && then skips data.isValid().
        return kotlin.runCatching { ApiResponse<T>(this@ApiResponse) }.isSuccess && data.isValid()
    }

    override fun toString(): String {
        return "message: $msg, retcode: $code, data: $data"
    }
}
