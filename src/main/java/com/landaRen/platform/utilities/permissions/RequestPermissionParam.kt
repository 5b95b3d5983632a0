/*
 * Carries a request code, one permission, a callback and optional UI texts for a single permission
 * request.
 */
package com.landaren.platform.utilities.permissions

class RequestPermissionParam(
    var requestCode: Int,
    var permission: String?,
    var callback: IRequestPermissionResultCallback?,
    var tipsUIParam: TipsUIParam?,
    var gotoSettingUIParam: GotoSettingUIParam?,
    val compatPermission: List<String>?
) {
    /**
     * Shorter form for callers without compatPermission, which it sets to null.
     */
    constructor(
        requestCode: Int,
        permission: String?,
        callback: IRequestPermissionResultCallback?,
        tipsUIParam: TipsUIParam?,
        gotoSettingUIParam: GotoSettingUIParam?
    ) : this(requestCode, permission, callback, tipsUIParam, gotoSettingUIParam, null)
}
