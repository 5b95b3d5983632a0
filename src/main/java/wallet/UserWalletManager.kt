package wallet

import app.config3.WalletEvent
import app.pay4.WalletRepository
import app.util.EventBus

/**
 * Reloads the player's wallet; the new values land in WalletDataCenter and are posted as a
 * WalletEvent for the screens showing them.
 */
class UserWalletManager private constructor() {

    companion object {
        @JvmField val instance = UserWalletManager()
    }

    private val repository = WalletRepository()

    /** Sent as the wallet request's get_type; 1 while a payment is being waited for. */
    private var status = 0

    fun setStatus(status: Int) {
        this.status = status
    }

    fun refresh() {
        repository.fetchWallet(getType = status).subscribe({ response ->
            response.data?.let { EventBus.post(WalletEvent(it)) }
        }, {})
    }
}
