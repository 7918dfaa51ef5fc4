package ir.mimelin.android.ui.main.view

import ir.mimelin.android.ui.base.view.BaseActivity

/** Placeholder until the real main screen compiles (see build/pending/README.md). */
class MainActivity : BaseActivity()
