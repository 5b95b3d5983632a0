// Stand-in for the TapTap SDK's region type.
package com.taptap.sdk.initializer.api.model

enum class RegionType { CN, GLOBAL }
