/*
 * Registers the messages and transactions fragments, the message activity and the Firebase
 * messaging service with Dagger's Android injection. Each method yields a subcomponent for its
 * return type that holds just its listed modules.
 */
package ir.mimelin.android.di

import app.main.core.ui.transactions.presenter.TransactionsModule
import app.messages.di.MessagesModule
import dagger.Module
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.service.AppFirebaseMessagingService
import ir.mimelin.android.ui.messages.view.MessagesFragment
import ir.mimelin.android.ui.messages.view.ShowMessageActivity
import ir.mimelin.android.ui.transactions.view.TransactionsFragment

/** The messages area's screens (and their fragments) that Dagger injects. */
@Module
abstract class MessagesBuilder {
    @ContributesAndroidInjector(modules = [MessagesModule::class])
    abstract fun messagesFragment(): MessagesFragment

    @ContributesAndroidInjector(modules = [TransactionsModule::class])
    abstract fun transactionsFragment(): TransactionsFragment

    /**
     * This method and the next list no module, so they get only the parent component's bindings.
     */
    @ContributesAndroidInjector
    abstract fun showMessageActivity(): ShowMessageActivity

    @ContributesAndroidInjector
    abstract fun appFirebaseMessagingService(): AppFirebaseMessagingService
}
