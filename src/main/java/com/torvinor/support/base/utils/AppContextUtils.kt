/*
 * Keeps one static Context set by setAppContext; getAppContext returns its application context, or
 * null before any set.
 */
package com.torvinor.support.base.utils

import android.annotation.SuppressLint
import android.content.Context

/**
 * description: 只建议初始化用
 */
@SuppressLint("StaticFieldLeak")
object AppContextUtils {


    private var context: Context? = null

    fun setAppContext(context: Context){
        AppContextUtils.context = context
    }

    fun getAppContext():Context?{
        return context?.applicationContext
    }
}
