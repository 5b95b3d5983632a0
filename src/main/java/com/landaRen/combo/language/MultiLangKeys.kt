/*
 * Holds the lookup keys for user-facing prompts about Bluetooth permission and about the camera or
 * photo album being unavailable.
 */
package com.landaren.combo.language

object MultiLangKeys {
	// 蓝牙权限用户提示
	const val COMBO_TIPS_SHOW_FOR_BLUETOOTH_WHEN_GOTO_SETTING = "combo_bluetooth_permission_user_tip"
	// 设备不支持使用相机提示
	const val COMBO_NOT_SUPPORT_OPEN_CAMERA = "combo_device_not_support_open_camera"
	// 设备不支持打开相册提示
	const val COMBO_NOT_SUPPORT_OPEN_ALBUM = "combo_device_not_support_open_album"
}
