/*
 * Dagger module that supplies FavoritesPresenterImpl, typed to FavoritesView, wherever a
 * FavoritesPresenter for that view is injected.
 */
package app.favorites.di

import app.favorites.presenter.FavoritesPresenter
import app.favorites.presenter.FavoritesPresenterImpl
import app.favorites.view.FavoritesView
import dagger.Module
import dagger.Provides

@Module
class FavoritesModule {
    @Provides
    fun providePresenter(presenter: FavoritesPresenterImpl<FavoritesView>): FavoritesPresenter<FavoritesView> = presenter
}
