/*
 * Thin wrapper over CloudApi that creates a Retrofit proxy through RetrofitClient on each call,
 * exposing the latest-release query and the strategy report as Observables.
 */
package app.upgrade2

import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.zennorio.upgrade.entities.LatestReleaseBean
import com.landaren.zennorio.upgrade.entities.ReportStrategyVoBean

import io.reactivex.Observable

import app.net.CloudApi
import app.service3.RetrofitClient

class UpgradeService {

    fun getLatestRelease(): Observable<LatestReleaseBean>? {
        // Nothing is sent here. The request runs only when the caller subscribes to the returned
        // Observable.
        return RetrofitClient.create(CloudApi::class.java).getLatestRelease()
    }

    fun reportStrategy(reportStrategyVoBean: ReportStrategyVoBean): Observable<BaseBean<Any>>? {
        return RetrofitClient.create(CloudApi::class.java)
                .reportStrategyData(reportStrategyVoBean)
    }
}
