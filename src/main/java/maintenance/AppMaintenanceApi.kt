package maintenance

import com.landaren.zennorio.commonlib.bean.AppMaintenanceBean
import com.landaren.zennorio.commonlib.http.entity.BaseEntity

import dj.z_2

import ep.f_2
import ep.k_2

/**
 * Single request for the app-wide maintenance notice, wrapped in BaseEntity.
 */
interface AppMaintenanceApi {

    @k_2("urlname:API_CLOUD")
    @f_2("/gamer/api/getGlobalApplicationMaintenance")
    fun fetchMaintenance(): z_2<BaseEntity<AppMaintenanceBean>>
}
