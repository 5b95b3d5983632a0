/*
 * Base subscriber that hands each value to the abstract call and turns errors into localized
 * toasts on the main thread. onError first passes the error to the parent. Unless
 * interruptOnError(true) was set after onStart, it then posts a runnable that picks a message by
 * exception type, logs the error and finally calls onCompleted, so subclasses that clean up there
 * also clean up on failure. isApiExceptionShow and getAPIExceptionShow let subclasses silence or
 * reword business-error messages.
 */
package com.torvinor.module.platform.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.landaRen.support.http.ZennoRioException;
import com.landaRen.support.http.SafeSubscriber;
import com.torvinor.framework.utils.ComboLog;
import com.landaren.combo.language.MultiLangManager;
import retrofit2.adapter.rxjava.HttpException;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class SimpleSubscriber<T> extends SafeSubscriber<T> {

    /**
     * Main-looper handler, so error toasts reach the UI thread whatever thread onError is called
     * on.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean interruptEnabled = false;

    @Override
    public void onStart() {
        super.onStart();
        ComboLog.i("SimpleSubscriber onStart");
        // Reset on every start, so interruptOnError(true) only takes effect if it is called after
        // onStart.
        interruptEnabled = false;
    }

    @Override
    public void onCompleted() {
        ComboLog.i("http complete");
    }

    @Override
    public void onError(final Throwable throwable) {
        super.onError(throwable);

        // When interrupted, no toast is shown and this path never calls onCompleted.
        if (interruptEnabled) return;

        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                MultiLangManager multiLangManager = MultiLangManager.INSTANCE;
                //网络不可用时的错误消息
                final String NETWORK_IS_DISABLE = multiLangManager.getString("network_no_connection");
                //未知错误
                final String HTTP_UNKNOWN_HOST = multiLangManager.getString("http_unknow_host");
                //连接超时
                final String HTTP_TIME_OUT = multiLangManager.getString("http_time_out");

                //业务逻辑错误
                if (throwable instanceof ZennoRioException) {
                    if (isApiExceptionShow()) {
                        final Handler handler = new Handler(Looper.getMainLooper());
                        // The business-error toast is delayed 200 ms, while the other branches
                        // show theirs at once.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Precedence: the subclass's custom text first, then the generic
                                // unknown-host text when the server description is empty,
                                // otherwise the server description.
                                if (!TextUtils.isEmpty(getAPIExceptionShow())) {
                                    showToast(getAPIExceptionShow());
                                } else if (TextUtils.isEmpty(((ZennoRioException) throwable).getDescribe())) {
                                    showToast(HTTP_UNKNOWN_HOST);
                                } else {
                                    // 显示后台返回的异常信息
                                    showToast(((ZennoRioException) throwable).getDescribe());
                                }
                            }
                        }, 200);
                    }
                    ComboLog.e("http error " + throwable.getMessage());
                } else if (throwable instanceof HttpException) {
                    HttpException error = (HttpException) throwable;
                    // 429 is checked before the general 4xx branch so that it gets its own
                    // message.
                    if (error.code() == 429){
                        String tip = multiLangManager.getString("status_code_429");
                        showToast(tip);
                    }else if (String.valueOf(((HttpException) throwable).code()).startsWith("4")) {
                        String tip = multiLangManager.getString("status_code_4xx");
                        showToast(tip + "(" + error.code() + ")");
                    } else if (String.valueOf(((HttpException) throwable).code()).startsWith("5")) {
                        String tip = multiLangManager.getString("status_code_5xx");
                        showToast(tip + "(" + error.code() + ")");
                    } else {
                        // Codes outside 4xx and 5xx, such as 3xx, fall back to the unknown-host
                        // text.
                        showToast(HTTP_UNKNOWN_HOST);
                    }
                } else if (throwable instanceof UnknownHostException) {
                    showToast(HTTP_UNKNOWN_HOST);
                } else if (throwable instanceof SocketTimeoutException) {
                    showToast(HTTP_TIME_OUT);
                } else if (throwable instanceof ConnectException) {
                    showToast(HTTP_UNKNOWN_HOST);
                } else {
                    showToast(HTTP_UNKNOWN_HOST);
                }
                ComboLog.w(throwable);
                // Runs after the toast, so a subclass's onCompleted, such as a loading dismiss,
                // also runs on errors.
                onCompleted();
            }
        });
    }

    @Override
    public void onNext(T t) {
        // Delivers before completing, so the work of call is already done when onCompleted runs.
        call(t);
        onCompleted();
    }

    public void interruptOnError(boolean interrupt) {
        interruptEnabled = interrupt;
    }

    /**
     * 子类实现
     */
    public abstract void call(T t);

    /**
     * apiException是否需要显示提示
     * @return false  不进行后台错误提示
     */
    public boolean isApiExceptionShow() {
        return true;
    }

    /**
     * 获取自定义后台错误返回消息
     */
    public String getAPIExceptionShow() {
        return "";
    }

    public void showToast(String msg) {
        ReplaceableUIManager.INSTANCE.showToast(msg, "negative");
    }
}
