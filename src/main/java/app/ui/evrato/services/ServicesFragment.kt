/*
 * Builds the services screen in code as a vertical column of three EvratoRow cards (utility bills,
 * mobile, car), each listing ServiceItem entries, and sends item taps to bill activities or a
 * snackbar. onCreateView creates the container and stores it in llRowContainer. initViews then
 * builds the rows into that container and binds click handlers last, so the container must exist
 * before the rows, and the rows before the listeners. The injected presenter is handed to the host
 * activity in onCreate, attached to this view in onViewCreated and detached in onDestroyView, so
 * its link to the view lasts only as long as the fragment's view.
 */
package app.ui.evrato.services

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import ir.mimelin.android.helper.LayoutHelper
import app.ui.base.BaseFragment
import app.ui.base.BaseView
import ir.mimelin.android.ui.services.model.ServiceItem
import ir.mimelin.android.utils.dp
import ir.mimelin.android.utils.getColorCompat as getCompatColor

import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.EvratoRow
import ir.mimelin.android.ui.evrato.bill.inquiry.fines.BillFinesActivity
import ir.mimelin.android.ui.evrato.bill.inquiry.phone.BillPhoneActivity
import ir.mimelin.android.ui.evrato.bill.inquiry.utility.BillUtilityActivity

import org.jetbrains.anko.intentFor
import javax.inject.Inject

class ServicesFragment : BaseFragment(), BaseView {

    /**
     * Declared as ServicesContract<Any> and lateinit, so reading it before injection throws
     * UninitializedPropertyAccessException; onCreate reads it, so injection has to happen before
     * onCreate.
     */
    @Inject
    lateinit var mPresenter: ServicesContract<Any>
    /**
     * Assigned only as a side effect of createRowContainer; initViews adds every row to it, so it
     * must be set before initViews runs.
     */
    lateinit var llRowContainer: LinearLayout
    lateinit var servicesBillRow: EvratoRow
    lateinit var mobileBillRow: EvratoRow
    /**
     * bindClickListeners reads this and the two row fields above, so it may run only after
     * initViews has assigned all three.
     */
    lateinit var mCarRaw: EvratoRow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If getBaseActivity() returns null the presenter is not handed to the activity, yet
        // attachView and detachView below still run on it.
        getBaseActivity()?.setPresenter(mPresenter)
    }

    /**
     * No XML layout is inflated; the inflater only supplies the Context for the container built in
     * code.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = createRowContainer(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attaches before calling super, so the presenter already holds this view while the base
        // onViewCreated runs.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Detaches before the view is torn down, pairing with the attach in onViewCreated so the
        // presenter keeps no reference to a destroyed view.
        mPresenter.detachView()
        super.onDestroyView()
    }

    /**
     * Each row is created with the container's context, filled with its items and appended to
     * llRowContainer, so the rows appear top to bottom in the order built: utility bills, mobile,
     * car.
     */
    override fun initViews(view: View) {
        servicesBillRow = EvratoRow(llRowContainer.context).apply {
            setIcon(R.drawable.ic_bills)
            setTitle(getString(R.string.services_invoice))
            setTitleColor(R.color.text_primary)
            setRecyclerItems(
                ArrayList<ServiceItem>().apply {
                    // Item ids must match the cases in bindClickListeners. Here 18 (electricity)
                    // opens BillUtilityActivity at position 1, 19 (water) at 2 and 20 (gas) at 0.
                    add(
                        ServiceItem(
                            18,
                            context.getCompatColor(R.color.text_primary),
                            R.color.text_primary,
                            R.drawable.ic_recycler_electricity,
                            context.getCompatColor(R.color.text_caption),
                            getString(R.string.service_electricity)
                        )
                    )
                    add(
                        ServiceItem(
                            19,
                            context.getCompatColor(R.color.text_primary),
                            R.color.text_primary,
                            R.drawable.ic_recycler_water,
                            context.getCompatColor(R.color.text_caption),
                            getString(R.string.service_water)
                        )
                    )
                    add(
                        ServiceItem(
                            20,
                            context.getCompatColor(R.color.text_primary),
                            R.color.text_primary,
                            R.drawable.ic_recycler_gas,
                            context.getCompatColor(R.color.text_caption),
                            getString(R.string.service_gas)
                        )
                    )
                }
            )
            llRowContainer.addView(
                this, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Rows get 16dp margins on the left, top and right but none at the bottom, so
                    // the gap between rows comes from the next row's top margin and the
                    // container's 24dp bottom padding follows the last row.
                    leftMargin = 16.dp
                    topMargin = 16.dp
                    rightMargin = 16.dp
                })
        }
        mobileBillRow = EvratoRow(llRowContainer.context).apply {
            setIcon(R.drawable.ic_mobile_phone_1)
            setTitle(getString(R.string.service_mobile))
            setTitleColor(R.color.text_primary)
            setRecyclerItems(
                ArrayList<ServiceItem>().apply {
                    // The postpaid bill item (22) is listed before the credit item (21).
                    add(
                        ServiceItem(
                            22,
                            context.getCompatColor(R.color.text_primary),
                            R.color.text_primary,
                            R.drawable.ic_mobile_phone,
                            context.getCompatColor(R.color.text_caption),
                            getString(R.string.services_phone_post_free_bill)
                        )
                    )
                    add(
                        ServiceItem(
                            21,
                            context.getCompatColor(R.color.text_primary),
                            R.color.text_primary,
                            R.drawable.ic_sim_card,
                            context.getCompatColor(R.color.text_caption),
                            getString(R.string.services_phone_post_credit)
                        )
                    )
                }
            )
            llRowContainer.addView(
                this, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    leftMargin = 16.dp
                    topMargin = 16.dp
                    rightMargin = 16.dp
                })
        }
        mCarRaw = EvratoRow(llRowContainer.context).apply {
            setIcon(R.drawable.ic_car)
            setTitle(getString(R.string.service_car))
            setTitleColor(R.color.text_primary)
            setRecyclerItems(
                ArrayList<ServiceItem>().apply {
                    add(
                        ServiceItem(
                            23,
                            context.getCompatColor(R.color.text_primary),
                            R.color.text_primary,
                            R.drawable.ic_fines,
                            context.getCompatColor(R.color.text_caption),
                            getString(R.string.service_fines)
                        )
                    )
                    // Marked isComingSoon; bindClickListeners only shows a snackbar for this id
                    // and opens no activity.
                    add(
                        ServiceItem(
                            24,
                            context.getCompatColor(R.color.text_primary),
                            R.color.text_primary,
                            R.drawable.ic_insurance,
                            context.getCompatColor(R.color.text_caption),
                            getString(R.string.service_insurance),
                            isComingSoon = true
                        )
                    )
                }
            )
            llRowContainer.addView(
                this, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    leftMargin = 16.dp
                    topMargin = 16.dp
                    rightMargin = 16.dp
                })
        }
        // Must stay last, because it reads all three row fields, which only the statements above
        // assign.
        bindClickListeners()
    }

    /**
     * Besides returning the container, it assigns it to llRowContainer; a second call would
     * replace that field, and rows built afterwards would go into the new layout.
     */
    fun createRowContainer(context: Context): View =
        LinearLayout(context).apply {
            llRowContainer = this
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.matchParent())
            // With clipping off, children may draw into the 16dp top and 24dp bottom padding
            // instead of being cut off at it.
            clipToPadding = false
            // These values are converted from dp, like the row margins.
            setPadding(0, 16.dp, 0, 24.dp)
        }

    fun bindClickListeners() {
        // Only ids 23 and 24 have branches; any other id in this row does nothing.
        mCarRaw.setOnItemClickListener {
            when (it.itemId) {
                23 -> startActivity(requireActivity().intentFor<BillFinesActivity>())
                24 -> showSnackbarMessage(getString(R.string.comming_soon))
            }
        }
        // The else branch sends every id other than 22, here 21, to position 0, so an item added
        // to this row would open BillPhoneActivity rather than be ignored.
        mobileBillRow.setOnItemClickListener {
            when (it.itemId) {
                22 -> startActivity(requireActivity().intentFor<BillPhoneActivity>().putExtra("param_position", 1))
                else -> startActivity(requireActivity().intentFor<BillPhoneActivity>().putExtra("param_position", 0))
            }
        }
        // Unlike the mobile row there is no else branch, so ids other than 18, 19 and 20 are
        // ignored.
        servicesBillRow.setOnItemClickListener {
            when (it.itemId) {
                18 -> startActivity(requireActivity().intentFor<BillUtilityActivity>().putExtra("param_position", 1))
                19 -> startActivity(requireActivity().intentFor<BillUtilityActivity>().putExtra("param_position", 2))
                20 -> startActivity(requireActivity().intentFor<BillUtilityActivity>().putExtra("param_position", 0))
            }
        }
    }

    companion object {
        /**
         * Sets no arguments on the new fragment, so every instance it returns starts out the same.
         */
        fun create(): ServicesFragment {
            return ServicesFragment()
        }
    }

}
