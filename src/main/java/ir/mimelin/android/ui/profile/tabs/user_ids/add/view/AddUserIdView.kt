package ir.mimelin.android.ui.profile.tabs.user_ids.add.view

import app.model.card.CardListResponse
import app.ui.base.BaseView

/**
 * Receives the created id and the help texts, which may arrive in either order.
 */
interface AddUserIdView : BaseView {
    fun onUserIdCreated(id: String)

    fun showMarkups(markups: ArrayList<CardListResponse.Markup>)
}
