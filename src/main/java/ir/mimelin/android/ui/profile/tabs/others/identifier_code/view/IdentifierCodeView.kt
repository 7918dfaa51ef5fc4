package ir.mimelin.android.ui.profile.tabs.others.identifier_code.view

import app.model.card.CardListResponse.Markup
import app.model.user.BillGroup
import app.ui.base.BaseView

interface IdentifierCodeView : BaseView {
    fun setMarkups(markups: ArrayList<Markup>)

    /** A code that is there already can't be changed. */
    fun showIdentifierCode(billGroup: BillGroup?)
}
