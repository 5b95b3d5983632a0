// Accessors the kotlinx.android.synthetic compiler plugin generated for layout layout_game_webview, written as
// plain extension properties over findViewById.
package kotlinx.android.synthetic.main.layout_game_webview

import android.app.Activity
import android.view.View
import com.landaRen.cloudgames.Nap.R
import com.landaren.sora.web.core.WebViewContainer

/**
 * Each getter runs findViewById on the activity every time it is read, with no caching, so it
 * needs a content view that contains this id.
 */
val Activity.mBtnBack: View get() = findViewById(R.id.mBtnBack)
val Activity.mBtnCloseWebview: View get() = findViewById(R.id.mBtnCloseWebview)
val Activity.mBtnForward: View get() = findViewById(R.id.mBtnForward)
val Activity.mBtnRefresh: View get() = findViewById(R.id.mBtnRefresh)
val Activity.mBtnRetry: View get() = findViewById(R.id.mBtnRetry)
/**
 * WebViewContainer is the declared type, so the view under mComWebview must be that class or a
 * subclass, or the call fails with a ClassCastException.
 */
val Activity.mComWebview: WebViewContainer get() = findViewById(R.id.mComWebview)
val Activity.mErrorLayout: View get() = findViewById(R.id.mErrorLayout)
val Activity.mIvLoading: View get() = findViewById(R.id.mIvLoading)
val Activity.mLoadingLayout: View get() = findViewById(R.id.mLoadingLayout)
val Activity.mStatusBarView: View get() = findViewById(R.id.mStatusBarView)
