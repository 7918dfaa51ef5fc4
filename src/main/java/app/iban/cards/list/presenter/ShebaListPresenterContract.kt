/*
 * List-screen contract: fetch accounts from the server, show the stored ones, and delete one by
 * its row position.
 */
package app.iban.cards.list.presenter

import app.base.presenter.TransactionPresenter
import app.iban.cards.list.view.ShebaListView
import app.model.user.BankAccount

interface ShebaListPresenterContract<V : ShebaListView> : TransactionPresenter<V> {

    fun deleteSheba(sheba: BankAccount, position: Int)

    fun loadCards()

    fun displayCards()
}
