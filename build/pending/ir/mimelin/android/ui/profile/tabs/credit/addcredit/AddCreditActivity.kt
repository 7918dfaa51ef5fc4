package ir.mimelin.android.ui.profile.tabs.credit.addcredit

import ir.mimelin.android.ui.base.view.BaseActivity

/** Placeholder until the real screen compiles (see build/pending/README.md). */
class AddCreditActivity : BaseActivity()
