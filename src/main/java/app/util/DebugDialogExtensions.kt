/*
 * Each function passes its receiver activity, which may be null, to the top-level function of the
 * same name as the first argument, and returns whatever builder that call gives back. The vararg
 * forms copy their items into an array first.
 */
package app.util

import android.app.Activity
import androidx.appcompat.app.AlertDialog

// Receiver forms of the input dialogs in CommonUtilsKt.kt, as the debug pages call them.
fun Activity?.showInputDialog(items: Array<String>, callback: (List<String>) -> Unit): AlertDialog.Builder? = showInputDialog(this, items, callback)

fun Activity?.showSingleChoiceDialog(items: Array<String>, checkItem: Int = 0, callback: (Int) -> Unit): AlertDialog.Builder? = showSingleChoiceDialog(this, items, checkItem, callback)

fun Activity?.showPairInputDialog(items: Array<Array<String>>, callback: (List<String>) -> Unit): AlertDialog.Builder? = showPairInputDialog(this, items, callback)

/**
 * The vararg of arrays compiles to the same JVM signature as the Array<Array<String>> form above,
 * so it needs its own JVM name.
 */
@JvmName("showPairInputDialogVararg")
fun Activity?.showPairInputDialog(vararg items: Array<String>, callback: (List<String>) -> Unit): AlertDialog.Builder? = showPairInputDialog(this, arrayOf(*items), callback)

/**
 * The vararg form always preselects item 0, the same as the default checkItem of the array form.
 */
fun Activity?.showSingleChoiceDialog(vararg items: String, callback: (Int) -> Unit): AlertDialog.Builder? = showSingleChoiceDialog(this, arrayOf(*items), 0, callback)

/**
 * Like the pair form, this vararg of strings would clash on the JVM with the Array<String>
 * overload without the JvmName.
 */
@JvmName("showInputDialogVararg")
fun Activity?.showInputDialog(vararg items: String, callback: (List<String>) -> Unit): AlertDialog.Builder? = showInputDialog(this, arrayOf(*items), callback)
