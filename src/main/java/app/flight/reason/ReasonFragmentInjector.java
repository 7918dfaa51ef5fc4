/*
 * Assigns the given BasePresenter to the fragment's viewModelFactory field, replacing whatever it
 * held before.
 */
package app.flight.reason;

import app.base.presenter.BasePresenter;
import ir.mimelin.android.ui.evrato.flight.esterdad.reason.ReasonFragment;

public final class ReasonFragmentInjector {
    public static void injectMembers(ReasonFragment reasonFragment, BasePresenter<Object> basePresenter) {
        reasonFragment.viewModelFactory = basePresenter;
    }
}
