package ir.mimelin.android.ui.profile.tabs.others.shortcuts.view

import app.model.transaction.Transaction
import app.ui.base.BaseView

/**
 * Receives the full list on load, then single removals by the position the presenter was given.
 */
interface ShortcutsView : BaseView {
    fun showShortcuts(shortcuts: ArrayList<Transaction>)

    fun removeItem(i: Int)
}
