/*
 * A card showing a description, sub-description and logo for an empty list. init reads the
 * description and image from XML attributes, then inflates the layout and fills its views. The
 * setters update both the stored value and its view, so they rely on that inflation having run.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import ir.mimelin.android.utils.drawable
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.R

/**
 * Custom view for empty state of lists
 */
class EmptyStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : CardView(context, attrs, defStyleAttr) {

    private var description: String = ""

    /**
     * No attribute sets this, so it stays empty until setSubDescription is called.
     */
    private var subDescription: String = ""

    @DrawableRes
    private var logo: Int = 0

    init {
        val attributes =
            context.obtainStyledAttributes(attrs, R.styleable.EmptyStateView, defStyleAttr, 0)
        description = attributes.getString(R.styleable.EmptyStateView_description).orEmpty()
        logo = attributes.getResourceId(R.styleable.EmptyStateView_image, 0)
        // Values are copied out before the typed array is recycled.
        attributes.recycle()

        initViews()
    }

    private fun initViews() {
        inflate(context, R.layout.empty_list_view, this)

        // Clears the card background so only the inflated layout's own drawing shows.
        background = null
        findViewById<TextView>(R.id.tvDescription).text = description
        findViewById<TextView>(R.id.tvSubDescription).text = subDescription
        findViewById<ImageView>(R.id.ivLogo).setImageDrawable(context.drawable(logo))
    }

    fun setDescription(description: String) {
        this.description = description
        findViewById<TextView>(R.id.tvDescription).text = this.description
    }

    fun setSubDescription(subDescription: String) {
        this.subDescription = subDescription
        findViewById<TextView>(R.id.tvSubDescription).text = this.subDescription
    }

    // Color.WHITE (-1) means no tint is applied
    fun setLogo(@DrawableRes logo: Int, @ColorRes tint: Int = Color.WHITE) {
        this.logo = logo
        findViewById<ImageView>(R.id.ivLogo).setImageDrawable(context.drawable(this.logo))
        // A tint from an earlier call stays when a later call passes white, since no filter is
        // cleared here.
        if (tint != Color.WHITE)
            findViewById<ImageView>(R.id.ivLogo).setColorFilter(context.getColorCompat(tint))
    }
}
