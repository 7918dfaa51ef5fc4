/*
 * Callbacks the list presenter uses to replace all rows or remove a single row by position.
 */
package app.iban.cards.list.view

import app.model.user.BankAccount
import app.ui.base.BaseView

interface ShebaListView: BaseView{
    fun showCards(cards: List<BankAccount>)
    fun removeCard(userIban: BankAccount, position: Int)
}
