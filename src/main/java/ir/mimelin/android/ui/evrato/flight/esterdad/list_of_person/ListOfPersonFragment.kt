/*
 * Lists the passengers on a flight ticket who can be refunded, lets the user pick some, and moves
 * on to the payment step. initViews attaches the fragment to the injected presenter and asks it
 * for refund info built from the navigation arguments. The presenter answers through
 * showRefundInfo, which fills the passenger list and the flight header. Each tapped passenger id
 * is added to selectedIds and wrapped into personId. The accept button forwards personId with the
 * original arguments once the rules box is checked and at least one id is chosen.
 */
package ir.mimelin.android.ui.evrato.flight.esterdad.list_of_person

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.flight.PersonId
import app.flight.model.RefundRequest
import app.flight.model.RefundResponse
import app.ui.base.BaseFragment
import app.flight.esterdad.listofperson.ListOfPersonFragmentArgs
import app.flight.esterdad.listofperson.ListOfPersonFragmentDirections
import javax.inject.Inject

class ListOfPersonFragment : BaseFragment(), ListOfPersonView {
    @Inject lateinit var presenter: ListOfPersonPresenter<ListOfPersonView>


    /**
     * Rebuilt from selectedIds on every passenger click, and this value, not selectedIds, is what
     * goes to the payment screen; onResume empties selectedIds but leaves this holding its last
     * value.
     */
    var personId: PersonId = PersonId()

    private val args: ListOfPersonFragmentArgs by navArgs()
    private var req = RefundRequest()
    /**
     * Ids are only ever added here, so a passenger clicked twice appears twice in the list.
     */
    val selectedIds = arrayListOf<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_of_person, container, false)
    }

    override fun initViews(view: View) {
        presenter.attachView(this)
        // Built from the three navigation arguments, which are passed unchanged to the next screen
        // as well.
        req = RefundRequest(args.identifier, args.tripType, args.reason)
        presenter.requestRefundInfo(req)

        // Sets the button's enabled state to match the checkbox each time the checkbox changes.
        requireView().findViewById<AppCompatCheckBox>(R.id.rule).setOnCheckedChangeListener { _, b ->
            requireView().findViewById<MaterialButton>(R.id.btn_accept_rule).apply {
                isEnabled = b
            }
        }

        // Checks run in order, rules first and then at least one selected passenger, and either
        // failure shows a message and stays on this screen.
        requireView().findViewById<MaterialButton>(R.id.btn_accept_rule).setOnClickListener {
            val rule = requireView().findViewById<AppCompatCheckBox>(R.id.rule)
            if (!rule.isChecked) {
                showMessage("باید ابتدا قوانین را بپذیرید")
                return@setOnClickListener
            }
            if (selectedIds.isEmpty()) {
                showMessage("شما باید حداقل یک مسافر انتخاب کنید")
                return@setOnClickListener
            }

            findNavController().navigate(
                ListOfPersonFragmentDirections.actionListOfPersonToPayWay(
                    args.identifier,
                    args.tripType,
                    args.reason,
                    personId
                )
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // clean selected ids
        selectedIds.clear()
    }

    override fun showRefundInfo(refund: RefundResponse) {
        // An empty or missing passenger list shows the empty state, hides the list and bottom card,
        // and stops before the adapter and header are set.
        refund.data?.penaltyPassengers.orEmpty().let {
            if (it.isEmpty()) {
                showMessage("شما مسافری در این بلیط برای استرداد ندارید")
                requireView().findViewById<CardView>(R.id.emptyStateCV).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.person_list_rcv).visibility =
                    View.GONE
                requireView().findViewById<CardView>(R.id.bottom_card).visibility = View.GONE

                return
            }
        }
        requireView().findViewById<CardView>(R.id.emptyStateCV).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.person_list_rcv).visibility =
            View.VISIBLE
        val list = requireView().findViewById<RecyclerView>(R.id.person_list_rcv)
        list.layoutManager = LinearLayoutManager(list.context, LinearLayoutManager.VERTICAL, false)
        // The !! cannot throw here, because a null data or a null passenger list became an empty
        // list above and returned early.
        val personListAdapter = PersonListAdapter(refund.data?.penaltyPassengers!!, list.context, null)
        list.adapter = personListAdapter
        personListAdapter.setOnPersonClickListener(object : PersonListAdapter.OnPersonClickListener {
            // Each click appends one id and rebuilds personId from the whole list, so clicking a
            // and then b gives PersonId built from [a, b].
            override fun onPersonClick(id: String) {
                selectedIds.add(id)
                personId = PersonId(selectedIds)
            }
        })


        // The header reads only the first flight, and when a field is missing the string templates
        // below write the word null into the text.
        requireView().findViewById<AppCompatImageView>(R.id.img_logo)?.apply {
            Glide.with(this@ListOfPersonFragment)
                .load(refund.data?.flights?.firstOrNull()?.airline?.logo)
                .into(this)
        }
        requireView().findViewById<AppCompatTextView>(R.id.txt_title)?.apply {
            text = "پرواز ${refund.data?.flights?.firstOrNull()?.departure?.region} به ${refund.data?.flights?.firstOrNull()?.arrival?.region}"
        }
        requireView().findViewById<AppCompatTextView>(R.id.txt_sub_tit)?.apply {
            text = "هواپیمایی ${refund.data?.flights?.firstOrNull()?.airline?.name}"
        }
        requireView().findViewById<AppCompatTextView>(R.id.txt_sub_date)?.apply {
            text =
                refund.data?.flights?.firstOrNull()?.persianDepartureDate
        }
        requireView().findViewById<AppCompatTextView>(R.id.all_amount_of_esterdad)?.apply {
            // The total penalty is shown as received, followed by the currency word.
            text = "${refund.data?.totalPenaltyAmount} تومان "
        }
    }

    override fun onDestroy() {
        // Android calls onDestroy before onDetach, so detachView runs here and again in onDetach.
        presenter.detachView()
        super.onDestroy()
    }

    override fun onDetach() {
        presenter.detachView()
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
