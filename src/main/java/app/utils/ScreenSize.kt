/*
 * getScreenSize maps the configuration's size class onto the enum.
 */
package app.utils

import android.content.Context
import android.content.res.Configuration

/** The screen size class of the device configuration. */
enum class ScreenSize { SMALL, NORMAL, LARGE, XLARGE }

/**
 * Only the size bits are compared; an undefined size, normal, or any other value gives NORMAL.
 */
fun getScreenSize(context: Context): ScreenSize = when (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
    Configuration.SCREENLAYOUT_SIZE_SMALL -> ScreenSize.SMALL
    Configuration.SCREENLAYOUT_SIZE_LARGE -> ScreenSize.LARGE
    Configuration.SCREENLAYOUT_SIZE_XLARGE -> ScreenSize.XLARGE
    else -> ScreenSize.NORMAL
}
