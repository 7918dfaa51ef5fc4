package ir.mimelin.android.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ir.mimelin.android.R
import ir.mimelin.android.listener.OnItemClickListener
import ir.mimelin.android.listener.RecyclerItemClickListener

/**
 * View state, padding, theme colors, list taps, text watching and price text shared by screens that
 * build their views in code.
 */
object ViewUtils {

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    /** Fades the view in from transparent. */
    fun showViewAnimated(view: View) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(200).start()
    }

    /** Padding in dp. */
    fun setPaddingDp(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        view.setPadding(ResourceUtils.dpToPx(left), ResourceUtils.dpToPx(top), ResourceUtils.dpToPx(right), ResourceUtils.dpToPx(bottom))
    }

    fun getString(view: View, id: Int): String = view.context.getString(id)

    fun getString(context: Context, id: Int): String = context.getString(id)

    fun getColor(view: View, id: Int): Int = ResourceUtils.getColor(view.context, id)

    /** The theme's colorPrimary, the toolbars' background. */
    fun getPrimaryColor(context: Context): Int = themeColor(context, R.attr.colorPrimary)

    /** The action bar height of the theme. */
    fun getToolbarHeight(context: Context): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, value, true))
            TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
        else ResourceUtils.dpToPx(56)
    }

    /** The status bar color of the activity behind context, else the theme's colorPrimaryDark. */
    fun getStatusBarColor(context: Context?): Int {
        var c = context
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        return (c as? Activity)?.window?.statusBarColor
            ?: context?.let { themeColor(it, R.attr.colorPrimaryDark) } ?: 0
    }

    fun tintEditText(editText: EditText, color: Int) {
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(color))
    }

    fun loadImage(imageView: ImageView, context: Context, url: String) {
        Glide.with(context).load(url).into(imageView)
    }

    /** Reports taps on the list's rows as (row view, adapter position). */
    fun setOnItemClickListener(recyclerView: RecyclerView, callback: (View, Int) -> Unit) {
        recyclerView.addOnItemTouchListener(RecyclerItemClickListener(recyclerView.context, recyclerView, object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) = callback(view, position)
        }))
    }

    /** Calls callback with the whole text after every change. */
    fun onTextChanged(editText: EditText, callback: (String) -> Unit) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = callback(s.toString())
        })
    }

    /** An amount with thousands separators. */
    fun formatPrice(amount: String): String = PriceFormatter.format(amount)

    fun toPersianDigits(text: String): String =
        text.map { if (it in '0'..'9') '۰' + (it - '0') else it }.joinToString("")

    /** The formatted amount followed by a smaller unit. */
    fun toSpannable(amount: String): CharSequence {
        val price = formatPrice(amount)
        val text = SpannableString("$price $TOMAN")
        text.setSpan(RelativeSizeSpan(0.75f), price.length + 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    /** The selectable-item ripple as the view's foreground (background when the view is no frame). */
    fun applyClickEffect(view: View) {
        val value = TypedValue()
        view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        view.isClickable = true
        view.isFocusable = true
        if (value.resourceId != 0) {
            val ripple = ResourceUtils.getDrawable(view.context, value.resourceId)
            if (view is android.widget.FrameLayout) view.foreground = ripple else view.background = ripple
        }
    }

    fun applyRtl(view: View) {
        view.layoutDirection = View.LAYOUT_DIRECTION_RTL
    }

    /** A new id and right-to-left layout, for views made in code. */
    fun applyDefaults(view: View) {
        if (view.id == View.NO_ID) view.id = View.generateViewId()
        applyRtl(view)
    }

    private fun themeColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return if (value.resourceId != 0) ResourceUtils.getColor(context, value.resourceId) else value.data
    }

    private const val TOMAN = "Toman"
}
