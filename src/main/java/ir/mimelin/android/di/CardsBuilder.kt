/*
 * Registers the card, sheba and transfer screens with Dagger, each in its own subcomponent of
 * AppComponent with the presenter module named beside it. CardTransferModule is installed twice,
 * in MoneyTransferActivity's subcomponent and in CardTransferFragment's, and each copy lives in
 * the subcomponent it was built for.
 */
package ir.mimelin.android.di

import app.cards.presenters.DebitCardPresenterProvider
import app.cards.presenters.defaultcard.DefaultCardPresenterProvider
import app.cards.ui.list.CardListFragment
import app.cardtransfer.CardTransferModule
import app.cardtransfer.ui.CardTransferFragment
import app.iban.cards.PresenterWrapper
import app.iban.cards.add.AddPresenterWrapper
import app.iban.cards.list.view.ShebaListFragment
import app.moneytransfer.di.TransferPresenterModule
import dagger.Module
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.ui.evrato.cards.CardsListActivity
import ir.mimelin.android.ui.evrato.cards.cards.add.view.AddCardActivity
import ir.mimelin.android.ui.evrato.cards.sheba.add.view.AddShebaActivity
import ir.mimelin.android.ui.evrato.moneytransfer.tosan.TosanActivity
import ir.mimelin.android.ui.evrato.moneytransfer.tosan.info.TosanInfoFragment
import ir.mimelin.android.ui.evrato.moneytransfer.tosan.verification.TosanVerificationFragment
import ir.mimelin.android.ui.evrato.moneytransfer.view.MoneyTransferActivity

/** The cards area's screens (and their fragments) that Dagger injects. */
@Module
abstract class CardsBuilder {
    @ContributesAndroidInjector
    abstract fun cardsListActivity(): CardsListActivity

    @ContributesAndroidInjector(modules = [DebitCardPresenterProvider::class])
    abstract fun cardListFragment(): CardListFragment

    /**
     * The sheba list and the add-sheba activity take the two wrappers from the iban package.
     */
    @ContributesAndroidInjector(modules = [PresenterWrapper::class])
    abstract fun shebaListFragment(): ShebaListFragment

    /**
     * The add-card activity takes the default-card presenter provider, not the list's
     * DebitCardPresenterProvider.
     */
    @ContributesAndroidInjector(modules = [DefaultCardPresenterProvider::class])
    abstract fun addCardActivity(): AddCardActivity

    @ContributesAndroidInjector(modules = [AddPresenterWrapper::class])
    abstract fun addShebaActivity(): AddShebaActivity

    @ContributesAndroidInjector(modules = [CardTransferModule::class])
    abstract fun moneyTransferActivity(): MoneyTransferActivity

    @ContributesAndroidInjector(modules = [CardTransferModule::class])
    abstract fun cardTransferFragment(): CardTransferFragment

    @ContributesAndroidInjector
    abstract fun tosanActivity(): TosanActivity

    /**
     * Tosan's info and verification pages both take TransferPresenterModule, and each page gets
     * its own copy of those bindings.
     */
    @ContributesAndroidInjector(modules = [TransferPresenterModule::class])
    abstract fun tosanInfoFragment(): TosanInfoFragment

    @ContributesAndroidInjector(modules = [TransferPresenterModule::class])
    abstract fun tosanVerificationFragment(): TosanVerificationFragment
}
