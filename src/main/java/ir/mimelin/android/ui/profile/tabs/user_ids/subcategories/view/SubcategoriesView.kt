package ir.mimelin.android.ui.profile.tabs.user_ids.subcategories.view

import app.model.user.PagedInviteesResponse.InviteItem
import app.ui.base.BaseView

interface SubcategoriesView : BaseView {
    fun hideEndItem()

    fun showEndItem()

    fun isLoading(): Boolean

    fun onDeleted()

    /** One page of invitees; fewer than a full page ends the paging. */
    fun showItems(data: ArrayList<InviteItem>)

    fun setPage(page: Int)

    fun setNoMoreData(noMore: Boolean)

    fun setLoading(loading: Boolean)
}
