/*
 * Builds a list row in code with a minimum height of 56dp. The row holds a 24dp icon on the right,
 * a small grey title beside it with a larger single-line subtitle below, and an optional 24dp icon
 * on the left. The constructor adds every child with a hard-coded id, then links them through
 * successive ConstraintSet passes, each cloning the constraints already applied. setValues fills
 * the texts, shows or removes each icon and sets the flag that dispatchDraw reads to draw a 1dp
 * line along the bottom edge. Taps on the left icon are passed to mLeftIconClickListener when one
 * is set.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.CHAIN_SPREAD
import androidx.constraintlayout.widget.ConstraintSet.LEFT
import androidx.constraintlayout.widget.ConstraintSet.RIGHT
import androidx.constraintlayout.widget.ConstraintSet.TOP
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.R

class ListItemViewV2(context: Context) : ConstraintLayout(context) {
    private val titleView: TextView
    private val subtitleView: TextView
    private val iconView: ImageView
    private val leftIconView: ImageView
    private var showDivider = false
    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Receives taps on the left icon; while it is null those taps do nothing.
     */
    var mLeftIconClickListener: OnLeftIconClickListener? = null

    /**
     * The divider is drawn before super.dispatchDraw, so children paint over it. Its 1dp stroke is
     * centred on y = height - 1dp, so it covers roughly 1.5dp to 0.5dp above the bottom edge.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        if (showDivider && canvas != null)
            canvas.drawLine(0f, measuredHeight - ResourceUtils.dpToPxFloat(1), measuredWidth.toFloat(), measuredHeight - ResourceUtils.dpToPxFloat(1), dividerPaint)
        super.dispatchDraw(canvas)
    }

    init {
        dividerPaint.color = ResourceUtils.getColor(context, R.color.lightGrey)
        dividerPaint.style = Paint.Style.STROKE
        dividerPaint.strokeWidth = ResourceUtils.dpToPxFloat(1)
        minimumHeight = ResourceUtils.dpToPx(56)
        // Fixed ids are needed because ConstraintSet addresses views by id; the row uses 1 and its
        // children 2 to 5, so these must stay distinct within the row.
        id = 1
        iconView = ImageView(context).apply {
            id = 2
            scaleType = ImageView.ScaleType.FIT_CENTER
        }

        titleView = TextView(context).apply {
            id = 3
            typeface = FontUtils.getTypeface(context)
            // The title is drawn smaller (10sp, grey) than the subtitle (16sp) beneath it.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            setTextColor(ResourceUtils.getColor(context, R.color.grey))
            gravity = Gravity.RIGHT
        }

        subtitleView = TextView(context).apply {
            setTypeface(FontUtils.getTypeface(context))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(ResourceUtils.getColor(context, R.color.listItemSubtitle))
            id = 4
            gravity = Gravity.RIGHT
            isSingleLine = true
        }
        leftIconView = ImageView(context).apply {
            id = 5
            scaleType = ImageView.ScaleType.FIT_CENTER
            setOnClickListener {
                mLeftIconClickListener?.onLeftIconClick()
            }
        }
        // Children must be added before the ConstraintSet passes, since clone copies constraints
        // only for views already in the layout.
        addView(iconView, LayoutParams(ResourceUtils.dpToPx(24), ResourceUtils.dpToPx(24)))
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT))
        addView(subtitleView, LayoutParams(0, LayoutParams.WRAP_CONTENT))
        addView(leftIconView, LayoutParams(ResourceUtils.dpToPx(24), ResourceUtils.dpToPx(24)))
        // Each pass clones the current layout so constraints from earlier passes are kept; inside
        // apply, id still resolves to the row's own id. The subtitle's right edge is aligned with
        // the title's, it sits directly under the title, and it stretches to 16dp from the row's
        // left edge.
        ConstraintSet().apply {
            clone(this@ListItemViewV2)
            connect(subtitleView.id, RIGHT, titleView.id, RIGHT, 0)
            connect(subtitleView.id, TOP, titleView.id, BOTTOM, 0)
            connect(subtitleView.id, LEFT, id, LEFT, ResourceUtils.dpToPx(16))
            connect(subtitleView.id, BOTTOM, id, BOTTOM, 0)
            applyTo(this@ListItemViewV2)
        }
        ConstraintSet().apply {
            clone(this@ListItemViewV2)
            // The title spans from 16dp left of the icon to 16dp from the row's left edge, pinned
            // to the top.
            connect(titleView.id, RIGHT, iconView.id, LEFT, ResourceUtils.dpToPx(16))
            connect(titleView.id, LEFT, id, LEFT, ResourceUtils.dpToPx(16))
            connect(titleView.id, TOP, id, TOP)
            applyTo(this@ListItemViewV2)
        }
        ConstraintSet().apply {
            clone(this@ListItemViewV2)
            // Tying both top and bottom to the parent centres the icon vertically, 16dp in from
            // the right.
            connect(iconView.id, RIGHT, id, RIGHT, ResourceUtils.dpToPx(16))
            connect(iconView.id, TOP, id, TOP)
            connect(iconView.id, BOTTOM, id, BOTTOM)
            applyTo(this@ListItemViewV2)
        }
        ConstraintSet().apply {
            clone(this@ListItemViewV2)
            // The left icon sits 16dp from the left edge, with a 24dp top margin on its
            // top-to-bottom constraint pair.
            connect(leftIconView.id, LEFT, id, LEFT, ResourceUtils.dpToPx(16))
            connect(leftIconView.id, TOP, id, TOP,ResourceUtils.dpToPx(24))
            connect(leftIconView.id, BOTTOM, id, BOTTOM)
            applyTo(this@ListItemViewV2)
        }

        ConstraintSet().apply {
            clone(this@ListItemViewV2)
            createVerticalChain(this@ListItemViewV2.id, TOP, this@ListItemViewV2.id, BOTTOM, intArrayOf(TOP, BOTTOM), null, CHAIN_SPREAD)
            applyTo(this@ListItemViewV2)
        }
    }

    /**
     * An icon argument of -1 means no icon and sets that view to GONE; any other value is loaded
     * as a drawable and shown. needDivider only updates the flag that dispatchDraw reads.
     */
    fun setValues(title: CharSequence, subtitle: CharSequence, @DrawableRes icon: Int = -1, needDivider: Boolean = false,@DrawableRes leftIcon:Int = -1) {
        titleView.text = title
        subtitleView.text = subtitle
        showDivider = needDivider
        if (icon != -1) {
            iconView.visibility = View.VISIBLE
            iconView.setImageDrawable(ResourceUtils.getDrawable(context, icon))
        } else {
            iconView.visibility = View.GONE
        }
        if (leftIcon != -1) {
            leftIconView.visibility = View.VISIBLE
            leftIconView.setImageDrawable(ResourceUtils.getDrawable(context, leftIcon))
        } else {
            leftIconView.visibility = View.GONE
        }
    }

    fun setIconColor(@ColorRes iconColor: Int) {
        iconView.setColorFilter(ResourceUtils.getColor(context, iconColor))
    }

    fun setLeftIconColor(@ColorRes iconColor: Int) {
        leftIconView.setColorFilter(ResourceUtils.getColor(context, iconColor))
    }

    /**
     * Affects the subtitle only; the constructor starts it in single-line mode.
     */
    fun setSingleLine(isSingle: Boolean) {
        subtitleView.isSingleLine = isSingle
    }

    interface OnLeftIconClickListener {
        fun onLeftIconClick()
    }
}
