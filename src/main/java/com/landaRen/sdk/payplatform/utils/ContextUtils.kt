/*
 * Holds a shared Context and a weakly referenced current Activity for helpers that need a Context
 * without being passed one.
 */
package com.landaren.sdk.payplatform.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

@SuppressLint("StaticFieldLeak")
object ContextUtils {

  var mContext: Context? = null
    private set
  var mCurrentActivityRef: WeakReference<Activity>? = null

  /**
   * Prefers the stored Context and falls back to the current Activity, which may already have been
   * collected.
   */
  fun getContext(): Context? {
    if (mContext != null) {
      return mContext
    }
    return mCurrentActivityRef?.get()
  }

  fun getActivity(): Activity? {
    return mCurrentActivityRef?.get()
  }

  fun setContext(context: Context) {
    mContext = context
  }

  fun setCurrentActivity(activity: Activity) {
    mCurrentActivityRef = WeakReference(activity)
  }
}
