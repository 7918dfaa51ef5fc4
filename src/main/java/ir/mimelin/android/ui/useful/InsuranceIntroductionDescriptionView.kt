/*
 * A header block on ConstraintLayout: a 128dp logo at the top left, a large bold title to its
 * right and a description below both. The constructor adds the views, then wires them in three
 * ConstraintSet passes. Each pass clones the layout's current constraints, adds connections and
 * applies them, so later passes keep the earlier ones. setValues only fills in the text and the
 * image.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import ir.mimelin.android.R
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.ResourceUtils.dpToPx as dp
import ir.mimelin.android.utils.ResourceUtils

class InsuranceIntroductionDescriptionView(context: Context) : ConstraintLayout(context) {
    val titleView: TextView
    val descView: TextView
    val logoView: ImageView
    val barrier: Barrier

    init {
        // Inside the ConstraintSet blocks below, id resolves to this layout's id, so connections
        // made to id attach to this layout's own edges.
        id = View.generateViewId()
        titleView = TextView(context).apply {
            // The constraints and the barrier find the children by id, so each child gets a fixed
            // id from IdHolder.
            id = IdHolder.titleId
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f)
            typeface = FontUtils.getBoldTypeface(context)
            setTextColor(ResourceUtils.getColor(context, R.color.colorTextDark))
            gravity = Gravity.RIGHT
        }
        descView = TextView(context).apply {
            id = IdHolder.descId
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            typeface = FontUtils.getTypeface(context)
            setTextColor(ResourceUtils.getColor(context, R.color.colorTextLight))
            gravity = Gravity.RIGHT
        }

        logoView = ImageView(context).apply {
            id = IdHolder.logoId
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        addView(logoView, ConstraintLayout.LayoutParams(
                dp(128), dp(128)))
        // A width of 0 lets the constraints decide the width: the title stretches from the logo to
        // the right edge, and the description spans both edges.
        addView(titleView, ConstraintLayout.LayoutParams(
                0,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        ))
        addView(descView, ConstraintLayout.LayoutParams(
                0,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        ))

        ConstraintSet().apply {
            clone((this@InsuranceIntroductionDescriptionView))
            connect(
                    logoView.id,
                    ConstraintSet.LEFT,
                    id,
                    ConstraintSet.LEFT,
                    dp(16)
            )
            // The logo sits 16dp from the left and 24dp from the top, so its bottom is at 152dp.
            connect(
                    logoView.id,
                    ConstraintSet.TOP,
                    id,
                    ConstraintSet.TOP,
                    dp(24)
            )
        }.also { it.applyTo((this)) }
        ConstraintSet().apply {
            clone((this@InsuranceIntroductionDescriptionView))
            connect(
                    titleView.id,
                    ConstraintSet.LEFT,
                    logoView.id,
                    ConstraintSet.RIGHT,
                    dp(16)
            )
            connect(
                    titleView.id,
                    ConstraintSet.TOP,
                    logoView.id,
                    ConstraintSet.TOP,
                    0
            )
            connect(
                    titleView.id,
                    ConstraintSet.RIGHT,
                    id,
                    ConstraintSet.RIGHT,
                    dp(16)
            )
        }.also { it.applyTo((this)) }
        // The barrier follows whichever of the logo and the title ends lower, so a long title
        // pushes the description down. For example, a title ending at 200dp puts the description
        // at 216dp, while a short title leaves it at 152 + 16 = 168dp.
        barrier = Barrier(context).apply {
            id = IdHolder.barrierId
            referencedIds = intArrayOf(IdHolder.logoId, IdHolder.titleId)
            type = Barrier.BOTTOM
        }
        addView(barrier);

        // The barrier is added before this pass, so the set cloned here already contains it. The
        // description hangs 16dp below the barrier, with 16dp insets on each side.
        ConstraintSet().apply {
            clone((this@InsuranceIntroductionDescriptionView))
            connect(
                    descView.id,
                    ConstraintSet.LEFT,
                    id,
                    ConstraintSet.LEFT,
                    dp(16)
            )
            connect(
                    descView.id,
                    ConstraintSet.RIGHT,
                    id,
                    ConstraintSet.RIGHT,
                    dp(16)
            )
            connect(
                    descView.id,
                    ConstraintSet.TOP,
                    barrier.id,
                    ConstraintSet.BOTTOM,
                    dp(16)
            )
        }.also { it.applyTo(this) }
    }

    class IdHolder {
        companion object {
            val logoId = 2
            val titleId = 3

            val descId = 4

            val barrierId = 5
        }
    }

    /**
     * Only the text and the image are replaced; the constraints from the constructor stay as they
     * are.
     */
    fun setValues(headerText: String, desc: String, @DrawableRes logoRes: Int) {
        titleView.text = headerText
        descView.text = desc
        context.apply {
            logoView.setImageDrawable(ResourceUtils.getDrawable(this, logoRes))
        }
    }
}
