/*
 * Editor-action listener that sorts each action by the time since the previous one. A gap larger
 * than timeInterval goes to onSingleEditorAction, any closer gap goes to onFastEditorAction, and
 * the chosen hook's result becomes the listener's return value. Both hooks return false unless
 * they are overridden or redirected through m__m.
 */
package com.landaRen.support.view;

import android.view.KeyEvent;
import android.widget.TextView;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class TimeEditorActionListener implements TextView.OnEditorActionListener {

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        RuntimeDirector m__m = TimeEditorActionListener.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (boolean) m__m.invocationDispatch(0, this, new Object[]{v, actionId, event});
        }
        boolean hasFast = false;
        long nowTime = System.currentTimeMillis();
        // The timestamp is updated on every action, so taps spaced 500 ms apart stay fast
        // indefinitely, because each gap is measured from the previous tap. A gap of exactly
        // timeInterval also counts as fast. Since mLastEditorActionTime starts at 0, the first
        // action is treated as single.
        if (nowTime - mLastEditorActionTime > timeInterval) {
            mLastEditorActionTime = nowTime;
            hasFast = onSingleEditorAction(v, actionId, event);
        } else {
            hasFast = onFastEditorAction(v, actionId, event);
        }
        mLastEditorActionTime = nowTime;
        return hasFast;
    }

    public boolean onFastEditorAction(TextView v, int actionId, KeyEvent event) {
        RuntimeDirector m__m = TimeEditorActionListener.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (boolean) m__m.invocationDispatch(2, this, new Object[]{v, actionId, event});
        }
        return false;
    }

    public boolean onSingleEditorAction(TextView v, int actionId, KeyEvent event) {
        RuntimeDirector m__m = TimeEditorActionListener.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return (boolean) m__m.invocationDispatch(1, this, new Object[]{v, actionId, event});
        }
        return false;
    }

    public static RuntimeDirector m__m;
    /**
     * Threshold in milliseconds; it is public, so the window can be changed per instance.
     */
    public long timeInterval = 1000;
    public long mLastEditorActionTime;
}
