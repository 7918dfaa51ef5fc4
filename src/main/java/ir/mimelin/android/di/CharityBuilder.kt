/*
 * Registers the charity activity and its activation page with Dagger; both install CharityModule,
 * which binds each presenter implementation under its contract.
 */
package ir.mimelin.android.di

import app.charity.activation.ui.ActivationView
import app.charity.activation.ui.CharityActivationFragment
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.ui.charity.tabs.activation.presenter.CharityActivationPresenter
import ir.mimelin.android.ui.charity.tabs.activation.presenter.CharityActivationPresenterImpl
import ir.mimelin.android.ui.evrato.charity.presenter.CharityPresenter
import ir.mimelin.android.ui.evrato.charity.presenter.CharityPresenterImpl
import ir.mimelin.android.ui.evrato.charity.view.CharityActivity
import ir.mimelin.android.ui.evrato.charity.view.CharityView

/** The charity area's screens (and their fragments) that Dagger injects. */
@Module
abstract class CharityBuilder {
    /**
     * The activity's subcomponent also holds the activation binding, and the page's holds the
     * charity one, but each screen builds only what it injects.
     */
    @ContributesAndroidInjector(modules = [CharityModule::class])
    abstract fun charityActivity(): CharityActivity

    @ContributesAndroidInjector(modules = [CharityModule::class])
    abstract fun charityActivationFragment(): CharityActivationFragment
}

/** The presenters of the charity screen and of each charity's page. */
@Module
class CharityModule {
    /**
     * The binding is unscoped, so each injection builds a new CharityPresenterImpl.
     */
    @Provides
    fun provideCharityPresenter(presenter: CharityPresenterImpl<CharityView>): CharityPresenter<CharityView> = presenter

    /**
     * The contract comes from the ui.charity package and the view from app.charity; these type
     * arguments must match what the fragment injects.
     */
    @Provides
    fun provideActivationPresenter(presenter: CharityActivationPresenterImpl<ActivationView>): CharityActivationPresenter<ActivationView> = presenter
}
