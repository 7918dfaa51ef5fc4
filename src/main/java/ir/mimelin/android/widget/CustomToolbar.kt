/*
 * Replaces the Toolbar's own title area with a horizontal row that holds a TextSwitcher for the
 * title and a tappable action icon. The constructor reads the background color from XML attributes
 * and then builds the row, so the switcher and icon exist before any setter runs. Title setters
 * either swap text at once or animate it in a direction chosen by the expanded flag. Icon setters
 * remember the last resource in the icon view's tag to skip repeat requests, and taps on the icon
 * go to the listener if one is set.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.Base
import ir.mimelin.android.R

class CustomToolbar : Toolbar {

    private var actionListener: ActionIconClickListener? = null
    private var titleSwitcher: TextSwitcher? = null
    private var container: LinearLayout? = null
    private var iconView: ImageView? = null
    private var titleParams: FrameLayout.LayoutParams? = null
    private var iconParams: LinearLayout.LayoutParams? = null
    private var switcherParams: LinearLayout.LayoutParams? =null
    /**
     * Backing value for the ColorDrawable background, kept in step by setBackgroundColor.
     */
    private  var backgroundColor : Int = 0

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        // Falls back to gray_50 when the attribute is absent; the TypedArray is recycled right
        // after this single read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomToolbar, defStyleAttr, 0)
        backgroundColor = typedArray.getColor(R.styleable.CustomToolbar_backgroundColor, ViewUtils.getColor(this, R.color.gray_50))
        typedArray.recycle()

        initViews()

    }

    private fun initViews() {

        background = ColorDrawable(backgroundColor)

        // Goes through the setElevation override below, which passes the value on only from
        // Lollipop up.
        elevation = resources.getDimensionPixelSize(R.dimen.elevation).toFloat()
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.getToolbarHeight(context))
        // Zero content insets let the container reach the toolbar's edges instead of starting
        // after the default title inset.
        setContentInsetsAbsolute(0, 0)
        setContentInsetsRelative(0, 0)

        container = LinearLayout(context)
        container?.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        container?.orientation = LinearLayout.HORIZONTAL

        titleSwitcher = TextSwitcher(context)
        // TextSwitcher asks the factory for each of its two child views, so createTitleView runs
        // twice and titleParams ends up holding the second one's params.
        titleSwitcher?.setFactory { createTitleView() }
        // Zero width with weight 1 makes the title take all the space the icon leaves.
        switcherParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            weight = 1F
            gravity = Gravity.CENTER_VERTICAL
        }
        titleSwitcher?.layoutParams = switcherParams

        iconView = ImageView(context)
        iconParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            rightMargin = resources.getDimension(R.dimen.normal_margin).toInt()
        }
        iconView?.setPadding(resources.getDimension(R.dimen.large_padding).toInt(), 0, resources.getDimension(R.dimen.large_padding).toInt(), 0)
        iconView?.layoutParams = iconParams
        iconView?.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        // selectableItemBackground gives the icon the theme's standard press feedback.
        iconView?.setBackgroundResource(outValue.resourceId)
        iconView?.setColorFilter(ContextCompat.getColor(context, R.color.gray_400), PorterDuff.Mode.SRC_IN)

        container?.addView(titleSwitcher)
        container?.addView(iconView)
        addView(container)

        iconView?.setOnClickListener {
            if (actionListener != null)
                actionListener?.onActionClick()
        }

        invalidate()
    }

    private fun createTitleView(): TextView {
        val title = TextView(context)
        title.typeface = FontUtils.getMediumTypeface(context)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
        title.gravity = Gravity.START
        title.setTextColor(Color.WHITE)
        titleParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            leftMargin = resources.getDimension(R.dimen.normal_padding).toInt()
            rightMargin = leftMargin
        }
        title.layoutParams = titleParams
        title.gravity = Gravity.CENTER_VERTICAL
        return title
    }

    fun setAnimatedTitle(title: String, expanded: Boolean) {

        // Expanded slides the new title in from the left and the old one out to the right;
        // collapsed does the mirror image. setText then plays both animations.
        if (expanded) {
            val anim1 = AnimationUtils.loadAnimation(context, R.anim.slide_in_left)
            val anim3 = AnimationUtils.loadAnimation(context, R.anim.slide_out_right)
            titleSwitcher?.inAnimation = anim1
            titleSwitcher?.outAnimation = anim3
        } else {
            val anim2 = AnimationUtils.loadAnimation(context, R.anim.slide_in_right)
            val anim4 = AnimationUtils.loadAnimation(context, R.anim.slide_out_left)
            titleSwitcher?.inAnimation = anim2
            titleSwitcher?.outAnimation = anim4
        }
        titleSwitcher?.setText(title)
    }

    fun setTitle(title: String) {
        // setCurrentText changes the text with no animation, unlike setAnimatedTitle.
        titleSwitcher?.setCurrentText(title)
    }

    /**
     * Overridden, like the CharSequence form, so the text goes to the switcher and not to the
     * Toolbar's built-in title.
     */
    override fun setTitle(title: Int) {
        titleSwitcher?.setCurrentText(Base.get().getString(title))
    }

    /** Also the target of `title = ...`, so the text reaches the title switcher. */
    override fun setTitle(title: CharSequence?) {
        titleSwitcher?.setCurrentText(title)
    }

    fun setAnimatedTitleRes(titleRes: Int, expanded: Boolean) {
        setAnimatedTitle(context.getString(titleRes), expanded)
    }

    fun setAnimatedIcon(iconRes: Int, expanded: Boolean) {

        // The tag holds the last icon resource; asking for the same one again returns without
        // restarting the animation.
        if (iconView?.tag != null && iconView?.tag as Int == iconRes) {
            return
        }

        iconView?.tag = iconRes
        val animatedVector = AnimatedVectorDrawableCompat.create(context, iconRes)
        // The drawable is started at once, so the vector animation plays on every change of icon.
        iconView?.setImageDrawable(animatedVector)
        (iconView?.drawable as AnimatedVectorDrawableCompat).start()

        // Expanded rotates the icon from 180° back to 0° and collapsed from 0° to 180°, about its
        // centre over 300 ms; fillAfter keeps the final angle after the animation ends.
        val animation = RotateAnimation(if (expanded) 180F else 0F, if (expanded) 0F else 180F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 300
        animation.fillAfter = true
        iconView?.startAnimation(animation)
    }

    fun setIcon(icon: Int?) {
        if (iconView?.tag != null && iconView?.tag as Int == icon)
            return

        iconView?.tag = icon

        // Both null and 0 leave the view with no image, and any other value loads that drawable;
        // the tag is updated first in every case.
        if (icon == null || icon != 0) {
            iconView?.setImageDrawable(if (icon == null) null else ResourceUtils.getDrawable(context, icon))
            return
        }

        iconView?.setImageDrawable(null)
    }

    fun setOnActionIconClickListener(listener: ActionIconClickListener) {
        actionListener = listener
    }

    override fun setBackgroundColor(color: Int) {
        backgroundColor = color
        background = ColorDrawable(backgroundColor)
    }

    override fun setElevation(elevation: Float) {
        // Elevation is passed on only from API 21 (Lollipop) up; on older versions the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            super.setElevation(elevation)
    }

    fun interface ActionIconClickListener {
        fun onActionClick()
    }
}
