/*
 * Wraps the inflated view_toolbar layout and exposes setters that look up its children by id on
 * every call. The title area and the right-icon container are shown one at a time: setTitle shows
 * the text container and hides the right icons, while setRightIcons does the opposite. Whichever
 * of these is called last decides what is visible. setIcons and setRightIcons rebuild their
 * containers from scratch each time. The profile area is toggled by hideProfile, showProfile and
 * setProfilePhoto, and setSubtitle also resizes the title so both lines fit.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.show
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.verticalPadding

class MainToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    init {
        // The layout is inflated in init so every finder below can reach the child views.
        inflateLayout()
    }

    fun setOnActionIconClickListener(onActionIconClickListener: OnActionIconClickListener) {
    }

    /**
     * Clears the action-icon container and adds one padded ImageView per drawable resource. Each
     * view's tag holds its drawable resource id, so the one shared onClickListener can tell which
     * icon was tapped by reading view.tag.
     */
    fun setIcons(@DrawableRes icon: IntArray, onClickListener: OnClickListener) {
        findViewById<LinearLayout>(R.id.iconsContainer)?.removeAllViews()
        for (drawableRes in icon) {
            val iconView = ImageView(context)
            iconView.tag = drawableRes
            iconView.setImageDrawable(ResourceUtils.getDrawable(context, drawableRes))
            iconView.horizontalPadding = context.resources.getDimensionPixelSize(R.dimen.toolbar_padding)
            iconView.verticalPadding = context.resources.getDimensionPixelSize(R.dimen.toolbar_padding)
            val outValue = TypedValue()
            // Resolves the theme's selectableItemBackground to give each icon the standard touch
            // feedback.
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            iconView.setBackgroundResource(outValue.resourceId)
            iconView.setOnClickListener(onClickListener)
            findViewById<LinearLayout>(R.id.iconsContainer)?.addView(iconView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * Builds icons the same way as setIcons but attaches no click listener. The container
     * visibility swap sits inside the loop, so an empty argument list only clears the icons and
     * leaves visibility unchanged.
     */
    fun setRightIcons(@DrawableRes vararg iconRes: Int) {
        findViewById<LinearLayout>(R.id.rightIconContainer)?.removeAllViews()
        for (drawableRes in iconRes) {
            val iconView = ImageView(context)
            iconView.tag = drawableRes
            iconView.setImageDrawable(ResourceUtils.getDrawable(context, drawableRes))
            iconView.horizontalPadding = context.resources.getDimensionPixelSize(R.dimen.toolbar_padding)
            iconView.verticalPadding = context.resources.getDimensionPixelSize(R.dimen.toolbar_padding)
            val outValue = TypedValue()
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            iconView.setBackgroundResource(outValue.resourceId)
            findViewById<LinearLayout>(R.id.rightIconContainer)?.addView(iconView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
            findViewById<LinearLayout>(R.id.textContainer).hide()
            findViewById<LinearLayout>(R.id.rightIconContainer).show()

        }
    }

    fun hideProfile() {
        findViewById<LinearLayout>(R.id.llProfileContainer)?.visibility = View.GONE
    }

    private fun inflateLayout() {
        // attachToRoot is true, so the layout's views become children of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_toolbar, this, true)
    }

    fun clearIcons() {
        findViewById<LinearLayout>(R.id.iconsContainer)?.removeAllViews()
    }

    fun showProfile() {
        findViewById<LinearLayout>(R.id.llProfileContainer)?.visibility = View.VISIBLE
    }

    /**
     * elevation is a dimension resource id, not a pixel value, and 0 means no elevation. Below
     * Lollipop the call has no effect.
     */
    fun setElevation(elevation: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            findViewById<Toolbar>(R.id.toolbar).elevation = if (elevation == 0) 0f else resources.getDimensionPixelSize(elevation).toFloat()
    }

    /**
     * Makes the profile area visible before Glide loads the image, with the placeholder drawable
     * shown while it loads.
     */
    fun setProfilePhoto(url: String?) {
        showProfile()
        Glide.with(context).load(url).placeholder(R.drawable.profile_placeholder).into(findViewById<CircleImageView>(R.id.ivProfile))
    }

    /**
     * With a subtitle, the title drops to 16sp to make room. With null, the title returns to 20sp
     * and the subtitle is removed from the layout.
     */
    fun setSubtitle(subtitle: String?) {
        if (subtitle != null) {
            findViewById<TextView>(R.id.tvTitle).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            findViewById<TextView>(R.id.tvSubtitle)?.visibility = VISIBLE
            findViewById<TextView>(R.id.tvSubtitle)?.text = subtitle
        } else {
            findViewById<TextView>(R.id.tvTitle).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            findViewById<TextView>(R.id.tvSubtitle)?.visibility = GONE
        }
    }

    fun setTitle(@StringRes title: Int) {
        // Resolves the string through Base.get() rather than through this view's context.
        findViewById<TextView>(R.id.tvTitle)?.text = Base.get().getString(title)
        findViewById<LinearLayout>(R.id.rightIconContainer).hide()
        findViewById<LinearLayout>(R.id.textContainer).show()
    }

    fun setTitleClickListener(listener: OnClickListener) {
        findViewById<LinearLayout>(R.id.textContainer)?.setOnClickListener(listener)
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tvTitle)?.text = title
        findViewById<LinearLayout>(R.id.rightIconContainer).hide()
        findViewById<LinearLayout>(R.id.textContainer).show()
    }


    interface OnActionIconClickListener {

    }
}
