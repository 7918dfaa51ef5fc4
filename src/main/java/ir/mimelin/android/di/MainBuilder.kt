package ir.mimelin.android.di

import app.evrato.quickaccess.MyHaftadsiModule
import dagger.Module
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.ui.evrato.view.my_haftadsi.MyHaftadsiFragment
import ir.mimelin.android.ui.main.presenter.MainModule
import ir.mimelin.android.ui.main.view.MainActivity

/** The main area's screens (and their fragments) that Dagger injects. */
@Module
abstract class MainBuilder {
    @ContributesAndroidInjector(modules = [MainModule::class])
    abstract fun mainActivity(): MainActivity

    @ContributesAndroidInjector(modules = [MyHaftadsiModule::class])
    abstract fun myHaftadsiFragment(): MyHaftadsiFragment
}
