/*
 * Describes one tracked event for reporting, and its nested greenDAO converter stores it as a JSON
 * column. Both directions try Tracker's parser first and fall back to JsonParserHolder's when none
 * is set or it returns null.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep
import app.tracker.Tracker
import app.util2.JsonParserHolder
import java.util.UUID
import org.greenrobot.greendao.converter.PropertyConverter

@Keep
data class TrackPointInfo(
  var applicationId: Long = 0, //<-- 上报应用id
  var applicationName: String? = null, //<-- 上报应用名字
  var msgId: String? = UUID.randomUUID().toString(),//<-- 上报消息id
  var eventTime: String? = null, //<-- 事件时间
  var eventId: Long? = null,  //<-- 上报事件id
  var eventName: String? = null, //<-- 上报事件名字
  var uploadContent: UploadContentInfo? = null // <--- 上报内容
) {

  class PointConverter : PropertyConverter<TrackPointInfo, String> {
    override fun convertToEntityProperty(databaseValue: String?): TrackPointInfo? {
      databaseValue ?: return null
      // Only a null result reaches the fallback below.
      Tracker.jsonParser?.fromJson<TrackPointInfo>(
        databaseValue, TrackPointInfo::class.java
      )?.apply {
        return this
      }

      // 未设置解析器或解析失败时使用默认解析器
      return JsonParserHolder.jsonParser.fromJson(
        databaseValue, TrackPointInfo::class.java
      )
    }

    override fun convertToDatabaseValue(entityProperty: TrackPointInfo?): String? {
      // A null entity is stored as null, skipping both parsers.
      entityProperty ?: return null
      Tracker.jsonParser?.toJson(entityProperty)?.apply {
        return this
      }
      return JsonParserHolder.jsonParser.toJson(entityProperty)
    }

  }

}
