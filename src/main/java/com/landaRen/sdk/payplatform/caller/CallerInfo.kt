/*
 * Holds the caller-supplied device, game and user context as one process-wide object whose
 * properties anyone can read but only the three setters can write. Each setter replaces its whole
 * group at once and neither checks nor clears values, so until a setter runs its strings stay
 * empty and the client type stays 2.
 */
package com.landaren.sdk.payplatform.caller

object CallerInfo {

    var callerDeviceId: String = ""
        private set
    var callerDeviceFp: String = ""
        private set
    var callerDeviceName: String = ""
        private set
    var gameChannelId: String = ""
        private set
    var gameSubChannelId: String = ""
        private set
    var gameCpsId: String = ""
        private set
    var gameClientType: Int = 2
        private set

    var roleId: String = ""
        private set
    var accountId: String = ""
        private set
    var accountType: String = ""
        private set
    var userChannelId: String = ""
        private set
    var accountToken: String = ""
        private set

    fun setDeviceInfo(deviceId: String, deviceFp: String, deviceName: String) {
        callerDeviceId = deviceId
        callerDeviceFp = deviceFp
        callerDeviceName = deviceName
    }

    /**
     * gameClientType defaults to 2 here as on the property, so a later call that omits it resets a
     * type set earlier back to 2.
     */
    fun setGameInfo(
        gameCpsId: String,
        gameChannelId: String,
        gameSubChannelId: String,
        gameClientType: Int = 2
    ) {
        this.gameCpsId = gameCpsId
        this.gameChannelId = gameChannelId
        this.gameSubChannelId = gameSubChannelId
        this.gameClientType = gameClientType
    }

    fun setUserInfo(
        roleId: String,
        accountId: String,
        accountType: String,
        userChannelId: String,
        accountToken: String
    ) {
        this.roleId = roleId
        this.accountId = accountId
        this.accountType = accountType
        this.userChannelId = userChannelId
        this.accountToken = accountToken
    }
}
