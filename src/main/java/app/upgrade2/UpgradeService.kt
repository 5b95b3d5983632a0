package app.upgrade2

import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.zennorio.upgrade.entities.LatestReleaseBean
import com.landaren.zennorio.upgrade.entities.ReportStrategyVoBean

import dj.z_2

import app.net.CloudApi
import app.service3.RetrofitClient

class UpgradeService {

    /**
     * Both methods get CloudApi through RetrofitClient.create on every call; this class stores
     * nothing.
     */
    fun getLatestRelease(): z_2<LatestReleaseBean>? {
        return RetrofitClient.create(CloudApi::class.java).latestRelease()
    }

    fun reportStrategy(reportStrategyVoBean: ReportStrategyVoBean): z_2<BaseBean<Any>>? {
        return RetrofitClient.create(CloudApi::class.java)
                .reportStrategyData(reportStrategyVoBean)
    }
}
