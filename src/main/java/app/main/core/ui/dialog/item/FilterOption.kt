package app.main.core.ui.dialog.item

import androidx.annotation.StringRes

/** One choice of the filter dialog: a label and the transaction-type keys it selects. */
class FilterOption(@StringRes val title: Int, val keys: Array<String>)
