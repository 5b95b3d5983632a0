/*
 * Client and log version strings for an upload, null by default.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep

@Keep
class VersionInfo {
  var clientVersion: String? = null
  var logVersion: String? = null
}
