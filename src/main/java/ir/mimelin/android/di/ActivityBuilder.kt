package ir.mimelin.android.di

import dagger.Module
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.ui.landing.presenter.LandingModule
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.splash.view.SplashActivity

/**
 * The screens that Dagger injects; each area's screens come in through its own module here.
 */
@Module
abstract class ActivityBuilder {
    @ContributesAndroidInjector(modules = [LandingModule::class])
    abstract fun landingActivity(): LandingActivity

    @ContributesAndroidInjector
    abstract fun splashActivity(): SplashActivity

}
