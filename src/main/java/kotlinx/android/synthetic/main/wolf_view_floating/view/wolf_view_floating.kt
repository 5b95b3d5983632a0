// Accessors the kotlinx.android.synthetic compiler plugin generated for layout wolf_view_floating, written as
// plain extension properties over findViewById.
package kotlinx.android.synthetic.main.wolf_view_floating.view

import android.view.View
import android.widget.LinearLayout
import com.landaRen.cloudgames.Nap.R

val View.mDevToolsFloatingIv: View get() = findViewById(R.id.mDevToolsFloatingIv)
val View.mWolfFloatingIvParent: LinearLayout get() = findViewById(R.id.mWolfFloatingIvParent)
