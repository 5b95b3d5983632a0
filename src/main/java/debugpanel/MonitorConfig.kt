package debugpanel

/**
 * 用于设置监视器选项的类
 */
class MonitorConfig(
    //需要自动打开的监视器
    val autoOpenMonitors: HashSet<String> = HashSet()
)
