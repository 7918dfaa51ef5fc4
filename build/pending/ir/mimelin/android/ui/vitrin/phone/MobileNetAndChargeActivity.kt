package ir.mimelin.android.ui.vitrin.phone

import ir.mimelin.android.ui.base.view.BaseActivity

/** Placeholder until the real screen compiles (see build/pending/README.md). */
class MobileNetAndChargeActivity : BaseActivity()
