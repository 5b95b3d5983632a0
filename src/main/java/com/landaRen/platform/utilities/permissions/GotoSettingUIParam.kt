/*
 * Holds the four nullable texts for a go-to-settings prompt.
 */
package com.landaren.platform.utilities.permissions

class GotoSettingUIParam(
    var titleText: String?,
    var tipsText: String?,
    var cancelButtonText: String?,
    var confirmButtonText: String?,
)
