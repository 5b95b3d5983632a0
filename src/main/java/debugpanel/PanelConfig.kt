package debugpanel

/**
 * [enable] 总开关
 * [enableLog] 是否开启日志
 */
class PanelConfig(
    var enable: Boolean = true,
    var enableLog: Boolean = true,
    @Transient var uiConfig: UiConfig = UiConfig(),
    var storageConfig: StorageConfig = StorageConfig(),
    var monitorConfig: MonitorConfig = MonitorConfig()
)
