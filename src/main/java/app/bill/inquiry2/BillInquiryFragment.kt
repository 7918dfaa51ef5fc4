/*
 * Drives a bill inquiry screen. The user types a bill id and a payment id, or scans a barcode that
 * fills both. The fragment then builds a BillTransactionRequest, stores it on the host activity
 * and asks the injected presenter for the bill detail. The presenter answers through
 * showBillInfoDetail, which shows the detail card and a buy button that passes the same request
 * back to the presenter. Scanning needs the camera permission: a confirm dialog asks for it, and
 * the permission result and the scanner result come back through request codes that
 * onRequestPermissionsResult and onActivityResult check.
 */
package app.bill.inquiry2

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import kotlinx.android.synthetic.main.fragment_bill_inquiry2.*
import org.jetbrains.anko.internals.AnkoInternals
import javax.inject.Inject

class BillInquiryFragment : BaseFragment(), BaseView {

    private var priceInfo: BillResponse.BillInfo? = null

    /**
     * lateinit, so it must be injected before onCreate reads it, or that access throws.
     */
    @Inject
    lateinit var mPresenter: BillInquiryPresenter<Any>

    companion object {
        fun newInstance(): BillInquiryFragment {
            return BillInquiryFragment()
        }
    }

    /**
     * Registers the presenter with the host activity; when getBaseActivity() returns null the
     * registration is skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getBaseActivity()?.setPresenter(mPresenter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_bill_inquiry2, container, false)

    /**
     * Attaches this fragment as the presenter's view before the base class handles view creation;
     * onDestroyView detaches it, so the two calls bracket the view's lifetime.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mPresenter.onAttach(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }

    override fun initViews(view: View) {
        setupClickListeners()
    }

    /**
     * The bill id is checked before the payment id, and only the first empty field gets the
     * required-field error; no request is built until both are filled.
     */
    private fun setupClickListeners() {
        btnInquiry.setOnClickListener {
            if (etBillId.isEmpty()) {
                etBillId.setError(R.string.error_field_required)
                return@setOnClickListener
            }
            if (etPayId.isEmpty()) {
                etPayId.setError(R.string.error_field_required)
                return@setOnClickListener
            }

            // The third request value is left empty. The same object is stored on the host
            // activity before the presenter is asked for its detail, and showBillInfoDetail later
            // adds the price and stores it again.
            BillTransactionRequest(
                etBillId.text,
                etPayId.text,
                ""
            ).apply {
                getBaseActivity()?.setRequest(this)
                mPresenter.showBillDetail(this)
            }
        }

        // Without the camera permission the dialog is shown instead of the scanner; with it,
        // BarcodeScanActivity starts under request code 10235, the code onActivityResult checks.
        btnBarcode.setOnClickListener {
            if (!hasPermission("android.permission.CAMERA")) {
                showPermissionDialog()
            } else {
                startActivityForResult(
                    AnkoInternals.createIntent(
                        requireActivity(),
                        BarcodeScanActivity::class.java,
                        arrayOf()
                    ),
                    10235
                )
            }
        }
    }

    /**
     * The message is the title between asterisks, a newline, then the body text; confirming
     * requests the camera permission under code 52364, which onRequestPermissionsResult matches.
     */
    private fun showPermissionDialog() {
        var message =
            "*" + getString(R.string.alert_permission_required_title) + "*\n"
        message += getString(R.string.alert_permission_required_body7)

        ConfirmDialog(getBaseActivity()!!).apply {
            setMessage(message)
            setTitle(R.string.alert_permission_required)
            setIconColor(ResourceUtils.getColor(getBaseActivity()!!, R.color.md_red_900))
            setListener(object : ConfirmDialog.ConfirmDialogListener {
                override fun onConfirm() {
                    requestPermissionsCompat(
                        arrayOf("android.permission.CAMERA"),
                        52364
                    )
                }
            })
            show()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // Only code 52364 is handled. The scanner starts only when the first grant result is
        // granted; a denial or an empty result does nothing more.
        if (requestCode == 52364) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(
                    AnkoInternals.createIntent(
                        requireActivity(),
                        BarcodeScanActivity::class.java,
                        arrayOf()
                    ),
                    10235
                )
            }
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(
            requestCode,
            resultCode,
            data
        )
        // Other request codes, cancelled scans and intents without extras are ignored.
        if (requestCode == 10235 && resultCode == Activity.RESULT_OK && data?.extras != null) {
            // Both the barcode key and the format key must be present, or the invalid-barcode
            // error is shown. A barcode shorter than 13 characters leaves both fields unchanged.
            if (data.extras!!.containsKey(BarcodeScanActivity.barcodeKey) && data.extras!!.containsKey(
                    BarcodeScanActivity.formatKey
                )
            ) {
                val result = data.extras?.getString(BarcodeScanActivity.barcodeKey)
                Logger.log("BillServiceFragment , result = $result , format=${data.extras?.getString(BarcodeScanActivity.formatKey)}")
                // The first 13 characters are the bill id, the rest is the payment id
                if (result != null && result.length >= 13) {
                    // For a 20-character result, characters 0 to 12 fill etBillId and characters
                    // 13 to 19 are parsed for etPayId.
                    etBillId.setText(result.substring(0, 13))
                    try {
                        // toLong().toString() drops leading zeros, so "0001234" becomes "1234". An
                        // empty remainder (exactly 13 characters), non-digits or a value beyond
                        // Long throw, leaving etPayId unchanged while the bill id stays filled.
                        val utilityCode = result.substring(13).toLong().toString()
                        etPayId.setText(utilityCode)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                showErrorResId(R.string.desc_invalid_barcode)
            }
        }

    }

    /**
     * Called with the inquiry result. It copies the rial price onto the request, or an empty
     * string when billInfo or its price is null, and stores the request on the host activity again
     * so the activity holds the priced version.
     */
    override fun showBillInfoDetail(request: BillTransactionRequest, billInfo: BillResponse.BillInfo?) {
        Logger.log("BillServiceFragment showBillInfoDetail")
        request.priceRial = billInfo?.priceRial ?: ""
        getBaseActivity()?.setRequest(request)
        priceInfo = billInfo
        // Shows the detail card and buy button, both titled by bill type, with the toman price in
        // the success color.
        cvDetail.visibility = View.VISIBLE
        btnBuy.visibility = View.VISIBLE
        livBillDetail.setTitle(getString(R.string.show_bill_detail, BillType.getTitle(billInfo?.type)))
        livBillDetail.setLeftText(billInfo?.priceToman?.let { ViewUtils.toSpannable(it) })
        livBillDetail.setBold(true)
        livBillDetail.setLeftTextColor(context?.let { ResourceUtils.getColor(it, R.color.md_success) })
        btnBuy.text = getString(R.string.bill_detail_action, BillType.getTitle(billInfo?.type))
        // The listener captures this request and billInfo, so each new inquiry result replaces the
        // previous buy action.
        btnBuy.setOnClickListener { mPresenter.showBillInfo(request, billInfo) }
    }

}
