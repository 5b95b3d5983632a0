// Stand-in for the QQ Open SDK (com.tencent.tauth), which no registry serves: only the members QqResultActivity calls.
package com.tencent.tauth;

public interface IUiListener {
    void onSuccess(Object o);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
