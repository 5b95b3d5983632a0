/*
 * App-upgrade settings holding only an app id, protected from shrinking.
 */
package com.zennorio.scaffold

import androidx.annotation.Keep

@Keep
data class AppUpgrade(val appId: String)
