/*
 * Gives Dagger the services presenter, for any view type, as its contract.
 */
package app.ui.evrato.services

import dagger.Module
import dagger.Provides

@Module
class ServicesModule {
    @Provides
    fun providePresenter(presenter: ServicesPresenter<Any>): ServicesContract<Any> = presenter
}
