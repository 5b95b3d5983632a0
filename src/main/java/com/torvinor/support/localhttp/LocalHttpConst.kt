/*
 * Names four mp3 file names, grouped under FileName.
 */
package com.torvinor.support.localhttp

internal object LocalHttpConst {

    object FileName {
        const val SWITCH_TASK = "switch_task.mp3"
        const val SWITCH_TYPE = "switch_type.mp3"
        const val OPEN_WIN = "open_win.mp3"
        const val CLOSE_WIN = "close_win.mp3"
    }

}
