/*
 * Lists five Application lifecycle states and lets a state carry data: AttachedContext wraps the
 * base Context, and AppCreated wraps the Application. Each enum constant is a single instance, so
 * attachedContextData and appCreated set on a constant are seen by every reader of that constant.
 * The enum and each wrapper class have their own static RuntimeDirector m__m. Every accessor and
 * method first asks that director whether its numbered slot is redirected; if so, it returns the
 * cast result of invocationDispatch instead of running its own body. Slots are numbered per class,
 * 0 to 5 in each wrapper and 0 to 3 in the enum.
 */
package com.landaren.combo.framework

import android.app.Application
import android.content.Context
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * Application status manager
 * 记录Application生命周期非常核心的几个状态
 */
enum class ApplicationStatus {

    UNKNOWN,
    ON_ATTACH_BASE_CONTEXT,
    ON_APP_CREATE,
    ON_APP_ENTER_FOREGROUND,
    ON_APP_ENTER_BACKGROUND;

    /**
     * Written out by hand in data-class shape: component1, copy, toString, hashCode and equals all
     * rest on the single context value.
     */
    class AttachedContext(context: Context) {

        companion object {
            /**
             * Null by default, and then every member runs its own body; once set, it is checked
             * before each member.
             */
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        val context: Context = context
            get() {
                m__m?.let {
                    if (it.isRedirect(0)) {
                        // The result is cast unchecked, so a null or non-Context return from the
                        // director throws here.
                        return it.invocationDispatch(0, this, EmptyArgs.EMPTY) as Context
                    }
                }
                return field
            }

        operator fun component1(): Context {
            m__m?.let {
                if (it.isRedirect(1)) {
                    return it.invocationDispatch(1, this, EmptyArgs.EMPTY) as Context
                }
            }
            // Reads through the context getter, so a redirect of slot 0 still applies even when
            // slot 1 is not redirected.
            return context
        }

        /**
         * The default argument reads this.context through the getter, so a redirected slot 0 also
         * changes what a no-argument copy wraps.
         */
        fun copy(context: Context = this.context): AttachedContext {
            m__m?.let {
                if (it.isRedirect(2)) {
                    return it.invocationDispatch(2, this, arrayOf(context)) as AttachedContext
                }
            }
            return AttachedContext(context)
        }

        override fun toString(): String {
            m__m?.let {
                if (it.isRedirect(3)) {
                    return it.invocationDispatch(3, this, EmptyArgs.EMPTY) as String
                }
            }
            return "AttachedContext(context=$context)"
        }

        override fun hashCode(): Int {
            m__m?.let {
                if (it.isRedirect(4)) {
                    return it.invocationDispatch(4, this, EmptyArgs.EMPTY) as Int
                }
            }
            // Matches equals: two wrappers around equal contexts yield the same hash.
            return context.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            m__m?.let {
                if (it.isRedirect(5)) {
                    return it.invocationDispatch(5, this, arrayOf(other)) as Boolean
                }
            }
            if (this === other) {
                return true
            }
            if (other !is AttachedContext) {
                return false
            }
            // Both sides are read through the getter, so a redirected slot 0 affects this
            // comparison.
            return context == other.context
        }
    }

    /**
     * Same shape as AttachedContext, but it has its own m__m, so redirecting one wrapper class
     * leaves the other untouched.
     */
    class AppCreated(app: Application) {

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        val app: Application = app
            get() {
                m__m?.let {
                    if (it.isRedirect(0)) {
                        return it.invocationDispatch(0, this, EmptyArgs.EMPTY) as Application
                    }
                }
                return field
            }

        operator fun component1(): Application {
            m__m?.let {
                if (it.isRedirect(1)) {
                    return it.invocationDispatch(1, this, EmptyArgs.EMPTY) as Application
                }
            }
            return app
        }

        fun copy(app: Application = this.app): AppCreated {
            m__m?.let {
                if (it.isRedirect(2)) {
                    return it.invocationDispatch(2, this, arrayOf(app)) as AppCreated
                }
            }
            return AppCreated(app)
        }

        override fun toString(): String {
            m__m?.let {
                if (it.isRedirect(3)) {
                    return it.invocationDispatch(3, this, EmptyArgs.EMPTY) as String
                }
            }
            return "AppCreated(app=$app)"
        }

        override fun hashCode(): Int {
            m__m?.let {
                if (it.isRedirect(4)) {
                    return it.invocationDispatch(4, this, EmptyArgs.EMPTY) as Int
                }
            }
            return app.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            m__m?.let {
                if (it.isRedirect(5)) {
                    return it.invocationDispatch(5, this, arrayOf(other)) as Boolean
                }
            }
            if (this === other) {
                return true
            }
            if (other !is AppCreated) {
                return false
            }
            return app == other.app
        }
    }

    companion object {
        /**
         * Governs only the enum's two properties, through slots 0 to 3.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Starts null and stays null until something assigns it.
     */
    var attachedContextData: AttachedContext? = null
        get() {
            m__m?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(
                        0,
                        this,
                        EmptyArgs.EMPTY
                    ) as ApplicationStatus.AttachedContext?
                }
            }
            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(1)) {
                    // A redirected setter returns without writing the field, so a later
                    // non-redirected read still sees the old value.
                    it.invocationDispatch(1, this, arrayOf(value))
                    return
                }
            }
            field = value
        }

    /**
     * Follows the same getter and setter pattern, using slots 2 and 3.
     */
    var appCreated: AppCreated? = null
        get() {
            m__m?.let {
                if (it.isRedirect(2)) {
                    return it.invocationDispatch(2, this, EmptyArgs.EMPTY) as AppCreated?
                }
            }
            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(3)) {
                    it.invocationDispatch(3, this, arrayOf(value))
                    return
                }
            }
            field = value
        }
}
