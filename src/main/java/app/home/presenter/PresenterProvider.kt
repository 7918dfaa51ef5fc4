/*
 * Dagger module that serves the injected home presenter implementation wherever the home presenter
 * interface is requested.
 */
package app.home.presenter

import app.home.presenter.impl.HomePresenter
import app.home.presenter.impl.HomePresenterImpl
import app.home.view.HomeView
import dagger.Module
import dagger.Provides

@Module
class PresenterProvider {
    @Provides
    fun providePresenter(presenter: HomePresenterImpl<HomeView>)
            : HomePresenter<HomeView> = presenter
}
