/*
 * Shows a forced-update screen whose button opens the store entry for the VersionCheck passed in
 * the "param_object" extra; without that extra the button gets no listener.
 */
package ir.mimelin.android.ui.main.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import app.model.version.VersionResponse

class ForceUpdateActivity : AppCompatActivity() {

    private var updateInfo: VersionResponse.VersionCheck? = null

	
	
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_force_update)

        intent?.apply {

            updateInfo = getSerializableExtra("param_object") as VersionResponse.VersionCheck?
        }


        updateInfo?.also {

            findViewById<MaterialButton>(R.id.btnUpdate).setOnClickListener {

                openStore()
            }
        }
    }

    private fun openStore() {

        try {
			
			
            // Prefers uri and uses url when uri is null; if no activity can handle this first
            // intent, url is tried again directly.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo?.uri ?: updateInfo?.url)))

        } catch (ex: ActivityNotFoundException) {

            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo?.url)))
        }
    }
}
