/*
 * Declares the Retrofit POST call that sends a RequestBean and gets back a ResponseBean wrapping a
 * list of AbTestBean experiments.
 */
package app.abtest2

import com.landaren.sora.sdk.abtest.bean.AbTestBean
import com.landaren.sora.sdk.abtest.bean.RequestBean
import com.landaren.sora.sdk.abtest.bean.ResponseBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AbTestService {
    @POST("data_abtest_api/config/experiment/list")
    fun fetchAbTestList(
        @Body requestBean: RequestBean,
    ): Call<ResponseBean<ArrayList<AbTestBean>>>

}
