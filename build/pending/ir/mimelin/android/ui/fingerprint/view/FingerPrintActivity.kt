package ir.mimelin.android.ui.fingerprint.view

import ir.mimelin.android.ui.base.view.BaseActivity

/** Placeholder until the real lock screen compiles (see build/pending/README.md). */
class FingerPrintActivity : BaseActivity()
