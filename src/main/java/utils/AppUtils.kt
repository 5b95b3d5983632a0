/*
 * Gathers app-wide helpers into one class named AppUtils: view visibility and click throttling,
 * the soft keyboard, toasts, asset and cache files, APK install, system and network checks,
 * request-header assembly, lenient string parsing, spans and screen measurements. Many helpers
 * read the Application stored by setApplication, so that call must happen before any of them runs.
 * Some state is shared at file level: one throttle timestamp, the cached channel, the last Toast
 * and one Gson. Nearly every function first asks the file-level m__m whether its string key and
 * index are redirected, and if so it returns what invocationDispatch gives and skips its own body;
 * the two inline Gson helpers have no such check.
 */
@file:JvmName("AppUtils")

package utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.landaren.zennorio.BuildConfig
import app.util.FontApplier
import app.util.ForegroundTracker
import app.util.isDebugPanelEnabled
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaRen.support.utils.Tools
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.view.NoPaddingTextView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.keys.AppPrefKeys
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.system.exitProcess
import app.language.LanguageManager
import app.util.LanguageManager as AppSettings
import app.util.DeviceInfo2
import app.util.hasHevcDecoder
import app.util.isDebugPanelEnabled
import app.util.ScreenUtils2.getRealScreenHeight
import app.util.ScreenUtils2.getRealScreenWidth
import app.util.ScreenUtils2.getWindowHeight
import app.util.ScreenUtils2.getWindowWidth
import app.log.SoraLog
import com.landaRen.cloudgames.Nap.R
import app.runtime.RuntimeConfigManager
import app.config3.WalletDataCenter
import com.jakewharton.rxbinding3.view.clicks

// 公共工具类

//======== 基础状态 ========

@JvmField
var m__m: RuntimeDirector? = null

//app context
private lateinit var application: Application

fun setApplication(app: Application) {
    if (m__m?.isRedirect("46c288e", 1) == true) {
        m__m?.invocationDispatch("46c288e", 1, null, *arrayOf<Any>(app))
        return
    }
    // Every helper that reads application directly depends on this value. The property is
    // lateinit, so calling dp2px, getAppString, showToast or getCachePath before this throws
    // UninitializedPropertyAccessException.
    application = app
}

fun getApplication(): Application {
    if (m__m?.isRedirect("46c288e", 0) == true) {
        return m__m?.invocationDispatch("46c288e", 0, null, *arrayOf<Any?>()) as Application
    }
    // Throws UninitializedPropertyAccessException if setApplication has not run yet, the same as
    // every helper that reads the property directly.
    return application
}

/**
 * 应用内是否在前台
 */
val isAppInForeground: Boolean
    get() {
        if (m__m?.isRedirect("46c288e", 31) == true) {
            return (m__m?.invocationDispatch("46c288e", 31, null, *arrayOf<Any?>()) as Boolean)
        }
        // Reads the process-wide ForegroundTracker instance, so no Activity or Context is needed
        // to answer.
        return ForegroundTracker.instance.isForeground()
    }

/**
 * context is not read, so the result is the same as isAppInForeground.
 */
fun isAppInForeground(context: Context): Boolean {
    if (m__m?.isRedirect("46c288e", 30) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            30,
            null,
            *arrayOf<Any?>(context)
        ) as Boolean)
    }
    return ForegroundTracker.instance.isForeground()
}

/**
 * 方法结束运行的时间（用于节流）
 */
private var lastExecuteTime: Long = 0

/**
 * 获取方法结束运行结束时间（用于节流）
 */
fun getLastExecuteTime(): Long {
    if (m__m?.isRedirect("46c288e", 10) == true) {
        return (m__m?.invocationDispatch("46c288e", 10, null, *arrayOf<Any?>()) as Long)
    }
    return lastExecuteTime
}

/**
 * 设置方法结束运行结束时间（用于节流）
 */
fun setLastExecuteTime(time: Long) {
    if (m__m?.isRedirect("46c288e", 11) == true) {
        m__m?.invocationDispatch("46c288e", 11, null, *arrayOf<Any?>(time))
        return
    }
    // throttleExecute measures its window against this one timestamp for every caller, so setting
    // it from outside shifts when the next throttled call may run.
    lastExecuteTime = time
}


/**
 * 全局Gson
 */
private val gson: Gson = Gson()

fun getGson(): Gson {
    if (m__m?.isRedirect("46c288e", 37) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            37,
            null,
            *arrayOf<Any?>()
        ) as Gson)
    }
    // The same instance is handed to the inline toObject helper at every call site; a Gson
    // instance can be shared across threads.
    return gson
}

/**
 * 全局渠道名
 */
@Volatile
private var channel: String = ""

/**
 * 上一个显示的Toast
 */
private var toast: Toast? = null

//======== View 工具 ========

/**
 * 设置View状态
 */
fun View.setVisibleOrGone(flag: Boolean) {
    if (m__m?.isRedirect("46c288e", 21) == true) {
        m__m?.invocationDispatch("46c288e", 21, null, *arrayOf<Any?>(this, flag))
        return
    }
    visibility = if (!flag) View.GONE else View.VISIBLE
}

/**
 * View设为GONE
 */
fun View.gone() {
    if (m__m?.isRedirect("46c288e", 5) == true) {
        m__m?.invocationDispatch("46c288e", 5, null, *arrayOf<Any>(this))
        return
    }
    visibility = View.GONE
}

/**
 * View设为INVISIBLE
 */
fun View.invisible() {
    if (m__m?.isRedirect("46c288e", 6) == true) {
        m__m?.invocationDispatch("46c288e", 6, null, *arrayOf<Any>(this))
        return
    }
    visibility = View.INVISIBLE
}

/**
 * View设为VISIBLE
 */
fun View.show() {
    if (m__m?.isRedirect("46c288e", 4) == true) {
        m__m?.invocationDispatch("46c288e", 4, null, *arrayOf<Any>(this))
        return
    }
    visibility = View.VISIBLE
}

/**
 * 判断View可见性
 */
fun View.isVisible(): Boolean {
    if (m__m?.isRedirect("46c288e", 7) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            7,
            null,
            *arrayOf<Any>(this)
        ) as Boolean)
    }
    // Only VISIBLE counts. INVISIBLE and GONE both give false, and the visibility of parent views
    // is not checked.
    return visibility == View.VISIBLE
}

/**
 * 获取屏幕宽度
 */
fun getScreenWidth(): Int {
    if (m__m?.isRedirect("46c288e", 9) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            9,
            null,
            *arrayOf<Any?>()
        ) as Int)
    }
    // Uses the system Resources, so the value comes from the default display metrics rather than
    // this app's window. In split screen it can differ from the Activity's size, which
    // getActivityResolution measures separately.
    val dm = Resources.getSystem().displayMetrics
    return dm.widthPixels
}

/**
 * 获取屏幕高度
 */
fun getScreenHeight(): Int {
    if (m__m?.isRedirect("46c288e", 8) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            8,
            null,
            *arrayOf<Any?>()
        ) as Int)
    }
    val dm = Resources.getSystem().displayMetrics
    return dm.heightPixels
}

/**
 * dp转px
 */
fun Number.dp2px(): Int {
    if (m__m?.isRedirect("46c288e", 13) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            13,
            null,
            *arrayOf<Any>(this)
        ) as Int)
    }
    // applyDimension multiplies by density, and toInt then truncates toward zero: at density 2.75,
    // 10.dp2px() computes 27.5 and returns 27.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        toFloat(),
        application.resources.displayMetrics
    ).toInt()
}

/**
 * sp转px
 */
fun Number.sp2px(): Int {
    if (m__m?.isRedirect("46c288e", 14) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            14,
            null,
            *arrayOf<Any>(this)
        ) as Int)
    }
    // Goes through the metrics' font scaling as well as density, so the same sp gives more pixels
    // when the user enlarges system text. The result is truncated in the same way as dp2px.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        toFloat(),
        application.resources.displayMetrics
    ).toInt()
}

/**
 * 颜色转Hex
 */
fun Int.colorToHex(): String {
    if (m__m?.isRedirect("46c288e", 29) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            29,
            null,
            *arrayOf<Any>(this)
        ) as String)
    }
    val alpha = Color.alpha(this)
    val red = Color.red(this)
    val green = Color.green(this)
    val blue = Color.blue(this)
    // Alpha comes first, giving #AARRGGBB in uppercase hex: 0x80FF0000 becomes #80FF0000 and
    // opaque white becomes #FFFFFFFF.
    return String.format("#%02X%02X%02X%02X", alpha, red, green, blue)
}


/**
 * 节流
 */
fun throttleExecute(millisecond: Long, execute: () -> Unit) {
    if (m__m?.isRedirect("46c288e", 12) == true) {
        m__m?.invocationDispatch(
            "46c288e",
            12,
            null,
            *arrayOf<Any>(millisecond, execute)
        )
        return
    }
    // The gap is measured from the end of the previous run, because the timestamp is written after
    // execute() returns. With 500 ms and a last run ending at 1000, a call at 1400 is dropped
    // because 400 is not greater than 500, while a call at 1600 runs. If execute throws, the
    // timestamp stays unchanged. Every call site shares the one timestamp.
    if (System.currentTimeMillis() - lastExecuteTime > millisecond) {
        execute()
        lastExecuteTime = System.currentTimeMillis()
    }
}

/**
 * 防抖
 */
fun View.onClick(onClick: () -> Unit) {
    if (m__m?.isRedirect("46c288e", 15) == true) {
        m__m?.invocationDispatch(
            "46c288e",
            15,
            null,
            *arrayOf<Any>(this, onClick)
        )
        return
    }

    // Goes through RxBinding clicks(), which installs the view's OnClickListener. Any listener set
    // on the view earlier is replaced.
    throttleFirstClick { onClick() }
}

/**
 *
 * 根据毫秒创造防抖
 */
fun View.onClick(duration: Long, onClick: () -> Unit) {
    if (m__m?.isRedirect("46c288e", 16) == true) {
        m__m?.invocationDispatch(
            "46c288e",
            16,
            null,
            *arrayOf<Any>(this, duration, onClick)
        )
        return
    }

    // Same as the overload above, but the window is duration milliseconds. For example, 1000 lets
    // one click through and then ignores further clicks for a second.
    throttleFirstClick(duration) { onClick() }
}

/**
 * 防抖扩展
 */
@SuppressLint("CheckResult")
fun View.throttleFirstClick(action: io.reactivex.functions.Consumer<Any>) {
    // throttleFirst lets the first click through and drops every click in the next 500 ms. Taps at
    // 0, 300 and 650 ms deliver the ones at 0 and 650.
    if (m__m?.isRedirect("46c288e", 17) == true) {
        m__m?.invocationDispatch(
            "46c288e",
            17,
            null,
            *arrayOf<Any>(this, action)
        )
        return
    }

    // The Disposable from subscribe is not kept, so nothing here holds it for later disposal.
    // Errors go to ClickErrorConsumer, which only prints them.
    this.clicks()
        .throttleFirst(500L, TimeUnit.MILLISECONDS)
        .subscribe(action, ClickErrorConsumer)
}

/**
 * 防抖的错误处理
 */
object ClickErrorConsumer : io.reactivex.functions.Consumer<Throwable> {
    /**
     * This field is separate from the file-level m__m and is checked under this object's own key.
     */
    @JvmField
    var m__m: RuntimeDirector? = null
    override fun accept(e: Throwable) {
        if (m__m?.isRedirect("e3d39e5", 0) == true) {
            m__m?.invocationDispatch("e3d39e5", 0, this, *arrayOf<Any>(e))
            return
        }
        // Only prints the stack trace. An exception thrown by the click action also arrives here,
        // and after that the RxJava subscription is terminated, so the view stops delivering
        // clicks through it.
        e.printStackTrace()
    }
}

/**
 * 指定时长防抖的错误处理
 */
object ThrottleErrorConsumer : io.reactivex.functions.Consumer<Throwable> {
    @JvmField
    var m__m: RuntimeDirector? = null
    /**
     * Handles errors in the same way as ClickErrorConsumer and is used by the duration overload of
     * throttleFirstClick.
     */
    override fun accept(e: Throwable) {
        if (m__m?.isRedirect("e3d39e6", 0) == true) {
            m__m?.invocationDispatch("e3d39e6", 0, this, *arrayOf<Any>(e))
            return
        }
        e.printStackTrace()
    }
}

/**
 * 根据毫秒创造防抖扩展
 */
@SuppressLint("CheckResult")
fun View.throttleFirstClick(duration: Long, action: io.reactivex.functions.Consumer<Any>) {
    if (m__m?.isRedirect("46c288e", 18) == true) {
        m__m?.invocationDispatch(
            "46c288e",
            18,
            null,
            *arrayOf<Any?>(this, duration, action)
        )
        return
    }
    // Errors, including any thrown by action, reach ThrottleErrorConsumer and end the
    // subscription. As in the 500 ms overload, later clicks then no longer reach action.
    this.clicks()
        .throttleFirst(duration, TimeUnit.MILLISECONDS)
        .subscribe(action, ThrottleErrorConsumer)
}

/**
 * 快速双击
 */
@SuppressLint("CheckResult")
fun View.doubleClick(action: () -> Unit) {
    if (m__m?.isRedirect("46c288e", 19) == true) {
        m__m?.invocationDispatch(
            "46c288e",
            19,
            null,
            *arrayOf<Any>(this, action)
        )
        return
    }
    // share() makes both buffer and its debounce boundary subscribe to one click source. Without
    // it, each would call clicks() separately, and the second OnClickListener would replace the
    // first.
    val clicks = this.clicks().share()
    // Clicks are collected until 200 ms pass with no further click, and then the batch is emitted.
    // Taps at 0 and 150 ms give a list of two and fire action. Taps at 0, 150 and 300 ms give
    // three and still fire action only once. A lone tap gives one and is ignored.
    clicks.buffer(clicks.debounce(200L, TimeUnit.MILLISECONDS))
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(io.reactivex.functions.Consumer<List<Unit>> { list ->
            // 判断点击次数是否为两次
            if (list.size >= 2) {
                action()
            }
        }, DoubleClickErrorConsumer)
}

/**
 * 快速双击的错误处理，忽略错误
 */
object DoubleClickErrorConsumer : io.reactivex.functions.Consumer<Throwable> {
    @JvmField
    var m__m: RuntimeDirector? = null
    override fun accept(e: Throwable) {
        // Without a redirect the error is dropped silently, and it still ends the double-click
        // subscription.
        if (m__m?.isRedirect("-1403a691", 0) == true) {
            m__m?.invocationDispatch("-1403a691", 0, this, *arrayOf<Any>(e))
        }
    }
}

//======== 键盘 工具 ========

/**
 * 隐藏键盘
 */
fun View.hideKeyboard() {
    if (m__m?.isRedirect("46c288e", 23) == true) {
        m__m?.invocationDispatch("46c288e", 23, null, *arrayOf<Any>(this))
        return
    }
    // windowToken is null while the view is detached from a window, and then
    // hideSoftInputFromWindow has nothing to hide.
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * 显示键盘
 */
fun View.showKeyboard() {
    if (m__m?.isRedirect("46c288e", 22) == true) {
        m__m?.invocationDispatch("46c288e", 22, null, *arrayOf<Any>(this))
        return
    }
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The input method normally opens only for a view that holds focus, so callers usually request
    // focus on the view first.
    imm.showSoftInput(this, 0)
}

//======== Activity 工具 ========

/**
 * 关闭全部并触发系统杀进程
 */
fun Activity.finishAndExitProcess() {
    if (m__m?.isRedirect("46c288e", 20) == true) {
        m__m?.invocationDispatch(
            "46c288e",
            20,
            null,
            *arrayOf<Any>(this)
        )
        return
    }
    // finishAffinity finishes this Activity and those below it in the task that share its
    // affinity. exitProcess(0) then ends the process immediately, without waiting for those
    // Activities to reach onDestroy.
    ActivityCompat.finishAffinity(this)
    exitProcess(0)
}

/**
 * 获取安全的颜色
 */
fun getColorSafe(context: Context?, @ColorRes colorValue: Int): Int {
    if (m__m?.isRedirect("46c288e", 2) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            2,
            null,
            *arrayOf<Any?>(context, colorValue)
        ) as Int)
    }
    // A null context or a negative id returns 0, which as a color is fully transparent black. An
    // id of 0 still reaches ContextCompat.getColor, which throws Resources.NotFoundException for
    // it.
    if (context == null || context.resources == null || colorValue <= -1) {
        return 0
    }
    return ContextCompat.getColor(context, colorValue)
}

/**
 * 获取安全的Drawable
 */
fun getDrawableSafe(context: Context?, @DrawableRes drawableRes: Int): Drawable? {
    if (m__m?.isRedirect("46c288e", 3) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            3,
            null,
            *arrayOf<Any?>(context, drawableRes)
        ) as Drawable?)
    }
    // Returns an empty ColorDrawable instead of null for the same bad inputs. A lookup can still
    // yield null from ContextCompat.getDrawable, so the return type stays nullable.
    if (context == null || context.resources == null || drawableRes <= -1) {
        return ColorDrawable()
    }

    return ContextCompat.getDrawable(context, drawableRes)
}

/**
 * Dialog显示中且Activity未结束时才关闭
 */
fun Dialog.safeDialogDismiss(activity: Activity) {
    if (m__m?.isRedirect("46c288e", 75) == true) {
        m__m?.invocationDispatch("46c288e", 75, null, *arrayOf<Any>(this, activity))
        return
    }
    // Dismissing a dialog whose Activity is finishing or destroyed can throw because its window is
    // already gone. The isShowing check also turns repeated calls into no-ops.
    if (isShowing && !activity.isFinishing && !activity.isDestroyed) {
        dismiss()
    }
}

/**
 * 获取appString
 */
fun getAppString(@StringRes id: Int): String {
    if (m__m?.isRedirect("46c288e", 38) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            38,
            null,
            *arrayOf<Any>(id)
        ) as String)
    }
    return application.getString(id)
}

/**
 * 显示Toast
 */
fun showToastRes(
    @StringRes strRes: Int,
    isCancelLast: Boolean = true,
    isShowBackground: Boolean = false,
    @DrawableRes iconRes: Int = R.drawable.toast_notice
) {
    if (m__m?.isRedirect("46c288e", 35) == true) {
        m__m?.invocationDispatch(
            "46c288e",
            35,
            null,
            *arrayOf<Any>(strRes, isCancelLast, isShowBackground, iconRes)
        )
        return
    }

    // time is not forwarded, so resource-based toasts always use Toast.LENGTH_SHORT.
    showToast(application.getString(strRes), isCancelLast, isShowBackground, iconRes = iconRes)
}

/**
 * 显示Toast
 */
fun showToast(
    message: String?,
    isCancelLast: Boolean = true,
    isShowBackground: Boolean = false,
    time: Int = Toast.LENGTH_SHORT,
    @DrawableRes iconRes: Int = R.drawable.toast_notice
) {
    if (m__m?.isRedirect("46c288e", 36) == true) {
        m__m?.invocationDispatch(
            "46c288e",
            36,
            null,
            *arrayOf<Any?>(
                message,
                isCancelLast,
                isShowBackground,
                time,
                iconRes
            )
        )
        return
    }
    // Null or empty messages show nothing. Because this return comes before the cancel step, any
    // earlier toast is left on screen.
    if (message.isNullOrEmpty()) {
        return
    }
    // 判断是否是前台显示
    if (!isShowBackground && !isAppInForeground(application)) {
        return
    }

    // The previous toast is tracked in the file-level toast field. With isCancelLast false, both
    // toasts can be queued, and the old reference is simply overwritten below.
    if (isCancelLast) {
        toast?.cancel()
    }
    // Toast的View
    @SuppressLint("InflateParams") val view =
        LayoutInflater.from(application).inflate(R.layout.view_toast, null)
    view.findViewById<NoPaddingTextView>(R.id.mToastTv).run {
        text = message
    }
    // An iconRes of -1 keeps whatever image the layout already defines for ivIcon.
    if (iconRes != -1) view.findViewById<ImageView>(R.id.ivIcon).run {
        setImageResource(iconRes)
    }

    // The font is applied to the inflated tree before the view is handed to the Toast.
    FontApplier.applyFont(view)

    // A new Toast is built on every call and stored so that the next call can cancel it. Custom
    // toast views are deprecated, and on Android 11 and later they are not shown from the
    // background for apps targeting that level, which matters when isShowBackground is true.
    toast = Toast(application)
    toast?.run {
        setGravity(Gravity.CENTER, 0, 0)
        this.view = view
        this.duration = time
    }.also { toast?.show() }

}

//======== 文件 工具 ========

/**
 * 从 assets 读取文件内容
 *
 * @param context 上下文
 * @param fileName 文件名
 * @return 文件内容的字符串表示
 */
fun readAssetFile(context: Context, fileName: String): String {
    if (m__m?.isRedirect("46c288e", 70) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            70,
            null,
            *arrayOf<Any?>(context, fileName)
        ) as String)
    }
    // Reads line by line and appends a newline after every line. A file without a trailing newline
    // therefore gains one, and CRLF endings become LF. On any failure, such as a missing asset,
    // the error is logged and the text read so far (possibly empty) is returned instead of
    // throwing.
    val assets = context.assets
    val stringBuilder = StringBuilder()
    var stream: InputStream? = null
    var reader: BufferedReader? = null
    try {
        stream = assets.open(fileName)
        reader = BufferedReader(InputStreamReader(stream))
        var line = reader.readLine()
        while (line != null) {
            stringBuilder.append(line)
            stringBuilder.append("\n")
            line = reader.readLine()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        SoraLog.verbose("readFileFromAssets: $e")
    } finally {
        // The stream is also closed on its own for the case where opening succeeded but the reader
        // was never built.
        reader?.close()
        stream?.close()
    }
    return stringBuilder.toString()
}

/**
 * 将 assets 中的文件复制到缓存目录（已存在则直接返回）
 */
@Throws(IOException::class)
fun getFileFromAssets(context: Context, assetFileName: String): File {
    if (m__m?.isRedirect("46c288e", 69) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            69,
            null,
            *arrayOf<Any?>(context, assetFileName)
        ) as File)
    }
    // The copy lives under cacheDir with the same relative name. An assetFileName containing a
    // subfolder therefore needs that folder to exist in the cache already, because
    // FileOutputStream does not create parent directories.
    val file = File(context.cacheDir, assetFileName)
    // An existing file is returned as it is, without comparing size or content. A changed asset is
    // not copied again until the cached file is removed.
    if (!file.exists()) {
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            inputStream = context.assets.open(assetFileName)
            outputStream = FileOutputStream(file)
            val buffer = ByteArray(1024)
            // Copies 1 KB per pass; read returns -1 at the end of the stream, which ends the loop.
            while (true) {
                val read = inputStream.read(buffer)
                if (read <= 0) {
                    break
                }
                outputStream.write(buffer, 0, read)
            }
        } catch (e: Exception) {
            // Failures are only logged, and the File is still returned, possibly missing or only
            // partly written. @Throws applies only to the close calls in finally.
            SoraLog.verbose("getFileFromAssets: Exception e = ${e.message}")
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
    }
    return file
}

/**
 * 安装APK
 */
fun Context.installApk(path: String) {
    if (m__m?.isRedirect("46c288e", 42) == true) {
        m__m?.invocationDispatch("46c288e", 42, null, *arrayOf<Any>(this, path))
        return
    }
    // A missing path is logged and ignored; only existence is checked, not whether the file is a
    // valid APK.
    val file = File(path)
    if (!file.exists()) {
        SoraLog.verbose("download installapk file not exits $path")
        return
    }
    SoraLog.verbose("download installapk apkFile : ${file.absoluteFile}")
    try {
        val intent = buildInstallIntent(path)
        // The activity starts only when queryIntentActivities finds a handler, which avoids
        // ActivityNotFoundException. NEW_TASK is added because this receiver may be a non-Activity
        // Context. The Throwable catch also covers the IllegalArgumentException that FileProvider
        // raises for a file outside its configured paths.
        if (packageManager.queryIntentActivities(intent, 0).size > 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/**
 * 构建安装APK的Intent
 */
fun Context.buildInstallIntent(localPath: String): Intent {
    if (m__m?.isRedirect("46c288e", 43) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            43,
            null,
            *arrayOf<Any>(this, localPath)
        ) as Intent)
    }
    val file = File(localPath)
    val intent = Intent(Intent.ACTION_VIEW)
    // From Android N, passing a file URI in an Intent throws FileUriExposedException, so the file
    // goes through a FileProvider. Its authority must be declared in the manifest as the package
    // name plus .fileProvider. The read grant lets the installer open the file, and assigning
    // flags here replaces any flags set earlier.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.setDataAndType(
            FileProvider.getUriForFile(this, "$packageName.fileProvider", file),
            "application/vnd.android.package-archive"
        )
    } else {
        // Before N a plain file URI is used. NEW_TASK is set here, and installApk adds the same
        // flag again.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    return intent
}

/**
 * 获取缓存目录路径
 */
fun getCachePath(): String {
    if (m__m?.isRedirect("46c288e", 44) == true) {
        return (m__m?.invocationDispatch("46c288e", 44, null, *arrayOf<Any?>()) as String)
    }
    // The external cache is preferred while external storage is mounted, falling back to the
    // internal cache when externalCacheDir is null. An empty string can only come from the
    // unmounted branch.
    return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        application.externalCacheDir?.path ?: application.cacheDir.path
    } else {
        application.cacheDir?.path ?: ""
    }
}

/**
 * 获取文件目录路径
 */
fun getFilesPath(): String {
    if (m__m?.isRedirect("46c288e", 45) == true) {
        return (m__m?.invocationDispatch("46c288e", 45, null, *arrayOf<Any?>()) as String)
    }
    return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        // Follows the same rule as getCachePath, using the app-specific external files directory
        // with the internal filesDir as the fallback.
        application.getExternalFilesDir(null)?.path ?: application.filesDir.path
    } else {
        application.filesDir?.path ?: ""
    }
}

/**
 * 递归删除文件或目录
 */
fun deleteFile(file: File) {
    if (m__m?.isRedirect("46c288e", 46) == true) {
        m__m?.invocationDispatch("46c288e", 46, null, *arrayOf<Any>(file))
        return
    }
    // Children are deleted before their directory because File.delete fails on a non-empty
    // directory. Results are not checked, so a file that cannot be removed leaves its parent in
    // place.
    if (file.isDirectory) {
        SoraLog.verbose("删除本地cache目录 :${file.absolutePath}")
        val files: Array<File> = file.listFiles()
        for (f in files) {
            deleteFile(f)
        }
        file.delete()
    } else if (file.exists()) {
        SoraLog.verbose("删除本地文件 :${file.name}")
        file.delete()
    }
}

/**
 * 删除目录下文件名匹配pathPattern的文件
 */
fun deleteFilesByPattern(filePath: String, pathPattern: String) {
    if (m__m?.isRedirect("46c288e", 47) == true) {
        m__m?.invocationDispatch(
            "46c288e",
            47,
            null,
            *arrayOf<Any?>(filePath, pathPattern)
        )
        return
    }

    SoraLog.verbose("deleteFilesWithWildPathPattern: filePath=$filePath, pathPattern=$pathPattern")

    val directory = File(filePath)

    if (directory.exists()) {
        // containsMatchIn needs only part of the name to match. A pattern of \.log$ deletes a.log
        // and b.log, while a pattern of tmp deletes any name containing tmp. Subdirectories and
        // their contents are skipped, and the Regex is built again for every entry.
        directory.listFiles()?.forEach {
            if (!it.isDirectory && Regex(pathPattern).containsMatchIn(it.name)) {
                it.delete()
                SoraLog.verbose("已成功删除文件 ${it.absolutePath}")
            }
        }
    }
}

/**
 * 重命名文件
 */
fun renameFile(oldPath: String, newPath: String) {
    if (m__m?.isRedirect("46c288e", 48) == true) {
        m__m?.invocationDispatch("46c288e", 48, null, *arrayOf<Any>(oldPath, newPath))
        return
    }
    // Empty paths are skipped. The boolean from renameTo is discarded, so a failed rename, such as
    // one across file systems, is not reported to the caller.
    if (!TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(newPath)) {
        File(oldPath).renameTo(File(newPath))
    }
}

/**
 * 获取目录下以prefix开头的文件路径
 */
fun getFilesWithPrefix(directoryPath: String, prefix: String): List<String> {
    if (m__m?.isRedirect("46c288e", 49) == true) {
        @Suppress("UNCHECKED_CAST")
        return (m__m?.invocationDispatch(
            "46c288e",
            49,
            null,
            *arrayOf<Any>(directoryPath, prefix)
        ) as List<String>)
    }
    // Only regular files directly inside the directory are listed, as absolute paths in the
    // unsorted order that listFiles gives. A missing path prints to standard output and returns an
    // empty list.
    val list = mutableListOf<String>()
    val directory = File(directoryPath)
    if (directory.exists() && directory.isDirectory) {
        directory.listFiles()?.forEach { file ->
            if (file.isFile && file.name.startsWith(prefix)) {
                list.add(file.absolutePath)
            }
        }
    } else {
        println("Directory does not exist or is not a directory.")
    }
    return list
}

/**
 * 判断文件是否存在且为普通文件
 */
fun isFileExists(file: File): Boolean {
    if (m__m?.isRedirect("46c288e", 50) == true) {
        return (m__m?.invocationDispatch("46c288e", 50, null, *arrayOf<Any>(file)) as Boolean)
    }
    // A directory at the path gives false, as does a path that does not exist.
    return file.exists() && file.isFile
}

/**
 * 获取目录下的文件，按修改时间升序排列
 */
fun getFilesSortedByModifiedTime(file: File): List<File> {
    if (m__m?.isRedirect("46c288e", 51) == true) {
        @Suppress("UNCHECKED_CAST")
        return (m__m?.invocationDispatch("46c288e", 51, null, *arrayOf<Any>(file)) as List<File>)
    }
    // A non-directory, or a directory that listFiles cannot read, gives an empty list.
    // Subdirectories are dropped, and the remaining files are sorted oldest first by lastModified.
    if (!file.isDirectory) {
        return emptyList()
    }
    val files = file.listFiles() ?: return emptyList()
    return files.filter { it.isFile }.toMutableList().apply { sortBy { it.lastModified() } }
}

/**
 * 按修改时间升序排列文件
 */
fun sortFilesByModifiedTime(fileList: List<File>) {
    if (m__m?.isRedirect("46c288e", 52) == true) {
        m__m?.invocationDispatch("46c288e", 52, null, *arrayOf<Any>(fileList))
        return
    }
    // Sorts the given list in place, oldest first, and returns nothing. The caller's list object
    // is reordered, so it must allow its elements to be replaced.
    Collections.sort(fileList) { file1, file2 ->
        if (file1.lastModified() < file2.lastModified()) -1 else 1
    }
}

//======== 系统 工具 ========

/**
 * 判断是否存在导航栏（真实尺寸大于可用尺寸）
 */
fun hasNavigationBar(windowManager: WindowManager): Boolean {
    if (m__m?.isRedirect("46c288e", 53) == true) {
        return (m__m?.invocationDispatch("46c288e", 53, null, *arrayOf<Any>(windowManager)) as Boolean)
    }
    // getRealMetrics gives the full panel and getMetrics gives the area left for apps, so any gap
    // counts. For example, 1080x2400 real against 1080x2280 usable returns true. Any system
    // decoration that shrinks the usable area gives the same result.
    val defaultDisplay = windowManager.defaultDisplay
    val realMetrics = DisplayMetrics()
    defaultDisplay.getRealMetrics(realMetrics)
    val realHeight = realMetrics.heightPixels
    val realWidth = realMetrics.widthPixels
    val displayMetrics = DisplayMetrics()
    defaultDisplay.getMetrics(displayMetrics)
    val displayHeight = displayMetrics.heightPixels
    val displayWidth = displayMetrics.widthPixels
    return realWidth - displayWidth > 0 || realHeight - displayHeight > 0
}

/**
 * 判断应用是否已安装
 */
@Suppress("DEPRECATION")
fun isAppInstalled(context: Context, packageName: String): Boolean {
    if (m__m?.isRedirect("46c288e", 54) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            54,
            null,
            *arrayOf<Any>(context, packageName)
        ) as Boolean)
    }
    // Empty names return false without a lookup. Otherwise getApplicationInfo either succeeds
    // (true) or throws NameNotFoundException (false). GET_UNINSTALLED_PACKAGES also matches
    // packages removed with their data kept.
    if (TextUtils.isEmpty(packageName)) {
        return false
    }
    return try {
        context.packageManager.getApplicationInfo(
            packageName,
            PackageManager.GET_UNINSTALLED_PACKAGES
        )
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * 判断通知是否开启
 */
fun Context.isNotificationEnabled(): Boolean {
    if (m__m?.isRedirect("46c288e", 55) == true) {
        return (m__m?.invocationDispatch("46c288e", 55, null, *arrayOf<Any>(this)) as Boolean)
    }
    // From Android 13 the answer is whether POST_NOTIFICATIONS is granted. Earlier versions use
    // NotificationManagerCompat.areNotificationsEnabled.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    }
    return NotificationManagerCompat.from(this).areNotificationsEnabled()
}

/**
 * 打开通知设置页，失败时打开应用详情页
 */
fun Activity.startNotificationConfigActivity() {
    if (m__m?.isRedirect("46c288e", 56) == true) {
        m__m?.invocationDispatch("46c288e", 56, null, *arrayOf<Any>(this))
        return
    }
    // The same Intent object is reused in the fallback, so the extras put for the notification
    // screen are still attached when the app details screen opens. Only ActivityNotFoundException
    // leads to the fallback; any other exception from the first startActivity propagates to the
    // caller.
    val intent = Intent()
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, applicationInfo.uid)
        } else {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        }
        intent.putExtra("app_package", packageName)
        intent.putExtra("app_uid", applicationInfo.uid)
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        try {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.putExtra("package", packageName)
            startActivity(intent)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
}

/**
 * 获取APP版本名
 */
fun Context.getVersionName(): String {
    if (m__m?.isRedirect("46c288e", 32) == true) {
        return (m__m?.invocationDispatch("46c288e", 32, null, *arrayOf<Any>(this)) as String)
    }
    return try {
        // Any lookup failure, logged through printStackTrace, yields an empty string.
        packageManager.getPackageInfo(packageName, 0).versionName.toString()
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        ""
    }
}

/**
 * 获取网络是否连接
 */
@SuppressLint("MissingPermission")
fun isNetworkConnected(): Boolean {
    if (m__m?.isRedirect("46c288e", 34) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            34,
            null,
            *arrayOf<Any?>()
        ) as Boolean)
    }
    // activeNetworkInfo is null when no network is active, giving false. Otherwise the network
    // must be both available and connected. Reading it needs the ACCESS_NETWORK_STATE permission.
    val connectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // 获取活跃状态的网络链接，并判断网络状态。
    return connectivityManager.activeNetworkInfo?.let {
        it.isAvailable && it.isConnected
    } ?: false
}

/**
 * 通用RxJava线程切换
 */
fun <T> io.reactivex.Observable<T>.applySchedulers(): io.reactivex.Observable<T> {
    if (m__m?.isRedirect("46c288e", 33) == true) {
        @Suppress("UNCHECKED_CAST")
        return (m__m?.invocationDispatch(
            "46c288e",
            33,
            null,
            *arrayOf<Any>(this)
        ) as io.reactivex.Observable<T>)
    }
    // Subscription and disposal run on the io pool, and results are delivered on the main thread.
    // An observeOn placed later in the chain moves delivery again.
    return subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
}

/**
 * 解析Uri
 */
fun parseUri(url: String?): Uri? {
    if (m__m?.isRedirect("46c288e", 39) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            39,
            null,
            *arrayOf<Any?>(url)
        ) as Uri?)
    }
    // Null and empty strings give null. Uri.parse does no validation, so any other string returns
    // a Uri.
    if (TextUtils.isEmpty(url)) {
        return null
    }
    return Uri.parse(url)
}

/**
 * 查询Uri参数
 */
fun getQueryParam(url: String, param: String): String? {
    if (m__m?.isRedirect("46c288e", 41) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            41,
            null,
            *arrayOf<Any?>(url, param)
        ) as String?)
    }
    // An empty url or param gives null, and so does a parameter that is absent from the query. An
    // exception from getQueryParameter gives an empty string instead; this happens for opaque
    // URIs, whose scheme is not followed by //.
    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(param)) {
        return null
    }

    val uri = Uri.parse(url)
    return try {
        uri.getQueryParameter(param)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * 是否开启预览开关
 */
fun isPreviewSwitchOn(): Boolean {
    if (m__m?.isRedirect("46c288e", 58) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            58,
            null,
            *arrayOf<Any?>()
        ) as Boolean)
    }
    // Both the debug panel gate and the stored key_switch_preview flag must be true. With the
    // panel off, the stored flag is ignored.
    return isDebugPanelEnabled(application) && SPUtils.getSharedPreferences2().getBoolean(
        "key_switch_preview",
        false
    )
}

/**
 * 返回APP渠道信息
 */
fun getChannel(context: Context): String {
    if (m__m?.isRedirect("46c288e", 60) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            60,
            null,
            *arrayOf<Any>(context)
        ) as String)
    }
    // The first result is cached in the @Volatile field, and the context is used only for that
    // first read. Two threads arriving together may both read the channel, and each then stores
    // its result.
    if (channel.isNotEmpty()) {
        return channel
    }
    // Both a null and an empty result from WalleChannelReader.getChannel fall back to the
    // built-in default, so the cached value is never empty.
    channel = com.meituan.android.walle.WalleChannelReader.getChannel(context) ?: "mihoyo"
    if (TextUtils.isEmpty(channel)) {
        channel = "mihoyo"
    }
    return channel
}


/**
 * 返回请求头信息
 */
fun getRequestHeaders(): Map<String, String> {

    if (m__m?.isRedirect("46c288e", 57) == true) {
        @Suppress("UNCHECKED_CAST")
        return (m__m?.invocationDispatch(
            "46c288e",
            57,
            null,
            *arrayOf<Any?>()
        ) as Map<String, String>)
    }

    // A fresh map is built on each call, and every value is read at call time, so language or
    // vendor changes appear in the next map.
    val appVersion = getAppVersion()
    val channel = getChannel(application)

    val deviceId = DeviceInfo2.instance.getDeviceId(application)
    val deviceModel = DeviceInfo2.instance.deviceModel
    val applicationID = RuntimeConfigManager.getConfig().appEnv.appUpgrade.appId
    val vendor = WalletDataCenter.getVendorId()
    // When getSpLanguageCode(true) returns zh, the no-argument variant supplies the header
    // instead, so that one language can send a different string. Either way the value is
    // lowercased with the default locale.
    val languageCode = if (AppSettings.getSpLanguageCode(true) == "zh") {
        AppSettings.getSpLanguageCode().lowercase(Locale.getDefault())
    } else {
        AppSettings.getSpLanguageCode(true).lowercase(Locale.getDefault())
    }

    // cps and channel both come from getChannel's cached value, so the two headers always carry
    // the same string.
    val cps = getChannel(application)
    val cg_game_id = WalletDataCenter.getGameId()
    val headers = mutableMapOf(
        "x-rpc-client_type" to "2",
        "x-rpc-app_version" to appVersion,
        "x-rpc-sys_version" to Build.VERSION.RELEASE,
        "x-rpc-channel" to channel,
        "x-rpc-device_id" to deviceId,
        "x-rpc-device_name" to deviceModel,
        "x-rpc-device_model" to Build.MODEL,
        "x-rpc-app_id" to applicationID,
        "x-rpc-vendor_id" to vendor,
        "x-rpc-cg_game_biz" to "nap_cn",
        "x-rpc-op_biz" to "clgm_nap-cn",
        "x-rpc-language" to languageCode,
        "x-rpc-cps" to cps,
        "x-rpc-cg_game_id" to cg_game_id
    )
    // 开启预览开关
    if (isPreviewSwitchOn()) {
        headers["x-rpc-preview"] = "1"

    }
    // Only devices where hasHevcDecoder returns true send this fixed session header.
    if (hasHevcDecoder()) {
        headers["x-rpc-cover-session"] = "ZennoRio_Android_2.6.0_nap_cn"

    }
    // 私服签名
    if (BuildConfig.isPrivateServer) {
        // Added only in builds where BuildConfig.isPrivateServer is true. A map holding the device
        // id is passed with getAppKey2 to Tools.signNew, and the result is sent as its own header.
        val cg_private_server = Tools.signNew(
            mapOf("did" to DeviceInfo2.instance.getDeviceId(application)),
            AppPrefKeys.state.getAppKey2()
        )
        headers["x-rpc-cg_private_server"] = cg_private_server
    }

    return headers
}

/**
 * 返回APP版本信息
 */
fun getAppVersion(): String {
    if (m__m?.isRedirect("46c288e", 59) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            59,
            null,
            *arrayOf<Any>()
        ) as String)
    }
    // A fixed literal, not read from the package as getVersionName does, so the two values can
    // disagree if only one is changed.
    return "2.6.0"
}

/**
 * 获得新的签到时间
 */
fun getSignInTimeMillis(): Long {
    if (m__m?.isRedirect("46c288e", 40) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            40,
            null,
            *arrayOf<Any?>()
        ) as Long)
    }

    // All five parts must be stored, and any missing one (read as the default -1) gives 0L. The
    // month is passed to Calendar as stored, so it must be zero-based: 0 means January and 11
    // means December.
    val year = SPUtils.getSharedPreferences2().getInt("sign_in_year", -1)
    val month = SPUtils.getSharedPreferences2().getInt("sign_in_month", -1)
    val dayOfMonth = SPUtils.getSharedPreferences2().getInt("sign_in_day_of_month", -1)
    val hourOfDay = SPUtils.getSharedPreferences2().getInt("sign_in_hour_of_day", -1)
    val minute = SPUtils.getSharedPreferences2().getInt("sign_in_minute", -1)

    if (year == -1 || month == -1 || dayOfMonth == -1 || hourOfDay == -1 || minute == -1) {
        return 0L
    }

    val calendar = Calendar.getInstance()
    calendar.set(year, month, dayOfMonth, hourOfDay, minute)
    return calendar.time.time
}

//======== 类型转换 工具 ========

/**
 * 字符串转Int，解析失败返回默认值
 */
fun String?.toIntOrDefault(defaultValue: Int = 0): Int {
    if (m__m?.isRedirect("46c288e", 24) == true) {
        return (m__m?.invocationDispatch("46c288e", 24, null, *arrayOf<Any?>(this, defaultValue)) as Int)
    }
    // Uses radix 10 with no trimming. "42" gives 42, while " 42", "4.2" and the overflowing
    // "2147483648" all give defaultValue, as does null.
    var result = defaultValue
    if (this != null) {
        try {
            result = toInt(10)
        } catch (e: NumberFormatException) {
            // 解析失败时保留默认值
        }
    }
    return result
}

/**
 * 字符串转Double，解析失败返回默认值
 */
fun String?.toDoubleOrDefault(defaultValue: Double = 0.0): Double {
    if (m__m?.isRedirect("46c288e", 25) == true) {
        return (m__m?.invocationDispatch("46c288e", 25, null, *arrayOf<Any?>(this, defaultValue)) as Double)
    }
    // Uses Java's parsing, so surrounding whitespace is ignored and forms such as 1e3 and NaN are
    // accepted. Only NumberFormatException falls back to defaultValue.
    var result = defaultValue
    if (this != null) {
        try {
            result = toDouble()
        } catch (e: NumberFormatException) {
            // 解析失败时保留默认值
        }
    }
    return result
}

/**
 * 字符串转Long，解析失败返回0
 */
fun String?.toLongOrZero(): Long {
    if (m__m?.isRedirect("46c288e", 26) == true) {
        return (m__m?.invocationDispatch("46c288e", 26, null, *arrayOf<Any?>(this)) as Long)
    }
    // Input with whitespace or a decimal point, such as 3.0, gives 0. That is the same result as
    // an actual zero, so callers cannot tell the two apart.
    var result = 0L
    if (this != null) {
        try {
            result = toLong()
        } catch (e: NumberFormatException) {
            // 解析失败时返回0
        }
    }
    return result
}

/**
 * 字符串转Float，解析失败返回0
 */
fun String?.toFloatOrZero(): Float {
    if (m__m?.isRedirect("46c288e", 27) == true) {
        return (m__m?.invocationDispatch("46c288e", 27, null, *arrayOf<Any?>(this)) as Float)
    }
    var result = 0.0F
    if (this != null) {
        try {
            result = toFloat()
        } catch (e: NumberFormatException) {
            // 解析失败时返回0
        }
    }
    return result
}

/**
 * 解析JSON字符串为指定类型
 */
inline fun <reified T> String.toObject(): T {
    // Inline and reified, so the anonymous TypeToken subclass records the full generic type, such
    // as List<Item>, which a plain Class argument would lose. No redirect check runs here, because
    // the body is copied into each call site.
    val gson = getGson()
    return gson.fromJson(
        this, object : TypeToken<T>() {}.type
    )
}

/**
 * 解析JSON字符串为指定类型
 */
inline fun <reified T> Gson.fromJson(s: String): T {

    // Uses the same type capture, but with a caller-supplied Gson and whatever settings that
    // instance carries.
    return fromJson(
        s, object : TypeToken<T>() {}.type
    )
}

//======== 进程 工具 ========

/**
 * 判断是否是主进程
 */
fun Context.isMainProcess(): Boolean {
    if (m__m?.isRedirect("46c288e", 61) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            61,
            null,
            *arrayOf<Any>(this)
        ) as Boolean)
    }
    // Secondary processes declared with android:process have longer names than the package and
    // give false. An empty name from getProcessName also gives false.
    return getProcessName() == packageName
}

/**
 * 获取当前进程名，低版本通过反射获取
 */
@SuppressLint("DiscouragedPrivateApi", "PrivateApi")
fun getProcessName(): String {
    if (m__m?.isRedirect("46c288e", 62) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            62,
            null,
            *arrayOf<Any?>()
        ) as String)
    }
    // From Android P the public Application.getProcessName is used. Earlier versions reflect on
    // ActivityThread.currentProcessName, and any failure or non-String result yields the empty
    // string.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        return Application.getProcessName()
    }
    try {
        val declaredMethod = Class.forName(
            "android.app.ActivityThread",
            false,
            Application::class.java.classLoader
        ).getDeclaredMethod("currentProcessName", *arrayOfNulls<Class<*>?>(0))
        declaredMethod.isAccessible = true
        val processName = declaredMethod.invoke(null)
        if (processName is String) {
            return processName
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return ""
}

//======== 文本 工具 ========

/**
 * 为字符串中首次出现的str设置Span
 */
fun SpannableStringBuilder.setSpanForStr(str: String, what: Any) {
    if (m__m?.isRedirect("46c288e", 63) == true) {
        m__m?.invocationDispatch(
            "46c288e",
            63,
            null,
            *arrayOf<Any?>(this, str, what)
        )
        return
    }

    // Only the first occurrence gets the span: in "Pay 30 or 30" with str 30, the span covers 4 to
    // 6. A missing str does nothing. INCLUSIVE_EXCLUSIVE extends the span over text inserted at
    // its start but not at its end.
    val index = indexOf(str)
    if (index < 0) return
    setSpan(
        what,
        index,
        index + str.length,
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
    )
}

/**
 * 为字符串中首次出现的str设置多个Span
 */
fun SpannableStringBuilder.setSpansForStr(str: String, vararg spans: Any) {
    if (m__m?.isRedirect("46c288e", 64) == true) {
        m__m?.invocationDispatch(
            "46c288e",
            64,
            null,
            *arrayOf<Any?>(this, str, spans)
        )
        return
    }

    val index = indexOf(str)
    if (index < 0) return

    // Every span covers the same range. Passing one object twice moves it to that range again
    // rather than adding a copy.
    spans.forEach {
        setSpan(
            it, index, index + str.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }
}

/**
 * 追加字符串并为其设置多个Span
 */
fun SpannableStringBuilder.appendMultiSpan(str: String, vararg whats: Any): SpannableStringBuilder {
    if (m__m?.isRedirect("46c288e", 65) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            65,
            null,
            *arrayOf<Any?>(this, str, whats)
        ) as SpannableStringBuilder)
    }
    // start is read before append, so the spans cover exactly the appended text: on a builder of
    // length 5, appending abc spans 5 to 8. Returns this so calls can be chained.
    val start = length
    append(str)
    for (what in whats) {
        setSpan(what, start, start + str.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return this
}

/**
 * 文字宽度是否超过限制
 */
fun isTextWidthOverLimit(text: String, textSize: Float, limit: Int): Boolean {
    if (m__m?.isRedirect("46c288e", 66) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            66,
            null,
            *arrayOf<Any>(text, textSize, limit)
        ) as Boolean)
    }
    // A fresh Paint with the default typeface measures the tight ink bounds from getTextBounds,
    // not the advance width. Leading and trailing spaces therefore add little, and the result can
    // differ from what a TextView with another font draws. A width equal to limit does not count
    // as over.
    val paint = Paint()
    val rect = Rect()
    paint.textSize = textSize
    paint.getTextBounds(text, 0, text.length, rect)
    val width = rect.width()
    SoraLog.verbose("text width = $width")
    return width > limit
}

/**
 * 获取文字宽度
 */
fun getTextWidth(text: String, textSize: Float): Int {
    if (m__m?.isRedirect("46c288e", 67) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            67,
            null,
            *arrayOf<Any>(text, textSize)
        ) as Int)
    }
    // Measures in the same way as isTextWidthOverLimit, but returns the raw pixel width instead of
    // comparing it.
    val paint = Paint()
    val rect = Rect()
    paint.textSize = textSize
    paint.getTextBounds(text, 0, text.length, rect)
    val width = rect.width()
    SoraLog.verbose("text width = $width")
    return width
}

/**
 * 判断字符串是否为纯数字
 */
fun isNumeric(input: String): Boolean {
    if (m__m?.isRedirect("46c288e", 68) == true) {
        return (m__m?.invocationDispatch("46c288e", 68, null, *arrayOf<Any>(input)) as Boolean)
    }
    // matches requires the whole string to fit, so the $ adds nothing: 123 is true, while an empty
    // string, -5, 1.5 and 12a are false.
    return Regex("\\d+$").matches(input)
}

/**
 * 格式化免费时长文案
 */
fun Long.formatFreeTime(context: Context, numSize: Int): String {
    if (m__m?.isRedirect("46c288e", 28) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            28,
            null,
            *arrayOf<Any>(this, context, numSize)
        ) as String)
    }
    // Both colors come from one resource, so the text and the number share a color. abs drops the
    // receiver's sign, so -30 and 30 format the same. Arguments go to the format_free_time_min
    // template in this order: text color, numSize, value, number color.
    val colorRes = R.color.text_home_notice_present
    val colorText = ContextCompat.getColor(context, colorRes).colorToHex()
    val colorNumber = ContextCompat.getColor(context, colorRes).colorToHex()
    return LanguageManager.getStringWithArgs(
        "format_free_time_min",
        arrayOf<Any>(colorText, numSize, abs(this), colorNumber)
    )
}

//======== 屏幕 工具 ========

/**
 * 获取Activity分辨率，分屏模式下取窗口尺寸
 */
fun getActivityResolution(activity: Activity): IntArray {
    if (m__m?.isRedirect("46c288e", 71) == true) {
        return (m__m?.invocationDispatch("46c288e", 71, null, *arrayOf<Any>(activity)) as IntArray)
    }
    val resolution: IntArray
    val isInMultiWindowMode: Boolean
    // isInMultiWindowMode exists from Android N, so older versions always take the full-screen
    // branch. In split screen the window size is used; otherwise the real screen size. Index 0
    // holds the width and index 1 the height in both branches.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode) {
        resolution = intArrayOf(getWindowWidth(activity), getWindowHeight(activity))
        isInMultiWindowMode = true
    } else {
        resolution = intArrayOf(getRealScreenWidth(activity), getRealScreenHeight(activity))
        isInMultiWindowMode = false
    }
    SoraLog.verbose(
        "getActivityResolution : activity.isInMultiWindowMode = $isInMultiWindowMode, ${resolution[0]}x${resolution[1]}"
    )
    return resolution
}

/**
 * 宽高比是否小于1.7
 */
fun isSmallScreen(activity: Activity): Boolean {
    if (m__m?.isRedirect("46c288e", 73) == true) {
        return (m__m?.invocationDispatch("46c288e", 73, null, *arrayOf<Any>(activity)) as Boolean)
    }
    // 1920x1080 gives 1.78, which is not small, while 2048x1536 gives 1.33, which is small. A
    // portrait size such as 1080x2400 gives 0.45 and also counts as small.
    return getAspectRatio(activity) < 1.7
}

/**
 * 获取Activity宽高比
 */
fun getAspectRatio(activity: Activity): Float {
    if (m__m?.isRedirect("46c288e", 72) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            72,
            null,
            *arrayOf<Any>(activity)
        ) as Float)
    }
    val screenResolution = getActivityResolution(activity)
    return try {
        // The division is done in float, so a 2400x1080 landscape resolution gives 2.22.
        screenResolution[0] / screenResolution[1].toFloat()
    } catch (e: Exception) {
        0f
    }
}

/**
 * 根据Activity高度计算缩放值
 */
fun getBottomSheetHeight(activity: Activity): Float {
    if (m__m?.isRedirect("46c288e", 74) == true) {
        return (m__m?.invocationDispatch(
            "46c288e",
            74,
            null,
            *arrayOf<Any>(activity)
        ) as Float)
    }
    val screenResolution = getActivityResolution(activity)
    // Divides the height by the pixel size of 375 dp and multiplies by 0.55. At density 3.0, 375
    // dp is 1125 px, so a height of 1080 gives 1080 / 1125 * 0.55 = 0.528. The result is a scale
    // ratio, not a height in pixels.
    return ((screenResolution[1].toFloat() / 375.dp2px()) * 0.55).toFloat()
}
