/*
 * Extends the installation contract with moving an APK file and receiving install activity
 * results.
 */
package com.landaren.combo.interf;

import org.jetbrains.annotations.NotNull;

public interface IInstallationModuleInternal extends IInstallationModule {
    /**
     * 移动apk文件
     */
    @NotNull
    String moveApk();

    void handleInstallActivityResult(int resultCode, int requestCode);
}
