/*
 * Wraps a NoPayWayLayout built from payWays and forwards each pay click from the layout to
 * callback. payWays must be set before the view is created.
 */
package com.landaRen.sdk.platform.module.pay

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.landaRen.sdk.platform.module.pay.view.NoPayWayLayout

class NoWayFragment : Fragment() {

    var payWays: IntArray? = null

    var callback: (payWay: Int) -> Unit = {}

    var mLayout: NoPayWayLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This throws if payWays is still null when the view is created.
        mLayout = NoPayWayLayout(activity.applicationContext, payWays!!)
        mLayout?.payClick = {
            callback(it)
        }
        return mLayout
    }

    fun setLocked(locked:Boolean){
        // This does nothing until onCreateView has built the layout.
        mLayout?.lockBtn(locked)
    }
}
