/*
 * Shows one debit card inside a CardView by inflating include_debit_card into itself, then filling
 * its views from a DebitCard in bindCard. A NumberFormatWatcher on the number field reformats the
 * card number as bindCard sets it. The inner container carries the click feedback in place of the
 * card's own background.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.cardview.widget.CardView

import ir.mimelin.android.R
import kotlinx.android.synthetic.main.include_debit_card.view.*

import app.card.model.DebitCard
import ir.mimelin.android.text.NumberFormatWatcher
import ir.mimelin.android.utils.ResourceUtils

class DebitCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        CardView(context, attrs, defStyleAttr) {

    private val formatWatcher : NumberFormatWatcher

    init {
        formatWatcher = NumberFormatWatcher(context, 16F)
        initView()
    }

    private fun initView() {
        FrameLayout.inflate(context, R.layout.include_debit_card, this)
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        container.isClickable = true
        container.isFocusable = true

        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        container.setBackgroundResource(outValue.resourceId)
        background = null
        tv_number.addTextChangedListener(formatWatcher)
    }

    fun bindCard(model: DebitCard): DebitCardView {

        tv_bank_name.text = model.getLocalizedBankName()
        tv_owner_name.text = model.ownerName
        tv_number.text = model.cardNumber
        iv_logo.setImageDrawable(ResourceUtils.getDrawable(context, DebitCard.getLogoByName(model.bankName)))

        // The expiry row shows only when ownsTheCard is true. It is set back to VISIBLE
        // explicitly, so rebinding the same view with another card restores it.
        if (!model.ownsTheCard) {
            llExp.visibility = View.GONE
        } else {
            llExp.visibility = View.VISIBLE
            tv_expire.text = model.getExpiry()
        }

        // Returns the view itself, so the call can be chained or passed straight to addView.
        return this
    }
}
