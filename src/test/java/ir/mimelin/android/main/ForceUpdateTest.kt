/*
 * Checks that the forced-update screen's button opens the store link. The VersionCheck passed in
 * the param_object extra carries both a store uri and a download url, and the view Intent must use
 * the uri.
 */
package ir.mimelin.android.main

import android.content.Intent
import app.model.version.VersionResponse
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.AppTest
import ir.mimelin.android.R
import ir.mimelin.android.ui.main.view.ForceUpdateActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ForceUpdateTest : AppTest() {

    @Test
    fun theUpdateButtonOpensTheStorePage() {
        val check = VersionResponse().VersionCheck().apply {
            update = true
            deprecation = true
            uri = "market://details?id=ir.mimelin.android"
            url = "https://service.example/download/app.apk"
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), ForceUpdateActivity::class.java)
            .putExtra("param_object", check)
        // setup() takes the activity through create, start and resume, so its layout is in place
        // before the button is clicked.
        val activity = Robolectric.buildActivity(ForceUpdateActivity::class.java, intent).setup().get()

        activity.findViewById<MaterialButton>(R.id.btnUpdate).performClick()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("market://details?id=ir.mimelin.android", opened.dataString)
    }
}
