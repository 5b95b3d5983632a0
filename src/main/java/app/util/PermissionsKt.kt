/*
 * Kotlin extensions on Activity for checking one runtime permission and requesting several at
 * once.
 */
package app.util

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

fun Activity.checkPermission(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

/**
 * The user's answer arrives later in the activity's onRequestPermissionsResult, tagged with this
 * requestCode (0 by default).
 */
fun Activity.requestPermission(permission: Array<String>, requestCode: Int = 0) =
    ActivityCompat.requestPermissions(this, permission, requestCode)
