/*
 * Lets the user choose how a flight refund is paid, through the charge7030 row or the bankAccount
 * row, then opens the refund result screen. initViews makes the two rows act as one exclusive
 * choice using both their click and check listeners. The onlineRefund button turns that choice
 * into a pay-way string and forwards it with the arguments this screen received.
 */
package ir.mimelin.android.ui.evrato.flight.esterdad.pay_way

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import ir.mimelin.android.R
import app.ui.base.BaseFragment
import app.ui.base.BaseView
import app.flight.esterdad.payway.PayWayFragmentArgs
import app.flight.esterdad.payway.PayWayFragmentDirections
import app.flight.esterdad.payway.PayWayViewModelFactory
import kotlinx.android.synthetic.main.fragment_flight_esterdad_pay_way.*

class PayWayFragment : BaseFragment(), BaseView {

    lateinit var viewModelFactory: PayWayViewModelFactory<Any>

    // Navigation arguments from the previous screen; personId, reason, identifier and tripType are
    // passed on unchanged.
    private val viewModel by navArgs<PayWayFragmentArgs>()

    // payWayStr is the exact value sent as the pay-way navigation argument.
    enum class PayWayType(val payWayStr: String) {
        Credit("Credit"),
        Bank("BankPayment")
    }

    override fun initViews(view: View) {
        // Tapping a row toggles it, and if the row ends up checked the other row is cleared; the
        // check listeners below clear the other row in the same way when a radio changes directly.
        charge7030.setOnClickListener {
            charge7030.toggleRadio()
            if (charge7030.isRadioChecked()) {
                bankAccount.setRadioChecked(false)
            }
        }

        bankAccount.setOnClickListener {
            bankAccount.toggleRadio()
            if (bankAccount.isRadioChecked()) {
                charge7030.setRadioChecked(false)
            }
        }

        charge7030.setOnRightRadioButtonOnCheckListener { isChecked ->
            if (isChecked) {
                bankAccount.setRadioChecked(false)
            }
        }
        bankAccount.setOnRightRadioButtonOnCheckListener { isChecked ->
            if (isChecked) {
                charge7030.setRadioChecked(false)
            }
        }

        // With a switch, tapping the bank row only turns its switch off
        if (charge7030.hasSwitch()) {
            // A view holds only one click listener, so this replaces the bankAccount handler set
            // above and must stay after that registration to take effect.
            bankAccount.setOnClickListener {
                bankAccount.setSwitchCheck(false)
            }
        }

        onlineRefund.setOnClickListener {
            // If neither row is checked, Credit is sent, so tapping onlineRefund with no choice
            // still yields "Credit".
            val payWay = when {
                charge7030.isRadioChecked() -> PayWayType.Credit.payWayStr
                bankAccount.isRadioChecked() -> PayWayType.Bank.payWayStr
                else -> PayWayType.Credit.payWayStr
            }
            findNavController().navigate(
                PayWayFragmentDirections.actionPayWayToResultRefund(
                    viewModel.personId,
                    viewModel.reason,
                    viewModel.identifier,
                    viewModel.tripType,
                    payWay
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container; synthetic references such as charge7030
        // resolve against this layout.
        return inflater.inflate(R.layout.fragment_flight_esterdad_pay_way, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
