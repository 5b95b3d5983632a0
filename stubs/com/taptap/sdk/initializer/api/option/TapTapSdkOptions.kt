// Stand-in for the TapTap SDK's init options as PredefinedProvider reads them.
package com.taptap.sdk.initializer.api.option

import android.content.Context
import com.taptap.sdk.initializer.api.model.RegionType

class TapTapSdkOptions(
    val context: Context,
    val gameVersion: String? = null,
    val channel: String? = null,
    val region: RegionType = RegionType.CN
)
