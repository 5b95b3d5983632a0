/*
 * Runs a per-frame loop on its own render thread and forwards timing to callbacks given at
 * construction. start() creates the thread, whose first task calls startCb and registers with that
 * thread's Choreographer. Each doFrame calls doFrameCb and re-registers until stop() sets
 * stopping, when the next frame calls stopCb instead. triggerJobs() schedules a one-shot idle run
 * of invokeJobsCb. Static fields hold display settings shared by all instances.
 */
package com.landaren.prinevia;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.Choreographer;
import android.view.Display;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RenderLooper
    implements Choreographer.FrameCallback, MessageQueue.IdleHandler {
  /**
   * Set by stop() and cleared by doFrame on the render thread; volatile so stop()'s wait loop sees
   * the reset.
   */
  volatile boolean stopping = false;
  Callback invokeJobsCb = null;
  Callback doFrameCb = null;
  Callback startCb = null;
  Callback stopCb = null;
  static ArrayList<Integer> supportedRefreshRates = null;
  static int dropMode = 0;
  static int superResolutionVariant = 2;
  static long vsyncOffset = 0;
  static View sfTrigger = null;

  HandlerThread thread;

  static RenderLooper lastInstance = null;

  public RenderLooper(long engine, long invokeJobs, long doFrame, long start, long stop) {
    invokeJobsCb = new Callback(invokeJobs, engine);
    doFrameCb = new Callback(doFrame, engine);
    startCb = new Callback(start, engine);
    stopCb = new Callback(stop, engine);
    lastInstance = this;
  }

  public static int getDropMode() {
    return dropMode;
  }

  public static int getSuperResolutionVariant() {
    return superResolutionVariant;
  }

  public static int[] getSupportedRefreshRates() {
    // Falls back to a single 60 Hz entry, so callers never get an empty array.
    if (supportedRefreshRates == null || supportedRefreshRates.size() == 0) {
      supportedRefreshRates = new ArrayList<>();
      supportedRefreshRates.add(60);
    }

    int[] ret = new int[supportedRefreshRates.size()];
    for (int i = 0; i < supportedRefreshRates.size(); i++) {
      ret[i] = supportedRefreshRates.get(i);
    }
    return ret;
  }

  public static long getVsyncOffset() {
    return vsyncOffset;
  }

  /**
   * Keeps rates that are multiples of 60 or exactly 90, no higher than the current rate, without
   * duplicates; modes of 60, 90, 120 and 144 on a display at 120 Hz give [120, 90, 60].
   */
  public static void probeDisplay(Display display) {
    supportedRefreshRates = new ArrayList<>();
    // A null display leaves vsyncOffset unchanged.
    if(display == null) {
      supportedRefreshRates.add(60);
      return;
    }

    vsyncOffset = display.getAppVsyncOffsetNanos();
    int maxFps = Math.round(display.getRefreshRate());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Display.Mode[] supportedModes = display.getSupportedModes();
      for (Display.Mode mode : supportedModes) {
        int rate = Math.round(mode.getRefreshRate());
        if (rate % 60 != 0 && rate != 90) continue;
        if (rate > maxFps) continue;
        if (supportedRefreshRates.contains(rate)) continue;
        supportedRefreshRates.add(rate);
      }
    } else {
      float[] supportedModes = display.getSupportedRefreshRates();
      for (float mode : supportedModes) {
        int rate = Math.round(mode);
        if (rate % 60 != 0 && rate != 90) continue;
        if (rate > maxFps) continue;
        if (supportedRefreshRates.contains(rate)) continue;
        supportedRefreshRates.add(rate);
      }
    }
    // Highest refresh rate first
    Collections.sort(
        supportedRefreshRates,
        new Comparator<Integer>() {
          @Override
          public int compare(Integer integer, Integer t1) {
            return t1.compareTo(integer);
          }
        });
  }

  public static void setDropMode(int mode) {
    dropMode = mode;
  }

  public static void setSfTrigger(View t) {
    sfTrigger = t;
  }

  public static void setSuperResolutionVariant(int variant) {
    superResolutionVariant = variant;
  }

  @Override
  public void doFrame(long timeNanos) {
    doFrameCb.call2(timeNanos, vsyncOffset);
    // Frame callbacks fire once, so skipping the repost ends the loop; clearing stopping releases
    // stop()'s wait.
    if (stopping) {
      stopCb.call();
      stopping = false;
    } else {
      Choreographer.getInstance().postFrameCallback(this);
      if (sfTrigger != null) {
        try {
          sfTrigger.postInvalidate();
        } catch (Exception e) {
        }
      }
    }
  }

  @Override
  public boolean queueIdle() {
    invokeJobsCb.call();
    return false;
  }

  public void start() {
    thread = new HandlerThread("th-render", -1);
    thread.start();
    Handler handler = new Handler(thread.getLooper());
    stopping = false;
    // Choreographer.getInstance() is per looper thread, so registration must happen inside the
    // render thread, not in start()'s caller.
    handler.post(
        new Runnable() {
          @Override
          public void run() {
            startCb.call();
            Choreographer.getInstance().postFrameCallback(RenderLooper.this);
          }
        });
  }

  public void stop() {
    stopping = true;
    invokeJobsCb.invalidate();
    doFrameCb.invalidate();
    startCb.invalidate();
    stopCb.invalidate();
    lastInstance = null;
    // Wait briefly for the render thread to deliver the stop callback
    for (int i = 0; stopping && i < 500; i++) {
      try {
        Thread.sleep(1);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    thread.quitSafely();
    thread = null;
  }

  public void triggerJobs() {
    // Makes the call a no-op before start() or after stop().
    if (thread == null) return;
    Looper looper = thread.getLooper();
    if (looper == null) return;
    MessageQueue queue = looper.getQueue();
    if (queue == null) return;
    // Removing first keeps at most one registration, so repeated calls before the queue idles give
    // a single run.
    queue.removeIdleHandler(this);
    queue.addIdleHandler(this);
  }
}
