package com.veldavan.face.api;

/**
 * Lets the flow ask the screen to show a message box and hear the user's answer.
 */
public interface IDTUICallBack {

    boolean onMessageBoxShow(String title, String msg, String positive, String negative, String isFreezed, MessageBoxCallBack callBack);

    interface MessageBoxCallBack {
        void onOK();

        void onCancel();
    }
}
