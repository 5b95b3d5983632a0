/*
 * A dialog that routes its show and dismiss requests through PopupManager and gives it the
 * constructor priority and tagText through IPopup.
 */
package app.dialog4

import androidx.appcompat.app.AppCompatActivity
import app.dialog.MessageRemarkDialog

class PriorityDialog(activity:AppCompatActivity,  val priority:Int = PopupManager.PRIORITY_NORMAL ) : MessageRemarkDialog(activity)
    ,IPopup {
    var tagText = ""
    override fun dismiss() {
        PopupManager.dismiss(this)
    }
    override fun getTag(): String {
        return tagText
    }
    override fun priority(): Int {
        return priority
    }
    /**
     * Only the popup PopupManager reports as current closes the real dialog; otherwise the request
     * goes back to PopupManager.
     */
    override fun dismissPopup() {
        if (PopupManager.isCurrentPopup(this)) {
            super.dismiss()
        } else {
            dismiss()
        }
    }
    override fun show() {
        PopupManager.show(this)
    }
    override fun show2() {
        if (PopupManager.isCurrentPopup(this)) {
            super.show()
        } else {
            show()
        }
    }
}
