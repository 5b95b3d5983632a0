/*
 * Shows a loading toast while a request runs and closes it once the request finishes, fails or
 * delivers its value. The activity that is current at construction is kept and checked before each
 * show or close, so both are skipped when it is null or finishing. The prompt text comes from
 * getNoticeText, with a localized default when that is empty.
 */
package com.torvinor.module.platform.http;

import android.app.Activity;
import android.text.TextUtils;

import com.torvinor.openapi.ComboApplication;
import com.torvinor.framework.utils.ComboLog;
import com.landaren.combo.dialog.ProgressDialog;
import com.landaren.combo.language.MultiLangManager;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;

public abstract class ProgressSubscriber<T> extends SimpleSubscriber<T> {

    public ProgressDialog mDialog;
    public Activity mActivity;

    public ProgressSubscriber() {
        super();
        // Captured once here, so onStart and dismissDialog never see a later activity switch.
        this.mActivity = ComboApplication.getCurrentActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mActivity != null && !mActivity.isFinishing()) {
            final String noticeText = TextUtils.isEmpty(getNoticeText()) ? MultiLangManager.INSTANCE.getString("phone_message_request") : getNoticeText();
            ReplaceableUIManager.INSTANCE.showToastWithLoading(noticeText);
        }
    }

    @Override
    public void onCompleted() {
        ComboLog.d("progress onCompleted");
        super.onCompleted();
        dismissDialog();
    }

    @Override
    public void onError(Throwable throwable) {
        dismissDialog();
        super.onError(throwable);
    }

    @Override
    public void onNext(T t) {
        // Closes the loading toast before call runs, the reverse of the parent's order.
        onCompleted();
        call(t);
    }

    /**
     * 网络请求loading的提示文字，为空时使用默认文字，可以被重写覆盖
     */
    @Deprecated
    public String getNoticeText() {
        return "";
    }

    public void dismissDialog() {
        if (mActivity != null && !mActivity.isFinishing()) {
            ReplaceableUIManager.INSTANCE.closeToastWithLoading();
        }
    }
}
