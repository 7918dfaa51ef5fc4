/*
 * Builds a fixed-height row for choosing a passenger count. On the right is an optional icon, with
 * a title and subtitle stacked in a spread vertical chain. On the left, a plus button, a hint
 * label, the count and a minus button run in a line. Every view gets a fixed numeric id so the
 * series of ConstraintSets in init can link them; each set clones the current state, adds a few
 * connections and applies them, so the rules build up in order. Callers fill the row through
 * setValues and setCount and hear taps through CountChangeListener; the view itself never changes
 * the count.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.R

class PassengerCountView(context: Context) : ConstraintLayout(context) {

    /**
     * Receives taps on the two buttons. The shown count changes only when the caller answers with
     * setCount.
     */
    interface CountChangeListener {
        fun onPlusClick()
        fun onMinusClick()
    }

    /**
     * The child ids 2–8 and the layout's own id 1 are what the ConstraintSets and the chain refer
     * to. They are set here, before addView and clone, because clone rejects children without ids.
     */
    private val icon = ImageView(context).apply {
        id = 2
        scaleType = ImageView.ScaleType.FIT_CENTER
    }

    private val titleView = TextView(context).apply {
        id = 3
        typeface = FontUtils.getTypeface(context)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setTextColor(ResourceUtils.getColor(context, R.color.color_text_main))
        gravity = Gravity.RIGHT
        setSingleLine(true)
    }

    private val subtitleView = TextView(context).apply {
        id = 4
        typeface = FontUtils.getTypeface(context)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f) // 10sp
        setTextColor(ResourceUtils.getColor(context, 2131099722))
        gravity = Gravity.RIGHT
    }

    private val plusButton = CountChangeButton(context).apply {
        id = 5
        setColors(R.color.color_primary)
        setIcon(R.drawable.drawable_increase)
    }

    private val minusButton = CountChangeButton(context).apply {
        id = 6
        setColors(R.color.color_border)
        setIcon(R.drawable.drawable_decrease)
    }

    /**
     * The 24dp minimum width keeps the count column from shrinking for narrow values, so the minus
     * button, which is linked to its right edge, keeps its place.
     */
    private val countView = HSTextView(context, 2131296262, 15f, R.color.color_link).apply {
        id = 7
        minWidth = ResourceUtils.dpToPx(24)
        gravity = Gravity.CENTER
    }

    private val hintView = HSTextView(context, 2131296265, 13f, R.color.color_link).apply {
        id = 8
        gravity = Gravity.CENTER
    }

    /**
     * Stays null until setOnButtonClickListener is called. Taps before then are dropped by the ?.
     * calls.
     */
    private var listener: CountChangeListener? = null

    init {
        // Set before the ConstraintSets, because `id` inside each ConstraintSet().apply block
        // resolves to this layout's id, and children are connected to it.
        id = 1
        hintView.setText(R.string.seat_number_select)

        // Children are added before the first clone, since clone copies only views already in the
        // layout.
        addView(icon, LayoutParams(ResourceUtils.dpToPx(24), ResourceUtils.dpToPx(24)))
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT))
        addView(subtitleView, LayoutParams(0, LayoutParams.WRAP_CONTENT))
        addView(plusButton, LayoutParams(ResourceUtils.dpToPx(24), ResourceUtils.dpToPx(24)))
        addView(minusButton, LayoutParams(ResourceUtils.dpToPx(24), ResourceUtils.dpToPx(24)))
        addView(countView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(hintView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        // The subtitle sits under the title, right-aligned with it. With width 0 it stretches to
        // 16dp from the layout's left edge.
        ConstraintSet().apply {
            clone(this@PassengerCountView)
            connect(subtitleView.id, ConstraintSet.RIGHT, titleView.id, ConstraintSet.RIGHT, 0)
            connect(subtitleView.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM, 0)
            connect(subtitleView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            connect(subtitleView.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, 0)
            applyTo(this@PassengerCountView)
        }

        ConstraintSet().apply {
            clone(this@PassengerCountView)
            // The title spans from 16dp left of the icon to 16dp from the layout's left edge, and
            // with width 0 it fills that span. Its RIGHT gravity keeps the text against the icon
            // side.
            connect(titleView.id, ConstraintSet.RIGHT, icon.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            connect(titleView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            connect(titleView.id, ConstraintSet.TOP, id, ConstraintSet.TOP)
            applyTo(this@PassengerCountView)
        }

        ConstraintSet().apply {
            clone(this@PassengerCountView)
            // Top and bottom links centre the icon vertically, 16dp in from the right edge.
            connect(icon.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
            connect(icon.id, ConstraintSet.TOP, id, ConstraintSet.TOP)
            connect(icon.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)
            applyTo(this@PassengerCountView)
        }

        // The chain re-links the TOP and BOTTOM anchors of the title and subtitle, overriding the
        // vertical links set above. The literal ids must match those given to titleView and
        // subtitleView.
        ConstraintSet().apply {
            clone(this@PassengerCountView)
            // chains the title (id 3) and subtitle (id 4) vertically
            createVerticalChain(id, ConstraintSet.TOP, id, ConstraintSet.BOTTOM, intArrayOf(3, 4), null, ConstraintSet.CHAIN_SPREAD)
            applyTo(this@PassengerCountView)
        }

        // The left-side row is built left to right: the plus button 16dp from the edge, then hint
        // (+8dp), count (+4dp) and minus (+8dp). Each is centred vertically by its top and bottom
        // links.
        ConstraintSet().apply {
            clone(this@PassengerCountView)
            connect(plusButton.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            connect(plusButton.id, ConstraintSet.TOP, id, ConstraintSet.TOP, 0)
            connect(plusButton.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(0))
            applyTo(this@PassengerCountView)
        }

        ConstraintSet().apply {
            clone(this@PassengerCountView)
            connect(hintView.id, ConstraintSet.LEFT, plusButton.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(8))
            connect(hintView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, 0)
            connect(hintView.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(0))
            applyTo(this@PassengerCountView)
        }

        ConstraintSet().apply {
            clone(this@PassengerCountView)
            connect(countView.id, ConstraintSet.LEFT, hintView.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(4))
            connect(countView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, 0)
            connect(countView.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(0))
            applyTo(this@PassengerCountView)
        }

        ConstraintSet().apply {
            clone(this@PassengerCountView)
            connect(minusButton.id, ConstraintSet.LEFT, countView.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(8))
            connect(minusButton.id, ConstraintSet.TOP, id, ConstraintSet.TOP, 0)
            connect(minusButton.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(0))
            applyTo(this@PassengerCountView)
        }

        // Both buttons only forward the tap. Neither checks the count against any minimum.
        plusButton.setOnClickListener {
            listener?.onPlusClick()
        }

        minusButton.setOnClickListener {
            listener?.onMinusClick()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is forced to exactly 56dp whatever the parent asks, while the width keeps the
        // parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(ResourceUtils.dpToPx(56), MeasureSpec.EXACTLY))
    }


    /**
     * Shows the count and recolours the row. The icon turns border-coloured at 0 and icon-coloured
     * otherwise. The minus button turns border-coloured when count equals min, and error-coloured
     * otherwise. For example, setCount(2, 1) gives the active icon and an error-coloured minus.
     * setCount(1, 1) greys the minus, but a tap on it still reaches onMinusClick.
     */
    fun setCount(count: Int, min: Int = 0) {
        countView.text = count.toString()
        if (count == 0) {
            icon.setColorFilter(ResourceUtils.getColor(context, R.color.color_border))
        } else {
            icon.setColorFilter(ResourceUtils.getColor(context, R.color.color_icon))
        }

        if (count == min) {
            minusButton.setColors(R.color.color_border)
        } else {
            minusButton.setColors(R.color.color_error_second)
        }
    }

    fun setOnButtonClickListener(listener: CountChangeListener) {
        this.listener = listener
    }

    /**
     * icon is a drawable resource id. The default -1 hides the icon with GONE; any other value is
     * loaded and shown.
     */
    fun setValues(title: CharSequence, subtitle: CharSequence, icon: Int = -1) {
        titleView.text = title
        subtitleView.text = subtitle

        if (icon != -1) {
            this.icon.visibility = View.VISIBLE
            this.icon.setImageDrawable(ResourceUtils.getDrawable(context, icon))
        } else {
            this.icon.visibility = View.GONE
        }
    }


    /**
     * A round button drawn by hand: a coloured disc with a tinted icon centred on it, always
     * measured at 32dp square.
     */
    class CountChangeButton(context: Context) : View(context) {

        private var icon: Drawable? = null
        /**
         * Holds resolved colour ints, not resource ids. setColors converts and stores them for the
         * next onDraw.
         */
        private var backColor = ResourceUtils.getColor(context, R.color.color_primary)
        private var iconColor = ResourceUtils.getColor(context, R.color.color_primary_second)
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val bounds = RectF()
        private var iconBounds = Rect()

        init {
            try {
                ViewUtils.applyClickEffect(this)
                isClickable = true
            } catch (e: Exception) {
            }
        }

        /**
         * Applies the current colours on every draw, so setColors only needs invalidate(). The
         * disc goes down first and the icon on top of it.
         */
        override fun onDraw(canvas: Canvas?) {
            paint.color = backColor
            icon?.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP)
            icon?.bounds = iconBounds
            canvas?.drawRoundRect(bounds, ResourceUtils.dpToPxFloat(16), ResourceUtils.dpToPxFloat(16), paint)
            if (canvas != null) {
                icon?.draw(canvas)
            }
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Ignores the parent's specs, so the 24dp LayoutParams given by PassengerCountView end
            // up as 32dp.
            super.onMeasure(MeasureSpec.makeMeasureSpec(ResourceUtils.dpToPx(32), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(ResourceUtils.dpToPx(32), MeasureSpec.EXACTLY))

            // The disc spans 6–26dp, a 20dp square centred in the 32dp view, and the 16dp radius
            // is more than half its side. The icon spans 8–24dp, a 16dp square on the same centre.
            // Both rects stay empty until the first measure.
            bounds.set(ResourceUtils.dpToPxFloat(6), ResourceUtils.dpToPxFloat(6), ResourceUtils.dpToPxFloat(26), ResourceUtils.dpToPxFloat(26))
            iconBounds.set(ResourceUtils.dpToPx(8), ResourceUtils.dpToPx(8), ResourceUtils.dpToPx(24), ResourceUtils.dpToPx(24))
        }

        /**
         * Takes colour resource ids. The icon colour defaults to color_primary_second, so a call
         * that passes only back also resets the icon colour.
         */
        fun setColors(back: Int, icon: Int = R.color.color_primary_second) {
            backColor = ResourceUtils.getColor(context, back)
            iconColor = ResourceUtils.getColor(context, icon)
            invalidate()
        }

        /**
         * Replaces the drawable. Its bounds and tint are set at draw time, so no size is needed
         * here.
         */
        fun setIcon(iconRes: Int) {
            this.icon = ResourceUtils.getDrawable(context, iconRes)
            invalidate()
        }
    }
}
