/*
 * Draws a fixed-height framed field: a rounded outline, or a caller-supplied drawable in its
 * place, with a title label sitting on its top edge. The inside shows either an editable text box
 * or a read-only value, chosen once by the constructor flag, with a logo on the right, a clickable
 * icon on the left and an error line at the bottom right. setActiveMode, setError, setNormalMode
 * and setValueSelected change a shared state field, the title style and the outline paint, then
 * invalidate. onSizeChanged fixes the outline rectangle, and dispatchDraw paints that outline
 * before the children so they draw on top of it.
 */
package ir.mimelin.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionSet

import androidx.transition.TransitionManager

import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils

import ir.mimelin.android.R

/**
 * Only a Context-based constructor exists, so instances are built in code and cannot be inflated
 * from layout XML.
 */
@SuppressLint("ViewConstructor")
class InputSelectableStroke(
    context: Context,
    private val editable: Boolean = false)
    : FrameLayout(context)
{

    /**
     * Used for the error text, and for the title and outline while in active mode.
     */
    private val activeColor: Int
    private val normalColor: Int
    private val unselectedColor: Int
    private val selectedColor: Int
    /**
     * The outline paint, shared by the mode setters and dispatchDraw. It has no effect once a
     * border drawable is set.
     */
    private var strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val leftIconDrawable: Drawable?
    private val borderRect = RectF()
    private val errorView: TextView
    private val titleView: TextView
    private val editText: EditText
    private val valueView: TextView
    private val logoView: ImageView
    private val leftIconView: ImageView
    private val stateNormal = 1
    private val stateActive = 2
    /**
     * Starts in the normal state; only setActiveMode (and setError) makes isErrorMode() return true.
     */
    private var state = stateNormal
    private val stateSelected = 3
    private var leftIconClickListener: OnLeftIconClickListener? = null
    /**
     * When non-null, this drawable is stretched to borderRect and drawn instead of the stroked
     * outline.
     */
    private var border: Drawable? = null

    /**
     * Children are added in this order: title, input or value, logo, left icon, error. FrameLayout
     * draws later children above earlier ones.
     */
    init {
        try {
            ViewUtils.applyClickEffect(this)
            isClickable = true
        } catch (e: Exception) {
        }
        activeColor = ResourceUtils.getColor(context, R.color.color_primary)
        ResourceUtils.getColor(context, 2131099764)
        selectedColor = ResourceUtils.getColor(context, R.color.color_gray_10)
        normalColor = ResourceUtils.getColor(context, R.color.color_gray_2)
        unselectedColor = ResourceUtils.getColor(context, R.color.color_gray_3)
        strokePaint.setStrokeWidth(ResourceUtils.dpToPxFloat(1))
        strokePaint.setColor(ResourceUtils.getColor(context, R.color.color_gray_2))


        leftIconDrawable = ResourceUtils.getDrawable(context, R.drawable.ic_edit_black_24dp)
        if (leftIconDrawable != null) {
            ResourceUtils.tintDrawable(leftIconDrawable, ResourceUtils.getColor(context, R.color.color_primary_dark))
        }

        errorView = TextView(context)
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11F)
        errorView.setTextColor(activeColor)
        errorView.gravity = Gravity.RIGHT
        errorView.typeface = FontUtils.getTypeface(context)


        editText = EditText(context)
        editText.background = null
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        editText.setTextColor(ResourceUtils.getColor(context, R.color.color_gray_10))
        editText.typeface = FontUtils.getTypeface(context)
        editText.gravity = Gravity.CENTER


        // Title label drawn on a white rounded background so it covers the border line
        titleView = object : TextView(context) {
            // Despite its name, this paint fills with white and is used only for the label's
            // background.
            val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
            val rectF = RectF()
            init {
                strokePaint.style = Paint.Style.FILL
                strokePaint.color = Color.WHITE
                setPadding(ResourceUtils.dpToPx(8), ResourceUtils.dpToPx(1), ResourceUtils.dpToPx(8), ResourceUtils.dpToPx(1))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                setTextColor(ResourceUtils.getColor(context, R.color.color_gray_3))
                typeface = FontUtils.getTypeface(context)
            }

            // The background is painted before super.onDraw so the text lands on top of it.
            override fun onDraw(canvas: Canvas?) {
                canvas?.drawRoundRect(rectF, ResourceUtils.dpToPxFloat(12), ResourceUtils.dpToPxFloat(12), strokePaint)
                super.onDraw(canvas)
            }

            override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
                super.onSizeChanged(w, h, oldw, oldh)
                // The background tracks the label's full measured size, padding included.
                rectF.set(0F, 0F, w.toFloat(), h.toFloat())
            }
        }

        valueView = TextView(context)
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        valueView.setTextColor(ResourceUtils.getColor(context, R.color.color_gray_10))
        valueView.typeface = FontUtils.getTypeface(context)
        valueView.gravity = Gravity.CENTER

        logoView = ImageView(context)
        logoView.scaleType = ImageView.ScaleType.CENTER_CROP

        leftIconView = ImageView(context)
        leftIconView.scaleType = ImageView.ScaleType.CENTER_CROP


        // The title is pinned to the top right, over the outline's top edge, which starts 12dp
        // down.
        var layoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.TOP or Gravity.RIGHT
        layoutParams.rightMargin = ResourceUtils.dpToPx(16)
        addView(titleView, layoutParams)

        // Only one of editText and valueView is attached. The other is still created but never
        // added, which is why the input-only setters check editable.
        if (editable) {
            layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            layoutParams.bottomMargin = ResourceUtils.dpToPx(4)
            layoutParams.topMargin = ResourceUtils.dpToPx(8)
            addView(editText, layoutParams)
        } else {
            layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            layoutParams.bottomMargin = ResourceUtils.dpToPx(8)
            layoutParams.topMargin = ResourceUtils.dpToPx(6)
            addView(valueView, layoutParams)
        }

        // Logo and left icon are both 24dp squares centred vertically, 16dp in from the right and
        // left edges respectively.
        layoutParams = FrameLayout.LayoutParams(ResourceUtils.dpToPx(24), ResourceUtils.dpToPx(24))
        layoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        layoutParams.rightMargin = ResourceUtils.dpToPx(16)
        addView(logoView, layoutParams)

        layoutParams = FrameLayout.LayoutParams(ResourceUtils.dpToPx(24), ResourceUtils.dpToPx(24))
        layoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        layoutParams.leftMargin = ResourceUtils.dpToPx(16)
        addView(leftIconView, layoutParams)

        // The error line sits at the bottom right, in the 16dp strip below the outline's bottom
        // edge.
        layoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.BOTTOM or Gravity.RIGHT
        layoutParams.rightMargin = ResourceUtils.dpToPx(8)
        addView(errorView, layoutParams)

        leftIconView.setOnClickListener {
            // Clicks are dropped while no listener has been set.
            leftIconClickListener?.onLeftIconClick()
        }
    }

    /**
     * Does nothing when the field was built read-only.
     */
    fun addTextWatcher(textWatcher: TextWatcher) {
        if (editable)
            editText.addTextChangedListener(textWatcher)
    }

    fun setOnTextChanged(callback: (String) -> Unit) {
        if (editable)
            ViewUtils.onTextChanged(editText, callback)
    }

    /**
     * Set back to false by setNormalMode and by setValueSelected.
     */
    fun isErrorMode(): Boolean {
        return state == stateActive
    }


    override fun dispatchDraw(canvas: Canvas?) {
        strokePaint.setStrokeWidth(ResourceUtils.dpToPxFloat(1))
        // Paint defaults to FILL, so the style is set here to get an outline rather than a filled
        // shape.
        strokePaint.style = Paint.Style.STROKE
        val border = border
        if (border != null) {
            // The drawable's bounds are truncated to whole pixels from borderRect on every draw.
            border.setBounds(borderRect.left.toInt(), borderRect.top.toInt(), borderRect.right.toInt(), borderRect.bottom.toInt())
            canvas?.let { border.draw(it) }
        } else
        canvas?.drawRoundRect(borderRect, ResourceUtils.dpToPxFloat(8), ResourceUtils.dpToPxFloat(8), strokePaint)
        // The children are drawn after the outline, so the title's white background covers the
        // line where they overlap.
        super.dispatchDraw(canvas)
    }

    fun setActiveMode() {
        state = stateActive
        val transition = TransitionSet().apply {
            addTransition(Slide(Gravity.BOTTOM))
            addTransition(Fade())
        }
        // This must run before the property changes below, so they animate as a slide up from the
        // bottom combined with a fade.
        TransitionManager.beginDelayedTransition(this, transition)
        errorView.visibility = View.VISIBLE
        titleView.setTextColor(activeColor)
        titleView.typeface = FontUtils.getBoldTypeface(context)
        strokePaint.setColor(activeColor)
        strokePaint.setStrokeWidth(ResourceUtils.dpToPxFloat(2))
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is forced to EXACTLY using whatever size the parent's spec carries. The height
        // is always 72dp, whatever the parent asks for.
        val width = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY)
        val height = MeasureSpec.makeMeasureSpec(ResourceUtils.dpToPx(72), MeasureSpec.EXACTLY)
        super.onMeasure(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The outline is inset 1dp on the left, 12dp on top, 2dp on the right and 16dp at the
        // bottom. At the fixed 72dp height it runs from y=12dp to y=56dp, which is 44dp tall.
        borderRect.set(ResourceUtils.dpToPxFloat(1), ResourceUtils.dpToPxFloat(12), w - ResourceUtils.dpToPxFloat(2), h - ResourceUtils.dpToPxFloat(16))
        if (leftIconDrawable != null) {
            val padding = ResourceUtils.dpToPx(16)
            // These bounds span x 16 to 34dp and y 23 to 41dp, an 18dp square.
            leftIconDrawable.setBounds(padding, ResourceUtils.dpToPx(23), ResourceUtils.dpToPx(34), ResourceUtils.dpToPx(41))
        }
    }

    /**
     * Switches to active mode first, then shows the message from the given string resource.
     */
    fun setError(stringRes: Int) {
        setActiveMode()
        errorView.text = context.getString(stringRes)
    }

    fun setInputType(inputType: Int) {
        if (editable)
            editText.inputType = inputType
    }

    fun setLeftIconCLickListener(listener: OnLeftIconClickListener) {
        leftIconClickListener = listener
    }

    fun setLeftIconColor(colorInt: Int) {
        leftIconView.setColorFilter(colorInt)
    }

    fun setLeftIconRes(resId: Int) {
        leftIconView.setImageDrawable(ResourceUtils.getDrawable(context, resId))
    }

    fun setLogoUrl(url: String) {
        ViewUtils.loadImage(logoView, context, url)
    }

    fun setMaxLength(max: Int) {
        if (editable) {
            // This replaces any existing input filters with a single length filter. For example, a
            // max of 10 caps the text at 10 characters.
            val filters = arrayOfNulls<InputFilter>(1)
            filters[0] = InputFilter.LengthFilter(max)
            editText.filters = filters
        }
    }

    fun setNormalMode() {
        state = stateNormal
        val transition = TransitionSet().apply {
            addTransition(Slide(Gravity.BOTTOM))
            addTransition(Fade())
        }
        // Same transition as setActiveMode, and it must likewise come before the changes it
        // animates.
        TransitionManager.beginDelayedTransition(this, transition)
        // INVISIBLE rather than GONE, so the error line keeps its space.
        errorView.visibility = View.INVISIBLE
        titleView.typeface = FontUtils.getTypeface(context)
        titleView.setTextColor(ResourceUtils.getColor(context, R.color.color_gray_3))
        strokePaint.setColor(normalColor)
        strokePaint.setStrokeWidth(ResourceUtils.dpToPxFloat(1))
        invalidate()
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    /** Draws this drawable as the border instead of the stroked outline. */
    fun setBorder(border: Drawable) {
        this.border = border
        invalidate()
    }

    fun setValueSelected(selected: Boolean) {
        // The state becomes selected for both true and false, so isErrorMode() returns false
        // afterwards. The argument only picks the title colour.
        state = stateSelected
        if (selected) {
            titleView.setTextColor(selectedColor)
        } else {
            titleView.setTextColor(unselectedColor)
        }
        invalidate()
    }

    /**
     * Fills whichever of editText or valueView is attached. The optional logo and icon are applied
     * only when given.
     */
    fun setValues(value: String, url: String = "", leftIconRes: Int = 0) {
        if (editable) {
            editText.setText(value)
        } else {
            valueView.text = value
        }

        // An empty url leaves the current logo unchanged.
        if (url != "")
            ViewUtils.loadImage(logoView, context, url)

        // A resource id of 0 leaves the current left icon unchanged.
        if(leftIconRes != 0) {
            setLeftIconRes(leftIconRes)
        }
    }

    /**
     * Receives taps on the left icon once registered through setLeftIconCLickListener.
     */
    interface OnLeftIconClickListener {
        fun onLeftIconClick()
    }
}
