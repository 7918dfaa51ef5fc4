/*
 * Builds a fines bill row in code: init creates five children, gives each a generated id, keeps a
 * reference and adds it, then applyConstraints places them. That method clones the constraints of
 * the children already added, connects each to this layout or a sibling by id, and applies them,
 * so it must run after all children exist.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import ir.mimelin.android.utils.dp
import ir.mimelin.android.R

// List item of a fines bill: check box, title, subtitle, icon and amount
class FinesBillListItem(context: Context) : ConstraintLayout(context) {

    private lateinit var checkBox: CheckBox
    private lateinit var titleView: HSTextView
    private lateinit var subtitleView: HSTextView
    private lateinit var iconView: ImageView
    private lateinit var amountView: HSTextView

    init {
        // The constraints below name this id as the anchor for edges tied to the layout itself.
        id = View.generateViewId()
        CheckBox(context).also {
            it.id = View.generateViewId()
            checkBox = it
        }.also {
            addView(it, ViewGroup.LayoutParams(20.dp, 20.dp))
        }

        HSTextView(context, R.font.iran_sans_mobile_medium, 16f, R.color.colorPrimaryDark).also {
            it.id = View.generateViewId()
            titleView = it
        }.also {
            addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        HSTextView(context, R.font.iran_sans_mobile_medium, 11f, R.color.gray).also {
            it.id = View.generateViewId()
            subtitleView = it
        }.also {
            addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        ImageView(context).also {
            it.id = View.generateViewId()
            iconView = it
        }.also {
            addView(it, ViewGroup.LayoutParams(24.dp, 24.dp))
        }

        HSTextView(context, R.font.iran_sans_mobile_bold, 16f, R.color.black).also {
            it.id = View.generateViewId()
            amountView = it
        }.also {
            addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }


        applyConstraints()
    }

    /**
     * Reads the lateinit child fields, so calling it before init has assigned them would throw.
     */
    fun applyConstraints() {

        with(ConstraintSet()) {
            clone(this@FinesBillListItem)

            connect(
                checkBox.id, ConstraintSet.TOP,
                id, ConstraintSet.TOP, 18.dp
            )
            connect(
                checkBox.id, ConstraintSet.RIGHT,
                id, ConstraintSet.RIGHT, 18.dp
            )


            connect(
                titleView.id, ConstraintSet.TOP,
                id, ConstraintSet.TOP, 4.dp
            )
            // Both edges are RIGHT, so the title's right edge lies 26dp in from the check box's
            // right edge; with the 20dp box at 18dp from the layout edge, that is 44dp from the
            // right, 6dp past the box's left side.
            connect(
                titleView.id, ConstraintSet.RIGHT,
                checkBox.id, ConstraintSet.RIGHT, 26.dp
            )


            connect(
                iconView.id, ConstraintSet.TOP,
                id, ConstraintSet.TOP, 4.dp
            )
            connect(
                iconView.id, ConstraintSet.LEFT,
                id, ConstraintSet.LEFT, 16.dp
            )


            // The subtitle follows the title vertically but anchors its right edge to the layout
            // at 26dp, not 44dp, so the two are not right-aligned.
            connect(
                subtitleView.id, ConstraintSet.TOP,
                titleView.id, ConstraintSet.BOTTOM, 8.dp
            )
            connect(
                subtitleView.id, ConstraintSet.RIGHT,
                id, ConstraintSet.RIGHT, 26.dp
            )


            connect(
                amountView.id, ConstraintSet.LEFT,
                id, ConstraintSet.LEFT, 16.dp
            )
            // The amount is tied only to the left and bottom, so it stays 8dp above the row's
            // bottom whatever the row's height.
            connect(
                amountView.id, ConstraintSet.BOTTOM,
                id, ConstraintSet.BOTTOM, 8.dp
            )


            applyTo(this@FinesBillListItem)
        }
    }
}
