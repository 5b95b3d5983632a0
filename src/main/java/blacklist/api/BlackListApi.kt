package blacklist.api

import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.interfaces.blacklist.BlackListInfo
import dj.z_2
import ep.Headers
import ep.POST

/**
 * Takes no parameters; each call is tagged with urlname API_CLOUD.
 */
interface BlackListApi {
    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/getUserForbiddenInfo")
    fun getForbiddenInfo() : z_2<BaseEntity<BlackListInfo>>
}
