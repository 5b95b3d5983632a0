/*
 * Game lifecycle hooks: init start, init success, entry with user id and region, exit and
 * reconnection.
 */
package com.landaren.combo.interf

interface IGameLifecycle {
    fun onGameInitStart()
    fun onGameInitSuccess()
    fun onGameEnter(userId: String, region: String)
    fun onGameExit()
    fun onGameReconnection()
}
