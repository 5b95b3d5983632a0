package com.veldavan.face.api;

import android.widget.FrameLayout;

/**
 * The loading screen shown before the scan: spinner, authorization page and message box.
 */
public interface IDTLoadingFragment {

    FrameLayout getAuthorizationViewContainer();

    void showAuthorizationView();

    void hideAuthorizationView();

    void showLoadingView();

    void hideLoadingView();

    void onUILoadSuccess();

    void setCloseCallBack(IDTFragment.ICloseCallBack callBack);

    void showMessageBox(String title, String message, String okText, String cancelText, String iconName, IMessageBoxCB callBack);

    interface IMessageBoxCB {
        void onOK();

        void onCancel();
    }
}
