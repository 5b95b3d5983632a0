/*
 * Wraps the GT3 captcha library behind one shared instance. configGee builds a GT3GeetestUtils and
 * GT3ConfigBean for an Activity and installs a listener that bridges library callbacks to a list
 * of GeeSubscriber objects. On a button click, the listener uses each subscriber's key JSON as the
 * api1 data and requests a challenge, and it hands each dialog result to every subscriber's
 * onSuccess. startFlow, the dialog methods and onConfigurationChanged forward to the same utils
 * object, so configGee must run first. Each method and callback first checks its own class's m__m
 * for its index.
 */
package com.landaRen.sdk.platform.config;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.geetest.sdk.utils.GT3ServiceNode;
import com.torvinor.framework.utils.ComboLog;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.ArrayList;

import org.json.JSONObject;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

@Deprecated
public class GeeManager {
    /**
     * Separate from the listener's own m__m. Indexes 0 to 7 here and 0 to 8 in the listener are
     * each used once.
     */
    public static RuntimeDirector m__m;
    public static final GeeManager INSTANCE = new GeeManager();

    /**
     * Keeps subscribers in the order added. A subscriber added twice is stored and notified twice,
     * and the remove in onDestroy drops only its first occurrence.
     */
    public ArrayList<GeeSubscriber> subscribers = new ArrayList<>();

    /**
     * Both this field and gt3ConfigBean are null until configGee runs, and each later configGee
     * call replaces them. The listener reads the fields through the enclosing instance at call
     * time, so it uses whichever pair is current.
     */
    public GT3GeetestUtils gt3GeetestUtils;

    public GT3ConfigBean gt3ConfigBean;

    public static GeeManager getInstance() {
        if (m__m != null && m__m.isRedirect(0)) {
            return (GeeManager) m__m.invocationDispatch(0, null, EmptyArgs.EMPTY);
        }
        return INSTANCE;
    }

    public void add(GeeSubscriber subscriber) {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{subscriber});
            return;
        }
        this.subscribers.add(subscriber);
    }

    public void configGee(Activity activity) {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{activity});
            return;
        }
        gt3GeetestUtils = new GT3GeetestUtils(activity);
        gt3ConfigBean = new GT3ConfigBean();
        gt3ConfigBean.setPattern(1);
        gt3ConfigBean.setCanceledOnTouchOutside(false);
        gt3ConfigBean.setLang(null);
        gt3ConfigBean.setTimeout(10000);
        gt3ConfigBean.setWebviewTimeout(10000);
        gt3ConfigBean.setGt3ServiceNode(GT3ServiceNode.NODE_IPV6);
        gt3ConfigBean.setListener(new GT3Listener() {
            // 监听器自身的热修复分发器
            public static RuntimeDirector m__m;

            @Override
            public void onButtonClick() {
                if (m__m != null && m__m.isRedirect(5)) {
                    m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
                    return;
                }

                // Runs one request per subscriber and overwrites the bean's api1 JSON before each
                // one. With two subscribers, getGeetest is called twice and the second call
                // carries the second subscriber's key; with none, nothing is requested.
                for (GeeSubscriber subscriber : subscribers) {
                    JSONObject key = subscriber.getGeeKey();
                    // If a subscriber returns null from getGeeKey, key.toString() throws
                    // NullPointerException before anything is sent.
                    ComboLog.d("onButtonClick :" + key.toString());
                    gt3ConfigBean.setApi1Json(key);
                    gt3GeetestUtils.getGeetest();
                }
            }
            @Override
            public void onSuccess(String s) {
                // Apart from the redirect check this callback has no body. Subscribers hear of
                // success only through onDialogResult.
                if (m__m != null && m__m.isRedirect(2)) {
                    m__m.invocationDispatch(2, this, new Object[]{s});
                    return;
                }
            }


            @Override
            public void onFailed(GT3ErrorBean gt3ErrorBean) {
                if (m__m != null && m__m.isRedirect(3)) {
                    m__m.invocationDispatch(3, this, new Object[]{gt3ErrorBean});
                    return;
                }
                // Failures are only logged; subscribers get no notice of them.
                ComboLog.d("onError :" + gt3ErrorBean.toString());
            }

            @Override
            public void onDialogResult(String s) {
                if (m__m != null && m__m.isRedirect(6)) {
                    m__m.invocationDispatch(6, this, new Object[]{s});
                    return;
                }

                // The dialog result string is passed unchanged to every registered subscriber, in
                // list order.
                for (GeeSubscriber subscriber : subscribers) {
                    subscriber.onSuccess(s);
                }
            }


            // The statistics, close and captcha-code callbacks do nothing beyond their redirect
            // check.
            @Override
            public void onStatistics(String s) {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, new Object[]{s});
                    return;
                }
            }

            @Override
            public void onClosed(int i) {
                if (m__m != null && m__m.isRedirect(1)) {
                    m__m.invocationDispatch(1, this, new Object[]{i});
                    return;
                }
            }

            @Override
            public void onReceiveCaptchaCode(int i) {
                if (m__m != null && m__m.isRedirect(4)) {
                    m__m.invocationDispatch(4, this, new Object[]{i});
                    return;
                }
            }

            public void actionBeforeDialogShow(Dialog dialog) {
                if (m__m != null && m__m.isRedirect(7)) {
                    m__m.invocationDispatch(7, this, new Object[]{dialog});
                    return;
                }
                // 显示前先让窗口不可获取焦点，避免弹出系统栏
                dialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }

            // The focus flag set in actionBeforeDialogShow is cleared only after the system UI
            // visibility flags are applied below. This keeps the window unfocusable while those
            // flags take effect.
            public void actionAfterDialogShow(Dialog dialog) {
                if (m__m != null && m__m.isRedirect(8)) {
                    m__m.invocationDispatch(8, this, new Object[]{dialog});
                    return;
                }
                // 隐藏状态栏和虚拟按键
                dialog.getWindow()
                        .getDecorView()
                        .setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY                                    // 沉浸式
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN                                 // 全屏布局
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION                            // 隐藏导航栏
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE                                     // 稳定布局
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION                                   // 隐藏导航栏
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN                                        // 全屏
                        );
                // 恢复窗口可获取焦点
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // layoutInDisplayCutoutMode exists only from API 28 (P). Older devices skip the
                // cutout setting but still get the flags above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // 刘海屏短边填充
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    dialog.getWindow().setAttributes(lp);

                }
            }
        });
        gt3GeetestUtils.init(gt3ConfigBean);
    }

    public void startFlow() {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
            return;
        }
        // Throws NullPointerException if configGee has not run, because gt3GeetestUtils is still
        // null; the same holds for the three methods below.
        gt3GeetestUtils.startCustomFlow();
    }

    public void showSuccessDialog() {
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
            return;
        }
        gt3GeetestUtils.showSuccessDialog();
    }

    public void showFailedDialog() {
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
            return;
        }
        gt3GeetestUtils.showFailedDialog();
    }

    public void onConfigurationChanged() {
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
            return;
        }
        gt3GeetestUtils.changeDialogLayout();
    }

    public void onDestroy(GeeSubscriber subscriber) {
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, new Object[]{subscriber});
            return;
        }
        // Removes only this subscriber but calls destory on the utils object that all subscribers
        // share. The field is not cleared, so later calls reach the destroyed object unless
        // configGee runs again.
        subscribers.remove(subscriber);
        gt3GeetestUtils.destory();
    }
}
