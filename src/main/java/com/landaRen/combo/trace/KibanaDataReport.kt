package com.landaren.combo.trace

import android.annotation.SuppressLint
import android.content.Context
import java.text.SimpleDateFormat
import java.util.TimeZone

internal const val KIBANA_DEV = "https://testing-h5log-api-dualstack.log-service.example/"
internal const val KIBANA_DEV_OS = "https://devapi-os.log-service-os.example/"
internal const val KIBANA_CHINA = "https://h5log-api-dualstack.log-service.example/"

internal const val KIBANA_OS = "https://minor-api-os.log-service-os.example/"

/**
 * Set once by H5LogProxy.init. Reading it earlier throws UninitializedPropertyAccessException.
 */
internal lateinit var applicationContext: Context

@SuppressLint("SimpleDateFormat")
internal val mTimestampDataFormat =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").also {
        // Formats in GMT, so the literal 'Z' suffix matches the actual offset.
        it.timeZone = TimeZone.getTimeZone("GMT")
    }

@SuppressLint("SimpleDateFormat")
internal val tkTimeDataFormat =
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").also {
        // Formats in UTC+8 with no zone marker, unlike mTimestampDataFormat.
        it.timeZone = TimeZone.getTimeZone("GMT+8:00")
    }
