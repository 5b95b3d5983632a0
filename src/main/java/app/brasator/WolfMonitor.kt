/*
 * Describes a monitor that is initialised with a Context, can be switched on and off, names the
 * Feature it covers, and is closed to release its resources. Feature is a read-only record of an
 * internal name, a display name and two flags that default to true. The Features companion builds
 * two predefined features when it is first accessed, reading their display names from
 * APPLICATION's resources at that moment.
 */
package app.brasator

import android.content.Context
import utils.APPLICATION
import com.landaRen.cloudgames.Nap.R
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 运行监测模块
 *
 */
interface WolfMonitor {
    /**
     * Each constructor argument is stored once in a read-only property whose getter can be
     * redirected by its own index under one shared id.
     */
    class Feature constructor(
        name: String,
        znName: String,
        /**
         * 是否在外部显示
         */
        showInExternal: Boolean = true,
        /**
         * 该监测产生的数据是否可被清除
         */
        dataCanClear: Boolean = true
    ) {
        val name: String = name
            get() = if (runtimeDirector?.isRedirect("699321bb", 0)==true) {
                runtimeDirector?.invocationDispatch("699321bb", 0, this, *arrayOf()) as String
            } else {
                field
            }
        val znName: String = znName
            get() = if (runtimeDirector?.isRedirect("699321bb", 1)==true) {
                runtimeDirector?.invocationDispatch("699321bb", 1, this, *arrayOf()) as String
            } else {
                field
            }
        val isShowInExternal: Boolean = showInExternal
            get() = if (runtimeDirector?.isRedirect("699321bb", 2)==true) {
                runtimeDirector?.invocationDispatch("699321bb", 2, this, *arrayOf()) as Boolean
            } else {
                field
            }
        val isDataCanClear: Boolean = dataCanClear
            get() = if (runtimeDirector?.isRedirect("699321bb", 3)==true) {
                runtimeDirector?.invocationDispatch("699321bb", 3, this, *arrayOf()) as Boolean
            } else {
                field
            }

        /**
         * Public and mutable, unlike the private director in the Features companion.
         */
        companion object {
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    companion object Features {
        /**
         * The label is read from resources once, when the companion initialises, and kept; later
         * resource or locale changes do not update it.
         */
        val exception: Feature = Feature(
            "exception", APPLICATION.resources
                .getString(R.string.wolf_feat_exception)
        )
            get() = if (runtimeDirector?.isRedirect("4c2ab45f", 0)==true) {
                runtimeDirector?.invocationDispatch("4c2ab45f", 0, this, *arrayOf()) as Feature
            } else {
                field
            }
        /**
         * Keeps both flags at their true defaults, like exception.
         */
        val net: Feature = Feature(
            "net",
            APPLICATION.resources
                .getString(R.string.wolf_feat_net)
        )
            get() = if (runtimeDirector?.isRedirect("4c2ab45f", 1)==true) {
                runtimeDirector?.invocationDispatch("4c2ab45f", 1, this, *arrayOf()) as Feature
            } else {
                field
            }
        private var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * 初始化监测模块
     */
    fun init(context: Context)

    fun isOpen(): Boolean
    fun setOpen(open: Boolean)
    fun getFeature(): Feature

    /**
     * 监测运行结束，资源回收
     */
    fun close()

}
