/*
 * Top-level constants that fix every ReportEntity's event id and name.
 */
package com.torvinor.framework.module.report

const val EVENT_NAME = "ClientReport"
const val EVENT_ID = 100004
