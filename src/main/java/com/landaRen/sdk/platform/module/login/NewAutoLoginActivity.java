/*
 * Shows the loading screen for automatic login, under the UI key "Common.Loading". onCreate starts
 * an 80-second one-shot timer. When it fires, the timer records an event through H5LogProxy with
 * the load start and finish times, and closes the screen if it is still the current one. onDestroy
 * cancels the task and the timer, and finish records the finish time. Back presses are
 * intercepted, and the screen fades out when it leaves.
 */
package com.landaRen.sdk.platform.module.login;

import android.content.Intent;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.module.login.view.AutoLoginNoticeNewLayout;
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity;
import com.landaren.combo.account.ComboLoginManager;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.trace.H5LogProxy;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * 自动登录加载页面
 */
public class NewAutoLoginActivity extends BaseInterfaceActivity {

    public static RuntimeDirector m__m;
    public AutoLoginNoticeNewLayout mLayout;
    /**
     * Both are created in onCreate and released in onDestroy; they stay null before onCreate and
     * after onDestroy.
     */
    public TimerTask reportTask = null;
    private Timer reportTimer = null;
    /**
     * Both times are millisecond timestamps stored as strings. The finish time stays empty until
     * finish runs, so a report sent while the screen is still loading has an empty finish time.
     */
    public String loadingStartTime = "";
    public String loadingFinishTime = "";

    public NewAutoLoginActivity(SdkActivity SdkActivity, Intent intent) {
        super("Common.Loading", SdkActivity);
        mLayout = new AutoLoginNoticeNewLayout(SdkActivity);
        SdkActivity.setContentView(mLayout);
    }

    private void kibanaReport() {
        if (m__m != null) {
            if (m__m.isRedirect(5)) {
                m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
                return;
            }
        }

        // The map goes to recordEvent as one event: a fixed error type plus the two times.
        HashMap map = new HashMap<>();
        map.put("error_type", "autologin loading always");
        map.put("loading_start_time", loadingStartTime);
        map.put("loading_finish_time", loadingFinishTime);
        H5LogProxy.INSTANCE.recordEvent(map);
    }

    @Override
    public void onDestroy() {
        if (m__m != null) {
            if (m__m.isRedirect(4)) {
                m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
                return;
            }
        }

        super.onDestroy();
        // Cancelling stops a pending report once the screen is destroyed, and setting the fields
        // to null releases them.
        if (reportTask != null) {
            reportTask.cancel();
            reportTask = null;
        }
        if (reportTimer != null) {
            reportTimer.cancel();
            reportTimer = null;
        }
    }

    @Override
    public boolean interceptBackPressed() {
        if (m__m != null) {
            if (m__m.isRedirect(0)) {
                return (boolean) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            }
        }

        // Returns true for every back press that is not redirected, so back is intercepted while
        // loading.
        return true;
    }

    @Override
    public void onExitAnim() {
        if (m__m != null) {
            if (m__m.isRedirect(2)) {
                m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
                return;
            }
        }

        // An enter animation of 0 means none, so the only visible transition is the outgoing
        // screen fading out.
        getSdkActivity().overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public void finish() {
        if (m__m != null) {
            if (m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
                return;
            }
        }

        super.finish();
        // The finish time is stamped after the base finish returns.
        loadingFinishTime = String.valueOf(System.currentTimeMillis());
    }

    @Override
    public void onCreate() {
        if (m__m != null) {
            if (m__m.isRedirect(3)) {
                m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
                return;
            }
        }

        super.onCreate();

        // 加载超时后上报并关闭页面
        reportTask = new TimerTask() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                if (m__m != null) {
                    if (m__m.isRedirect(0)) {
                        m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                        return;
                    }
                }

                // Runs on the Timer's background thread. The report is sent before the checks
                // below, so it is recorded even when the screen has already moved on.
                kibanaReport();
                SdkActivity act = getSdkActivity();
                // The screen is finished only if the host activity is still alive and still shows
                // this model. The finish is posted to the UI thread because this code runs on the
                // timer thread.
                if (act != null && !act.isFinishing() && act.getBaseModel() instanceof NewAutoLoginActivity) {
                    act.runOnUiThread(new Runnable() {
                        public static RuntimeDirector m__m;

                        @Override
                        public void run() {
                            if (m__m != null) {
                                if (m__m.isRedirect(0)) {
                                    m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                                    return;
                                }
                            }

                            act.finish();
                        }
                    });
                }
            }
        };

        reportTimer = new Timer();

        // Fires once, 80000 ms (80 seconds) after onCreate, unless onDestroy cancels it first.
        reportTimer.schedule(reportTask, 80000);

        loadingStartTime = String.valueOf(System.currentTimeMillis());
        if (SDKInfo.INSTANCE.isZennoRio()) {
            ComboLoginManager.INSTANCE.onShowLoginView();
        }
    }
}
