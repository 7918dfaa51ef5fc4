package ir.mimelin.android.ui.evrato.bill.add_bill

/** One choice of a SelectionBottomSheet: its icon and title resources, and the type it stands for. */
class SelectionItem(val id: Int, val icon: Int, val title: Int, val type: Int)
