package ir.mimelin.android.ui.profile.tabs.others.numbers.add.view

import ir.mimelin.android.ui.base.view.BaseActivity

/** Placeholder until the real screen compiles (see build/pending/README.md). */
class AddNumberActivity : BaseActivity()
