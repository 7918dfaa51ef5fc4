/*
 * Callback the add/edit presenter invokes with the account after a save succeeds.
 */
package app.iban.cards.add.view

import app.model.user.BankAccount
import app.ui.base.BaseView

interface AddShebaView : BaseView {
    fun onShebaAdded(sheba: BankAccount?)
}
