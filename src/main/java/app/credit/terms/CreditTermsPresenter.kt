package app.credit.terms

import app.base.presenter.TransactionPresenter

/**
 * Adds nothing to TransactionPresenter; terms loading happens in loadContent.
 */
interface CreditTermsPresenter<V: CreditTermsView>: TransactionPresenter<V>
