package app.queue

import android.app.Activity
import android.os.Bundle
import android.view.View
import app.dialog.BaseActivity2
import com.landaRen.cloudgames.Nap.R
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo

/**
 * The queue dialog's frame: its layout, the queue it was opened for, the fold state of its body
 * and the switching flag the queue views wait on.
 */
open class BaseQueueDialog(
    protected val activity: Activity,
    private val initialInfo: DispatchQueueInfo?,
    private val transNo: String,
    private val quitCallback: () -> Unit
) : BaseActivity2(activity) {

    /** Set while the queue type is being switched */
    var isSwitching = false

    /** Folding re-applies the body's look through applyFoldState */
    var isFolded = false
        set(value) {
            field = value
            applyFoldState(value)
        }

    /** Run by the speed-up button when the queue shows a pay guide: closes the dialog */
    var dismissCallback: () -> Unit = { dismiss() }

    /** Run by the speed-up button otherwise, with whether a coin switch is offered: unfolds the body */
    var onFoldChanged: (Boolean) -> Unit = { isFolded = false }

    fun getInitialInfo(): DispatchQueueInfo? = initialInfo

    fun getTransNo(): String = transNo

    open fun applyFoldState(isFolded: Boolean) {}

    /** Takes back the header background that the switch animation put in */
    fun resetHeader() {
        findViewById<View>(R.id.clQueueDialogHeader).background = null
    }

    /** The dialog's views are all in dialog_queue, so a lookup always finds its view */
    override fun <T : View?> findViewById(id: Int): T = super.findViewById<T>(id)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_queue)
        super.onCreate(savedInstanceState)
        applyFoldState(isFolded)
    }
}
