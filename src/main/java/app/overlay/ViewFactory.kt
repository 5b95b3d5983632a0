/*
 * Builds a T from a ViewGroup, a Fragment or an Activity, one method per source.
 */
package app.overlay

import android.app.Activity
import android.view.ViewGroup
import androidx.fragment.app.Fragment

interface ViewFactory<T> {
    fun fromViewGroup(viewGroup: ViewGroup): T
    fun fromFragment(fragment: Fragment): T
    fun init(activity: Activity): T
}
