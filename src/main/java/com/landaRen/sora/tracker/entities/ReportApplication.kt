package com.landaren.sora.tracker.entities

//上报应用
class ReportApplication(val applicationId: Long, val applicationName: String)
