/*
 * View contract for a screen that displays credit terms markups.
 */
package app.credit.terms

import app.model.card.CardListResponse
import app.ui.base.BaseView

interface CreditTermsView: BaseView {
    fun showTerms(terms: ArrayList<CardListResponse.Markup>)
}
