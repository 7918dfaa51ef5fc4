/*
 * Screen for inquiring a bill by bill id and payment id, which are typed in or read from a scanned
 * barcode. Valid input becomes a BillTransactionRequest, which is stored on the host activity and
 * passed to the presenter. The view callback showBillInfoDetail fills the detail card and wires
 * the buy button back to the presenter with the same request. The barcode path checks camera
 * permission first, asking through a confirm dialog, then starts the scanner for a result and
 * splits the returned code into the two fields. The presenter is attached with the fragment's view
 * and detached when that view is destroyed.
 */
package app.bill.inquiry.detail

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.bill.model.BillTransactionRequest
import app.enums.BillType
import app.model.purchase.BillResponse
import app.ui.base.BaseFragment
import app.ui.base.BaseView
import ir.mimelin.android.ui.dialog.ConfirmDialog
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.R
import ir.mimelin.android.ui.evrato.bill.BarcodeScanActivity
import kotlinx.android.synthetic.main.fragment_bill_inquiry.*
import org.jetbrains.anko.internals.AnkoInternals
import javax.inject.Inject

class BillInquiryFragment : BaseFragment(), BaseView {

    @Inject
    lateinit var mPresenter : BillInquiryMvpPresenter<Any>

    /**
     * Bill from the last showBillInfoDetail call; it is null until a result arrives, or when that
     * result carried no bill info.
     */
    private var selectedBill: BillResponse.BillInfo? = null

    companion object {
        fun newInstance(): BillInquiryFragment {
            return BillInquiryFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Relies on mPresenter having been injected before this point, because reading a lateinit
        // property before assignment throws UninitializedPropertyAccessException.
        getBaseActivity()?.setPresenter(mPresenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bill_inquiry, container, false)
    }

    override fun initViews(view: View) {
        setupClickListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attaching here and detaching in onDestroyView ties the presenter's view to the
        // fragment's view lifetime, not to the fragment's lifetime, which can outlive its view.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }

    private fun setupClickListeners() {
        btnInquiry.setOnClickListener {
            // The first empty field gets the error and the click stops there, so a click shows at
            // most one error; both fields use the same message.
            if (etBillId.isEmpty()) {
                etBillId.setError(R.string.error_invalid_account)
                return@setOnClickListener
            }
            if (etPayId.isEmpty()) {
                etPayId.setError(R.string.error_invalid_account)
                return@setOnClickListener
            }

            // The same request object is stored on the activity and sent to the presenter;
            // showBillInfoDetail later adds the price to it and stores it again.
            val request = BillTransactionRequest(etBillId.text, etPayId.text, "")

            getBaseActivity()?.setRequest(request)
            mPresenter.showBillDetail(request)
        }

        btnBarcode.setOnClickListener {
            // Without camera permission, the dialog asks for it, and onRequestPermissionsResult
            // opens the scanner once it is granted.
            if (!hasPermission(Manifest.permission.CAMERA)) {
                showCameraPermissionDialog()
            } else {
                // 10235 is the request code that onActivityResult matches to recognise the
                // scanner's result.
                startActivityForResult(
                    AnkoInternals.createIntent(
                        requireActivity(),
                        BarcodeScanActivity::class.java,
                        arrayOf()
                    ), 10235
                )
            }
        }
    }

    override fun showBillInfoDetail(request: BillTransactionRequest, billInfo: BillResponse.BillInfo?) {
        Logger.d("BillServiceFragment showBillInfoDetail")
        // The rial price from the inquiry is copied onto the request, or an empty string when
        // billInfo or its price is null. The request is stored again so the activity holds the
        // priced version.
        request.priceRial = billInfo?.priceRial ?: ""

        getBaseActivity()?.setRequest(request)

        selectedBill = billInfo
        cvDetail.isVisible = true
        btnBuy.isVisible = true

        // With a null billInfo, the title and button text use BillType.getTitle(null), and the
        // left text and its color may be null.
        livBillDetail.setTitle(getString(R.string.bill_type_template, BillType.getTitle(billInfo?.type)))
        livBillDetail.setLeftText(billInfo?.priceToman?.let { ViewUtils.toSpannable(it) })
        livBillDetail.setBold(true)
        livBillDetail.setLeftTextColor(context?.let { ResourceUtils.getColor(it, R.color.zinc_500) })

        btnBuy.text = getString(R.string.inquiry_pay_format, BillType.getTitle(billInfo?.type))
        // The listener captures this request and billInfo, so each new inquiry result replaces the
        // buy action with its own values.
        btnBuy.setOnClickListener {
            mPresenter.showBillInfo(request, billInfo)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the scanner's request code with an OK result and non-null extras is handled; a
        // cancelled scan or any other result is ignored.
        if (requestCode == 10235
            && resultCode == Activity.RESULT_OK
            && data != null && data.extras != null
        ) {
            // Both the barcode and the format key must be present; otherwise the unknown-error
            // message is shown.
            if (data.extras!!.containsKey(BarcodeScanActivity.barcodeKey)
                && data.extras!!.containsKey(BarcodeScanActivity.formatKey)
            ) {
                val barcode = data.extras?.getString(BarcodeScanActivity.barcodeKey)
                Logger.d("BillServiceFragment , result = $barcode , format=${data.extras?.getString(BarcodeScanActivity.formatKey)}")
                // the first 13 digits are the bill id, the rest is the payment id
                if (barcode != null && barcode.length >= 13) {
                    // A null barcode, or one shorter than 13 characters, leaves both fields
                    // unchanged and shows no message.
                    etBillId.setText(barcode.substring(0, 13))
                    try {
                        // Leading zeros are dropped, e.g. "000450" becomes "450". At exactly 13
                        // characters the rest is empty, and a value outside Long range also throws.
                        // In those cases the pay id is left unchanged, while the bill id is
                        // already set.
                        val billPaymentId = java.lang.Long.valueOf(barcode.substring(13)).toString()
                        etPayId.setText(billPaymentId)
                    } catch (e: Exception) {
                        // Only a stack trace is printed; the user sees no message, and the bill id
                        // set above stays.
                        e.printStackTrace()
                    }
                }
            } else {
                showErrorResId(R.string.error_unknown)
            }
        }
    }

    private fun showCameraPermissionDialog() {
        // The dialog needs an attached activity, because getBaseActivity()!! throws if it returns
        // null.
        ConfirmDialog(getBaseActivity()!!).apply {
            setMessage("*${getString(R.string.permission_usage)}*\n" + getString(R.string.camera_permission_message_barcode))
            setTitle(R.string.permission_required)
            setIconColor(ResourceUtils.getColor(getBaseActivity()!!, R.color.red_500))
            setListener(object : ConfirmDialog.ConfirmDialogListener {
                override fun onConfirm() {
                    // 52364 is the request code that onRequestPermissionsResult matches to
                    // continue on to the scanner.
                    requestPermissionsCompat(
                        permissions = arrayOf(Manifest.permission.CAMERA),
                        requestCode = 52364
                    )
                }
            })
            show()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            52364 -> {
                // On a grant, the scanner opens right away with the same 10235 code. A denial, or
                // an empty result array such as after a cancelled request, does nothing.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(
                        AnkoInternals.createIntent(requireActivity(), BarcodeScanActivity::class.java, arrayOf()),
                        10235
                    )
                }
            }
        }
    }
}
