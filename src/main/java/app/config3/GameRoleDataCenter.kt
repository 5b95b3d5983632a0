package app.config3

/**
 * The current game of the session, in the short form the pay note's "gi" field carries.
 */
object GameRoleDataCenter {

    fun getCurGameInfoSimple(): String = WalletDataCenter.getGameId()
}
