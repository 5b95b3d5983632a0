/*
 * Retrofit endpoint that fetches the attribution report upload config for one app id, sending
 * client_type 2 unless the caller passes another value.
 */
package app.config

import app.network.ApiResponse
import app.network.UploadConfig
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface ConfigService {
  @GET("/sdk_global/apphub/api/getAttributionReportConfig")
  @Headers("Content-Type:application/json")
  fun loadConfig(@Query("app_id") appId: String,
    @Query("client_type") clientType: Int = 2): Call<ApiResponse<UploadConfig>>
}
