// Accessors the kotlinx.android.synthetic compiler plugin generated for layout activity_main, written as
// plain extension properties over findViewById.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.landaRen.cloudgames.Nap.R
import com.landaren.gamecloud.playcenter.view.NetStateView

/**
 * Each getter searches the activity's content view afresh on every access, with no caching. Calls
 * before setContentView, or with a layout lacking the id, find nothing.
 */
val Activity.inputEditText: EditText get() = findViewById(R.id.inputEditText)
val Activity.ivNetState: ImageView get() = findViewById(R.id.ivNetState)
/**
 * Looked up by its own id, separate from ivNetState, so the two are never confused.
 */
val Activity.ivNetStateV2: ImageView get() = findViewById(R.id.ivNetStateV2)
val Activity.llNetStateV2: View get() = findViewById(R.id.llNetStateV2)
val Activity.llSimpleNetStateMode: View get() = findViewById(R.id.llSimpleNetStateMode)
/**
 * The view under this id must be a NetStateView, or the cast at the call fails.
 */
val Activity.ns_net_state_change: NetStateView get() = findViewById(R.id.ns_net_state_change)
val Activity.rl_root: View get() = findViewById(R.id.rl_root)
val Activity.tvSimpleNetStateMode: TextView get() = findViewById(R.id.tvSimpleNetStateMode)
val Activity.tvSimpleNetStateModeV2: TextView get() = findViewById(R.id.tvSimpleNetStateModeV2)
/**
 * Written with the full class name instead of an import; the view under sfv_game must be that
 * class or a subclass.
 */
val Activity.sfv_game: com.landaren.gamecloud.playcenter.view.ListenDispatchEventFrameLayout get() = findViewById(R.id.sfv_game)
