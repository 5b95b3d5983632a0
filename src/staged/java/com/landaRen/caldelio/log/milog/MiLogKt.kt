/*
 * Provides one shared top-level MiLog instance, created when this file first loads.
 */
package com.landaren.caldelio.log.milog

val miLog = MiLog()
