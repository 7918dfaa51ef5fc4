package ir.mimelin.android.di

import dagger.Module
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.ui.fingerprint.presenter.FingerPrintModule
import ir.mimelin.android.ui.fingerprint.view.FingerPrintActivity

/** The lock area's screens (and their fragments) that Dagger injects. */
@Module
abstract class LockBuilder {
    @ContributesAndroidInjector(modules = [FingerPrintModule::class])
    abstract fun fingerPrintActivity(): FingerPrintActivity
}
