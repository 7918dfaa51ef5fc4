/*
 * Displays one image in a PhotoView, loaded through ViewUtils from the address in the "param_url"
 * intent extra; when that extra is missing or empty, the activity finishes and returns before
 * looking up the view.
 */
package ir.mimelin.android.ui.useful.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.github.chrisbanes.photoview.PhotoView
import ir.mimelin.android.R
import ir.mimelin.android.utils.ViewUtils

class PhotoViewerActivity : AppCompatActivity() {

    private var url: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558445)

        url = intent?.getStringExtra("param_url") ?: ""

        if (url == "") {
            finish()
            return
        }

        val photoView = findViewById<PhotoView>(R.id.photoView)
        ViewUtils.loadImage(photoView, this, url)
    }
}
