/*
 * Smaller passport contract: refreshes the cloud cookie token through a lambda and sets the box
 * and region cookie for a URL.
 */
package com.landaren.combo.interf

interface IPassportPlatformOSModule : IComboModuleInterfaceRoot, IGameLifecycle {
    fun refreshCookieTokenCloud(resultCallback: (String) -> Unit)

    fun setBoxAndRegionCookie(url: String)
}
