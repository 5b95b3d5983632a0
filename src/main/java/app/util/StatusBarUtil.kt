package app.util

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.landaRen.cloudgames.Nap.R

object StatusBarUtil {
    val instance: StatusBarUtil get() = this

	private val statusBarTranslucentViewId=R.id.statusbarutil_translucent_view

	/**
	 * Sets fullscreen layout flags and the status bar color.
	 *
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	fun setStatusBarColorFullscreen(activity: Activity, statBarColor: Int = Color.TRANSPARENT) {
		// The platform only uses statusBarColor while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
		// FLAG_TRANSLUCENT_STATUS is clear, so both flag changes must come before the color.
		activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
		activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
		// Assigning replaces every earlier systemUiVisibility flag. Content is laid out under the
		// status bar, so callers handle that inset.
		activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		activity.window.statusBarColor=statBarColor
	}


	@TargetApi(Build.VERSION_CODES.KITKAT)
	fun setSystemBarColors(activity: Activity, statBarColor: Int = Color.TRANSPARENT, navColor: Int = Color.TRANSPARENT) {
		setWindowSystemBarColors(activity.window, statBarColor, navColor)
	}


	@TargetApi(Build.VERSION_CODES.KITKAT)
	fun setWindowSystemBarColors(window: Window, statBarColor: Int = Color.TRANSPARENT, navColor: Int = Color.TRANSPARENT) {
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
		// Unlike setStatusBarColorFullscreen, this also lays content out under the navigation bar,
		// so both bar colors apply over content.
		window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		window.statusBarColor = statBarColor
		window.navigationBarColor = navColor
	}

	/**
	 * 创建假的statusbar用以覆盖status bar占用空间
	 * @param activity Activity
	 * @param color Int
	 * @return View
	 */
	fun createStatusBarView(activity: Activity, color: Int): View {
		val statusBarView = View(activity)
		val lp = ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			getStatusBarHeight(activity)
		)
		statusBarView.layoutParams = lp
		statusBarView.setBackgroundColor(color)
		// This id is what setStatusBarViewColor searches for; without it every call would add a
		// new view.
		statusBarView.id=statusBarTranslucentViewId
		return statusBarView
	}

	/**
	 * Shows the status bar placeholder view with the given color, adding it to the content view if missing.
	 *
	 * @param activity Activity
	 * @param colorInt status bar color
	 */
	fun setStatusBarViewColor(activity: Activity, colorInt: Int) {
		val contentView = activity.findViewById<View>(android.R.id.content) as ViewGroup
		val statusBarView = contentView.findViewById<View>(statusBarTranslucentViewId)
		// The placeholder is found by id and reused, so repeated calls recolor it instead of
		// stacking views. Only GONE is turned visible; INVISIBLE is left as it is.
		if (statusBarView != null) {
			if (statusBarView.visibility == View.GONE) {
				statusBarView.visibility = View.VISIBLE
			}
			statusBarView.setBackgroundColor(colorInt)
		} else {
			contentView.addView(createStatusBarView(activity, colorInt))
		}
	}

	/**
	 * Hides the status bar, or all system bars if the navigation bar is not shown.
	 *
	 * @param isShowNavigationBar keep the navigation bar visible and transparent
	 * @param systemBarsBehavior behavior of the hidden system bars
	 * @param launcherModel display cutout mode, applied on API 28+
	 */
	fun setFullscreen(window: Window) = window.fullscreen()

	fun Window.fullscreen(
		isShowNavigationBar: Boolean = true,
		systemBarsBehavior: Int = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE,
		launcherModel: Int? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
		} else {
			null
		}
	) {
		if (isShowNavigationBar) {
			navigationBarColor = Color.TRANSPARENT
		}
		val insetsController = WindowCompat.getInsetsController(this, decorView)
		// With the navigation bar kept, only the status bar is hidden and the navigation bar turns
		// transparent. Otherwise both bars are hidden.
		val types = if (isShowNavigationBar) {
			WindowInsetsCompat.Type.statusBars()
		} else {
			WindowInsetsCompat.Type.systemBars()
		}
		insetsController?.hide(types)
		insetsController?.setSystemBarsBehavior(systemBarsBehavior)
		val params = attributes
		// launcherModel defaults to null below API 28, and any non-null value is ignored there
		// too. Reassigning attributes is what makes the changed copy take effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && launcherModel != null) {
			params.layoutInDisplayCutoutMode = launcherModel
			attributes = params
		}
	}

	/**
	 * 获取status bar高度
	 * @param context Context
	 * @return Int
	 */
	fun getStatusBarHeight(context: Context): Int {
		// The height is looked up by name from the framework's own dimensions at runtime.
		val resourceId = context.resources
			.getIdentifier("status_bar_height", "dimen", "android")
		return context.resources.getDimensionPixelSize(resourceId)
	}

	/**
	 * Sets the status bar color and switches the status bar to light mode.
	 *
	 * @param color status bar color
	 */
	fun setStatusBarColor(
		window: Window,
		color: Int = ScreenHelper.getColor(window.context, R.color.white_alpha_100)
	) {
		// Order matters: applyStatusBarColor overwrites all flags with LIGHT_STATUS_BAR alone, and
		// setSystemUiLightStatusBar then ORs LAYOUT_STABLE back in. Swapping the calls would drop
		// LAYOUT_STABLE.
		applyStatusBarColor(window, color)
		setSystemUiLightStatusBar(window, true)
	}



	/**
	 * set dark status bar icons.
	 *
	 * @param activity activity
	 */
	@TargetApi(Build.VERSION_CODES.M)
	fun setDarkStatusBarIcons(activity: Activity) {
		// Both reflective helpers swallow every exception, so they do nothing on devices without
		// those fields and only the API 23 branch has effect.
		setMiuiStatusBarDarkMode(activity, true)
		setMeizuStatusBarDarkMode(activity, true)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// This replaces all flags, so a hide or LAYOUT_STABLE flag set earlier is cleared.
			activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		}
	}

	/**
	 * clear dark status bar icons state.
	 *
	 * @param activity activity
	 */
	@TargetApi(Build.VERSION_CODES.M)
	fun clearDarkStatusBarIcons(activity: Activity) {
		setMiuiStatusBarDarkMode(activity, false)
		setMeizuStatusBarDarkMode(activity, false)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		}
	}


	/**
	 * make status bar translucent.
	 *
	 * @param window window
	 * @param layoutInDisplayCutout display cut out mode default true
	 */
	fun setTranslucentWindow(window: Window, layoutInDisplayCutout:Boolean=true) {
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
		window.statusBarColor = Color.TRANSPARENT
		window.navigationBarColor = Color.TRANSPARENT
		window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
				View.SYSTEM_UI_FLAG_IMMERSIVE

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			val attributes = window.attributes
			attributes.layoutInDisplayCutoutMode = if (!layoutInDisplayCutout){
				WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
			}else{
				WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
			}

			// Changes to the attributes copy take effect only once it is set back on the window.
			window.attributes = attributes
		}
	}


	/**
	 * Clear window's semi-transparent status bar color.
	 *
	 * @param window window
	 */
	fun clearSemiTransparentStatusBar(window: Window) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				// This reaches an internal DecorView field by reflection. If the class or field is
				// missing or access is refused, nothing changes.
				val decorViewClazz = Class.forName("com.android.internal.policy.DecorView")
				val field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor")
				field.isAccessible = true
				field.setInt(window.decorView, Color.TRANSPARENT)
			} catch (ignored: Exception) {
			}

		}
	}

	fun setSystemUiLightStatusBar(window: Window, lightStatusBar: Boolean) {
		val decorView = window.decorView
		// Reads the current flags and changes only LAYOUT_STABLE and LIGHT_STATUS_BAR, so other
		// flags survive. Below API 23 only LAYOUT_STABLE is added.
		var systemUiVisibility = decorView.systemUiVisibility
		systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			systemUiVisibility = if (lightStatusBar) {
				systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
			} else {
				systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
			}
		}
		decorView.systemUiVisibility = systemUiVisibility
	}

	/**
	 * apply status bar color.
	 */
	private fun applyStatusBarColor(window: Window, @ColorInt color: Int) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			window.statusBarColor = color
			window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
		}
	}



	/**
	 * set MIUI status bar dark icon mode
	 *
	 * @param activity 当前activity
	 * @param darkmode dark icons if true.
	 */
	private fun setMiuiStatusBarDarkMode(activity: Activity, darkmode: Boolean) {
		val clazz = activity.window.javaClass
		try {
			val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
			val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
			val darkModeFlag = field.getInt(layoutParams)
			val extraFlagField = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
			extraFlagField.invoke(activity.window, if (darkmode) darkModeFlag else 0, darkModeFlag)
		} catch (ignored: Exception) {

		}

	}

	/**
	 * set Meizu status bar dark icon mode
	 *
	 * @param activity 当前activity
	 * @param dark     true: 深色模式 false: 浅色模式
	 */
	private fun setMeizuStatusBarDarkMode(activity: Activity, dark: Boolean) {
		try {
			val window = activity.window
			val winParams = window.attributes
			val darkFlag = WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
			val meizuFlags = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
			darkFlag.isAccessible = true
			meizuFlags.isAccessible = true
			val bit = darkFlag.getInt(null)
			// Read-modify-write of a single bit, so other bits in the field keep their values.
			// Assigning attributes below applies it.
			var value = meizuFlags.getInt(winParams)
			value = if (dark) {
				value or bit
			} else {
				value and bit.inv()
			}
			meizuFlags.setInt(winParams, value)
			activity.window.attributes = winParams
		} catch (ignored: Exception) {
		}

	}
}
