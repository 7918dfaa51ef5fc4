package ir.mimelin.android.ui.evrato.bill

import android.content.Intent
import android.os.Bundle
import e.j.d.j_2
import ir.mimelin.android.ui.base.view.BaseActivity
import me.dm7.barcodescanner.zxing.ZXingScannerView

class BarcodeScanActivity : BaseActivity(), ZXingScannerView.b {

    private var scannerView: ZXingScannerView? = null

    companion object {

        // Extra keys of the scan result intent
        var resultKey: String = "result"
        var barcodeFormatKey = "barcode_format"
    }

    override fun Q0(rawResult: j_2) {
        val result = Intent()
        result.putExtra(resultKey, rawResult.f())
        result.putExtra(barcodeFormatKey, rawResult.b().toString())
        // The activity closes after the first scan, so only one result is ever returned.
        setResult(RESULT_OK, result)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scannerView = ZXingScannerView(this)
        setContentView(scannerView)
    }

    override fun onPause() {
        super.onPause()
        scannerView?.g()
    }

    override fun onResume() {
        super.onResume()
        // The handler is registered on every resume, and g() is paired with it in onPause.
        scannerView?.setResultHandler(this)
        scannerView?.e()
    }
}
