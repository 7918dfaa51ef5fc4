/*
 * Presenter contract for the add/edit screen: a single submit whose flag chooses between creating
 * and updating an account.
 */
package app.iban.cards.add.presenter

import app.base.presenter.TransactionPresenter
import app.iban.cards.add.view.AddShebaView
import app.model.user.BankAccount

interface AddShebaPresenterContract<V : AddShebaView> : TransactionPresenter<V> {
    fun submit(sheba: BankAccount, isEdit: Boolean)
}
