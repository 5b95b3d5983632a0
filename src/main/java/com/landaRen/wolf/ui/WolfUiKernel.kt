/*
 * Manages a full-screen overlay window that shows a stack of page views over the app, and tracks
 * the current activity. init stores the Application and entry page and records each
 * AppCompatActivity as it is created or resumed. restoreState then drives a three-state cycle:
 * from idle it adds the root layout to the window manager and pushes the entry page, from shown it
 * hides the root, and from hidden it shows it again. Pages from openPage stack inside the root
 * layout, each back event pops one, and emptying the stack removes the window. Process stop and
 * start events detach and attach the FloatingView controller.
 */
package com.landaren.wolf.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.landaRen.cloudgames.Nap.R
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.floating.FloatingView
import java.lang.ref.WeakReference
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.process.ActivityLifecycleHandler
import ui.wolf.PageEntry
import ui.wolf.UiUtils

object WolfUiKernel {

    /**
     * When set and isRedirect reports true for a member's key and index, that member hands its
     * call to invocationDispatch and returns at once; null keeps each member of this object on its
     * own path.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Idle means no window is added, hidden means the window is added but the root is GONE, and
     * shown means the root is visible.
     */
    const val STATE_IDLE = 1

    const val STATE_HIDDEN = 2

    const val STATE_SHOWN = 3

    /**
     * Must be set by init before controller, rootLayout or windowManager is read, since all three
     * build on it and reading it earlier throws.
     */
    lateinit var application: Application

    /**
     * Guards startSession so that attach and observer registration run once per session;
     * pauseSession clears it.
     */
    private var resumed = false // controller 是否已 attach

    var entryPage: PageEntry? = null

    /**
     * Stack of open pages with the top at the end; createPage adds to it before pushPage runs,
     * which is why pushPage checks contains first.
     */
    private val pageList = ArrayList<PageEntry>()


    private var state = STATE_IDLE

    @Suppress("UNCHECKED_CAST")
    var currentActivity: WeakReference<Activity>? = null
        get() {
            val rt = m__m
            if (rt != null && rt.isRedirect("1064a7e9", 2)) {
                return rt.invocationDispatch("1064a7e9", 2, this, *EmptyArgs.EMPTY) as WeakReference<Activity>?
            }
            return field
        }
        set(value) {
            val rt = m__m
            if (rt != null && rt.isRedirect("1064a7e9", 3)) {
                rt.invocationDispatch("1064a7e9", 3, this, value); return
            }
            field = value
        }

    /**
     * Built on first use of controller, so the FloatingView is created only once application has
     * been set.
     */
    private val controllerLazy = lazy {
        val rt = m__m
        if (rt != null && rt.isRedirect("173ddbb4", 0)) {
            return@lazy (rt.invocationDispatch("173ddbb4", 0, this, *EmptyArgs.EMPTY) as FloatingView?)!!
        }
        FloatingView(application)
    }

    // 监听应用前后台切换
    private val applicationLifecycle = object : LifecycleObserver {

        // This anonymous object has its own m__m, separate from the one on WolfUiKernel.
        var m__m: RuntimeDirector? = null

        // 在应用进入后台时需要隐藏并记录后台状态
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onBackground() {
            val rt = m__m
            if (rt != null && rt.isRedirect("4296f922", 1)) {
                rt.invocationDispatch("4296f922", 1, this, *EmptyArgs.EMPTY)
                return
            }
            // Hiding leaves state HIDDEN rather than IDLE, so the next restoreState shows the
            // existing window instead of adding it again.
            pauseSession()
            hideIfShown()
        }

        // 应用回到前台时重新 attach
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onForeground() {
            val rt = m__m
            if (rt != null && rt.isRedirect("4296f922", 0)) {
                rt.invocationDispatch("4296f922", 0, this, *EmptyArgs.EMPTY)
                return
            }
            // Only the session comes back; a hidden overlay stays hidden until restoreState, and
            // the resumed flag makes this do nothing if no pause came first.
            startSession()
        }
    }

    private val controller: FloatingView
        get() {
            val rt = m__m
            if (rt != null && rt.isRedirect("1064a7e9", 4)) {
                return (rt.invocationDispatch("1064a7e9", 4, this, *EmptyArgs.EMPTY) as FloatingView?)!!
            }
            return controllerLazy.value
        }

    // 悬浮窗根布局
    private val rootLayoutLazy = lazy {
        val rt = m__m
        if (rt != null && rt.isRedirect("ff48405", 0)) {
            return@lazy (rt.invocationDispatch("ff48405", 0, this, *EmptyArgs.EMPTY) as FrameLayout?)!!
        }
        FrameLayout(application).apply {
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            background = UiUtils.getDrawableRes(context, R.color.wolf_transparent_black)
        }
    }

    private val rootLayout: FrameLayout
        get() {
            val rt = m__m
            if (rt != null && rt.isRedirect("1064a7e9", 5)) {
                return (rt.invocationDispatch("1064a7e9", 5, this, *EmptyArgs.EMPTY) as FrameLayout?)!!
            }
            return rootLayoutLazy.value
        }

    private val windowManager: WindowManager
        get() {
            val rt = m__m
            if (rt != null && rt.isRedirect("1064a7e9", 15)) {
                return (rt.invocationDispatch("1064a7e9", 15, this, *EmptyArgs.EMPTY) as WindowManager?)!!
            }
            // Looked up from the Application on each access rather than cached.
            return application.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }

    /**
     * 创建一条page
     *
     * 约束条件：pageClass 必须实现了 PageEntry 接口，并且一定存在一个带有 Context 的构造函数
     */
    private fun createPage(pageClass: Class<out View>): PageEntry? {
        val rt = m__m
        if (rt != null && rt.isRedirect("1064a7e9", 8)) {
            return rt.invocationDispatch("1064a7e9", 8, this, pageClass) as PageEntry?
        }
        var instance: View? = null
        // 直接实现了接口
        for (clazz in pageClass.interfaces) {
            if (clazz == PageEntry::class.java) {
                val constructor = pageClass.getConstructor(Context::class.java)
                instance = constructor.newInstance(application)
                break
            }
        }
        // 父类实现了接口
        if (instance == null) {
            // Falls back to the immediate superclass only, so PageEntry coming from a grandparent
            // yields null; getConstructor throws if no public Context constructor exists.
            val superClassInterfaces = pageClass.superclass!!.interfaces
            for (clazz in superClassInterfaces) {
                if (clazz == PageEntry::class.java) {
                    val constructor = pageClass.getConstructor(Context::class.java)
                    instance = constructor.newInstance(application)
                    break
                }
            }
        }
        // The page is recorded in pageList here, so it is already on the stack when openPage
        // passes it to pushPage.
        return if (instance != null && instance is PageEntry) {
            pageList.add(instance)
            instance
        } else {
            null
        }
    }

    private fun createLayoutParams(): WindowManager.LayoutParams {
        val rt = m__m
        if (rt != null && rt.isRedirect("1064a7e9", 12)) {
            return (rt.invocationDispatch("1064a7e9", 12, this, *EmptyArgs.EMPTY) as WindowManager.LayoutParams?)!!
        }
        return WindowManager.LayoutParams().apply {
            // API 26 and above require TYPE_APPLICATION_OVERLAY for such windows; earlier releases
            // use TYPE_SYSTEM_ERROR. Both need the SYSTEM_ALERT_WINDOW permission.
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //noinspection InlinedApi
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                //noinspection deprecation
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
            }
            // With neither FLAG_NOT_FOCUSABLE nor FLAG_NOT_TOUCHABLE set, the full-screen window
            // takes touches and key focus over its whole area.
            flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            format = PixelFormat.RGBA_8888
            gravity = Gravity.START or Gravity.TOP
            height = WindowManager.LayoutParams.MATCH_PARENT
            width = WindowManager.LayoutParams.MATCH_PARENT
            x = 0
            y = 0
            windowAnimations = android.R.style.Animation_Toast
        }
    }

    /** 按当前状态切换：未显示时打开入口页，隐藏时显示，显示时隐藏 */
    fun restoreState() {
        val rt = m__m
        if (rt != null && rt.isRedirect("1064a7e9", 9)) {
            rt.invocationDispatch("1064a7e9", 9, this, *EmptyArgs.EMPTY); return
        }
        // For example, after the entry page is pushed state is SHOWN, so a call hides it and a
        // second call shows it; once back events pop every page, state is IDLE and the next call
        // adds the window again.
        when (state) {
            STATE_IDLE -> showEntryPage()
            STATE_HIDDEN -> showRoot()
            STATE_SHOWN -> hideRoot()
        }
    }

    /** 仅在显示状态下隐藏 */
    fun hideIfShown() {
        val rt = m__m
        if (rt != null && rt.isRedirect("1064a7e9", 19)) {
            rt.invocationDispatch("1064a7e9", 19, this, *EmptyArgs.EMPTY)
            return
        }
        if (state != STATE_SHOWN) {
            return
        }
        hideRoot()
    }

    /** 标记为非活跃并 detach 控制器 */
    fun pauseSession() {
        val rt = m__m
        if (rt != null && rt.isRedirect("1064a7e9", 18)) {
            rt.invocationDispatch("1064a7e9", 18, this, *EmptyArgs.EMPTY); return
        }
        // Clearing the flag lets the next startSession attach again.
        resumed = false
        controller.detach()
    }

    /** 隐藏根布局 */
    private fun hideRoot() {
        val rt = m__m
        if (rt != null && rt.isRedirect("1064a7e9", 20)) {
            rt.invocationDispatch("1064a7e9", 20, this, *EmptyArgs.EMPTY); return
        }
        state = STATE_HIDDEN
        // GONE keeps the window and its pages in place; only popPage emptying the stack removes
        // the window.
        rootLayout.visibility = View.GONE
    }

    fun init(application_: Application, entryPage: PageEntry?) {
        val rt = m__m
        if (rt != null && rt.isRedirect("1064a7e9", 6)) {
            rt.invocationDispatch("1064a7e9", 6, this, application_, entryPage); return
        }
        // Each call registers another set of activity callbacks; all of them update
        // currentActivity the same way.
        application = application_
        this.entryPage = entryPage
        application_.registerActivityLifecycleCallbacks(object : ActivityLifecycleHandler() {

            var m__m: RuntimeDirector? = null

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                val rt = m__m
                if (rt != null && rt.isRedirect("11200ab8", 0)) {
                    rt.invocationDispatch("11200ab8", 0, this, activity, savedInstanceState); return
                }
                // Other activities leave the previous reference in place.
                if (activity is AppCompatActivity) {
                    currentActivity = WeakReference(activity)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                val rt = m__m
                if (rt != null && rt.isRedirect("11200ab8", 1)) {
                    rt.invocationDispatch("11200ab8", 1, this, activity); return
                }
                if (activity is AppCompatActivity) {
                    currentActivity = WeakReference(activity)
                }
            }
        })
    }

    // 先移除再添加，避免重复注册
    private fun reregisterLifecycleObserver() {
        val rt = m__m
        if (rt != null && rt.isRedirect("1064a7e9", 21)) {
            rt.invocationDispatch("1064a7e9", 21, this, *EmptyArgs.EMPTY); return
        }
        // A newly added observer is brought up to the current lifecycle state, so adding it while
        // started delivers ON_START, whose startSession call returns early because resumed is
        // already true.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(applicationLifecycle)
        ProcessLifecycleOwner.get().lifecycle.addObserver(applicationLifecycle)
    }

    fun openPage(pageClass: Class<out View>?, params: Any? = null) {
        val rt = m__m
        if (rt != null && rt.isRedirect("1064a7e9", 7)) {
            rt.invocationDispatch("1064a7e9", 7, this, pageClass, params); return
        }
        // A null class, or one createPage cannot build as a PageEntry, leaves the stack unchanged.
        if (pageClass ==  null) return
        val newPage = createPage(pageClass)
        // 如果创建失败，可能是没有对该 View 进行实现
        if (newPage != null) {
            // Params reach the page before it is added to the root layout.
            params?.also { newPage.setEntryParams(it) }
            pushPage(newPage)
        }
    }

    fun isShown(): Boolean {
        val rt = m__m
        if (rt != null && rt.isRedirect("1064a7e9", 22)) {
            return (rt.invocationDispatch("1064a7e9", 22, this, *EmptyArgs.EMPTY) as Boolean?)!!
        }
        // Hidden and idle both count as not shown.
        return state == STATE_SHOWN
    }

    /** 弹出一条
     */
    private fun popPage() {
        val rt = m__m
        if (rt != null && rt.isRedirect("1064a7e9", 16)) {
            rt.invocationDispatch("1064a7e9", 16, this, *EmptyArgs.EMPTY); return
        }
        // Needs at least one page on the stack, since removeAt throws on an empty list; the top
        // page is removed whichever page raised the back event.
        val removePage = pageList.removeAt(pageList.size - 1)
        rootLayout.removeView(removePage as View)
        // Emptying the stack takes the window down and returns to IDLE, after which showEntryPage
        // can add the same rootLayout again.
        if (pageList.isEmpty()) {
            state = STATE_IDLE
            windowManager.removeView(rootLayout)
        }
    }

    /** 推入一条 */
    private fun pushPage(newPage: PageEntry) {
        val rt = m__m
        if (rt != null && rt.isRedirect("1064a7e9", 13)) {
            rt.invocationDispatch("1064a7e9", 13, this, newPage); return
        }
        // Pages from createPage are already listed, so this keeps them from appearing twice; a
        // PageEntry that is not a View is listed but never shown and leaves state unchanged.
        if (!pageList.contains(newPage)) pageList.add(newPage)
        if (newPage is View) {
            // 监听器
            attachBackListener(newPage)
            newPage.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                // Each page is inset 50 dp from the top, leaving that strip of the root's
                // background visible.
                topMargin = UiUtils.dp2px(50f)
            }
            rootLayout.addView(newPage)
            state = STATE_SHOWN
        }
    }

    private fun showRoot() {
        val rt = m__m
        if (rt != null && rt.isRedirect("1064a7e9", 10)) {
            rt.invocationDispatch("1064a7e9", 10, this, *EmptyArgs.EMPTY); return
        }
        state = STATE_SHOWN
        rootLayout.visibility = View.VISIBLE
    }

    private fun showEntryPage() {
        val rt = m__m
        if (rt != null && rt.isRedirect("1064a7e9", 11)) {
            rt.invocationDispatch("1064a7e9", 11, this, *EmptyArgs.EMPTY); return
        }
        // Pausing clears resumed so the startSession call below reattaches the controller and
        // re-registers the observer; if the entry page is not a View, only the pause happens and
        // state stays IDLE.
        pauseSession()
        val entryPage = entryPage
        if (entryPage != null && entryPage is View) {
            // Reached only from IDLE, when rootLayout is not in the window; WindowManager throws
            // if the same view is added while already added.
            windowManager.addView(rootLayout, createLayoutParams())
            pushPage(this.entryPage!!)
            startSession()
        }
    }

    private fun attachBackListener(wolfPage: PageEntry) {
        val rt = m__m
        if (rt != null && rt.isRedirect("1064a7e9", 14)) {
            rt.invocationDispatch("1064a7e9", 14, this, wolfPage); return
        }
        // Replaces any listener already on the page.
        wolfPage.eventListener = (object : PageEntry.PageEventListener {

            var m__m: RuntimeDirector? = null

            override fun onBack() {
                val rt = m__m
                if (rt != null && rt.isRedirect("-3ab82a13", 0)) {
                    rt.invocationDispatch("-3ab82a13", 0, this, *EmptyArgs.EMPTY); return
                }
                popPage()
            }
        })
    }

    fun startSession() {
        val rt = m__m
        if (rt != null && rt.isRedirect("1064a7e9", 17)) {
            rt.invocationDispatch("1064a7e9", 17, this, *EmptyArgs.EMPTY); return
        }
        // Repeated calls while a session is active do nothing, so attach and observer registration
        // do not run twice.
        if (resumed) return
        resumed = true
        controller.attach()
        reregisterLifecycleObserver()
    }

}
