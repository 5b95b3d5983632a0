/*
 * Callbacks that report each outcome of an upgrade check and its dialog.
 */
package app.upgrade

/**
 *功能：升级回调
 */
interface UpgradeCallback {
  /**
   * 没有升级
   */
  fun onNoUpdate()

  /**
   * 弹框显示
   */
  fun onDialogShown()

  fun onUpdateConfirmed(isForceUpgrade: Boolean)

  fun onDismissed()

  fun onFailed()

}
