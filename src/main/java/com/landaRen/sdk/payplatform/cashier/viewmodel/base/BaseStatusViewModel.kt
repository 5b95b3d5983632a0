/*
 * Base ViewModel exposing a screen state flow that starts at BaseInit.
 */
package com.landaren.sdk.payplatform.cashier.viewmodel.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Description:This is base ViewModel
 */

internal open class BaseStatusViewModel : ViewModel(){
    val cViewState = MutableStateFlow<ViewState>(ViewState.BaseInit)
    /**
     * Read-only view of cViewState, for collectors that observe each state set on it.
     */
    val viewState: StateFlow<ViewState> = cViewState.asStateFlow()

}
