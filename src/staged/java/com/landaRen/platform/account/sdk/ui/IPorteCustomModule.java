/*
 * Callback contract with init and unInit methods for a custom module.
 */
package com.landaren.platform.account.sdk.ui;

public interface IPorteCustomModule {
    void init();

    void unInit();

}
