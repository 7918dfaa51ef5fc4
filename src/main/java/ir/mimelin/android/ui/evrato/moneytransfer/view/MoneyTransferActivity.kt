/*
 * A money-transfer screen that acts as the TransferView for an injected VerifyPaymentMvpPresenter.
 * onCreate attaches the view and then sets up the toolbar, which stores an empty transaction
 * request and starts loadContent. The presenter answers through showCards, showError,
 * showPaymentResult or onErrorCode. showPaymentResult stores the request and card info before it
 * launches the card-to-card screen, and onRepeatPayment uses those stored values to launch it
 * again.
 */
package ir.mimelin.android.ui.evrato.moneytransfer.view

import android.content.Intent
import android.os.Bundle

import com.top.lib.mpl.view.CardToCardInitiator

import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.widget.CustomToolbar

import app.model.card.CardListResponse.Markup
import app.model.mpl.MplRequest
import app.model.transaction.CardInfoResponse
import app.model.transaction.EmptyTransactionRequest
import ir.mimelin.android.ui.dialog.ConfirmDialog
import app.main.core.ui.dialog.DetailDialogBuilder
import app.moneytransfer.verify.VerifyPaymentMvpPresenter
import app.moneytransfer.view.TransferView
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ViewUtils

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_transfer.*

class MoneyTransferActivity : BaseActivity(), TransferView {

    @Inject
    lateinit var mPresenter: VerifyPaymentMvpPresenter<TransferView>


    // A non-empty list opens a guide bottom sheet, and an empty one falls through to showError.
    // Both paths end with loadCards when the user continues.
    override fun showCards(markups: ArrayList<Markup>) {
        if (markups.isNotEmpty()) {
            //show card item as bottom sheet dialog
            MarkupBottomSheet(this)
                    .apply {
                        setTitle(getString(R.string.guide_to_card_to_card_service))
                        setItems(markups)
                        setButtonTitle(getString(R.string.continuation))
                        setListener { mPresenter.loadCards() }
                        show()
                    }
        } else showError()
    }

    fun setupToolbar() {
        mToolbar.setIcon(R.drawable.ic_back)
        mToolbar.setTitle(getString(R.string.money_transferring))
        mToolbar.setBackgroundColor(ViewUtils.getPrimaryColor(this))
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })

        // The request is set before loadContent runs, and the presenter is handed to the base
        // activity afterward.
        setRequest(EmptyTransactionRequest())
        mPresenter.loadContent()
        setPresenter(mPresenter)
    }

    override fun showPaymentResult(
            mplRequest: MplRequest?,
            paymentUrlResponse: CardInfoResponse
    ) {

        Logger.log("MoneyTransferActivity , openMplActivity ")

        //set payment result
        setPaymentSetting(paymentUrlResponse)
        // The values are stored first so onRepeatPayment can read them back later.
        setMplResult(mplRequest)

        val i = Intent(this, CardToCardInitiator::class.java)
        // If the request, its payment data or its token is null, an empty token is sent instead.
        // Request code 1 marks this launch in the result callback.
        i.putExtra("Token", mplRequest?.paymentData?.token ?: "")
        startActivityForResult(i, 1)
    }

    override fun onErrorCode(error: String, errorCode: Int) {
        Logger.log("MoneyTransferActivity , onRequestError")
        DetailDialogBuilder(this)
                .apply {
                    title = null
                    description = error
                    setCancelable(true)
                    // The dialog can be dismissed with back but not by touching outside it.
                    setCanceledOnTouchOutside(false)
                    show()
                }
    }

    override fun showError() {
        // The message is the no-card text followed by each guidance item and a newline, including
        // after the last one. With items "a" and "b" the text ends "a\nb\n".
        val itemsArray = resources.getStringArray(R.array.money_transfer_description_items).toList()
        val builder = StringBuilder().apply {
            append(getString(R.string.no_bank_card))
            itemsArray.forEach {
                append(it)
                append("\n")
            }
        }
        ConfirmDialog(this)
                .apply {
                    setMessage(builder.toString())
                    setButtonText(R.string.continuation)
                    setListener(object : ConfirmDialog.ConfirmDialogListener {
                        override fun onConfirm() {
                            mPresenter.loadCards()
                        }
                    })
                    show()
                }
    }

    override fun onRepeatPayment() {
        val mplRequest = getMplResult()
        // The !! throws NullPointerException when no payment setting is stored, so this relies on
        // one being saved first, for example by showPaymentResult.
        val paymentSetting = getPaymentSetting()!!
        showPaymentResult(mplRequest, paymentSetting)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer)
        // The view is attached before setupToolbar, because setupToolbar calls loadContent, which
        // may call back into this view.
        mPresenter.attachView(this)
        setupToolbar()
    }

    override fun onDestroy() {
        // The presenter is detached before super.onDestroy.
        mPresenter.detachView()
        super.onDestroy()
    }

}
