package app.dialog

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView

/**
 * A message dialog with an icon above its title and one confirm button. The close mark shows
 * unless closeVisible is false.
 */
class ConfirmDialog(
    activity: Activity,
    private val iconRes: Int,
    title: CharSequence,
    message: CharSequence,
    confirmText: CharSequence,
    closeVisible: Boolean = true
) : MessageRemarkDialog(activity) {

    init {
        setTitle(title)
        setMessage(message)
        setConfirmText(confirmText)
        setCancelVisible(false)
        setCloseVisible(closeVisible)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as? ViewGroup)
            ?.addView(ImageView(context).apply { setImageResource(iconRes) }, 0)
    }
}
