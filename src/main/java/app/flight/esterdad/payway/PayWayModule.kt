/*
 * Dagger module that supplies PayWayViewModelFactoryProvider, with view type Any, as the pay-way
 * presenter.
 */
package app.flight.esterdad.payway

import dagger.Module
import dagger.Provides

@Module
class PayWayModule {
    @Provides
    fun provideFragmentInjector(presenter: PayWayViewModelFactoryProvider<Any>): PayWayViewModelFactory<Any> = presenter
}
