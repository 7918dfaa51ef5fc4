/*
 * Lets the user pick an operator and a charge amount, then starts a non-direct top-up through the
 * injected TransactionPresenter. onCreate registers the presenter with the activity and decodes an
 * optional prefilled request. initViews builds the amount grid and preselects the operator from
 * that request. The buy button turns the current selection into a new request, stores it on the
 * activity and passes it to showTopUpDetail. The presenter is attached in onViewCreated and
 * detached in onDestroyView, so it holds this view just while the view exists.
 */
package ir.mimelin.android.ui.vitrin.phone.internet.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.presenter.TransactionPresenter
import app.enums.Operator
import app.payment.model.RadioThumbModel
import app.ui.base.BaseFragment
import app.ui.base.BaseView
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import ir.mimelin.android.R
import ir.mimelin.android.adapter.ChargeAmountAdapter
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.helper.RtlGridLayoutManager
import ir.mimelin.android.widget.OperatorListRadioGroup
import javax.inject.Inject

/**
 * The charge tab: buys a charge (PIN) of an operator, not sent to a number (a non-direct top-up).
 * A non-direct request in the arguments ("param_request", Gson JSON) chooses its operator and
 * amount.
 */
class InternetChargeFragment : BaseFragment() {

    @Inject
    lateinit var mPresenter: TransactionPresenter<BaseView>

    private var amountAdapter: ChargeAmountAdapter? = null
    private var request: MobileTopUpTransactionRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getBaseActivity()?.setPresenter(mPresenter)
        // takeIf drops a request whose isDirect is true, so the screen then behaves as if none was
        // given.
        arguments?.getString("param_request")?.let { json ->
            request = Gson().fromJson(json, MobileTopUpTransactionRequest::class.java)?.takeIf { !it.isDirect }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_topup_charge, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attaching first means the presenter already has its view during whatever setup the base
        // onViewCreated does.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews(view: View) {
        // A prefilled request gives a grid holding just its amount, already checked; otherwise the
        // grid holds the five fixed rial amounts with none checked. Each tile shows rial divided
        // by 10000, so "50000" is displayed as 5.
        val amounts = request?.let { arrayListOf(amount(it.priceRial, true)) }
            ?: arrayListOf("10000", "20000", "50000", "100000", "200000").mapTo(ArrayList()) { amount(it, false) }
        amountAdapter = ChargeAmountAdapter(amounts, requireContext()).apply {
            setListener(object : ChargeAmountAdapter.ChargeAmountListener {
                // A tap moves the adapter's selection, and the buy button later reads that
                // selection through selectedItem.
                override fun onItemSelected(position: Int) = setSelectedPosition(position)
            })
        }
        view.findViewById<RecyclerView>(R.id.rv).apply {
            // Three tiles per row.
            layoutManager = RtlGridLayoutManager(context, 3)
            adapter = amountAdapter
        }
        val operators = view.findViewById<OperatorListRadioGroup>(R.id.rgOperator)
        // The prefilled operator value is mapped through Operator.getTransferredOperator before it
        // is checked.
        request?.let { operators.setCheckedOperator(Operator.getTransferredOperator(it.operator)) }
        view.findViewById<MaterialButton>(R.id.btnBuy).setOnClickListener {
            val operator = operators.getSelectedOperator()
            val amount = amountAdapter?.selectedItem
            // The operator is tested before the amount, so with neither chosen only the operator
            // error is shown.
            when {
                operator == null -> showErrorResId(R.string.err_charge_operator_empty)
                amount == null -> showErrorResId(R.string.err_charge_amount_empty)
                else -> MobileTopUpTransactionRequest(operator = operator.value, priceRial = amount.serverValue, isDirect = false).let {
                    getBaseActivity()?.setRequest(it)
                    mPresenter.showTopUpDetail(it)
                }
            }
        }
    }

    /** An amount tile: thousands of toman over the thousand-toman label; rialValue is what is sent. */
    private fun amount(rialValue: String, checked: Boolean) = RadioThumbModel(displayText = getString(R.string.thousand_toman),
        displayPrice = (rialValue.toInt() / 10000).toString(), serverValue = rialValue, checked = checked, radioType = 2)

    override fun onDestroyView() {
        // Detached before super.onDestroyView, matching the attach made in onViewCreated.
        mPresenter.detachView()
        super.onDestroyView()
    }

    companion object {
        /** args may carry "param_request", read in onCreate. */
        fun newInstance(args: Bundle?): InternetChargeFragment = InternetChargeFragment().apply { arguments = args }
    }
}
