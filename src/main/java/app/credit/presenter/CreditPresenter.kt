package app.credit.presenter

import app.base.presenter.TransactionPresenter
import app.ui.credit.view.ProfileView

/**
 * Adds nothing to TransactionPresenter; credit behaviour is in the loadContent override.
 */
interface CreditPresenter<V: ProfileView>: TransactionPresenter<V>
