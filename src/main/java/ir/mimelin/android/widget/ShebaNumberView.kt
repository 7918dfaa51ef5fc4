package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import app.model.user.BankAccount
import ir.mimelin.android.R
import kotlinx.android.synthetic.main.include_sheba_number.view.*

/**
 * One saved IBAN of the IBAN list: the owner's name, the bank and the number, and whether the bank
 * has verified it. DebitCardView's sibling.
 */
class ShebaNumberView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {

    init {
        FrameLayout.inflate(context, R.layout.include_sheba_number, this)
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun bind(account: BankAccount): ShebaNumberView {
        tv_owner_name.text = account.fullName
        tv_bank_name.text = account.bankNameFa
        tv_number.text = account.iban
        tv_verified.setText(if (account.isVerified) R.string.sheba_verified else R.string.sheba_not_verified)
        return this
    }
}
