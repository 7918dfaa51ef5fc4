/*
 * Declares a dagger.android injector for ListOfPersonFragment, with a nested factory type that
 * creates one for a given fragment instance.
 */
package app.flight.esterdad.listofperson;

import dagger.android.AndroidInjector;

import ir.mimelin.android.ui.evrato.flight.esterdad.list_of_person.ListOfPersonFragment;

public interface ListOfPersonFragmentSubcomponent extends AndroidInjector<ListOfPersonFragment> {
  interface ListOfPersonFragmentSubcomponentBuilder extends AndroidInjector.Factory<ListOfPersonFragment> {
  }
}
