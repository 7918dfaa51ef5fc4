/*
 * Builds an explicit Intent for a class and copies each name/value pair into it as a typed extra.
 */
package ir.mimelin.android.utils

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

/**
 * Intents to start a screen with extras given as (name, value) pairs.
 */
object IntentBuilder {

    fun build(context: Context, cls: Class<*>, extras: Array<Pair<String, Any?>>): Intent = Intent(context, cls).apply {
        // String is matched before Serializable, so text stays a String extra. A null value or a
        // value of any unlisted type is skipped without error.
        extras.forEach { (name, value) ->
            when (value) {
                is String -> putExtra(name, value)
                is Int -> putExtra(name, value)
                is Long -> putExtra(name, value)
                is Boolean -> putExtra(name, value)
                is Parcelable -> putExtra(name, value)
                is Serializable -> putExtra(name, value)
            }
        }
    }
}
