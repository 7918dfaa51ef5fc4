/*
 * Shows a read-only summary of a card-to-card transfer whose origin card, destination card and
 * amount come in as fragment arguments set by the factory. Once the view exists, the presenter is
 * attached and initViews copies the arguments into text views. It uses DebitCard's number-to-logo
 * lookup to pick bank logos and localized bank names for both cards. The transfer button then
 * restates the same values in a cancelable detail dialog, reading them back from the text views
 * filled earlier.
 */
package app.cardtransfer.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.ui.base.BaseFragment
import app.ui.base.BaseView
import app.cardtransfer.presenter.CardTransferPresenter
import app.card.model.DebitCard
import app.main.core.ui.dialog.DetailDialogBuilder
import ir.mimelin.android.ui.dialog.item.DialogItem
import ir.mimelin.android.R
import javax.inject.Inject

class CardTransferFragment : BaseFragment(), BaseView {
  companion object CardTransferFactory {
    /**
     * All three values travel as strings under the keys "orign", "destination" and "amount", which
     * initViews reads back under exactly those keys.
     */
    fun newInstance(originCardNumber: String, destinationCardNumber: String, amountCardNumber: String): CardTransferFragment {
      val fragment = CardTransferFragment()
      val args = Bundle()
      args.putString("orign", originCardNumber)
      args.putString("destination", destinationCardNumber)
      args.putString("amount", amountCardNumber)
      fragment.arguments = args
      return fragment
    }
  }

  @Inject
  lateinit var mPresenter: CardTransferPresenter<Any>

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Pan mode shifts the window instead of resizing it when the keyboard opens.
    activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.activity_object_trace, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // The presenter gets this fragment before the base class's onViewCreated runs.
    mPresenter.attachView(this)
    super.onViewCreated(view, savedInstanceState)
  }

  override fun initViews(view: View) {
    val txtOrignCard = requireView().findViewById<AppCompatTextView>(R.id.txt_owner_card_number)
    txtOrignCard.text = arguments?.getString("orign")

    val txtDestCard = requireView().findViewById<AppCompatTextView>(R.id.txt_destination_card)
    txtDestCard.text = arguments?.getString("destination")

    // Shown in tomans, a tenth of the passed amount; without an amount this gives 1
    val txtAmount = requireView().findViewById<AppCompatTextView>(R.id.txt_amount)
    // Integer division drops the remainder, so "125" shows 12; a string that is not an integer
    // makes parseInt throw NumberFormatException.
    txtAmount.text = "${((arguments?.getString("amount")?.let { Integer.parseInt(it) } ?: 10) / 10)}تومان"

    val txtBank = requireView().findViewById<AppCompatTextView>(R.id.txt_bank)
    // The destination card's logo becomes the left compound drawable; its name is filled in by the
    // loop below.
    txtBank.setCompoundDrawablesWithIntrinsicBounds(DebitCard.getLogoFromNumber(txtDestCard.text.toString()), 0, 0, 0)

    // A bank is matched to a card number through its logo
    DebitCard.getAllBanks().forEach {
      // Every bank is checked with no early exit, so if several banks share a logo resource the
      // last match in getAllBanks order sets the name.
      if (it.logoResId == DebitCard.getLogoFromNumber(txtDestCard.text.toString())) {
        txtBank.text = it.getLocalizedBankName()
      }

      if (it.logoResId == DebitCard.getLogoFromNumber(txtOrignCard.text.toString())) {
        requireView().findViewById<AppCompatTextView>(R.id.txt_bank_name).text = it.getLocalizedBankName()
      }
    }

    // The origin card's logo goes in the image view, while its bank name went to txt_bank_name in
    // the loop above.
    requireView().findViewById<AppCompatImageView>(R.id.img_bank_logo).setImageDrawable(ContextCompat.getDrawable(context!!, DebitCard.getLogoFromNumber(txtOrignCard.text.toString())))

    requireView().findViewById<Button>(R.id.transfer).setOnClickListener {
      // With no context, as after detaching, the click does nothing; the handler only shows a
      // dialog and sends no request.
      context?.let {
        DetailDialogBuilder(it).apply {
          title = null
          setCancelable(true)
          setCanceledOnTouchOutside(true)
          addItem(DialogItem(title = getString(2131887535), value = "کارت به کارت"))
          addItem(DialogItem(title = getString(2131887539), value = "کارت به کارت"))
          addItem(DialogItem(title = getString(2131887060), value = "کارت به کارت"))
          // Card rows carry the bank logo as an icon, looked up again from the displayed number.
          addItem(DialogItem(title = getString(R.string.origin), value = txtOrignCard.text.toString(), icon = DebitCard.getLogoFromNumber(txtOrignCard.text.toString())))
          addItem(DialogItem(title = getString(2131887059), value = "کارت به کارت"))
          addItem(DialogItem(title = getString(R.string.destination), value = txtDestCard.text.toString(), icon = DebitCard.getLogoFromNumber(txtDestCard.text.toString())))
          addItem(DialogItem(title = getString(2131887537), value = "کارت به کارت"))
          addItem(DialogItem(title = getString(R.string.amount), value = txtAmount.text.toString()))
        }.show()
      }
    }
  }
}
