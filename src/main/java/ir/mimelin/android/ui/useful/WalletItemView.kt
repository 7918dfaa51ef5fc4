/*
 * Shows one wallet transaction inside a flat CardView inflated from a layout: title, signed amount
 * in toman, time, status and a tinted logo. initView runs once at construction to inflate the
 * views and give the inner root a clickable ripple. setValues then fills each of these fields and
 * can be called again to rebind the same view.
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

import ir.mimelin.android.R

import ir.mimelin.android.utils.PriceFormatter
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.utils.drawable

import kotlin.math.abs

class WalletItemView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) : CardView(context, attr) {

    init {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.widget_wallet_item, this)
        layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        findViewById<ConstraintLayout>(R.id.root).apply {
            isClickable = true
            isFocusable = true
        }
        // Zero radius and zero elevation make the card look flat, so only the ripple on the root
        // shows touches.
        radius = .0f
        cardElevation = .0f
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        findViewById<ConstraintLayout>(R.id.root).setBackgroundResource(outValue.resourceId)
    }

    fun setValues(title: String, subTitle: String, time: String,
                                     priceToman: Int, icon: Int = 0, iconColor: Int) {
        findViewById<TextView>(R.id.tvTransactionTitle).text = title
        try {
            // Converting to Long before abs keeps Int.MIN_VALUE from staying negative:
            // abs(-2147483648L) is 2147483648.
            var t = PriceFormatter.format(abs(priceToman.toLong()))
            // The minus sign goes after the formatted number. For example, -1500 becomes the
            // formatted 1500, then "-", then a space and the toman label.
            t = if (priceToman < 0) {
                "$t-"
            } else {
                t
            }
            t += " ${context.getString(R.string.toman)}"
            findViewById<TextView>(R.id.tvPrice).text = t
        } catch (nfe: NumberFormatException) {
            nfe.printStackTrace()
            findViewById<TextView>(R.id.tvPrice).text = context.getString(R.string.label_N_A)
        }
        findViewById<TextView>(R.id.tvTime).text = time
        findViewById<TextView>(R.id.tvStatus).text = subTitle
        findViewById<ImageView>(R.id.ivLogo).apply {
            setImageDrawable(context.drawable(icon))
            setColorFilter(context.getColorCompat(iconColor))
        }
        // iconColor is a color resource id, and it tints both the logo and the price text.
        findViewById<TextView>(R.id.tvPrice).setTextColor(context.getColorCompat(iconColor))
    }

}
