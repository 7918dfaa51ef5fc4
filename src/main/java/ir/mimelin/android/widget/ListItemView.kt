package ir.mimelin.android.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import ir.mimelin.android.R
import ir.mimelin.android.ui.dialog.model.InfoItem
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.dp

/**
 * A list row, laid out right to left: a radio button, a start icon, the title with a subtitle under
 * it, the value (the "left text"), an end icon whose taps go to mLeftIconClickListener, and a switch.
 * Rows in XML take the title, icon, hasSwitch and hasRadio attributes; rows made in code are filled
 * from an InfoItem by setItem. The switch shows once it is set or toggled (or with hasSwitch, or an
 * item of style 3); it doesn't take taps itself, the row's click listener toggles it. The radio shows
 * once it is set or toggled (or with hasRadio); a tap on it checks it and tells its listener.
 */
class ListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    private val subtitleView = TextView(context)
    private val textColumn = LinearLayout(context)
    private val leftTextView = TextView(context)
    private val leftIconView = ImageView(context)
    private val switchView = SwitchCompat(context)
    private val radioView = AppCompatRadioButton(context)

    /** Told when the end icon is tapped; null ignores the taps. */
    var mLeftIconClickListener: LeftIconClickListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        minimumHeight = 56.dp
        setPadding(16.dp, 8.dp, 16.dp, 8.dp)

        textColumn.orientation = VERTICAL
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textColumn.addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        textColumn.addView(subtitleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        switchView.isClickable = false
        switchView.isFocusable = false
        leftIconView.setPadding(4.dp, 4.dp, 4.dp, 4.dp)
        leftIconView.setOnClickListener { mLeftIconClickListener?.onLeftIconClick() }

        radioView.visibility = View.GONE
        addView(radioView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(iconView)
        addView(textColumn)
        addView(leftTextView)
        addView(leftIconView, LayoutParams(32.dp, 32.dp))
        addView(switchView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        applyDefaults()

        val a = context.obtainStyledAttributes(attrs, R.styleable.ListItemView, defStyleAttr, 0)
        setTitle(a.getString(R.styleable.ListItemView_title))
        showIcon(iconView, a.getResourceId(R.styleable.ListItemView_icon, 0), null)
        switchView.visibility = if (a.getBoolean(R.styleable.ListItemView_hasSwitch, false)) View.VISIBLE else View.GONE
        if (a.getBoolean(R.styleable.ListItemView_hasRadio, false)) radioView.visibility = View.VISIBLE
        a.recycle()
    }

    /** Back to a plain row, so a recycled row shows nothing of its previous item. */
    private fun applyDefaults() {
        titleView.typeface = FontUtils.getTypeface(context)
        subtitleView.typeface = FontUtils.getTypeface(context)
        leftTextView.typeface = FontUtils.getTypeface(context)
        titleView.setTextColor(ContextCompat.getColor(context, R.color.list_item_title))
        subtitleView.setTextColor(ContextCompat.getColor(context, R.color.list_item_subtitle))
        leftTextView.setTextColor(ContextCompat.getColor(context, R.color.list_item_title))
        listOf(titleView, subtitleView, leftTextView).forEach {
            it.maxLines = Int.MAX_VALUE
            it.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        }
        textColumn.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        leftTextView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        iconView.layoutParams = LayoutParams(32.dp, 32.dp).apply { marginEnd = 12.dp }
        showIcon(iconView, null, null)
        showIcon(leftIconView, null, null)
        setTitle(null as String?)
        setSubTitle(null)
        setLeftText(null)
        setPadding(16.dp, 8.dp, 16.dp, 8.dp)
        switchView.visibility = View.GONE
    }

    fun setItem(item: InfoItem) {
        applyDefaults()
        setTitle(item.title)
        setSubTitle(item.subtitle)
        setLeftText(item.value)
        if (item.iconSize == 1) iconView.layoutParams = LayoutParams(24.dp, 24.dp).apply { marginEnd = 12.dp }
        showIcon(iconView, item.icon, item.iconTint)
        showIcon(leftIconView, item.endIcon ?: if (item.hasTrailingIcon) R.drawable.ic_list_item_remove else null, item.endIconTint)

        item.color?.let {
            titleView.setTextColor(colorOf(it))
            leftTextView.setTextColor(colorOf(it))
        }
        item.titleColor?.let { titleView.setTextColor(colorOf(it)) }
        item.subtitleColor?.let { subtitleView.setTextColor(colorOf(it)) }
        item.valueColor?.let { leftTextView.setTextColor(colorOf(it)) }
        setItemSelected(item.isSelected)
        item.backgroundColor?.let { setBackgroundColor(colorOf(it)) }
        item.backgroundRes?.let { setBackgroundResource(it) }

        item.titleAppearance?.let { TextViewCompat.setTextAppearance(titleView, it) }
        item.subtitleAppearance?.let { TextViewCompat.setTextAppearance(subtitleView, it) }
        item.titleFont?.let { titleView.typeface = FontUtils.getTypeface(context, it) }
        item.subtitleFont?.let { subtitleView.typeface = FontUtils.getTypeface(context, it) }
        if (item.titleStyle == 1) titleView.typeface = FontUtils.getBoldTypeface(context)
        if (item.subtitleStyle == 1) subtitleView.typeface = FontUtils.getBoldTypeface(context)
        // Appearances bring their own colours; the item's colours win.
        item.titleColor?.let { titleView.setTextColor(colorOf(it)) }
        item.subtitleColor?.let { subtitleView.setTextColor(colorOf(it)) }

        item.titleMaxLines?.let { titleView.maxLines = it }
        item.subtitleMaxLines?.let { subtitleView.maxLines = it }
        item.valueMaxLines?.let { leftTextView.maxLines = it }
        if (item.gravity != 0) {
            titleView.textAlignment = item.gravity
            subtitleView.textAlignment = item.gravity
        }
        if (item.titleGravity != 0) titleView.textAlignment = item.titleGravity
        if (item.leftTextGravity != 0) leftTextView.textAlignment = item.leftTextGravity
        if (item.titleWeight > 0 && item.valueWeight > 0) {
            textColumn.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, item.titleWeight.toFloat())
            leftTextView.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, item.valueWeight.toFloat())
        }
        if (item.padding > 0) setPadding(16.dp, item.padding.dp, 16.dp, item.padding.dp)
        if (item.style == 3) switchView.visibility = View.VISIBLE
        if (item.isClickable) isClickable = true
    }

    fun setTitle(title: Int) = setTitle(context.getString(title))

    fun setTitle(title: String?) = setText(titleView, title)

    fun setSubTitle(subtitle: String?) = setText(subtitleView, subtitle)

    fun setLeftText(text: CharSequence?) = setText(leftTextView, text)

    /** An action label at the end of the row, in the primary colour. */
    fun setActionText(text: String) {
        setLeftText(text)
        leftTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
    }

    /** An ARGB colour; null keeps the current one. */
    fun setLeftTextColor(color: Int?) {
        color?.let { leftTextView.setTextColor(it) }
    }

    fun setTitleTextColor(colorRes: Int) = titleView.setTextColor(ContextCompat.getColor(context, colorRes))

    fun setTitleTypeface(typeface: Typeface) {
        titleView.typeface = typeface
    }

    fun setBold(bold: Boolean) {
        val typeface = if (bold) FontUtils.getBoldTypeface(context) else FontUtils.getTypeface(context)
        titleView.typeface = typeface
        leftTextView.typeface = typeface
    }

    fun setItemSelected(selected: Boolean) {
        isSelected = selected
        setBackgroundColor(if (selected) ContextCompat.getColor(context, R.color.list_item_selected) else Color.TRANSPARENT)
    }

    fun setSwitchCheck(checked: Boolean) {
        switchView.visibility = View.VISIBLE
        switchView.isChecked = checked
    }

    fun isSwitchChecked(): Boolean = switchView.isChecked

    fun toggle() = setSwitchCheck(!switchView.isChecked)

    fun hasSwitch(): Boolean = switchView.visibility == View.VISIBLE

    fun setRadioChecked(checked: Boolean) {
        radioView.visibility = View.VISIBLE
        radioView.isChecked = checked
    }

    fun isRadioChecked(): Boolean = radioView.isChecked

    fun toggleRadio() = setRadioChecked(!radioView.isChecked)

    /** Told when the radio button itself is checked or unchecked. */
    fun setOnRightRadioButtonOnCheckListener(listener: (Boolean) -> Unit) {
        radioView.setOnCheckedChangeListener { _, isChecked -> listener(isChecked) }
    }

    private fun setText(view: TextView, text: CharSequence?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun showIcon(view: ImageView, icon: Int?, tint: Int?) {
        if (icon == null || icon == 0) {
            view.setImageDrawable(null)
            view.visibility = View.GONE
            return
        }
        view.setImageResource(icon)
        if (tint != null) view.setColorFilter(colorOf(tint)) else view.clearColorFilter()
        view.visibility = View.VISIBLE
    }

    /** A colour resource id resolved, or an ARGB value as it is. */
    private fun colorOf(color: Int): Int = try {
        if (resources.getResourceTypeName(color) == "color") ContextCompat.getColor(context, color) else color
    } catch (e: Resources.NotFoundException) {
        color
    }

    interface LeftIconClickListener {
        fun onLeftIconClick()
    }
}
