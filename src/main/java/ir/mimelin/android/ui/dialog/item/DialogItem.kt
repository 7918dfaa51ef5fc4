package ir.mimelin.android.ui.dialog.item

/**
 * One row of the detail and picker dialogs: a title and its value (a picker shows the value under
 * the title), an icon (drawable resource, 0: none) or an icon url, the value's font (0: default).
 * A spannable row shows spannableValue instead of value, highlighted; a copiable or shareable
 * row copies or shares its value when tapped.
 */
class DialogItem(
    val title: String?,
    val value: String? = null,
    val icon: Int = 0,
    val iconUrl: String? = null,
    val font: Int = 0,
    val isCopiable: Boolean = false,
    val isShareable: Boolean = false,
    val isSpannable: Boolean = false,
    val spannableValue: CharSequence? = null
)
