/*
 * Hosts the protocol screen, a full-screen activity whose content is a ProtocolLayout. Its theme
 * handling differs when SDKInfo.clientType is 8. A shared flag, isOnSaveInstance, records that the
 * activity has saved its state and not yet restored it, which ProtocolPresenter reads before
 * exiting.
 */
package com.torvinor.module.ua

import android.annotation.SuppressLint
import android.os.Bundle

import com.torvinor.module.ua.view.ProtocolLayout
import com.torvinor.support.base.BaseUIEventActivity
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import com.landaren.hotfix.runtime.patch.EmptyArgs

class ProtocolActivity : BaseUIEventActivity() {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
        /**
         * Lives in the companion, so there is one value for every instance of this activity. It is
         * set true in onSaveInstanceState and set back to false in onRestoreInstanceState.
         */
        var isOnSaveInstance: Boolean = false
            get() {
                if (m__m?.isRedirect(0) == true) {
                    return m__m?.invocationDispatch(0, this, EmptyArgs.EMPTY) as Boolean
                }
                return field
            }
            set(value) {
                if (m__m?.isRedirect(1) == true) {
                    m__m?.invocationDispatch(1, this, arrayOf(value))
                    return
                }
                field = value
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, arrayOf(savedInstanceState))
            return
        }
        // For clientType 8 the theme is applied here, before super.onCreate, and the transition
        // animation is turned off with zero resources. Other client types get their theme in
        // onCreateSafe instead.
        if (SDKInfo.clientType == 8) {
            setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
            overridePendingTransition(0, 0)
        }
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateSafe(savedInstanceState: Bundle?) {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, arrayOf(savedInstanceState))
            return
        }
        // setTheme has to run before the content view is created, so it comes ahead of
        // super.onCreateSafe and setContentView.
        if (SDKInfo.clientType != 8) {
            setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        }

        super.onCreateSafe(savedInstanceState)
        setContentView(ProtocolLayout(this))
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        if (m__m?.isRedirect(3) == true) {
            m__m?.invocationDispatch(3, this, arrayOf(savedInstanceState))
            return
        }
        super.onRestoreInstanceState(savedInstanceState)
        // Cleared only after the base class has restored the state, so a save followed by a
        // restore leaves the flag false again.
        isOnSaveInstance = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, arrayOf(outState))
            return
        }
        super.onSaveInstanceState(outState)
        isOnSaveInstance = true
    }
}
