/*
 * Checks and requests the permission to draw over other apps. Below Android M it uses a
 * vendor-specific helper chosen through RomInfo, testing vendors in a fixed order (C, B, A, E, D)
 * so the first match wins. From M on it uses the platform setting reached by reflection, except
 * that vendor B always uses its own helper. A confirm dialog reports the user's choice through
 * PermissionResult.
 */
package app.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import app.brasator.BrasaTor

import rom.RomInfo
import rom.VendorOverlayA
import rom.VendorOverlayB
import rom.VendorOverlayC
import rom.VendorOverlayD
import rom.VendorOverlayE

import com.landaRen.cloudgames.Nap.R

object OverlayPermissionHelper {

    /**
     * Callback for showPermissionDialog, which receives true for the positive button and false for
     * the negative one.
     */
    interface PermissionResult {
        fun onResult(confirm: Boolean)
    }

    fun requestOverlayPermission(context: Context) {
        // Below M, a device that matches none of the vendor checks gets no page opened.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            when {
                RomInfo.isVendorC() -> {
                    openOverlaySettingsVendorC(context)
                }
                RomInfo.isVendorB() -> {
                    openOverlaySettingsVendorB(context)
                }
                RomInfo.isVendorA() -> {
                    openOverlaySettingsVendorA(context)
                }
                RomInfo.isVendorE() -> {
                    openVendorPermissionPage(context)
                }
                RomInfo.isVendorD() -> {
                    openOverlaySettingsVendorD(context)
                }
            }
        } else {
            requestOverlayPermissionM(context)
        }
    }

    /**
     * 打开C的权限页面
     */
    private fun openOverlaySettingsVendorC(context: Context) {
        VendorOverlayC.openSettings(context)
    }
    private fun openOverlaySettingsVendorB(context: Context) {
        VendorOverlayB.openSettings(context)
    }
    private fun openOverlaySettingsVendorA(context: Context) {
        VendorOverlayA.openSettings(context)
    }

    private fun requestOverlayPermissionM(context: Context) {
        // Vendor B opens its own settings page, while other vendors open the system page, and any
        // failure there is logged rather than thrown.
        if (RomInfo.isVendorB()) {
            openOverlaySettingsVendorB(context)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                startOverlaySettings(context)
            } catch (e: Exception) {
                BrasaTor.logException(e)
            }
        }
    }
    private fun openOverlaySettingsVendorD(context: Context) {
        VendorOverlayD.openSettings(context)
    }

    /**
     * Reads the intent action from the Settings field by reflection and opens the system overlay
     * page for this package. The new-task flag lets a non-activity context start it, and
     * reflection errors propagate to the caller.
     */
    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    fun startOverlaySettings(context: Context) {
        val activity = Settings::class.java
        val field = activity.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION")
        val action = field.get(null).toString()
        val intent = Intent(action)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = Uri.parse("package:${context.packageName}")
        context.startActivity(intent)
    }

    private  fun hasOverlayPermissionVendorE(context: Context) = VendorOverlayE.hasPermission(context)
    private  fun hasOverlayPermissionVendorD(context: Context) = VendorOverlayD.hasPermission(context)
    private fun hasOverlayPermissionVendorC(context: Context) = VendorOverlayC.hasPermission(context)

    private fun hasOverlayPermissionVendorB(context: Context) = VendorOverlayB.hasPermission(context)
    private fun hasOverlayPermissionVendorA(context: Context) = VendorOverlayA.hasPermission(context)
    /**
     * Below M, a matching vendor's helper answers; with no vendor match, or on M and above, the
     * reflective platform check decides.
     */
    fun hasOverlayPermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            when {
                RomInfo.isVendorC() -> {
                   return hasOverlayPermissionVendorC(context)
                }
                RomInfo.isVendorB() -> {
                   return hasOverlayPermissionVendorB(context)
                }
                RomInfo.isVendorA() -> {
                   return hasOverlayPermissionVendorA(context)
                }
                RomInfo.isVendorE() -> {
                   return hasOverlayPermissionVendorE(context)
                }
                RomInfo.isVendorD() -> {
                   return hasOverlayPermissionVendorD(context)
                }
            }
        }
        return canDrawOverlaysByReflection(context)
    }

    /**
     * 使用反射判断是否有浮窗权限
     * @return true 有权限
     */
    private fun canDrawOverlaysByReflection(context: Context): Boolean{
        // Vendor B is answered by its own helper on every version.
        if (RomInfo.isVendorB()) {
            return hasOverlayPermissionVendorB(context)
        }
        // Because this defaults to true, the permission is reported as granted below M or when the
        // reflective call fails.
        var result = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val clazz = Settings::class.java
                val canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context::class.java)
                result = canDrawOverlays.invoke(null, context) as Boolean
            } catch (e: Exception) {
                BrasaTor.logException(e)
            }
        }
        return result
    }

    /**
     * Opens vendor E's settings page, which is reached only below M.
     */
    private fun openVendorPermissionPage(context: Context) {
        VendorOverlayE.openSettings(context)
    }

    /**
     * The dialog is cancelable, and dismissing it without pressing a button never calls onResult.
     */
    fun showPermissionDialog(context: Activity, result:PermissionResult) {
        AlertDialog.Builder(context).apply {
            setCancelable(true)
            setTitle("")
            setMessage(context.getString(R.string.wolf_dialog_tips))
            setPositiveButton(context.getString(R.string.wolf_dialog_tips_yes)) { dialog, _ ->
                result.onResult(true)
                dialog.dismiss()
            }
            setNegativeButton(context.getString(R.string.wolf_dialog_tips_no)) { dialog, _ ->
                result.onResult(false)
                dialog.dismiss()
            }
        }.create().show()
    }

}
