/*
 * Integer codes for attribution init types and report types.
 */
package com.landaren.aerial.core.bean

const val TYPE_ATTRIBUTION_INIT_FIRST_ACTIVE = 1
const val TYPE_ATTRIBUTION_INIT_NOT_FIRST_ACTIVE = 2

/**
 * Report codes restart at 1, so they overlap the init codes.
 */
const val TYPE_ATTRIBUTION_REPORT_COMMON = 1
const val TYPE_ATTRIBUTION_REPORT_CUSTOM = 2
