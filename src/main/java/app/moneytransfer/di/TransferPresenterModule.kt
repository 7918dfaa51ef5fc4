/*
 * Binds concrete presenters to their MVP interfaces for Dagger, so injecting
 * TransferMvpPresenter<Any> or CardGuideMvpPresenter<Any> yields the @Inject-constructed
 * TransferPresenter or CardGuidePresenter, each with view type Any.
 */
package app.moneytransfer.di

import app.moneytransfer.di.cardguide.CardGuideMvpPresenter
import app.moneytransfer.di.cardguide.CardGuidePresenter
import app.moneytransfer.di.presenter.TransferMvpPresenter
import app.moneytransfer.di.presenter.TransferPresenter
import dagger.Module
import dagger.Provides

@Module
public class TransferPresenterModule {

    @Provides
    fun provideTransferPresenter(presenter: TransferPresenter<Any>): TransferMvpPresenter<Any> {
        return presenter
    }

    @Provides
    fun provideCardGuidePresenter(presenter: CardGuidePresenter<Any>): CardGuideMvpPresenter<Any> {
        return presenter
    }
}
