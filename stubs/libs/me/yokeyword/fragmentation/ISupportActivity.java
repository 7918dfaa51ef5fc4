// Stand-in for Fragmentation (me.yokeyword:fragmentation, not served by Maven Central): only the members this app calls.
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/** An activity that hosts a stack of {@link ISupportFragment}s through a {@link SupportActivityDelegate}. */
public interface ISupportActivity {

    SupportActivityDelegate getSupportDelegate();

    FragmentAnimator getFragmentAnimator();

    void setFragmentAnimator(FragmentAnimator fragmentAnimator);

    FragmentAnimator onCreateFragmentAnimator();

    /** Called by the delegate on back when no fragment consumed it. */
    void onBackPressedSupport();
}
