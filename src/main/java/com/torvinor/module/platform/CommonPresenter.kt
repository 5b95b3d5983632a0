/*
 * Binds a presenter to the given interface id, adding nothing to its base class.
 */
package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.BaseInterfacePresenterWithOutSub

@Suppress("MemberVisibilityCanBePrivate")
class CommonPresenter(currentInterfaceId: String) : BaseInterfacePresenterWithOutSub(currentInterfaceId)
