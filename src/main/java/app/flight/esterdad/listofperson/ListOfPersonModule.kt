/*
 * Dagger module that supplies ListOfPersonPresenterProvider as the ListOfPersonPresenter of the
 * refund's passenger list, typed to ListOfPersonView.
 */
package app.flight.esterdad.listofperson

import dagger.Module
import dagger.Provides
import ir.mimelin.android.ui.evrato.flight.esterdad.list_of_person.ListOfPersonPresenter
import ir.mimelin.android.ui.evrato.flight.esterdad.list_of_person.ListOfPersonView

@Module
class ListOfPersonModule {
    @Provides
    fun provideFragmentInjector(presenter: ListOfPersonPresenterProvider<ListOfPersonView>): ListOfPersonPresenter<ListOfPersonView> = presenter
}
