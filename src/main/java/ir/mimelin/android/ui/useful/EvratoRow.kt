/*
 * Builds a rounded card holding a right-aligned header (title text and icon) above a horizontal
 * RecyclerView of ServiceItem entries. Items go in through setRecyclerItems, which hands them to
 * the `adapter` field together with an item width taken from parentWidth. When parentWidth is
 * still -1, it waits for the first layout of the inner LinearLayout and uses that measured width.
 * setOnItemClickListener and the items getter both go through this same `adapter` instance, so
 * they act on whatever setRecyclerItems loaded.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.mimelin.android.R
import ir.mimelin.android.widget.HSTextView

import ir.mimelin.android.ui.services.adapter.EvratoAdapter
import ir.mimelin.android.ui.services.model.ServiceItem
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.utils.ResourceUtils.dpToPx as dp
import ir.mimelin.android.utils.dpFloat
import ir.mimelin.android.utils.drawable

class EvratoRow(context: Context) : CardView(context) {

    private val rootLayout: LinearLayout

    /**
     * -1 means the width is not known yet. A caller may set a real width before calling
     * setRecyclerItems, and the items are then loaded at once instead of waiting for a layout
     * pass.
     */
    var parentWidth: Int = -1
    /**
     * Shared by setRecyclerItems, setOnItemClickListener and the items getter. It is attached to
     * the RecyclerView only when setRecyclerItems runs.
     */
    val adapter = EvratoAdapter()
    val items: ArrayList<ServiceItem>
        get() = adapter.getItems()

    private val headerLayout: LinearLayout
    private val recyclerView: RecyclerView
    private val titleView: HSTextView
    private val iconView: ImageView

    init {
        radius = 16.dpFloat

        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        val header = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // The title is added before the icon, so with right gravity the icon sits at the far
            // right and the title sits just to its left.
            gravity = Gravity.RIGHT
        }
        titleView = HSTextView(
                context,
                2131296262,
                16f,
                R.color.text).also {
            header.addView(it, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = dp(8)
                rightMargin = dp(16)
            })
        }
        iconView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
        }.also {
            val width = dp(28)
            val height = dp(28)
            header.addView(it, LinearLayout.LayoutParams(width, height).apply {
                rightMargin = dp(16)
                topMargin = dp(8)
            })
        }
        headerLayout = header
        recyclerView = RecyclerView(context).apply {
            // This fresh adapter instance is not the `adapter` field. setRecyclerItems later
            // replaces it with the field.
            setAdapter(EvratoAdapter())
            clipToPadding = false
        }
        layout.addView(headerLayout, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        layout.addView(
                recyclerView,
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    leftMargin = dp(1)
                    topMargin = dp(4)
                    bottomMargin = dp(4)
                })
        rootLayout = layout

        addView(rootLayout, android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT))
        parentWidth = -1
    }

    fun setIcon(@DrawableRes id: Int) {
        iconView.setImageDrawable(context.drawable(id))
    }

    fun setOnItemClickListener(function: (ServiceItem) -> Unit) {
        adapter.onItemClick = function
    }

    fun setRecyclerItems(rowItems: ArrayList<ServiceItem>) {
        // With reverseLayout set to true, the first item sits at the right edge, matching the
        // right-aligned header. A new layout manager is created on every call.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)
        if (parentWidth != -1) {
            adapter.itemWidth = parentWidth
            adapter.setItems(rowItems)
        } else {
            // the width is only known after the first layout pass
            rootLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The listener removes itself first, so it runs for one layout only and later
                    // relayouts do not reload the items.
                    rootLayout.removeOnLayoutChangeListener(this)
                    // A width the caller set between registering this listener and the layout pass
                    // wins over the measured width.
                    if (parentWidth == -1) {
                        parentWidth = rootLayout.width
                    }
                    adapter.itemWidth = parentWidth
                    adapter.setItems(rowItems)
                }
            })
        }
        // In the known-width branch, the width and items are set before the adapter is attached.
        // In the other branch, they arrive on the next layout, after the adapter is already
        // attached.
        recyclerView.adapter = adapter
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setTitleColor(@ColorRes id: Int) {
        titleView.setTextColor(context.getColorCompat(id))
    }
}
