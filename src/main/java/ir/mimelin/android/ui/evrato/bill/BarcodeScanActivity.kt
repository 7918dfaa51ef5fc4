/*
 * Shows a full-screen ZXing camera scanner and returns a decoded barcode to the calling activity.
 * onCreate builds the scanner view, onResume registers this activity as the handler and starts the
 * camera, onPause stops it, and handleResult puts the text and format into a result intent under
 * the companion keys.
 */
package ir.mimelin.android.ui.evrato.bill

import android.content.Intent
import android.os.Bundle
import com.google.zxing.Result
import ir.mimelin.android.ui.base.view.BaseActivity
import me.dm7.barcodescanner.zxing.ZXingScannerView

class BarcodeScanActivity : BaseActivity(), ZXingScannerView.ResultHandler {

    private var scannerView: ZXingScannerView? = null

    companion object {

        // Extra keys of the scan result intent
        var barcodeKey: String = "result"
        var formatKey = "barcode_format"
    }

    override fun handleResult(rawResult: Result) {
        val result = Intent()
        result.putExtra(barcodeKey, rawResult.text)
        // The format is sent as its enum name string, so the caller reads it with getStringExtra.
        result.putExtra(formatKey, rawResult.barcodeFormat.toString())
        setResult(RESULT_OK, result)
        // Finishing right after setResult hands the result back; onPause then stops the camera.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scannerView = ZXingScannerView(this)
        setContentView(scannerView)
    }

    override fun onPause() {
        super.onPause()
        scannerView?.stopCamera()
    }

    override fun onResume() {
        super.onResume()
        // The handler is registered on every resume, and stopCamera() is paired with it in onPause.
        scannerView?.setResultHandler(this)
        scannerView?.startCamera()
    }
}
