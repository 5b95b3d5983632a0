/*
 * Declares the Retrofit endpoints of the dispatcher service for probing servers, requesting a
 * dispatch, reading, switching, leaving and acknowledging a queue ticket, and fetching status or
 * node data. Each method is a POST whose request object becomes the body. Each returns an RxJava
 * Observable, so nothing is sent until it is subscribed. Most results are wrapped in BaseBean, but
 * checkStatus and getNodesInfo use BaseEntity, so callers unwrap the two groups differently.
 * Several calls take QueueRequestBody, so one built request can serve the ticket, switch, leave
 * and acknowledge calls.
 */
package app.dispatch.api

import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.gamecloud.playcenter.bean.GetNodesInfoReq
import com.landaren.gamecloud.playcenter.bean.ListPingServerRequestBody
import com.landaren.gamecloud.playcenter.bean.ListPingServerRsp
import com.landaren.gamecloud.playcenter.bean.MihoyoNodeInfoList
import com.landaren.gamecloud.playcenter.bean.PaasDispatchRequestBody
import com.landaren.gamecloud.playcenter.bean.PreDispatchVerifyRequestBody
import com.landaren.gamecloud.playcenter.bean.PreDispatchVerifyResp
import com.landaren.gamecloud.playcenter.bean.PreQueueSwitchResp
import com.landaren.gamecloud.playcenter.bean.QueueRequestBody
import com.landaren.gamecloud.playcenter.bean.QueueResp
import com.landaren.gamecloud.playcenter.bean.StatusCheckResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface DispatchApi {

    /**
     * Every method here sends the same static urlname header with the value API_CLOUD.
     */
    @Headers("urlname:API_CLOUD")
    @POST("/dispatcher/api/listPingServer")
    fun listPingServer(
        @Body request: ListPingServerRequestBody
    ): Observable<BaseBean<ListPingServerRsp>>

    @Headers("urlname:API_CLOUD")
    @POST("/dispatcher/api/paasDispatch")
    fun paasDispatch(
        @Header("x-rpc-cg_ugc_rennotro") ugcRennotro: Int? = null,
        @Body request: PaasDispatchRequestBody
    ): Observable<BaseBean<DispatchResp>>

    @Headers("urlname:API_CLOUD")
    @POST("/dispatcher/api/getDispatchTicketInfo")
    fun getDispatchTicketInfo(
        @Body request: QueueRequestBody
    ): Observable<BaseBean<QueueResp>>

    @Headers("urlname:API_CLOUD")
    @POST("/dispatcher/api/statusCheck")
    fun checkStatus(
        @Body body: Map<String, String> = mapOf("biz_key" to "nap_cn")
    ): Observable<BaseEntity<StatusCheckResponse>>

    @Headers("urlname:API_CLOUD")
    @POST("/dispatcher/api/leaveDispatchQueue")
    fun leaveDispatchQueue(
        @Body request: QueueRequestBody
    ): Observable<BaseBean<Any>>

    @Headers("urlname:API_CLOUD")
    @POST("/dispatcher/api/getNodesInfo")
    fun getNodesInfo(
        @Body body: GetNodesInfoReq
    ): Observable<BaseEntity<MihoyoNodeInfoList>>

    @Headers("urlname:API_CLOUD")
    @POST("/dispatcher/api/preQueueSwitch")
    fun preQueueSwitch(
        @Body body: QueueRequestBody
    ): Observable<BaseBean<PreQueueSwitchResp>>

    @Headers("urlname:API_CLOUD")
    @POST("/dispatcher/api/preDispatchVerify")
    fun preDispatchVerify(
        @Body request: PreDispatchVerifyRequestBody,
    ): Observable<BaseBean<PreDispatchVerifyResp>>

    @Headers("urlname:API_CLOUD")
    @POST("/dispatcher/api/ackDispatchTicket")
    fun ackDispatchTicket(
        @Body request: QueueRequestBody,
    ): Observable<BaseBean<Any>>
}
