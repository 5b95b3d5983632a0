// Accessors the kotlinx.android.synthetic compiler plugin generated for layout dialog_auto_reconnect, written as
// plain extension properties over findViewById.
package kotlinx.android.synthetic.main.dialog_auto_reconnect

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.landaRen.cloudgames.Nap.R

val Dialog.countDownTimer: TextView get() = findViewById(R.id.countDownTimer)
val Dialog.reconnectProgress: View get() = findViewById(R.id.reconnectProgress)
val Dialog.titleTv: TextView get() = findViewById(R.id.titleTv)
