/*
 * Supplies the fragment's presenter. get fetches a ListOfPersonPresenterProvider from the held
 * Provider and passes it, with the module, to provideFragmentInjector, which returns whatever the
 * module's method returns after a null check.
 */
package app.flight.esterdad.listofperson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ir.mimelin.android.ui.evrato.flight.esterdad.list_of_person.ListOfPersonPresenter;
import ir.mimelin.android.ui.evrato.flight.esterdad.list_of_person.ListOfPersonView;

import javax.inject.Provider;

public final class ListOfPersonProvider implements Factory<ListOfPersonPresenter<ListOfPersonView>> {
  /**
   * The module and Provider are fixed at construction. Neither is null-checked, so a null one
   * fails only when get runs.
   */
  private final ListOfPersonModule module;

  private final Provider<ListOfPersonPresenterProvider<ListOfPersonView>> injectorFactoryProvider;

  public ListOfPersonProvider(ListOfPersonModule module,
      Provider<ListOfPersonPresenterProvider<ListOfPersonView>> injectorFactoryProvider) {
    this.module = module;
    this.injectorFactoryProvider = injectorFactoryProvider;
  }

  /**
   * Returns the presenter provided by the module for the given injectorFactory.
   */
  public static ListOfPersonPresenter<ListOfPersonView> provideFragmentInjector(
      ListOfPersonModule instance, ListOfPersonPresenterProvider<ListOfPersonView> injectorFactory) {
    // A null result fails here with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideFragmentInjector(injectorFactory),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ListOfPersonPresenter<ListOfPersonView> get() {
    // The Provider is queried on each call, so reuse of instances is up to its scoping.
    return provideFragmentInjector(module, injectorFactoryProvider.get());
  }
}
