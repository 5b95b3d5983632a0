/*
 * Holds the caller's game, version, language, device and account settings in a mutable data class
 * whose equality and copy use all seven constructor fields.
 */
package com.landaren.combo.info

data class CallerInfo(
    internal var game: String,
    internal var gameBiz: String,
    var gameVersion: String,
    internal var domainPrefix: String,
    var language: String,
    internal var deviceId: String,
    var accountId: String
) {
    /**
     * These public setters let code outside the module change the four internal fields, which that
     * code cannot read.
     */
    fun setDeviceId(deviceId: String) {
        this.deviceId = deviceId
    }

    fun setDomainPrefix(domainPrefix: String) {
        this.domainPrefix = domainPrefix
    }

    fun setGame(game: String) {
        this.game = game
    }

    fun setGameBiz(gameBiz: String) {
        this.gameBiz = gameBiz
    }
}
