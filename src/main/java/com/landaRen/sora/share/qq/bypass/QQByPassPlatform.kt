/*
 * Shares text, links and a single image with an installed QQ-family client by sending an
 * ACTION_SEND intent straight to its com.tencent.mobileqq.activity.JumpActivity. share first calls
 * detectQqPackage, which fills the packageName field that both send methods then target with
 * setClassName, so detection must run before any send. Image shares resolve a path through
 * ImagePathTask and finish inside its callback. Every outcome goes to ShareManager callbacks
 * rather than a return value.
 */
package com.landaren.sora.share.qq.bypass

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.landaren.sora.share.core.Platform
import com.google.auto.service.AutoService
import share.ImagePathTask
import share.ShareData
import share.ShareManager
import java.io.File
import java.net.URLConnection

@AutoService(Platform::class)
class QQByPassPlatform : Platform {
    // package name of the installed QQ client, set by detectQqPackage
    private var packageName = ""
    override fun identity(): String {
        return "18"
    }

    override fun init(context: Context) {
    }

    override fun share(activity: Activity, shareType: String, data: ShareData) {
        // Detection runs on every call, so packageName reflects what is installed now. When no
        // candidate qualifies, nothing is sent and the not-installed callback fires.
        if (!detectQqPackage(activity)) {
            ShareManager.notifyNotInstalled()
            return
        }
        when (shareType) {
            "1" -> sendText(data.getContentText(), activity)
            "2" -> {
            }
            "5" -> {
                // Only the first image of the list is shared. An empty or null list, a null first
                // element, and a null path from ImagePathTask each report failure code -2.
                if (data.getImageList().isNullOrEmpty()) {
                    ShareManager.notifyFailure(-2, "分享参数异常,图片为空")
                } else {
                    data.getImageList()?.get(0).apply {
                        if (this == null) {
                            ShareManager.notifyFailure(-2, "分享参数异常,图片为空")
                        } else {
                            ImagePathTask(activity, listOf(packageName), 5 * 1024 * 1024L) {
                                if (it == null) {
                                    ShareManager.notifyFailure(-2, "分享参数异常,图片为空")
                                } else {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                        val file = File(it)
                                        val target = File(activity.getExternalFilesDir(null), file.name)
                                        if (target.absolutePath != file.absolutePath) {
                                            file.copyTo(target, true)
                                        }
                                        sendFile(
                                                data.getContentText(), Uri.fromFile(target),
                                                activity
                                        )
                                    } else {
                                        sendFile(data.getContentText(), Uri.parse(it), activity)
                                    }
                                }
                            }.execute(this)
                        }
                    }
                }
            }
            "3" -> {
                // A link share sends the URL as plain text through sendText. Only an empty URL is
                // rejected.
                if (data.getLinkUrl().isEmpty()) {
                    ShareManager.notifyFailure(-2, "分享参数异常")
                } else {
                    sendText(data.getLinkUrl(), activity)
                }
            }
            else -> {
                ShareManager.notifyUnSupported(shareType, "QQ don't support this shareType!")
            }
        }
    }

    /**
     * Sends the same string as both EXTRA_TEXT and the Kdescription extra. Success is reported as
     * soon as startActivity returns, which only means the target activity was launched. A missing
     * target activity in the detected package reports not installed.
     */
    private fun sendText(data: String, activity: Activity) {
        val shareIntent = Intent()
        shareIntent.putExtra(Intent.EXTRA_TEXT, data)
        shareIntent.putExtra("Kdescription", data)
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        // NEW_TASK together with CLEAR_TASK starts the target in a fresh task and clears any
        // activities already in that task.
        shareIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        shareIntent.setClassName(packageName, "com.tencent.mobileqq.activity.JumpActivity")

        try {
            activity.startActivity(shareIntent)
            ShareManager.notifySuccess()
        } catch (t: ActivityNotFoundException) {
            ShareManager.notifyNotInstalled()
        }
    }

    private fun sendFile(result: String, uri: Uri, activity: Activity) {
        val shareIntent = Intent()
        shareIntent.putExtra(Intent.EXTRA_TEXT, result)
        shareIntent.putExtra("Kdescription", result)
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        val type = URLConnection.getFileNameMap().getContentTypeFor(uri.toString())
        shareIntent.type = if (type.isNullOrEmpty()) "image/*" else type
        shareIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        shareIntent.setClassName(packageName, "com.tencent.mobileqq.activity.JumpActivity")

        try {
            activity.startActivity(shareIntent)
            ShareManager.notifySuccess()
        } catch (t: ActivityNotFoundException) {
            ShareManager.notifyNotInstalled()
        }
    }

    // Checks QQ, TIM and QQ HD in turn and remembers the first installed package
    private fun detectQqPackage(context: Context): Boolean {
        // getPackageInfo throws when a package is absent, which moves on to the next candidate.
        // The first package found ends the search and is stored in packageName, even if the method
        // then returns false.
        val versionName: String = try {
            val info = context.packageManager.getPackageInfo(
                    "com.tencent.mobileqq",
                    PackageManager.GET_META_DATA
            )
            packageName = info.packageName
            info.versionName ?: ""
        } catch (t: Throwable) {
            try {
                val info = context.packageManager.getPackageInfo(
                        "com.tencent.tim",
                        PackageManager.GET_META_DATA
                )
                packageName = info.packageName
                info.versionName ?: ""
            } catch (t: Throwable) {
                try {
                    val info = context.packageManager.getPackageInfo(
                            "com.tencent.minihd.qq",
                            PackageManager.GET_META_DATA
                    )
                    packageName = info.packageName
                    info.versionName ?: ""
                } catch (t: Throwable) {
                    return false
                }
            }
        }
        // A found package with a null or empty versionName becomes "" and yields false, and the
        // remaining candidates are not tried.
        return !TextUtils.isEmpty(versionName)
    }
}
