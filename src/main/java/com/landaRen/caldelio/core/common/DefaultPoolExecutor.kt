/*
 * Shared executors, each created on first use: a scheduled pool sized to the processor count, and
 * a single-thread executor that runs tasks one at a time in submission order.
 */
package com.landaren.caldelio.core.common

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor

val executor: ScheduledExecutorService by lazy {
    ScheduledThreadPoolExecutor(Runtime.getRuntime().availableProcessors())
}

val singleExecutor: ExecutorService by lazy {
    Executors.newSingleThreadExecutor()
}
