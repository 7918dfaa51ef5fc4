/*
 * A card that inflates a saved-bill summary layout, makes its inner container clickable with the
 * theme's selectable background, and fills in a title and an identifier from a SavedBill.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.bills.response.SavedBill
import ir.mimelin.android.R

class BillInfoBottomSheetView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {
    init {
        initView()
    }

    private fun initView() {
        inflate(context, 2131558617, this)
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<HorizontalLinearLayout>(R.id.containerCard).isClickable = true
        findViewById<HorizontalLinearLayout>(R.id.containerCard).isFocusable = true
        val outValue = TypedValue()
        context.theme.resolveAttribute(
                android.R.attr.selectableItemBackground,
                outValue,
                true)
        findViewById<HorizontalLinearLayout>(R.id.containerCard).setBackgroundResource(outValue.resourceId)
        // The card's own background is cleared, so only the inner container's
        // selectableItemBackground shows.
        background = null
    }

    /**
     * Returns this so calls can be chained. The checks run in the order water, electricity, gas,
     * ticket, so when several are set the last non-null one wins. For example, a bill with both
     * water and gas shows the gas subscription code. If none is set, tvBillId keeps its earlier
     * text.
     */
    fun bind(model: SavedBill): BillInfoBottomSheetView {
        findViewById<TextView>(R.id.tvBillTitle).text = model.billTitle
        if (model.info?.water != null)
            findViewById<TextView>(R.id.tvBillId).text = model.info?.water!!.billId
        if (model.info?.electricity != null)
            findViewById<TextView>(R.id.tvBillId).text = model.info?.electricity!!.billId
        if (model.info?.gas != null)
            findViewById<TextView>(R.id.tvBillId).text = model.info?.gas!!.subscriptionCode
        if (model.info?.ticket != null)
            findViewById<TextView>(R.id.tvBillId).text = model.info?.ticket!!.carCardNumber
        return this
    }
}
