package ir.mimelin.android.ui.services.model

/**
 * A service tile of an EvratoRow. backgroundColor and imageColor are ARGB values, textColor a
 * colour resource, image a drawable resource; key names the item for the screen it opens.
 */
data class ServiceItem(
    val itemId: Int,
    val backgroundColor: Int,
    val textColor: Int,
    val image: Int,
    val imageColor: Int,
    val title: String,
    val isComingSoon: Boolean = false,
    val isEnable: Boolean = true,
    val key: String? = null
)
