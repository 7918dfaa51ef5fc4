/*
 * Lays out a white price summary row. It has an icon on the right, a passenger line with a
 * per-passenger line beneath it in a spread vertical chain, and a total price at the left edge.
 * setIconDrawableRes and setData fill it. It has no listeners and keeps no state beyond its child
 * views.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.R

class PassengerPriceView(context: Context) : ConstraintLayout(context) {

    private val priceView = HSTextView(context, 2131296265, 13f, 2131099751).apply {
        id = View.generateViewId()
    }

    private val passengersView = HSTextView(context, 2131296265, 14f, R.color.color_text_main).apply {
        id = View.generateViewId()
    }

    private val pricePerPassengerView = HSTextView(context, 2131296265, 12f, R.color.color_text_second).apply {
        id = View.generateViewId()
    }

    /**
     * Tinted once here with the secondary text colour. The filter stays on the ImageView, so icons
     * set later through setIconDrawableRes are tinted as well.
     */
    private val iconView = ImageView(context).apply {
        id = View.generateViewId()
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setColorFilter(ResourceUtils.getColor(context, R.color.color_text_second))
    }

    init {
        // Set before the ConstraintSets, because `id` inside each apply block is this layout's id.
        id = View.generateViewId()
        // By default the row fills its parent's width; params passed by whoever adds it replace
        // these.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackgroundColor(Color.WHITE)

        addView(iconView, LayoutParams(ResourceUtils.dpToPx(28), ResourceUtils.dpToPx(28)))
        addView(passengersView, LayoutParams(0, LayoutParams.WRAP_CONTENT))
        addView(pricePerPassengerView, LayoutParams(0, LayoutParams.WRAP_CONTENT))
        addView(priceView, LayoutParams(0, LayoutParams.WRAP_CONTENT))

        ConstraintSet().apply {
            clone(this@PassengerPriceView)
            // The icon is centred vertically with 8dp margins, 16dp in from the right edge.
            connect(iconView.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
            connect(iconView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, ResourceUtils.dpToPx(8))
            connect(iconView.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(8))
            applyTo(this@PassengerPriceView)
        }

        ConstraintSet().apply {
            clone(this@PassengerPriceView)
            // The passenger line's right edge is 16dp left of the icon. Its top link is replaced
            // by the chain below.
            connect(passengersView.id, ConstraintSet.RIGHT, iconView.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            connect(passengersView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, 0)
            applyTo(this@PassengerPriceView)
        }

        ConstraintSet().apply {
            clone(this@PassengerPriceView)
            // The total price is centred vertically, 16dp from the left edge, and stays out of the
            // chain.
            connect(priceView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            connect(priceView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, 0)
            connect(priceView.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, 0)
            applyTo(this@PassengerPriceView)
        }

        ConstraintSet().apply {
            clone(this@PassengerPriceView)
            // The per-passenger line is right-aligned under the passenger line. With width 0 it
            // stretches to 16dp from the left edge.
            connect(pricePerPassengerView.id, ConstraintSet.RIGHT, passengersView.id, ConstraintSet.RIGHT, 0)
            connect(pricePerPassengerView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            connect(pricePerPassengerView.id, ConstraintSet.TOP, passengersView.id, ConstraintSet.BOTTOM, 0)
            connect(pricePerPassengerView.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, 0)
            applyTo(this@PassengerPriceView)
        }

        ConstraintSet().apply {
            clone(this@PassengerPriceView)
            // The spread chain shares the free height evenly around the two lines. It overrides
            // their earlier top and bottom links.
            createVerticalChain(ConstraintSet.PARENT_ID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
                    intArrayOf(passengersView.id, pricePerPassengerView.id), null, ConstraintSet.CHAIN_SPREAD)
            applyTo(this@PassengerPriceView)
        }
    }

    fun setIconDrawableRes(iconRes: Int) {
        iconView.setImageDrawable(ResourceUtils.getDrawable(context, iconRes))
    }

    /**
     * price is a CharSequence, so it can carry styled text such as spans. The other two values are
     * plain strings.
     */
    fun setData(passengers: String, pricePerPassenger: String, price: CharSequence) {
        passengersView.text = passengers
        pricePerPassengerView.text = pricePerPassenger
        priceView.text = price
    }
}
