/*
 * Dagger module that binds two presenter interfaces to concrete classes, so the card transfer
 * fragment's injected CardTransferPresenter<Any> receives the implementation Dagger builds.
 */
package app.cardtransfer

import app.cardtransfer.presenter.CardTransferPresenter
import app.cardtransfer.presenter.CardTransferPresenterImpl
import app.moneytransfer.verify.VerifyPaymentMvpPresenter
import app.moneytransfer.verify.VerifyPaymentPresenter
import app.moneytransfer.view.TransferView
import dagger.Module
import dagger.Provides

@Module
class CardTransferModule {

  /**
   * Exposes the generic verify-payment presenter under its MVP interface, typed to TransferView.
   */
  @Provides
  fun providePresenter(presenter: VerifyPaymentPresenter<TransferView>): VerifyPaymentMvpPresenter<TransferView> = presenter

  /** The card-to-card summary's presenter. */
  @Provides
  fun provideCardTransferPresenter(presenter: CardTransferPresenterImpl<Any>): CardTransferPresenter<Any> = presenter
}
