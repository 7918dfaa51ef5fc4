/*
 * Writes a ListOfPersonPresenter into a ListOfPersonFragment's presenter field through one static
 * method. The value is stored unchecked, so a null presenter is assigned as is.
 */
package app.flight.esterdad.listofperson;

import ir.mimelin.android.ui.evrato.flight.esterdad.list_of_person.ListOfPersonFragment;
import ir.mimelin.android.ui.evrato.flight.esterdad.list_of_person.ListOfPersonPresenter;
import ir.mimelin.android.ui.evrato.flight.esterdad.list_of_person.ListOfPersonView;

public final class ListOfPersonFragmentInjector {
  public static void injectFragmentInjector(ListOfPersonFragment instance,
      ListOfPersonPresenter<ListOfPersonView> presenter) {
    instance.presenter = presenter;
  }
}
