package app.remind

import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.interfaces.remind.RedDotRequest
import com.landaren.zennorio.interfaces.remind.RedDotResponse

import dj.z_2

import ep.a_2
import ep.k_2
import ep.o_2

interface RedDotApi {
    @k_2("urlname:API_FEEDBACK_REMIND")
    @o_2("red_dot/list")
    fun fetchRedDots(@a_2 request: RedDotRequest): z_2<BaseEntity<RedDotResponse>>
}
