/*
 * Limits how often a named warning may be shown: isAllowed is true until record is first called,
 * and again after reset.
 */
package helper

import com.landaren.zennorio.commonlib.config.Box

/**
 * 告警频率控制器：记录上次告警时间，间隔（秒）取自云端配置 "<name>_tip_interval"
 */
class ThrottleGate(private val name: String) {
    private var lastTime = 0L

    /**
     * The interval is re-read on every call, default 300 s: a record at time t allows the warning
     * again from t + 300000 ms.
     */
    fun isAllowed(): Boolean =
        lastTime == 0L || System.currentTimeMillis() - lastTime >= Box.getInt("${name}_tip_interval", 300) * 1000L

    fun record(time: Long) {
        lastTime = time
    }

    fun reset() {
        lastTime = 0L
    }
}
