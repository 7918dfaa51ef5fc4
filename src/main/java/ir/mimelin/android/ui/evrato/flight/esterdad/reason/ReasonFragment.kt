/*
 * Asks why a flight refund is requested, offering three options, then opens the passenger list
 * with the chosen reason. initViews makes the three rows one exclusive choice through their click
 * and check listeners. btnContinue will not go on until a row is checked. It then maps the checked
 * row to a reason string and forwards it with the identifier and trip type received from the
 * previous screen.
 */
package ir.mimelin.android.ui.evrato.flight.esterdad.reason

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import ir.mimelin.android.R
import app.ui.base.BaseFragment
import app.ui.base.BaseView
import app.base.presenter.BasePresenter
import app.flight.reason.ReasonFragmentArgs
import app.flight.reason.ReasonFragmentDirections
import kotlinx.android.synthetic.main.fragment_flight_esterdad_reason.*

class ReasonFragment : BaseFragment(), BaseView {

    lateinit var viewModelFactory: BasePresenter<Any>

    // Navigation arguments; identifier and tripType are forwarded unchanged to the next screen.
    private val viewModel by navArgs<ReasonFragmentArgs>()

    // reasonStr is the exact value passed as the reason navigation argument.
    enum class ReasonType(val reasonStr: String) {
        PersonalReason("PersonalReason"),
        FlightCancel("FlightCancel"),
        ChangesOnScheduleMorethanTwoH("ChangesOnScheduleMorethanTwoH")
    }

    override fun initViews(view: View) {
        // Each row toggles itself on tap and, if left checked, clears the other two. For example,
        // choosing cancelByAirline after personalReason leaves only cancelByAirline checked.
        personalReason.setOnClickListener {
            personalReason.toggleRadio()
            if (personalReason.isRadioChecked()) {
                delayInFlightMoreThanTwoHours.setRadioChecked(false)
                cancelByAirline.setRadioChecked(false)
            }
        }

        delayInFlightMoreThanTwoHours.setOnClickListener {
            delayInFlightMoreThanTwoHours.toggleRadio()
            if (delayInFlightMoreThanTwoHours.isRadioChecked()) {
                personalReason.setRadioChecked(false)
                cancelByAirline.setRadioChecked(false)
            }
        }

        cancelByAirline.setOnClickListener {
            cancelByAirline.toggleRadio()
            if (cancelByAirline.isRadioChecked()) {
                delayInFlightMoreThanTwoHours.setRadioChecked(false)
                personalReason.setRadioChecked(false)
            }
        }

        // These check listeners repeat the clearing when a radio changes directly rather than
        // through a row tap.
        personalReason.setOnRightRadioButtonOnCheckListener { isChecked ->
            if (isChecked) {
                delayInFlightMoreThanTwoHours.setRadioChecked(false)
                cancelByAirline.setRadioChecked(false)
            }
        }
        delayInFlightMoreThanTwoHours.setOnRightRadioButtonOnCheckListener { isChecked ->
            if (isChecked) {
                personalReason.setRadioChecked(false)
                cancelByAirline.setRadioChecked(false)
            }
        }
        cancelByAirline.setOnRightRadioButtonOnCheckListener { isChecked ->
            if (isChecked) {
                delayInFlightMoreThanTwoHours.setRadioChecked(false)
                personalReason.setRadioChecked(false)
            }
        }
        // With a switch, tapping the other rows only turns their switches off
        if (personalReason.hasSwitch()) {
            // A view holds only one click listener, so these replace the handlers set above for
            // cancelByAirline and the delay row, while personalReason keeps its toggling handler.
            cancelByAirline.setOnClickListener {
                cancelByAirline.setSwitchCheck(false)
            }
            delayInFlightMoreThanTwoHours.setOnClickListener {
                delayInFlightMoreThanTwoHours.setSwitchCheck(false)
            }
        }

        btnContinue.setOnClickListener {
            // Guard: with nothing checked, a message is shown and navigation is skipped.
            if (!personalReason.isRadioChecked() && !cancelByAirline.isRadioChecked() && !delayInFlightMoreThanTwoHours.isRadioChecked()) {
                showMessage("لطفا یکی گزینه\u200c\u200cها را انتخاب کنید")
                return@setOnClickListener
            }
            // Rows are tested in the order personalReason, then cancelByAirline. Because the guard
            // passed, reaching the else branch means the delay row is the checked one.
            val reasonType = when {
                personalReason.isRadioChecked() -> ReasonType.PersonalReason.reasonStr
                cancelByAirline.isRadioChecked() -> ReasonType.FlightCancel.reasonStr
                else -> ReasonType.ChangesOnScheduleMorethanTwoH.reasonStr
            }
            findNavController().navigate(
                ReasonFragmentDirections.actionReasonToListOfPerson(
                    viewModel.identifier,
                    viewModel.tripType,
                    reasonType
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
        // Inflated without attaching to the container; synthetic references such as btnContinue
        // resolve against this layout.
        return inflater.inflate(R.layout.fragment_flight_esterdad_reason, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
