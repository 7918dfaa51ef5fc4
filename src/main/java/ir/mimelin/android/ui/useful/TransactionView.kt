/*
 * Shows one transaction as a flat, clickable card row inflated from row_transaction. init inflates
 * the layout and sets up touch feedback once. bindTransaction can then be called repeatedly to
 * fill the same child views from a Transaction.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.model.transaction.Transaction
import ir.mimelin.android.utils.PriceFormatter
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.R

class TransactionView(
    context: Context,
    attrs: AttributeSet?
) : CardView(context, attrs) {

    constructor(context: Context) : this(context, null)

    init {
        initView()
    }

    /**
     * A null transaction leaves the text fields null, passes 0 as the drawable ids and uses the
     * green status color.
     */
    fun bindTransaction(transaction: Transaction?) {
        findViewById<TextView>(R.id.tvTransactionTitle).text = transaction?.summary
        // If turning priceToman into a Long throws NumberFormatException, the price falls back to
        // "0" instead of failing the bind.
        try {
            findViewById<TextView>(R.id.tvPrice).text =
                context.getString(
                    R.string.price_toman,
                    PriceFormatter.format(
                        transaction?.priceToman?.toLong()
                    )
                )
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            findViewById<TextView>(R.id.tvPrice).text = context.getString(R.string.price_toman, "0")
        }

        findViewById<TextView>(R.id.tvStatus).text = transaction?.status
        findViewById<TextView>(R.id.tvTime).text = transaction?.issuedDate
        findViewById<ImageView>(R.id.ivLogo).setImageDrawable(
            ResourceUtils.getDrawable(
                context,
                transaction?.typeIcon ?: 0
            )
        )
        findViewById<ImageView>(R.id.ivLogo)
            .setColorFilter(ResourceUtils.getColor(context, R.color.colorTextDarkGray))
        findViewById<TextView>(R.id.tvStatus)
            .setTextColor(ResourceUtils.getColor(context, transaction?.color ?: R.color.colorTextGreen))
        findViewById<ImageView>(R.id.ivStatus).setImageDrawable(
            ResourceUtils.getDrawable(
                context,
                transaction?.iconRes ?: 0
            )
        )
    }

    private fun initView() {
        // Inflates into this card itself, so the findViewById calls here and in bindTransaction
        // find the row's views.
        inflate(context, R.layout.row_transaction, this)

        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        // The root is made clickable and focusable, and the card's corner radius and shadow are
        // zeroed, so the row looks flat but still responds to touch.
        findViewById<ConstraintLayout>(R.id.root).isClickable = true
        findViewById<ConstraintLayout>(R.id.root).isFocusable = true
        radius = 0f
        cardElevation = 0f

        // Ripple feedback from the theme's selectable background
        val outValue = TypedValue()
        // With resolveRefs true, outValue holds a resource id that setBackgroundResource can use,
        // which gives the root the theme's ripple.
        context.theme.resolveAttribute(
            android.R.attr.selectableItemBackground,
            outValue,
            true
        )
        findViewById<ConstraintLayout>(R.id.root).setBackgroundResource(outValue.resourceId)
    }
}
