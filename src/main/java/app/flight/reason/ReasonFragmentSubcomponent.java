/*
 * Dagger AndroidInjector for ReasonFragment, plus a nested AndroidInjector.Factory type for
 * creating it.
 */
package app.flight.reason;

import dagger.android.AndroidInjector;
import ir.mimelin.android.ui.evrato.flight.esterdad.reason.ReasonFragment;

public interface ReasonFragmentSubcomponent extends AndroidInjector<ReasonFragment> {

    interface ReasonFragmentSubcomponentBuilder extends AndroidInjector.Factory<ReasonFragment> {
    }
}
