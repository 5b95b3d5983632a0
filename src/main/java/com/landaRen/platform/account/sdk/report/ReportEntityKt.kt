/*
 * Fixed values that every ReportEntity copies into its read-only event id and name.
 */
package com.landaren.platform.account.sdk.report

const val EVENT_ID: Int = 900001

const val EVENT_NAME: String = "UserBehavior"
