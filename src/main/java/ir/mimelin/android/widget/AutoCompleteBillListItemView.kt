/*
 * A list row for bill suggestions that inflates its own layout and offers setters for a title, a
 * subtitle and an icon. Each setter looks its child view up by id on every call, so the setters
 * can be called in any order after construction.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ir.mimelin.android.R

class AutoCompleteBillListItemView @JvmOverloads constructor(context: Context) :
        LinearLayout(context, null, 0) {

    /**
     * Inflating with attachToRoot true adds the layout's views as children of this LinearLayout,
     * and every setter's findViewById depends on that.
     */
    init {
        LayoutInflater.from(context).inflate(2131558613, this, true)
    }

    /**
     * Set the item name.
     */
    fun setTitle(title: String?) {
        // A null title hides the view with GONE so it takes no space, and a non-null title sets
        // VISIBLE again, so a view hidden by an earlier null call shows once more.
        if (title != null) {
            findViewById<TextView>(R.id.tvTitlebill).visibility = VISIBLE
            findViewById<TextView>(R.id.tvTitlebill)?.text = title
        } else {
            findViewById<TextView>(R.id.tvTitlebill).visibility = GONE
        }
    }

    /**
     * Set the item name color.
     */
    fun setTitleColor(color: Int) {
        findViewById<TextView>(R.id.tvTitlebill).setTextColor(color)
    }

    /**
     * Set the item name typeface.
     */
    fun setTitleTypeFace(typeface: Typeface?) {
        // A null typeface leaves the current typeface in place.
        if (typeface != null) findViewById<TextView>(R.id.tvTitlebill).typeface = typeface
    }

    /**
     * Set the item description.
     */
    fun setSubTitle(subTitle: String?) {
        if (subTitle != null) {
            findViewById<TextView>(R.id.tvSubtitlebill).visibility = VISIBLE
            findViewById<TextView>(R.id.tvSubtitlebill)?.text = subTitle
        } else {
            findViewById<TextView>(R.id.tvSubtitlebill).visibility = GONE
        }
    }

    /**
     * Set the icon.
     */
    fun setIcon(icon: Drawable?) {
        if (icon != null) {
            findViewById<ImageView>(R.id.ivLogobill).visibility = VISIBLE
            findViewById<ImageView>(R.id.ivLogobill).setImageDrawable(icon)
        } else {
            findViewById<ImageView>(R.id.ivLogobill).visibility = GONE
        }
    }

    fun setIconColor(color: Int?) {
        // A null color leaves any existing color filter unchanged.
        if (color != null) findViewById<ImageView>(R.id.ivLogobill).setColorFilter(color)
    }

    fun setTitleTextWatcher(textWatcher: TextWatcher) {
        findViewById<TextView>(R.id.tvSubtitlebill)?.addTextChangedListener(textWatcher)
    }

    /**
     * Pass the same watcher instance that was added, because removal looks for that listener.
     */
    fun removeSubTitleTextWatcher(textWatcher: TextWatcher) {
        findViewById<TextView>(R.id.tvSubtitlebill)?.removeTextChangedListener(textWatcher)
    }
}
