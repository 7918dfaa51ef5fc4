package ir.mimelin.android.ui.dialog.model

/**
 * One row that a ListItemView shows: a title with a subtitle under it, a value at the end, a start
 * icon and an end icon. Colours are either colour resource ids or resolved ARGB values (screens pass
 * both); fonts are font resource ids and appearances style ids. The gravities are
 * View.TEXT_ALIGNMENT_* values; 0 leaves the default. viewType and style tell the lists and the row
 * which kind of row it is (style 3: a row with a switch).
 */
class InfoItem(
    var title: String? = null,
    var subtitle: String? = null,
    var value: String? = null,
    var icon: Int? = null,
    var endIcon: Int? = null,
    var iconTint: Int? = null,
    var endIconTint: Int? = null,
    var color: Int? = null,
    var titleColor: Int? = null,
    var subtitleColor: Int? = null,
    var valueColor: Int? = null,
    var backgroundColor: Int? = null,
    var backgroundRes: Int? = null,
    var titleFont: Int? = null,
    var subtitleFont: Int? = null,
    var titleAppearance: Int? = null,
    var subtitleAppearance: Int? = null,
    var titleStyle: Int = 0,
    var subtitleStyle: Int = 0,
    var titleMaxLines: Int? = null,
    var subtitleMaxLines: Int? = null,
    var valueMaxLines: Int? = null,
    var gravity: Int = 0,
    var titleGravity: Int = 0,
    var leftTextGravity: Int = 0,
    var titleWeight: Int = 0,
    var valueWeight: Int = 0,
    var padding: Int = 0,
    var iconSize: Int = 0,
    var iconType: Int = 0,
    var viewType: Int = 0,
    var style: Int = 0,
    var isSelected: Boolean = false,
    var isChecked: Boolean? = null,
    var isClickable: Boolean = false,
    var hasTrailingIcon: Boolean = false,
    var gift: String? = null
)
