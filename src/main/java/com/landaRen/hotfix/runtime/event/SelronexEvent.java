/*
 * Plain enum of constants with no fields; ordinals follow declaration order.
 */
package com.landaren.hotfix.runtime.event;

public enum SelronexEvent {
    PATCH_DOWNLOAD,
    PATCH_APPLY,
    PATCH_INSTALL,
    PATCH_UNINSTALL,
    PATCH_DEGRADE_UNINSTALL,
    PATCH_CACHE_INSTALL
}
