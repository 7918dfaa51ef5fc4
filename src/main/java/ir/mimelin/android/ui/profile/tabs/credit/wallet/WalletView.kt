package ir.mimelin.android.ui.profile.tabs.credit.wallet

import app.model.user.WalletItem
import app.ui.base.BaseView

interface WalletView : BaseView {
    fun showEmptyState()

    fun showContent()

    /** One page of the history; fewer than a full page ends the paging. */
    fun onItemsLoaded(data: ArrayList<WalletItem>)
}
