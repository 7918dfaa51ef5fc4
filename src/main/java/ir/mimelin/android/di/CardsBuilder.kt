package ir.mimelin.android.di

import app.iban.cards.add.AddPresenterWrapper
import dagger.Module
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.ui.evrato.cards.sheba.add.view.AddShebaActivity

/** The cards area's screens (and their fragments) that Dagger injects. */
@Module
abstract class CardsBuilder {
    @ContributesAndroidInjector(modules = [AddPresenterWrapper::class])
    abstract fun addShebaActivity(): AddShebaActivity
}
