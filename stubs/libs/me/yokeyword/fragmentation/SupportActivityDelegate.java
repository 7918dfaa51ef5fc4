// Stand-in for Fragmentation (me.yokeyword:fragmentation, not served by Maven Central): only the members this app calls.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Keeps a stack of fragments on the activity's support FragmentManager: the root is added to a container,
 * each start adds the next fragment to the same container over the hidden top one, and every step is a
 * back-stack entry, so back pops one fragment and finishes the activity at the root.
 */
public class SupportActivityDelegate {
    private final ISupportActivity support;
    private final FragmentActivity activity;
    private FragmentAnimator fragmentAnimator;

    public SupportActivityDelegate(ISupportActivity support) {
        if (!(support instanceof FragmentActivity)) {
            throw new RuntimeException(support.getClass().getSimpleName() + " must extend FragmentActivity");
        }
        this.support = support;
        this.activity = (FragmentActivity) support;
    }

    public void onCreate(Bundle savedInstanceState) {
        fragmentAnimator = support.onCreateFragmentAnimator();
    }

    /** Nothing to finish after creation in this stand-in. */
    public void onPostCreate(Bundle savedInstanceState) {
    }

    /** Nothing to release in this stand-in. */
    public void onDestroy() {
    }

    public FragmentAnimator getFragmentAnimator() {
        return fragmentAnimator;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        this.fragmentAnimator = fragmentAnimator;
    }

    /** The animator used until the activity sets one: no animations. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    /** Touches are never held back: transactions here are not animated by the delegate itself. */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public void onBackPressed() {
        support.onBackPressedSupport();
    }

    /** Pops the top fragment, or finishes the activity when only the root is left. */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(activity);
        }
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment fragment = (Fragment) toFragment;
        String tag = fragment.getClass().getName();
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /** Adds the fragment over the current top one, in the top one's container. */
    public void start(ISupportFragment toFragment) {
        Fragment from = (Fragment) SupportHelper.getTopFragment(getSupportFragmentManager());
        if (from == null) {
            throw new IllegalStateException("start() needs a root fragment: call loadRootFragment() first");
        }
        Fragment fragment = (Fragment) toFragment;
        String tag = fragment.getClass().getName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragmentAnimator != null) {
            transaction.setCustomAnimations(fragmentAnimator.getEnter(), fragmentAnimator.getExit(),
                    fragmentAnimator.getPopEnter(), fragmentAnimator.getPopExit());
        }
        transaction.add(from.getId(), fragment, tag)
                .hide(from)
                .addToBackStack(tag)
                .commit();
    }

    private void pop() {
        getSupportFragmentManager().popBackStack();
    }

    private FragmentManager getSupportFragmentManager() {
        return activity.getSupportFragmentManager();
    }
}
