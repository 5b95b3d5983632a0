/*
 * Builds a fresh CloudApi through RetrofitClient on each loginCall and returns its login
 * Observable, which sends nothing until subscribed.
 */
package app.net

import app.service3.RetrofitClient
import com.landaren.zennorio.bean.GameLoginBean
import com.landaren.zennorio.commonlib.bean.BaseBean
import io.reactivex.Observable

class CloudApiProvider  {

    fun loginCall(): Observable<BaseBean<GameLoginBean>> {
        return RetrofitClient.create(CloudApi::class.java).login()
    }

}
