/*
 * Registers the main activity and four fragments with Dagger's Android injection. Each method
 * generates a subcomponent for its return type that carries only the modules listed on it.
 */
package ir.mimelin.android.di

import app.evrato.quickaccess.MyHaftadsiModule
import app.home.presenter.PresenterProvider
import app.home.view.ProductsFragment
import app.ui.evrato.services.ServicesFragment
import app.ui.evrato.services.ServicesModule
import dagger.Module
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.ui.evrato.view.my_haftadsi.MyHaftadsiFragment
import ir.mimelin.android.ui.main.presenter.MainModule
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.vitrin.view.host.HostFragment

/** The main area's screens (and their fragments) that Dagger injects. */
@Module
abstract class MainBuilder {
    @ContributesAndroidInjector(modules = [MainModule::class])
    abstract fun mainActivity(): MainActivity

    /**
     * HostFragment lists no module, so it sees only the parent component's bindings.
     */
    @ContributesAndroidInjector
    abstract fun hostFragment(): HostFragment

    /**
     * PresenterProvider's bindings are visible only while ProductsFragment is injected, so another
     * type that needs them must list it too.
     */
    @ContributesAndroidInjector(modules = [PresenterProvider::class])
    abstract fun productsFragment(): ProductsFragment

    @ContributesAndroidInjector(modules = [MyHaftadsiModule::class])
    abstract fun myHaftadsiFragment(): MyHaftadsiFragment

    @ContributesAndroidInjector(modules = [ServicesModule::class])
    abstract fun servicesFragment(): ServicesFragment
}
