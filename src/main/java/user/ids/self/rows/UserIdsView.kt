/*
 * Screen contract extending BaseView. It is handed the active and deleted invitee lists together,
 * a nullable user credit, and markup lists for incomes and for history.
 */
package user.ids.self.rows

import app.model.card.CardListResponse
import app.model.user.InviteesResponse
import app.model.user.UserCreditResponse
import app.ui.base.BaseView

interface UserIdsView : BaseView {

    fun showInviteeLists(
        inviteItem: ArrayList<InviteesResponse.InviteModel>,
        deletedItem: ArrayList<InviteesResponse.InviteModel>
    )

    fun setInviteeListener(item: UserCreditResponse.UserCredit?)

    fun showIncomes(list: ArrayList<CardListResponse.Markup>)

    fun showHistory(history: ArrayList<CardListResponse.Markup>)
}
