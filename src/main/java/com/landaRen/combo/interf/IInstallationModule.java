/*
 * Declares the APK installation module. installApk reports its outcome through an IInvokeCallback
 * while deleteApk returns nothing, and InvokeName holds the action strings for install, delete and
 * move requests.
 */
package com.landaren.combo.interf;

import com.landaren.combo.base.IInvokeCallback;

import org.jetbrains.annotations.NotNull;

public interface IInstallationModule extends IComboModuleInterfaceRoot, IGameLifecycle {

    final class InvokeName {
        @NotNull
        public static final String INSTALL_APK = "install_apk";
        @NotNull
        public static final String DELETE_APK = "delete_apk";
        @NotNull
        public static final String MOVE_APK = "move_apk";
        @NotNull
        public static final InvokeName INSTANCE = new InvokeName();

        private InvokeName() {
        }
    }


    void installApk(@NotNull String apkFilePath, @NotNull IInvokeCallback callback);

    void deleteApk(@NotNull String apkFilePath);
}
