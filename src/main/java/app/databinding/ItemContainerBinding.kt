package app.databinding

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.home.view.SliderItem
import ir.mimelin.android.R

/**
 * Written by hand in place of the data-binding compiler's output for layout item_container (this
 * build has no data-binding compiler): one slide, its image view showing the item's imageURL.
 */
class ItemContainerBinding private constructor(private val root: View, val image: ImageView) {

    var item: SliderItem? = null
        set(value) {
            field = value
            image.setImageURI(value?.imageURL?.let { Uri.parse(it) })
        }

    fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemContainerBinding {
            val root = inflater.inflate(R.layout.item_container, parent, attachToParent)
            return ItemContainerBinding(root, root.findViewById(R.id.image))
        }
    }
}
