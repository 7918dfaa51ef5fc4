/*
 * Lays out an insurance introduction screen in code: a vertical live list above a 152dp bottom
 * panel, a centered progress bar, and inside the panel an introduction text over a horizontal data
 * list. Callers fill the two lists through setListData and setLiveItems, which pass data to the
 * two adapters created here. setLiveItems also swaps the progress bar for the live list, which
 * stays GONE until then. Item clicks are wired only on the data list inside the panel, through
 * ViewUtils.
 */
package ir.mimelin.android.ui.evrato.insurance

import android.content.Context
import android.graphics.Paint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.insurance.model.InsuranceListItem
import app.model.card.CardListResponse
import ir.mimelin.android.helper.LayoutHelper
import app.android.core.ui.sheet.markup.MarkupAdapter as LiveItemsAdapter
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils

import ir.mimelin.android.R

import java.util.ArrayList

class InsuranceIntroductionView(context: Context) : FrameLayout(context) {
    val listDataAdapter: PartyResultView

    val liveItemsAdapter: LiveItemsAdapter

    private val paint: Paint

    val titleText: TextView

    val progressBar: ProgressBar
    val liveItemsList: RecyclerView
    val listDataView: RecyclerView

    val bottomPanel: LinearLayout
    val bottomShadow: View

    init {
        // setupRecyclerViews attaches this as listDataView's adapter, and liveItemsAdapter
        // likewise backs liveItemsList.
        listDataAdapter = PartyResultView(context)
        liveItemsAdapter = LiveItemsAdapter(context)

        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.setStyle(Paint.Style.FILL)
        paint.setAlpha(255)

        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)

        // PROGRESS VIEW
        progressBar = ProgressBar(context).apply {
            // The progress bar starts hidden, and showProgress must be called to display it.
            ViewUtils.hide(this)
        }
        progressBar.let {
            // With CENTER gravity, FrameLayout centers the bar in the space left after margins.
            // The 64dp bottom margin therefore lifts it about 32dp above the true center.
            FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                bottomMargin = ResourceUtils.dpToPx(64)
                gravity = Gravity.CENTER
            }.let { layoutParmas ->
                addView(progressBar, layoutParmas)
            }
        }

        // LIVE LIST
        liveItemsList = RecyclerView(context).apply {
            visibility = View.GONE
            clipToPadding = false
            setPadding(0, ResourceUtils.dpToPx(8), 0, ResourceUtils.dpToPx(8))
        }
        liveItemsList.let {
            // The 152dp bottom margin equals the bottom panel's height, so the list ends where the
            // panel begins. With clipToPadding off, items scroll through the 8dp top and bottom
            // padding instead of being clipped at it.
            FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                bottomMargin = ResourceUtils.dpToPx(152)
            }.let { layoutParmas ->
                addView(liveItemsList, layoutParmas)
            }
        }

        // BOTTOM PANEL
        bottomPanel = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ResourceUtils.getColor(context, R.color.LightRed))
        }
        bottomShadow = View(context).apply {
            setBackgroundResource(R.drawable.reverse_toolbar_dropshadow)
        }

        // Children are drawn in the order they are added, so the panel and its shadow sit above
        // the progress bar and live list.
        FrameLayout.LayoutParams(MATCH_PARENT, ResourceUtils.dpToPx(152)).let { layoutParams ->
            layoutParams.gravity = Gravity.BOTTOM
            addView(bottomPanel, layoutParams)
        }
        FrameLayout.LayoutParams(MATCH_PARENT, ResourceUtils.dpToPx(5)).let { layoutParams ->
            layoutParams.gravity = Gravity.BOTTOM
            // A bottom margin equal to the panel height stacks this 5dp shadow on the panel's top
            // edge, where it overlaps the last 5dp of the live list.
            layoutParams.bottomMargin = ResourceUtils.dpToPx(152)
            addView(bottomShadow, layoutParams)
        }

        titleText = TextView(context).apply {
            text = context.getString(R.string.insurance_introduction_text)
            typeface = FontUtils.getTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(ResourceUtils.getColor(context, R.color.colorWhite))
        }
        LayoutHelper.createLinear(
                LayoutHelper.matchParent(),
                LayoutHelper.wrapContent()
        ).apply {
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(6)
        }.let {
            bottomPanel.addView(titleText, it)
        }

        // DATA LIST
        listDataView = RecyclerView(context).apply {
            clipToPadding = false
            setPadding(ResourceUtils.dpToPx(8), ResourceUtils.dpToPx(8), ResourceUtils.dpToPx(8), ResourceUtils.dpToPx(8))
        }
        LayoutHelper.createLinear(
                LayoutHelper.wrapContent(),
                124
        ).apply {
            // The list is centered horizontally in the vertical panel under the title, and its
            // width wraps the list content.
            gravity = Gravity.CENTER_HORIZONTAL
        }.let { params ->
            bottomPanel.addView(listDataView, params)
        }

        // This must run after both RecyclerViews are created, since it sets layout managers and
        // adapters on them.
        setupRecyclerViews()
    }

    fun hideProgress() {
        ViewUtils.hide(progressBar)
    }

    private fun setupRecyclerViews() {
        listDataView.apply {
            // The list is horizontal with reverseLayout true, so the first item is laid out from
            // the end edge instead of the start edge.
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, true)
            adapter = listDataAdapter
        }
        liveItemsList.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = liveItemsAdapter
        }
    }

    fun showProgress() {
        ViewUtils.show(progressBar)
    }

    fun setListData(data: ArrayList<InsuranceListItem>) {
        // The adapter is cleared before the new items are set, so each call drops the earlier
        // items instead of adding to them.
        listDataAdapter.clear()
        listDataAdapter.setItems(data)
    }

    fun setLiveItems(liveItems: ArrayList<CardListResponse.Markup>) {
        // Besides loading the adapter, this hides the progress bar and shows the list, so this
        // path needs no separate hideProgress call.
        liveItemsAdapter.setItems(liveItems)
        ViewUtils.hide(progressBar)
        liveItemsList.visibility = View.VISIBLE
    }

    /**
     * handle item-click event
     *
     * @param callback calback to response item click event
     */
    fun setOnItemClickListener(callback: (View, Int) -> Unit) {
        // This attaches to listDataView only, so clicks on liveItemsList are not handled here.
        ViewUtils.setOnItemClickListener(listDataView, callback)
    }
}
