/*
 * Dagger module that binds EsterdadActivityProvider as the refund host's ActivityInjector, with
 * its view type left as Any.
 */
package app.flight.esterdad

import dagger.Module
import dagger.Provides
import ir.mimelin.android.ui.evrato.flight.esterdad.ActivityInjector

@Module
class EsterdadModule {
    @Provides
    fun provideActivityInjector(presenter: EsterdadActivityProvider<Any>): ActivityInjector<Any> = presenter
}
