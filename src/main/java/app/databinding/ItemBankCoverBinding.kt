package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ir.mimelin.android.R
import ir.mimelin.android.ui.evrato.moneytransfer.view.Bank

/**
 * Stands in for the binding class that data binding generates from res/layout/item_bank_cover.xml (this Maven build
 * has no data binding compiler): the layout's views and its `bank` variable.
 */
class ItemBankCoverBinding private constructor(val root: View) {
    val image: ImageView = root.findViewById(R.id.image)
    val soon: View = root.findViewById(R.id.soon)
    val txtBank: TextView = root.findViewById(R.id.txt_bank)
    var bank: Bank? = null

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemBankCoverBinding(inflater.inflate(R.layout.item_bank_cover, parent, attachToParent))
    }
}
