package app.http2

import com.landaren.zennorio.commonlib.bean.GetVibrationFileReq
import com.landaren.zennorio.commonlib.bean.GetVibrationFileResp
import com.landaren.zennorio.commonlib.bean.QueueNewsListBean
import com.landaren.zennorio.commonlib.bean.QueueNewsReqBody
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import dj.z_2
import ep.a_2
import ep.k_2
import ep.o_2

interface ZennoRioApi {

    /**
     * API_CLOUD is the name UrlNameInterceptor maps to the cloud API host.
     */
    @k_2("urlname:API_CLOUD")
    @o_2("/gamer/api/getVibrationFile")
    fun getVibrationFile(@a_2 body: GetVibrationFileReq): z_2<BaseEntity<GetVibrationFileResp>>

    @k_2("urlname:API_CLOUD")
    @o_2("/gamer/api/getQueueNewsList")
    fun getQueueNewsList(@a_2 body: QueueNewsReqBody = QueueNewsReqBody()): z_2<BaseEntity<QueueNewsListBean>>
}
