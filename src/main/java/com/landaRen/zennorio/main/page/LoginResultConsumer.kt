/*
 * Singleton RxJava consumer for a BaseBean wrapping a GameLoginBean; accept receives the account
 * login response and does no work with it.
 */
package com.landaren.zennorio.main.page

import com.landaren.zennorio.bean.BaseBean
import com.landaren.zennorio.bean.GameLoginBean
import io.reactivex.functions.Consumer

/**
 * @Description account登录回调 Consumer
 **/
object LoginResultConsumer : Consumer<BaseBean<GameLoginBean>> {
    override fun accept(it: BaseBean<GameLoginBean>) {
    }


}
