// Accessors the kotlinx.android.synthetic compiler plugin generated for layout sora_activity_com_webview, written as
// plain extension properties over findViewById.
package kotlinx.android.synthetic.main.sora_activity_com_webview

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.landaRen.cloudgames.Nap.R
import com.landaren.sora.web.core.WebViewContainer

val Activity.mComWebview: WebViewContainer get() = findViewById(R.id.mComWebview)
val Activity.mComWebviewIvBack: View get() = findViewById(R.id.mComWebviewIvBack)
val Activity.mComWebviewIvClose: View get() = findViewById(R.id.mComWebviewIvClose)
val Activity.mComWebviewTvTitle: TextView get() = findViewById(R.id.mComWebviewTvTitle)
