package app.ui.common.model

import android.content.Intent
import ir.mimelin.android.ui.dialog.model.InfoItem

/**
 * A section header of the home page: its colour, image and title (resource ids), the screen it
 * opens, and the rows under it.
 */
class InfoHeader(val color: Int, val image: Int, val text: Int, val activity: Intent, val viewType: Int) {
    val items: ArrayList<InfoItem> = ArrayList()
}
