/*
 * Pairs the double-password email activity with a new BindEmailDoublePwdModel and adds no
 * behaviour beyond the base presenter.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaRen.sdk.platform.common.mvp.BaseMvpPresenter

class BindEmailDoublePwdPresenter(activity: BindEmailDoublePwdActivity) :
    BaseMvpPresenter<BindEmailDoublePwdActivity, BindEmailDoublePwdModel>(
        activity,
        BindEmailDoublePwdModel()
    ){

}
