package ir.mimelin.android.di

import dagger.Module
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.service.AppFirebaseMessagingService

/** The messages area's screens (and their fragments) that Dagger injects. */
@Module
abstract class MessagesBuilder {
    @ContributesAndroidInjector
    abstract fun appFirebaseMessagingService(): AppFirebaseMessagingService
}
