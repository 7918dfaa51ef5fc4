/*
 * Builds the app's root graph. Base comes in through the builder, AppModule binds the shared
 * services, and each builder module adds screen subcomponents that inherit these singletons.
 */
package ir.mimelin.android.di

import dagger.BindsInstance
import dagger.Component
import dagger.android.support.AndroidSupportInjectionModule
import ir.mimelin.android.Base
import javax.inject.Singleton

@Singleton
@Component(
    modules = [
        AndroidSupportInjectionModule::class, AppModule::class, ActivityBuilder::class,
        AuthBuilder::class, MainBuilder::class, MessagesBuilder::class, LockBuilder::class, ProfileBuilder::class,
        CardsBuilder::class, BillsBuilder::class, ChargeBuilder::class, InsuranceBuilder::class, FlightBuilder::class,
        CharityBuilder::class
    ]
)
interface AppComponent {
    fun inject(app: Base)

    @Component.Builder
    interface Builder {
        // build() fails until this is called, because Base is what provideContext returns.
        @BindsInstance
        fun application(app: Base): Builder

        fun build(): AppComponent
    }
}
