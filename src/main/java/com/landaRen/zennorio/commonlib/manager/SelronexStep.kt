/*
 * Lists three named steps, each paired with a lowercase string key.
 */
package com.landaren.zennorio.commonlib.manager

public enum class SelronexStep(val step: String) {

    INIT("init"),

    REPORTER("reporter"),

    INSTALL_PATCH_RESULT("install_patch_result"),

    ;

}
