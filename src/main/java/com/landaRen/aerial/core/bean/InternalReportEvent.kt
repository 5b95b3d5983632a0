/*
 * Fixed set of internal report events, each carrying the string name used when the event is
 * reported.
 */
package com.landaren.aerial.core.bean

enum class InternalReportEvent(val eventName: String) {
    EVENT_ACTIVE("event_active"),
    EVENT_LOGIN("event_login"),
    EVENT_CREATE_ORDER("event_create_order"),
    EVENT_PAY_SUCCESS("event_pay_success"),
    EVENT_SERVER_ENTRY("event_server_entry"),
    EVENT_FIREBASE_CONSENT("consent_agree_status")
}
