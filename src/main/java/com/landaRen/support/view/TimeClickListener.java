/*
 * Routes each click by the time since the previous click: more than timeInterval milliseconds
 * later goes to onSingleClick, otherwise to onFastClick. Every method first hands control to the
 * static RuntimeDirector when it reports a redirect for that method's index.
 */
package com.landaRen.support.view;

import android.view.View;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public abstract class TimeClickListener implements View.OnClickListener {

    public static RuntimeDirector m__m;

    public long mLastClickTime;

    public long timeInterval = 1000;

    @Override
    public void onClick(View v) {
        RuntimeDirector m__m = TimeClickListener.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{v});
            return;
        }
        long nowTime = System.currentTimeMillis();
        // With the default 1000, clicks at 0, 600 and 1700 ms give single, fast, single; the first
        // click is single because mLastClickTime starts at 0.
        if (nowTime - mLastClickTime > timeInterval) {
            onSingleClick(v);
        } else {
            onFastClick(v);
        }
        // Updated after fast clicks too, so rapid tapping keeps every click after the first
        // counted as fast.
        mLastClickTime = nowTime;
    }

    public void onSingleClick(View v) {
        RuntimeDirector m__m = TimeClickListener.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{v});
        }
    }

    public void onFastClick(View v) {
        RuntimeDirector m__m = TimeClickListener.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{v});
        }
    }

    public TimeClickListener(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public TimeClickListener(){
        this.timeInterval = 1000;
    }


}
