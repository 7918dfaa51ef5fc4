/*
 * Dagger module that exposes ReasonPresenter, with view type Any, as a plain BasePresenter for the
 * reason page.
 */
package app.flight.reason

import app.base.presenter.BasePresenter
import dagger.Module
import dagger.Provides

@Module
class ReasonFragmentModule {
    @Provides
    fun providePresenter(presenter: ReasonPresenter<Any>): BasePresenter<Any> = presenter
}
