/*
 * Declares a final model with no members, existing only to satisfy BaseMvpModel.
 */
package com.landaRen.sdk.platform.module.bind;

import com.landaRen.sdk.platform.common.mvp.BaseMvpModel;

public final class BindEmailDoublePwdModel implements BaseMvpModel {
}
