/*
 * Shows the car body insurance offers for the details passed in under the "info" argument, and
 * lets the user change discounts and extra covers, reorder the offers and pick one to pay in full
 * or in instalments. The layout is built in code, and initViews wires the adapter, the two filter
 * items and the sort button, then asks the presenter for the first load. Each filter change writes
 * the new choices into the shared BodyInsuranceInfo and reloads through the presenter. Invoices
 * delivered to showInvoices refill the adapter and get the current sort key applied again.
 * Choosing an offer stores it and the payment mode back in that same BodyInsuranceInfo before the
 * host activity moves on.
 */
package ir.mimelin.android.ui.evrato.insurance.vehicle.body.result

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.transition.Slide
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.insurance.body.model.BodyBank
import app.insurance.body.model.BodyDiscount
import app.insurance.body.model.BodyInsuranceInvoice
import app.insurance.model2.InsureCompany as InsuranceCompany
import app.insurance.model2.ThirdPartyDiscount
import ir.mimelin.android.helper.LayoutHelper
import app.ui.base.BaseFragment
import app.insurance.body.result.BodyPresenter
import app.insurance.body.result.BodyResultView
import com.mitavo.sundatepicker.components.DateItem
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import ir.mimelin.android.ui.useful.CarBodyDiscountSelectBottomSheet
import ir.mimelin.android.ui.useful.ExtraCoverSelectBottomSheet
import ir.mimelin.android.ui.useful.FilterItemView
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import ir.mimelin.android.ui.evrato.insurance.vehicle.BodyResultAdapter
import ir.mimelin.android.ui.evrato.insurance.vehicle.VehicleActivity
import ir.mimelin.android.ui.widgets.SortView
import ir.mimelin.android.widget.EmptyStateView
import javax.inject.Inject

/**
 * Serves as the presenter's view, as the adapter's listener for payment choices, and as a receiver
 * of item clicks from a selection sheet.
 */
class VehicleBodyResultFragment : BaseFragment(), BodyResultView, SelectItemBottomSheet.OnItemClickListener, BodyResultAdapter.BodyResultListener {

    private val STATE_FIRST = 1
    private val STATE_SECOND = 2
    private lateinit var insuranceList: RecyclerView
    private lateinit var emptyStateView: EmptyStateView
    private var adapter: BodyResultAdapter? = null
    private var insuranceInfo: BodyInsuranceInfo? = null
    @Inject lateinit var presenter: BodyPresenter<BodyResultView>
    private lateinit var discountFilterView: FilterItemView
    private lateinit var coverFilterView: FilterItemView
    private lateinit var sortButton: FloatingActionButton
    private lateinit var filterRow: LinearLayout
    private lateinit var rootLayout: FrameLayout

    /**
     * Stays empty until the user picks an option in the sort popup. While it is empty,
     * sortBodyInvoices matches no branch, so the list keeps the order it was delivered in.
     */
    private var sortKey = ""
    private val sortBySatisfaction = "satisfaction"
    private val sortByPortion = "portion"
    private val sortByComplain = "complain"
    private val sortByBranch = "branch"
    private val sortByPriceAsc = "price_asc"
    private val sortByPriceDesc = "price_desc"
    /**
     * A copy of the last loaded invoices in the order the presenter delivered them. The install
     * and full-payment callbacks look up their position in the adapter, whose order the sort changes.
     */
    private val bodyInvoices = ArrayList<BodyInsuranceInvoice>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createContentView(inflater.context)
    }

    private fun createContentView(context: Context): View {
        // Because the root is clickable, it takes touches on its empty areas instead of letting
        // them fall through to views behind it.
        val fl1 = FrameLayout(context)
        fl1.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        fl1.isClickable = true
        fl1.setBackgroundColor(ResourceUtils.getColor(context, R.color.background))

        addFilterRow(fl1)
        insuranceList = RecyclerView(context)
        insuranceList.clipToPadding = false
        insuranceList.setPadding(0, ResourceUtils.dpToPx(8), 0 ,0)
        // The 52dp top margin equals the filter row's height, so the list starts just under the
        // row. With clipToPadding off, rows scroll through the 8dp top padding instead of being
        // cut at it.
        fl1.addView(insuranceList, LayoutHelper.createFrame(LayoutHelper.matchParent(), LayoutHelper.matchParent().toFloat()).apply {
            topMargin = ResourceUtils.dpToPx(52)
        })

        val shadow = View(context)
        shadow.setBackgroundResource(R.drawable.toolbar_shadow)
        // Sits at the same 52dp offset, so the shadow is drawn along the filter row's bottom edge,
        // on top of the list.
        fl1.addView(shadow, LayoutHelper.createFrame(LayoutHelper.matchParent(), 5f).apply {
            gravity = Gravity.TOP
            topMargin = ResourceUtils.dpToPx(52)
        })

        emptyStateView = EmptyStateView(context).apply {
            setLogo(R.drawable.empty_state_icon_detele_feavorite_list)
            setDescription(ViewUtils.getString(this, R.string.insurance_body_result_error))
            visibility = View.INVISIBLE
        }
        fl1.addView(emptyStateView, LayoutHelper.createFrame(LayoutHelper.matchParent(), LayoutHelper.wrapContent(), Gravity.CENTER_VERTICAL))
        sortButton = FloatingActionButton(context).apply {
            compatElevation = ResourceUtils.dpToPxFloat(4)
            size = FloatingActionButton.SIZE_NORMAL
            setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_filter_list_primary_24dp))
            supportImageTintList = ColorStateList.valueOf(Color.WHITE)
            supportBackgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.primary))
        }
        fl1.addView(sortButton, LayoutHelper.createFrame(LayoutHelper.wrapContent(), LayoutHelper.wrapContent().toFloat(), Gravity.BOTTOM or Gravity.RIGHT, .0f, .0f, 16f, 16f))
        this.rootLayout = fl1
        return fl1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast gives null when the argument is missing or is another type. In that case
        // the later !! uses in initViews throw NullPointerException.
        insuranceInfo = arguments?.getSerializable("info") as? BodyInsuranceInfo
        Logger.log("persistBody result : $insuranceInfo")
    }

    override fun initViews(view: View) {
        insuranceList.layoutManager = LinearLayoutManager(view.context,  RecyclerView.VERTICAL, false)
        adapter = BodyResultAdapter(view.context).apply {
            setListener(this@VehicleBodyResultFragment)
        }
        insuranceList.adapter = adapter
        discountFilterView.setOnClickListener {
            CarBodyDiscountSelectBottomSheet(it.context).apply {
                // Each !! here throws if insuranceInfo or that list is null. The throw happens
                // only when the discount filter is tapped, not when the view is created.
                setLongTermBanks(insuranceInfo?.bankList!!)
                // The sheet opens with the selections already stored in insuranceInfo, so the user
                // edits the current state rather than starting over.
                setSelectedValues(
                    insuranceInfo?.mSelectedDiscounts ?: HashMap<String, Boolean>(),
                    insuranceInfo?.mSelectedCarBodyDiscount,
                    insuranceInfo?.mCarBodyInsuranceExpiryDate,
                    insuranceInfo?.mSelectedThirdPartyDiscount,
                    insuranceInfo?.mSelectedCarThirdPartyInsureCompany,
                    insuranceInfo?.mSelectedLifeInsureCompany,
                    insuranceInfo?.mSelectedLongTermBank
                )
                setInsurers(insuranceInfo?.insuranceCompanyList!!)
                setBodyDiscounts(insuranceInfo?.carBodyDiscountList!!)
                setThirdPartyDiscounts(insuranceInfo?.thirdPartyDiscountList!!)
                setListener(object : CarBodyDiscountSelectBottomSheet.SelectionListener {
                    override fun onConfirm(
                        selectedCovers: HashMap<String, Boolean>,
                        bodyDiscount: BodyDiscount?,
                        expiry: DateItem?,
                        thirdPartyDiscount: ThirdPartyDiscount?,
                        thirdPartyCompany: InsuranceCompany?,
                        lifeCompany: InsuranceCompany?,
                        longTermBank: BodyBank?
                    ) {
                        // Clearing and refilling keeps the map object that insuranceInfo already
                        // holds. If that map is null, the chosen covers are dropped without
                        // notice.
                        insuranceInfo?.mSelectedDiscounts?.clear()
                        insuranceInfo?.mSelectedDiscounts?.putAll(selectedCovers)
                        insuranceInfo?.mSelectedCarBodyDiscount = bodyDiscount
                        insuranceInfo?.mCarBodyInsuranceExpiryDate = expiry
                        insuranceInfo?.mSelectedThirdPartyDiscount = thirdPartyDiscount
                        insuranceInfo?.mSelectedCarThirdPartyInsureCompany = thirdPartyCompany
                        insuranceInfo?.mSelectedLifeInsureCompany = lifeCompany
                        insuranceInfo?.mSelectedLongTermBank = longTermBank
                        // The reload uses the updated info. The new invoices come back through
                        // showInvoices, which keeps the chosen sort order.
                        presenter.loadInvoices(insuranceInfo!!)
                    }
                })
            }.show()
        }
        coverFilterView.setOnClickListener {
            ExtraCoverSelectBottomSheet(it.context).apply {
                setSelectedCovers(insuranceInfo?.mSelectedCovers ?: HashMap())
                setOnSubmitListener(object : ExtraCoverSelectBottomSheet.OnSubmitListener {
                    override fun onSubmit(selectedCovers: HashMap<String, Boolean>) {
                        // Same in-place replacement as the discount sheet, applied to the
                        // extra-cover map.
                        insuranceInfo?.mSelectedCovers?.clear()
                        insuranceInfo?.mSelectedCovers?.putAll(selectedCovers)
                        presenter.loadInvoices(insuranceInfo!!)
                    }
                })
            }.show()
        }
        // This first load runs as soon as the views are wired. It throws if no BodyInsuranceInfo
        // arrived in the arguments.
        presenter.loadInvoices(insuranceInfo!!)

        sortButton.setOnClickListener { activityView ->
            val popup = PopupWindow(activityView.context)
            SortView(activityView.context).apply {
                // The second argument marks the option that matches the current sortKey as
                // selected.
                addItem(getString(R.string.sort_by_satisfaction), sortKey == sortBySatisfaction, sortBySatisfaction)
                addItem(getString(R.string.sort_by_portion), sortKey == sortByPortion, sortByPortion)
                addItem(getString(R.string.sort_by_branch), sortKey == sortByBranch, sortByBranch)
                addItem(getString(R.string.sort_by_complain), sortKey == sortByComplain, sortByComplain)
                addItem(getString(R.string.sort_by_price_asc), sortKey == sortByPriceAsc, sortByPriceAsc)
                addItem(getString(R.string.sort_by_price_desc), sortKey == sortByPriceDesc, sortByPriceDesc)
                popup.contentView = this
                setOnItemClickListener(object : SortView.OnItemClickListener {
                    override fun onItemClick(tag: String) {
                        popup.dismiss()
                        // Tapping the option that is already active only closes the popup, with no
                        // sort and no redraw.
                        if (sortKey == tag)
                            return
                        sortKey = tag
                        sortBodyInvoices()
                    }
                })
            }
            popup.width  = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.isFocusable = true
            // The popup gets a non-null, empty background. Together with isFocusable, this lets an
            // outside touch or the back key dismiss it.
            popup.setBackgroundDrawable(BitmapDrawable(resources, null as Bitmap?))

            // PopupWindow.setEnterTransition only exists from API 23, so older devices show the
            // popup without the slide.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                popup.enterTransition = Slide()
            }
            // The negative offsets move the popup 128dp left and 360dp up from the button's
            // bottom-left corner. Since the button sits in the bottom-right corner, the list opens
            // above and beside it.
            popup.showAsDropDown(activityView, ResourceUtils.dpToPx(-128), ResourceUtils.dpToPx(-360))
        }
    }

    /**
     * Sorts the adapter's own list in place and then redraws it. The bodyInvoices copy stays in
     * delivery order. compareValues treats null as the smallest value, so in ascending sorts
     * invoices with a null field come first. Any item that is not a BodyInsuranceInvoice makes the
     * cast throw ClassCastException.
     */
    private fun sortBodyInvoices() {
        when (sortKey) {
            sortByBranch -> {
                val branch = adapter?.getItems()
                // Branch sort is ascending by the branch value.
                branch?.sortWith(Comparator { o1, o2 ->
                    compareValues((o1 as BodyInsuranceInvoice).branch, (o2 as BodyInsuranceInvoice).branch) })
                adapter?.notifyDataSetChanged()
            }
            sortByComplain -> {
                val list = adapter?.getItems()
                if (list != null && list.size > 1) {
                    // The lambda's parameters are named in swapped order, which reverses the
                    // comparison: the highest complaint value comes first. With zero or one item,
                    // sorting changes nothing.
                    list.sortWith(Comparator { o2, o1 ->
                        compareValues((o1 as BodyInsuranceInvoice).complaint, (o2 as BodyInsuranceInvoice).complaint) })
                }
                adapter?.notifyDataSetChanged()
            }
            sortByPriceAsc -> {
                val list = adapter?.getItems()
                // Ascending by price. For example, prices 300, 100, 200 become 100, 200, 300.
                list?.sortWith(Comparator { o1, o2 ->
                    compareValues((o1 as BodyInsuranceInvoice).finalPriceToman, (o2 as BodyInsuranceInvoice).finalPriceToman) })
                adapter?.notifyDataSetChanged()
            }
            sortByPriceDesc -> {
                val list = adapter?.getItems()
                if (list != null && list.size > 1) {
                    // The parameter swap reverses the order. Prices 300, 100, 200 compare as
                    // compareValues(second, first) and end up as 300, 200, 100.
                    list.sortWith(Comparator { o2, o1 ->
                        compareValues((o1 as BodyInsuranceInvoice).finalPriceToman, (o2 as BodyInsuranceInvoice).finalPriceToman) })
                }
                adapter?.notifyDataSetChanged()
            }
            sortBySatisfaction -> {
                // Satisfaction is sorted ascending, so the lowest value is listed first.
                adapter?.getItems()?.sortWith(Comparator { o1, o2 ->
                    compareValues((o1 as BodyInsuranceInvoice).satisfaction, (o2 as BodyInsuranceInvoice).satisfaction) })
                adapter?.notifyDataSetChanged()
            }
            sortByPortion -> {
                val h = adapter?.getItems()
                // Portion is sorted ascending by its value.
                h?.sortWith(Comparator { o1, o2 ->
                    compareValues((o1 as BodyInsuranceInvoice).portion, (o2 as BodyInsuranceInvoice).portion) })
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fragment attaches itself before delegating to the base class, so the presenter
        // already holds this view when the base class's own setup runs.
        presenter.attachView(this as BodyResultView)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Detaching before super.onDestroyView is the counterpart of the attach in onViewCreated.
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * Replaces the adapter's items with the new batch, keeps a copy, and then applies the current
     * sortKey again. Results that arrive after a filter change therefore keep the order the user
     * chose.
     */
    override fun showInvoices(bodyInvoice: ArrayList<BodyInsuranceInvoice>) {
        adapter?.clearItems()
        adapter?.addItems(bodyInvoice)
        bodyInvoices.clear()
        bodyInvoices.addAll(bodyInvoice)
        sortBodyInvoices()
    }

    override fun onItemClick(position: Int, state: Int) {
        if (state != STATE_FIRST && state != STATE_SECOND) {
        }
    }

    override fun onInstallmentSelected(position: Int) {
        // The position must lie inside the adapter's list, or the lookup throws.
        val bodyInvoice = adapter!!.getItems()[position] as BodyInsuranceInvoice
        // The payment mode and the chosen invoice are stored on the shared info that later steps
        // read. If the host is not a VehicleActivity, the choice is saved but no navigation
        // happens.
        insuranceInfo?.isInstallment = true
        insuranceInfo?.selectedBodyInsuranceInvoice = bodyInvoice
        (getBaseActivity() as? VehicleActivity)?.navigateToBodyStep3()
    }

    override fun onFullPaymentSelected(position: Int) {
        // Mirrors onInstallmentSelected with isInstallment set to false. The lookup has the same
        // range requirement on position.
        val bodyInvoice = adapter!!.getItems()[position] as BodyInsuranceInvoice
        insuranceInfo?.isInstallment = false
        insuranceInfo?.selectedBodyInsuranceInvoice = bodyInvoice
        (getBaseActivity() as? VehicleActivity)?.navigateToBodyStep3()
    }

    private fun addFilterRow(rootLayout: FrameLayout) {
        // Runs from createContentView, before initViews. The empty click listeners here are
        // placeholders that initViews replaces. The extra-covers item is added first, so it sits
        // at the start of the row. Zero width with weight 1 splits the row evenly between the two
        // items.
        filterRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            discountFilterView = FilterItemView(context).apply {
                setValues(R.string.discounts, context.getString(R.string.select), R.drawable.ic_filter_list_primary_24dp)
                setOnClickListener { }
            }
            coverFilterView = FilterItemView(context).apply {
                setValues(R.string.extra_covers, context.getString(R.string.select), R.drawable.ic_security_black_24dp)
                setOnClickListener { }
            }
            addView(coverFilterView, LayoutHelper.createLinear(0, LayoutHelper.matchParent()).apply { weight = 1f })
            addView(discountFilterView, LayoutHelper.createLinear(0, LayoutHelper.matchParent()).apply { weight = 1f })
        }
        // The row's height of 52 matches the 52dp top margin of the list and the shadow, so
        // neither of them overlaps it.
        rootLayout.addView(filterRow, LayoutHelper.createFrame(LayoutHelper.matchParent(), 52, Gravity.TOP))

    }

}
