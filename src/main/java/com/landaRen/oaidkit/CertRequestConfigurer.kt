/*
 * Adds the application's package name as a package_name query parameter and returns whatever
 * builder the queries call gives back.
 */
package com.landaren.oaidkit

import android.content.Context
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

class CertRequestConfigurer(private val context: Context) : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {
  override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
    return builder.queries(
        "package_name" to context.applicationContext.packageName
    )
  }
}
