/*
 * Surface view that converts touch events into parallel arrays for a listener and reports surface
 * size through a callback registered later. onTouchEvent fills pointer ids, actions, normalized
 * positions and a primary flag, treating the first finger down as primary until it lifts or the
 * gesture is cancelled. The listener-taking constructor records the view as lastInstance and saves
 * each new surface size; setup() reads that size at once and keeps a callback for later changes.
 */
package com.landaren.prinevia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

public class TouchableSurfaceView extends SurfaceView {
  private static final String TAG = "TouchableSurfaceView";

  /**
   * Set only by the listener-taking constructor; setup() and teardown() do nothing while it is
   * null.
   */
  private static TouchableSurfaceView lastInstance = null;

  private ITouchableSurfaceView mTouchListener;

  private int mPrimaryFingerId = -1;

  public TouchableSurfaceView(Context context) {
    super(context);
  }

  private long lastSurfaceWidth = -1;
  private long lastSurfaceHeight = -1;
  // Event of PrimarySurfaceSizeChanged
  private Callback onSurfaceChanged = null;

  /**
   * getSize is called once and invalidated at once, receiving the last size, or -1, -1 before any
   * surfaceChanged.
   */
  public static void setup(long engine, long getSize, long onSizeChanged) {
    if (lastInstance != null) {
      Callback cb = new Callback(getSize, engine);
      cb.call2(lastInstance.lastSurfaceWidth, lastInstance.lastSurfaceHeight);
      cb.invalidate();
      lastInstance.onSurfaceChanged = new Callback(onSizeChanged, engine);
    }
  }

  public static void teardown() {
    if (lastInstance != null) {
      // The field is not nulled, so later surface events still call call2 on the invalidated
      // callback.
      if (lastInstance.onSurfaceChanged != null) lastInstance.onSurfaceChanged.invalidate();
    }
  }

  @Override
  public boolean onTouchEvent(@NonNull MotionEvent event) {
    // Arrays are sized by pointer count, but DOWN and UP fill one entry; ei counts the filled
    // entries.
    int[] action = new int[event.getPointerCount()];
    int[] pid = new int[event.getPointerCount()];
    float[] pos = new float[event.getPointerCount() * 3]; // x,y,size
    boolean[] primary = new boolean[event.getPointerCount()];

    // Dividing by the view size gives coordinates normally in 0 to 1; a zero size yields infinity
    // or NaN, not an exception.
    float w = getWidth(), h = getHeight();

    int ei = 0;

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_POINTER_DOWN:
        {
          int idx = event.getActionIndex();
          action[ei] = event.getActionMasked();
          pid[ei] = event.getPointerId(idx);
          pos[ei + 0] = event.getX(idx) / w;
          pos[ei + 1] = event.getY(idx) / h;
          pos[ei + 2] = event.getSize(idx);
          // Only ACTION_DOWN starts a gesture and sets the primary finger; later fingers are never
          // primary.
          if (action[ei] == MotionEvent.ACTION_DOWN) {
            mPrimaryFingerId = pid[ei];
            primary[ei] = true;
          } else {
            primary[ei] = false;
          }

          ei += 1;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        // MOVE lays pos out in planes of n = pointer count: x at i, y at n + i, size at 2n + i, so
        // two pointers give x0, x1, y0, y1, s0, s1; with one pointer this matches the DOWN layout.
        for (int i = 0; i < event.getPointerCount(); ++i) {
          action[ei] = event.getActionMasked();
          pid[ei] = event.getPointerId(i);
          pos[ei + 0] = event.getX(i) / w;
          pos[ei + event.getPointerCount() * 1] = event.getY(i) / h;
          pos[ei + event.getPointerCount() * 2] = event.getSize(i);
          if (pid[ei] == mPrimaryFingerId) {
            primary[ei] = true;
          } else {
            primary[ei] = false;
          }
          ei += 1;
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP:
        {
          int idx = event.getActionIndex();
          action[ei] = event.getActionMasked();
          pid[ei] = event.getPointerId(idx);
          pos[ei + 0] = event.getX(idx) / w;
          pos[ei + 1] = event.getY(idx) / h;
          pos[ei + 2] = event.getSize(idx);
          // Lifting the primary finger clears it; no remaining finger is promoted.
          if (pid[ei] == mPrimaryFingerId) {
            primary[ei] = true;
            mPrimaryFingerId = -1;
          } else {
            primary[ei] = false;
          }

          ei += 1;
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        for (int i = 0; i < event.getPointerCount(); ++i) {
          // A cancel is reported as ACTION_UP for every pointer and releases the primary finger.
          action[ei] = MotionEvent.ACTION_UP;
          pid[ei] = event.getPointerId(i);
          pos[ei + 0] = event.getX(i) / w;
          pos[ei + event.getPointerCount() * 1] = event.getY(i) / h;
          pos[ei + event.getPointerCount() * 2] = event.getSize(i);
          primary[ei] = false;
          if (pid[ei] == mPrimaryFingerId) {
            primary[ei] = true;
            mPrimaryFingerId = -1;
          } else {
            primary[ei] = false;
          }

          ei += 1;
        }
        break;
    }

    // Unhandled actions such as hover fill nothing and return false, leaving the event unconsumed.
    if (0 < ei) {
      mTouchListener.onTouchEventList(ei, pid, action, pos, primary);
      return true;
    }

    return false;
  }

  public void setListener(ITouchableSurfaceView touchListener) {
    mTouchListener = touchListener;
  }

  public TouchableSurfaceView(Context context, ITouchableSurfaceView touchListener) {
    super(context);
    mTouchListener = touchListener;
    lastInstance = this;

    this.getHolder()
        .addCallback(
            new SurfaceHolder.Callback() {
              @Override
              public void surfaceCreated(@NonNull SurfaceHolder holder) {}

              @Override
              public void surfaceChanged(
                  @NonNull SurfaceHolder holder, int format, int width, int height) {
                lastSurfaceWidth = width;
                lastSurfaceHeight = height;
                if (onSurfaceChanged != null) onSurfaceChanged.call2(width, height);
              }

              @Override
              public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                lastSurfaceWidth = -1;
                lastSurfaceHeight = -1;
                // Destruction is reported as a -1 by -1 size.
                if (onSurfaceChanged != null) onSurfaceChanged.call2(-1L, -1L);
              }
            });
  }

  public TouchableSurfaceView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TouchableSurfaceView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public TouchableSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
}
