/*
 * Rendering callbacks the home presenter drives: one method per markup section, the user's phone,
 * the charity type list, and a hand-off for clicked requests that carry no callback.
 */
package app.home.view

import android.content.Intent
import app.model.card.CardListResponse
import app.model.charity.CharityType
import app.model.transaction.TransactionRequest
import app.ui.base.BaseView

interface HomeView : BaseView {

    fun showBillboardSlider(markups: ArrayList<CardListResponse.Markup>)

    /**
     * Receives the phone number stored in the data manager, not a display name.
     */
    fun showUserName(phone: String)

    fun showAddCreditBanner(markups: ArrayList<CardListResponse.Markup>)

    fun showCharityTypes(charityTypes: ArrayList<CharityType>)

    fun showWelcomeBanner(markups: ArrayList<CardListResponse.Markup>)

    fun showSpecialSell100(markups: ArrayList<CardListResponse.Markup>)

    fun showSpecialSell50(markups: ArrayList<CardListResponse.Markup>)

    fun showFavoriteTransactionsGuide(markups: ArrayList<CardListResponse.Markup>)

    fun handleRequest(
        request: TransactionRequest,
        intent: Intent?,
        requestCode: Int?
    )

}
