// Stand-in for Anko (org.jetbrains.anko:anko-support-v4-commons 0.10.x, not served by Maven Central), on androidx
// Fragment: only the members this app calls.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Any> Fragment.intentFor(vararg params: Pair<String, Any?>): Intent =
        AnkoInternals.createIntent(requireActivity(), T::class.java, params)

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
        startActivity(AnkoInternals.createIntent(requireActivity(), T::class.java, params))

/** Opens the SMS app with [number] and [text] filled in; false when no app can take it. */
fun Fragment.sendSMS(number: String, text: String = ""): Boolean {
    return try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("sms:$number"))
        intent.putExtra("sms_body", text)
        startActivity(intent)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
