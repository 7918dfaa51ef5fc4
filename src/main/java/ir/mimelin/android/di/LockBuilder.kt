/*
 * Binds the lock screens and the widget services into Dagger's Android injection. Each abstract
 * method, through @ContributesAndroidInjector, generates a subcomponent for its return type, and
 * the modules listed on it are installed only there. This module takes effect once a component
 * includes it, and a type may be contributed only once across that component's modules.
 */
package ir.mimelin.android.di

import app.common.core.ui.userpass.setting.presenter.UserPassSettingModule
import app.mobile.client.ui.userpass.presenter.UserPassModule
import dagger.Module
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.ui.fingerprint.presenter.FingerPrintModule
import ir.mimelin.android.ui.fingerprint.view.FingerPrintActivity
import ir.mimelin.android.ui.userpass.userpasssetting.view.UserPassSettingActivity
import ir.mimelin.android.ui.userpass.view.UserPassActivity
import ir.mimelin.android.ui.widgets.StackWidgetDestCardService
import ir.mimelin.android.ui.widgets.WidgetQuickAccessService

/** The lock area's screens (and their fragments) and the home-screen widgets' services that Dagger injects. */
@Module
abstract class LockBuilder {
    @ContributesAndroidInjector(modules = [FingerPrintModule::class])
    abstract fun fingerPrintActivity(): FingerPrintActivity

    @ContributesAndroidInjector(modules = [UserPassModule::class])
    abstract fun userPassActivity(): UserPassActivity

    @ContributesAndroidInjector(modules = [UserPassSettingModule::class])
    abstract fun userPassSettingActivity(): UserPassSettingActivity

    /**
     * No modules are listed, so this service gets only what the parent component binds.
     */
    @ContributesAndroidInjector
    abstract fun stackWidgetDestCardService(): StackWidgetDestCardService

    @ContributesAndroidInjector
    abstract fun widgetQuickAccessService(): WidgetQuickAccessService
}
