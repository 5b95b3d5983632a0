/*
 * Extends Overlay with callbacks for attaching to and detaching from an Activity.
 */
package app.overlay

import android.app.Activity

interface ActivityOverlay : Overlay {

    fun onAttach(activity: Activity)

    fun onDetach(activity: Activity)

}
