package ir.mimelin.android.ui.evrato.bill.inquiry.utility

import ir.mimelin.android.ui.base.view.BaseActivity

/** Placeholder until the real screen compiles (see build/pending/README.md). */
class BillUtilityActivity : BaseActivity()
