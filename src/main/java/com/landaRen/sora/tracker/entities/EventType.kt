package com.landaren.sora.tracker.entities

//事件类型
class EventType(val eventTypeId: Long, val eventTypeName: String)
