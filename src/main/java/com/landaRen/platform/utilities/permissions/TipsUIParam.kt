/*
 * Holds tips-dialog texts and whether that dialog should show.
 */
package com.landaren.platform.utilities.permissions

class TipsUIParam(
    var titleText: String?,
    var tipsText: String?,
    var cancelButtonText: String?,
    var confirmButtonText: String?,
    var needShowTipDialog: Boolean
) {
    /**
     * Sets the title and cancel texts empty and needShowTipDialog true.
     */
    constructor(tipsText: String?, buttonText: String?) : this("", tipsText, "", buttonText, true)

    /**
     * Sets all texts empty and turns the dialog off.
     */
    constructor() : this("", "", "", "", false)
}
