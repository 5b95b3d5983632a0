/*
 * RxJava consumer for a game-login response wrapped in BaseBean; it ignores the value entirely.
 */
package com.landaren.zennorio.main.page

import com.landaren.zennorio.bean.GameLoginBean
import com.landaren.zennorio.commonlib.bean.BaseBean
import io.reactivex.functions.Consumer

internal object GameLoginConsumer : Consumer<BaseBean<GameLoginBean>> {
    override fun accept(t: BaseBean<GameLoginBean>?) {}
}
