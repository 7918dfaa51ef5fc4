/*
 * Dagger module binding the others presenter interface to its injectable implementation, typed for
 * OthersView.
 */
package app.others.di

import app.others.presenter.OthersPresenter
import app.others.presenter.OthersPresenterImpl
import app.others.view.OthersView
import dagger.Module
import dagger.Provides

@Module
class OthersModule {
    @Provides
    fun providePresenter(presenter: OthersPresenterImpl<OthersView>): OthersPresenter<OthersView> =
        presenter
}
