/*
 * Registers the top-up activity and its three tabs with Dagger. Every tab installs ChargeModule,
 * which binds each presenter under the contract its tab injects. No provider there is scoped, so
 * every injection runs the provider again.
 */
package ir.mimelin.android.di

import app.base.presenter.BasePresenter
import app.base.presenter.TransactionPresenter
import app.data.repository.DataManager
import app.topup.directcharge.DirectChargeFragment
import app.topup.directcharge.DirectChargePresenter
import app.topup.directcharge.DirectChargeView
import app.ui.base.BaseView
import app.ui.purchase.packages.BuyPackageFragment
import app.ui.purchase.packages.PackagesView
import app.ui.purchase.packages.presenter.MvpPresenter
import app.ui.purchase.packages.presenter.PackagesPresenter
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.ui.vitrin.phone.MobileNetAndChargeActivity
import ir.mimelin.android.ui.vitrin.phone.internet.view.InternetChargeFragment
import ir.mimelin.android.utils.SchedulerProvider

/** The charge area's screens (and their fragments) that Dagger injects. */
@Module
abstract class ChargeBuilder {
    /**
     * The activity takes no module, so it cannot inject the tab presenters below; ChargeModule
     * lives only in the tabs' subcomponents.
     */
    @ContributesAndroidInjector
    abstract fun mobileNetAndChargeActivity(): MobileNetAndChargeActivity

    @ContributesAndroidInjector(modules = [ChargeModule::class])
    abstract fun directChargeFragment(): DirectChargeFragment

    @ContributesAndroidInjector(modules = [ChargeModule::class])
    abstract fun buyPackageFragment(): BuyPackageFragment

    /**
     * The internet tab also receives all three ChargeModule bindings, but Dagger builds only the
     * contract the tab actually injects.
     */
    @ContributesAndroidInjector(modules = [ChargeModule::class])
    abstract fun internetChargeFragment(): InternetChargeFragment
}

/** The presenters of the top-up, package and charge tabs. */
@Module
class ChargeModule {
    /**
     * Direct charge and the charge tab both bind TransactionPresenter, and only the view type
     * argument, DirectChargeView against BaseView, keeps the two keys apart.
     */
    @Provides
    fun provideDirectChargePresenter(presenter: DirectChargePresenter<DirectChargeView>): TransactionPresenter<DirectChargeView> = presenter

    /**
     * PackagesPresenter is bound as the packages package's MvpPresenter, not as a
     * TransactionPresenter.
     */
    @Provides
    fun providePackagesPresenter(presenter: PackagesPresenter<PackagesView>): MvpPresenter<PackagesView> = presenter

    /** The charge tab only buys: the payment path of BasePresenter is all it needs. */
    @Provides
    fun provideChargePresenter(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable):
        TransactionPresenter<BaseView> = BasePresenter(dataManager, schedulerProvider, compositeDisposable)
}
