/*
 * Wraps AppUtils extensions as top-level functions that take the receiver as their first argument,
 * each delegating straight to its extension. The file compiles to class AppUtilsCalls, and most
 * wrappers carry an Of-suffixed JvmName, so Java calls them as AppUtilsCalls.dp2pxOf and so on.
 */
@file:JvmName("AppUtilsCalls")

package utils

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.view.View
import java.io.File

// Call forms of the AppUtils extensions that callers use with the receiver as first argument.

@JvmName("dp2pxOf")
fun dp2px(value: Number): Int = value.dp2px()

@JvmName("sp2pxOf")
fun sp2px(value: Number): Int = value.sp2px()

@JvmName("colorToHexOf")
fun colorToHex(color: Int): String = color.colorToHex()

@JvmName("goneOf")
fun gone(view: View) = view.gone()

@JvmName("showOf")
fun show(view: View) = view.show()

@JvmName("safeDialogDismissOf")
fun safeDialogDismiss(dialog: Dialog, activity: Activity) = dialog.safeDialogDismiss(activity)

@JvmName("finishAndExitProcessOf")
fun finishAndExitProcess(activity: Activity) = activity.finishAndExitProcess()

@JvmName("isMainProcessOf")
fun isMainProcess(context: Context): Boolean = context.isMainProcess()

@JvmName("getVersionNameOf")
fun getVersionName(context: Context): String = context.getVersionName()

@JvmName("applySchedulersOf")
fun <T> applySchedulers(observable: io.reactivex.Observable<T>): io.reactivex.Observable<T> = observable.applySchedulers()

/**
 * Reads DEBUG from the com.landaren.zennorio BuildConfig, not from a BuildConfig in this package.
 */
fun isDebugBuild(): Boolean = com.landaren.zennorio.BuildConfig.DEBUG

/**
 * Calls getApplication() again on each read.
 */
val APPLICATION: Application
    get() = getApplication()

/**
 * For example, "abc" with default 0.0 gives 0.0, and "1e3" gives 1000.0.
 */
fun String.parseDoubleSafe(default: Double): Double = toDoubleOrNull() ?: default

@JvmName("parseDoubleSafeOf")
fun parseDoubleSafe(text: String, default: Double): Double = text.parseDoubleSafe(default)

/**
 * Both null and unparsable text give 0f.
 */
fun parseFloatOrZero(text: String?): Float = text?.toFloatOrNull() ?: 0f

fun deleteRecursively(file: File): Boolean = file.deleteRecursively()
