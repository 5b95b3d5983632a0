/*
 * Four stage performance levels, declared from normal up to severe.
 */
package com.landaren.gamecloud.playcenter.bean

enum class UGCStagePerf {
    PERF_NORMAL, SLIGHT, MODERATE, SEVERE;
}
