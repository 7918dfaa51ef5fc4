package ir.mimelin.android.ui.dialog.menu

/**
 * One row of a BottomMenuDialog. iconTint and titleColor are colour resources (0: the default
 * colours), icon a drawable resource, title a string resource, id what the listener is told.
 */
class BottomMenuItem(
    val iconTint: Int = 0,
    val titleColor: Int = 0,
    val icon: Int = 0,
    val title: Int = 0,
    val id: Int = 0
)
