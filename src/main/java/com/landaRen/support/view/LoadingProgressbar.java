/*
 * Drives a horizontal progress bar with a self-rescheduling Handler. setSchedule starts a tick
 * loop that raises progress by one per message, slows as it climbs, and stops scheduling at 90% of
 * the maximum. Passing the maximum switches to a finish loop that climbs by three every 10 ms,
 * then resets and hides the bar. The callback and reset share totleIndex and speed.
 */
package com.landaRen.support.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class LoadingProgressbar extends ProgressBar {

    public static final int WHAT_ATTENUATION = 291;
    public static final int WHAT_FINISH = 292;
    /**
     * When set and isRedirect returns true for a method's index (0 init, 1 setSchedule, 2 reset),
     * that method passes the call to invocationDispatch and skips its own body.
     */
    public static RuntimeDirector m__m;
    public Handler mTimeHandler;
    public float speed;
    public int totleIndex;

    public LoadingProgressbar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        init();
    }

    private void init() {
        RuntimeDirector director = LoadingProgressbar.m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, EmptyArgs.EMPTY);
            return;
        }
        // The callback field is initialised before the constructor body runs, so it is non-null
        // here; a Handler built this way binds to the calling thread's Looper.
        mTimeHandler = new Handler(callback);
    }

    public Handler.Callback callback = new Handler.Callback() {
        public static RuntimeDirector m__m;

        @Override
        public boolean handleMessage(Message msg) {
            RuntimeDirector director = m__m;
            if (director != null && director.isRedirect(0)) {
                return (Boolean) director.invocationDispatch(0, this, new Object[]{msg});
            }
            switch (msg.what) {
                case WHAT_ATTENUATION:
                    LoadingProgressbar.this.setProgress(++totleIndex);

                    // Speed falls with the square of the count: 170 at count 10, about 2.15 at
                    // count 89.
                    speed = (17000.0f / totleIndex) / totleIndex;

                    // With a maximum of 100 the loop stops at count 90 and schedules nothing more
                    // until the finish message.
                    if (totleIndex >= LoadingProgressbar.this.getMax() * 0.9) {
                        return false;
                    }

                    // Delay is 1000 / speed, truncated: 5 ms at count 10 but 465 ms at count 89,
                    // so ticks slow sharply near the stop point.
                    mTimeHandler.sendEmptyMessageDelayed(WHAT_ATTENUATION, (long) (1000f / speed));
                    break;

                case WHAT_FINISH:

                    // Drops any pending tick so the slow loop cannot keep raising progress during
                    // the finish.
                    mTimeHandler.removeMessages(WHAT_ATTENUATION);

                    LoadingProgressbar.this.setProgress(totleIndex += 3);

                    // Once the count reaches the maximum, progress is pinned to it before reset
                    // clears it to zero.
                    if (LoadingProgressbar.this.getMax() <= totleIndex) {

                        LoadingProgressbar.this.setProgress(LoadingProgressbar.this.getMax());

                        /**
                         * 恢复
                         */
                        LoadingProgressbar.this.reset();
                        LoadingProgressbar.this.setVisibility(GONE);
                        mTimeHandler.removeMessages(WHAT_FINISH);
                        return false;
                    }

                    // From 90 of 100 the count goes 93, 96, 99, 102, ending the loop on the fourth
                    // message.
                    mTimeHandler.sendEmptyMessageDelayed(WHAT_FINISH, 10);

                    break;
            }
            return false;
        }
    };


    public void reset() {
        RuntimeDirector director = LoadingProgressbar.m__m;
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, EmptyArgs.EMPTY);
            return;
        }
        // Zeroing totleIndex lets a later setSchedule start a new loop.
        LoadingProgressbar.this.setProgress(0);
        speed=60.0f;
        totleIndex=0;
    }


    /***
     * 设置进度
     *
     * @param schedule
     */
    public void setSchedule(int schedule) {
        RuntimeDirector director = LoadingProgressbar.m__m;
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, new Object[]{schedule});
            return;
        }

        // The loop starts only while totleIndex is 0 and no tick is queued, so repeated calls do
        // not queue extra loops.
        // reset() sets it back to 0.
        if (schedule != LoadingProgressbar.this.getMax() && totleIndex == 0
                && !mTimeHandler.hasMessages(WHAT_ATTENUATION)) {
            LoadingProgressbar.this.setVisibility(VISIBLE);
            mTimeHandler.sendEmptyMessage(WHAT_ATTENUATION);
        } else if (schedule == LoadingProgressbar.this.getMax()) {
            mTimeHandler.sendEmptyMessage(WHAT_FINISH);
        }
    }


}
