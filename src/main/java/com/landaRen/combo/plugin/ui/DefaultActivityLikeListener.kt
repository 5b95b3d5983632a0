/*
 * Implements each lifecycle callback as a no-op, so subclasses override only the ones they need.
 */
package com.landaren.combo.plugin.ui

import android.content.Intent

open class DefaultActivityLikeListener : IActivityLikeListener {
    override fun onBackPressed() {

    }

    override fun onDestroyed() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }
}
