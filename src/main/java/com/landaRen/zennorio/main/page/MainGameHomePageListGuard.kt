/*
 * Steps through a queue of notify messages: with none left it runs the callback, and otherwise it
 * shows the dialog for the list without this message.
 */
package com.landaren.zennorio.main.page

import com.landaren.zennorio.interfaces.NotifyMessage

class MainGameHomePageListGuard(
    val message: NotifyMessage,
    val page: MainGameHomePage,
    val list: List<NotifyMessage>,
    val callback: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (list.isEmpty()) {
            callback()
        } else {
            page.showNotifyMessageDialog(list - message, callback)
        }
    }
}
