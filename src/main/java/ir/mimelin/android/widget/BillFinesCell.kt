/*
 * Builds a fine row in code, with no layout file: an info icon, a title, a price, a date-time, a
 * pay button and a bottom divider. The init block adds each child and then constrains it with a
 * fresh ConstraintSet cloned from the cell's current state, so the constraints set for earlier
 * children are kept. Later children anchor to earlier ones by id, so the order in which they are
 * added must stay as it is.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import ir.mimelin.android.R
import ir.mimelin.android.utils.ResourceUtils

class BillFinesCell(context: Context) : ConstraintLayout(context) {
    var ivInfoIcon: ImageView
    var vDivider: View
    var tvFineDateTime: HSTextView
    var tvFineTitle: HSTextView
    var tvFinePrice: HSTextView
    var btnPay: HSButton

    /**
     * These are fixed ids for the cell and its children. The constraints find views by these ids,
     * so the ids must stay distinct from one another.
     */
    object ViewIds {
        val root = 1
        val infoIcon = 2
        val fineTitle = 3
        val finePrice = 4
        val fineDateTime = 5
        val payButton = 6
        val divider = 7
    }

    init {
        // The cell's own id is the target for every constraint to the parent's edges below.
        id = ViewIds.root
        ivInfoIcon = ImageView(context).also {
            it.id = ViewIds.infoIcon
            it.setImageDrawable(ResourceUtils.getDrawable(context, 2131231152))
            it.scaleType = ImageView.ScaleType.CENTER
        }

        addView(ivInfoIcon, ViewGroup.LayoutParams(ResourceUtils.dpToPx(24), ResourceUtils.dpToPx(24)))
        ConstraintSet().apply {
            clone(this@BillFinesCell)
            connect(ivInfoIcon.id, ConstraintSet.TOP, id, ConstraintSet.TOP, ResourceUtils.dpToPx(16))
            // RIGHT and LEFT are absolute sides, so the icon sits 16dp from the top-right corner
            // whatever the layout direction.
            connect(ivInfoIcon.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
            applyTo(this@BillFinesCell)
        }

        tvFineTitle = HSTextView(context, 2131296265, 16f, 2131099713).also {
            it.id = ViewIds.fineTitle
            it.maxWidth = ResourceUtils.dpToPx(180)
        }
        addView(tvFineTitle, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        ConstraintSet().apply {
            clone(this@BillFinesCell)
            connect(tvFineTitle.id, ConstraintSet.TOP, id, ConstraintSet.TOP, ResourceUtils.dpToPx(16))
            // The title's right edge is pinned 8dp left of the icon, and the 180dp max width
            // limits how far a long title reaches toward the price on the left.
            connect(tvFineTitle.id, ConstraintSet.RIGHT, ivInfoIcon.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(8))
            applyTo(this@BillFinesCell)
        }

        tvFinePrice = HSTextView(context, 2131296265, 16f, 2131099751).also {
            it.id = ViewIds.finePrice
            it.gravity = Gravity.LEFT
        }
        addView(tvFinePrice, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        ConstraintSet().apply {
            clone(this@BillFinesCell)
            connect(tvFinePrice.id, ConstraintSet.TOP, id, ConstraintSet.TOP, ResourceUtils.dpToPx(16))
            connect(tvFinePrice.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            applyTo(this@BillFinesCell)
        }

        tvFineDateTime = HSTextView(context, 2131296265, 11f, 2131099746).also {
            it.id = ViewIds.fineDateTime
        }
        addView(tvFineDateTime, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        ConstraintSet().apply {
            clone(this@BillFinesCell)
            // The 48dp right margin is the 16dp icon margin plus the 24dp icon width plus the 8dp
            // gap, so the date lines up under the title's right edge.
            connect(tvFineDateTime.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(48))
            connect(tvFineDateTime.id, ConstraintSet.TOP, tvFineTitle.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(8))
            applyTo(this@BillFinesCell)
        }

        btnPay = HSButton(context, R.attr.materialButtonStyle, 2131887161).also {
            it.id = ViewIds.payButton
        }
        addView(btnPay, ViewGroup.LayoutParams(ResourceUtils.dpToPx(96), ResourceUtils.dpToPx(48)))
        ConstraintSet().apply {
            clone(this@BillFinesCell)
            connect(btnPay.id, ConstraintSet.TOP, tvFineTitle.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(8))
            connect(btnPay.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            // The top link to the title and this bottom link to the cell place the button between
            // them, so a wrap-content cell ends 16dp below the button.
            connect(btnPay.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))
            applyTo(this@BillFinesCell)
        }

        vDivider = View(context).also {
            it.id = ViewIds.divider
            it.background = ResourceUtils.getDrawable(context, 2131099713)
        }
        // With MATCH_PARENT width and both sides linked, the divider spans the full cell as a 1dp
        // line on the bottom edge, with no margin.
        addView(vDivider, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(1)))
        ConstraintSet().apply {
            clone(this@BillFinesCell)
            connect(vDivider.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT)
            connect(vDivider.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT)
            connect(vDivider.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)
            applyTo(this@BillFinesCell)
        }
    }
}
