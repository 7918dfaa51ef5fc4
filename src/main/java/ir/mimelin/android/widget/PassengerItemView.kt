/*
 * Draws a list row for a passenger entry. It has an icon on the right, a title and subtitle packed
 * in a vertical chain beside it, an outlined action button at the bottom left, and a bordered
 * label left of the subtitle that starts hidden. The row paints its own white background and a
 * bottom divider in dispatchDraw. Taps on the row or on the label go to onItemClick, and taps on
 * the button go to onActionClick. Callers fill the row with setData, setIconDrawableRes and
 * setIconTinted, and toggle parts with setOverlayVisible and setActionVisible.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.R

class PassengerItemView(context: Context) : ConstraintLayout(context) {

    interface ItemClickListener {
        fun onItemClick()
        fun onActionClick()
    }

    /**
     * The divider paint is a 1dp stroke in the border colour, used only by dispatchDraw.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val actionButton = HSButton(context, R.attr.SliderButtonViewStyle, 2131887228).apply {
        id = View.generateViewId()
        strokeWidth = ResourceUtils.dpToPx(1)
        strokeColor = ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.color_primary))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        setTextColor(ResourceUtils.getColor(context, R.color.color_primary))
        ViewUtils.setPaddingDp(this, 8, 0, 8, 0)
    }

    /**
     * Gets its id from its own init, so unlike the other children it needs no apply block before
     * addView and clone.
     */
    private val overlayView = PassengerBorderTextView(context, context, 2131296265, 12f, R.color.color_text_second)

    private val titleView = HSTextView(context, 2131296264, 15f, R.color.color_text_main ).apply {
        id = View.generateViewId()
    }

    private val subtitleView = HSTextView(context, 2131296265, 12f, R.color.color_text_second).apply {
        id = View.generateViewId()
    }

    private val iconView = ImageView(context).apply {
        id = View.generateViewId()
        scaleType = ImageView.ScaleType.CENTER_INSIDE
    }

    private var listener: ItemClickListener? = null

    init {
        // Generated before the ConstraintSets, because `id` inside each apply block resolves to
        // this layout's id.
        id = View.generateViewId()

        // By default the row fills its parent's width; params passed by whoever adds it replace
        // these.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        ViewUtils.applyClickEffect(this)


        ViewUtils.setPaddingDp(this, 0, 8, 0, 8)

        isClickable = true

        paint.color = ResourceUtils.getColor(context, R.color.color_border)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = ResourceUtils.dpToPxFloat(1)

        // Every child already has an id here, which the clone calls below require.
        addView(iconView, LayoutParams(ResourceUtils.dpToPx(28), ResourceUtils.dpToPx(28)))
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT))
        addView(subtitleView, LayoutParams(0, LayoutParams.WRAP_CONTENT))
        addView(actionButton, LayoutParams(LayoutParams.WRAP_CONTENT, ResourceUtils.dpToPx(40)))
        addView(overlayView, LayoutParams(0, LayoutParams.WRAP_CONTENT))

        ConstraintSet().apply {
            clone(this@PassengerItemView)
            // The icon is centred vertically with a 16dp margin on each side, 16dp in from the
            // right edge.
            connect(iconView.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
            connect(iconView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, ResourceUtils.dpToPx(16))
            connect(iconView.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))
            applyTo(this@PassengerItemView)
        }

        ConstraintSet().apply {
            clone(this@PassengerItemView)
            // The action button is pinned only at the bottom left. With no top link, it sits 8dp
            // above the bottom edge.
            connect(actionButton.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            connect(actionButton.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(8))
            applyTo(this@PassengerItemView)
        }

        ConstraintSet().apply {
            clone(this@PassengerItemView)
            connect(titleView.id, ConstraintSet.RIGHT, iconView.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            connect(titleView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, ResourceUtils.dpToPx(12))
            applyTo(this@PassengerItemView)
        }

        ConstraintSet().apply {
            clone(this@PassengerItemView)
            connect(subtitleView.id, ConstraintSet.RIGHT, titleView.id, ConstraintSet.RIGHT, 0)
            connect(subtitleView.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(8))
            connect(subtitleView.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(12))
            applyTo(this@PassengerItemView)
        }

        ConstraintSet().apply {
            clone(this@PassengerItemView)
            // The label's right edge sits 16dp left of the subtitle. Its top sits 8dp below the
            // subtitle's top, and its bottom is level with the subtitle's.
            connect(overlayView.id, ConstraintSet.RIGHT, subtitleView.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            connect(overlayView.id, ConstraintSet.TOP, subtitleView.id, ConstraintSet.TOP, ResourceUtils.dpToPx(8))
            connect(overlayView.id, ConstraintSet.BOTTOM, subtitleView.id, ConstraintSet.BOTTOM, 0)
            applyTo(this@PassengerItemView)
        }

        ConstraintSet().apply {
            clone(this@PassengerItemView)
            // The packed chain centres the title and subtitle as one block. It re-links their TOP
            // and BOTTOM anchors, overriding the vertical links set above.
            createVerticalChain(ConstraintSet.PARENT_ID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
                    intArrayOf(titleView.id, subtitleView.id), null, ConstraintSet.CHAIN_PACKED)
            applyTo(this@PassengerItemView)
        }

        actionButton.setOnClickListener {
            listener?.onActionClick()
        }

        // The label takes taps only while VISIBLE. While INVISIBLE, touches reach the row instead,
        // which calls the same onItemClick.
        overlayView.setOnClickListener {
            listener?.onItemClick()
        }

        setOnClickListener {
            listener?.onItemClick()
        }
    }


    /**
     * Runs before the children draw: first a white fill, then a divider along the bottom. The
     * line's y is the height minus 0.5dp, so the 1dp stroke stays inside the bottom edge. It ends
     * 60dp short of the right edge, matching the title's right edge (16dp margin + 28dp icon +
     * 16dp gap). For example, at density 3 on a 1080px row it runs from x 0 to 900.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        canvas?.drawColor(Color.WHITE)
        canvas?.drawLine(0f, measuredHeight - ResourceUtils.dpToPxFloat(0.5f), measuredWidth - ResourceUtils.dpToPxFloat(60), measuredHeight - ResourceUtils.dpToPxFloat(0.5f), paint)
        super.dispatchDraw(canvas)
    }


    /**
     * INVISIBLE rather than GONE keeps the label's space, so the layout does not shift when it is
     * toggled.
     */
    fun setOverlayVisible(show: Boolean) {
        overlayView.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    fun setActionVisible(show: Boolean) {
        if (show) {
            ViewUtils.show(actionButton)
        } else {
            ViewUtils.hide(actionButton)
        }
    }

    /**
     * A blank title (empty or only whitespace) is replaced by the nationality_keyword string. The
     * subtitle is shown as given.
     */
    fun setData(title: String, subTitle: String) {
        titleView.text = title
        subtitleView.text = subTitle

        if (title.isBlank()) {
            titleView.text = context.getString(R.string.nationality_keyword)
        }
    }

    fun setIconDrawableRes(iconRes: Int) {
        iconView.setImageDrawable(ResourceUtils.getDrawable(context, iconRes))
    }

    fun setListener(listener: ItemClickListener) {
        this.listener = listener
    }

    /**
     * true tints the icon in the primary colour, and false in the secondary icon colour. The
     * filter stays on the ImageView, so drawables set later through setIconDrawableRes get it too.
     */
    fun setIconTinted(isAdd: Boolean) {
        Logger.log("CHECK_TEST: 1 $isAdd")

        if (isAdd) {
            iconView.setColorFilter(ResourceUtils.getColor(context, R.color.color_primary))
        } else {
            iconView.setColorFilter(ResourceUtils.getColor(context, R.color.color_icon_secondary))
        }
    }
}
