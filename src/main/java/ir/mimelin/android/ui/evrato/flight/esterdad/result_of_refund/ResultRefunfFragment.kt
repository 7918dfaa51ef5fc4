package ir.mimelin.android.ui.evrato.flight.esterdad.result_of_refund

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.navigation.fragment.navArgs
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.ui.evrato.flight.esterdad.EsterdadActivity
import app.ui.base.BaseFragment
import app.model.BaseResponse
import app.flight.model.RefundBody
import app.flight.refund.RefundMvpView
import app.flight.refund.RefundView
import app.flight.refund.ResultRefundFragmentArgs
import javax.inject.Inject
import org.jetbrains.anko.support.v4.intentFor

/**
 * Refund Fragment. [BaseFragment] base class for all project fragments
 * @see BaseFragment
 * @see RefundView
 * @see RefundMvpView
 *
 */
class ResultRefunfFragment : BaseFragment(), RefundMvpView {

  @Inject lateinit var presenter: RefundView<RefundMvpView>

  private var refundRequested = false

  /**
   * Setup presenter and view here
   */
  override fun initViews(view: View) {
    // The view is attached before the request is sent, so the presenter has this fragment to
    // report the result to through showRefund.
    presenter.attachView(this)
    // The refund is requested once, when the views are first set up. personId must be non-null here,
    // because the !! throws otherwise.
    if (!refundRequested) {
      refundRequested = true
      presenter.requestRefund(RefundBody(args.identifier, args.tripType, "NormalRefund", args.reason, "och", args.refundPaymentType, args.personId.personId!!))
    }

    requireView().findViewById<MaterialButton>(R.id.ok).setOnClickListener {
       startActivity(intentFor<EsterdadActivity>())

    }

  }

  /**
   * Navigation arguments of the refund request
   */
  private val args: ResultRefundFragmentArgs by navArgs()

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putBoolean("refund_requested", refundRequested)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    refundRequested = savedInstanceState?.getBoolean("refund_requested", false) ?: false


  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fr_refund_result, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)


  }

  override fun onDestroy() {
    // detachView is called from both onDestroy and onDetach, so the presenter receives it twice in
    // one teardown.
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

  override fun showRefund(response: BaseResponse) {
    // requireView throws if the response arrives after the view is destroyed.
    requireView().findViewById<AppCompatTextView>(R.id.txt_main)
      .text = response.message
  }
}
