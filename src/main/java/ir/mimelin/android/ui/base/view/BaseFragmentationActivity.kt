/*
 * Gives activities a fragment back stack by forwarding lifecycle, touch and back events to one
 * SupportActivityDelegate held for the activity's lifetime. That delegate is the shared state
 * behind most methods here. The lifecycle overrides call it after super in onCreate and
 * onPostCreate, so it sees an activity that is already set up. In onDestroy it runs before super,
 * so it tears down while the activity still exists. The lookup helpers skip the delegate and query
 * supportFragmentManager directly.
 */
package ir.mimelin.android.ui.base.view

import android.os.Bundle
import android.view.MotionEvent
import me.yokeyword.fragmentation.ISupportActivity
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportActivityDelegate
import me.yokeyword.fragmentation.SupportHelper
import me.yokeyword.fragmentation.anim.FragmentAnimator

/**
 * This is the base Activity with fragments.
 */
abstract class BaseFragmentationActivity : BaseActivity(), ISupportActivity {
    /**
     * Created at construction with this activity; every forwarding method below uses this same
     * instance.
     */
    private val fragmentationDelegate: SupportActivityDelegate = SupportActivityDelegate(this)

    fun <T : ISupportFragment> findFragment(fragmentClass: Class<T>): T? {
        return SupportHelper.findFragment(supportFragmentManager, fragmentClass)
    }

    override fun getSupportDelegate(): SupportActivityDelegate = fragmentationDelegate

    override fun getFragmentAnimator(): FragmentAnimator? = fragmentationDelegate.getFragmentAnimator()

    fun getTopFragment(): ISupportFragment? {
        return SupportHelper.getTopFragment(supportFragmentManager)
    }

    fun loadRootFragment(i: Int, toFragment: ISupportFragment) {
        fragmentationDelegate.loadRootFragment(i, toFragment)
    }

    override fun setFragmentAnimator(animator: FragmentAnimator?) {
        fragmentationDelegate.setFragmentAnimator(animator)
    }

    fun startFragment(toFragment: ISupportFragment) {
        fragmentationDelegate.start(toFragment)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The delegate sees each touch first; the activity's normal dispatch runs only when the
        // delegate returns false.
        return fragmentationDelegate.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        // super is not called, so the back key is handled only through the delegate.
        fragmentationDelegate.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentationDelegate.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        fragmentationDelegate.onDestroy()
        super.onDestroy()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        fragmentationDelegate.onPostCreate(savedInstanceState)
    }

    override fun onBackPressedSupport() {
        fragmentationDelegate.onBackPressedSupport()
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator? = fragmentationDelegate.onCreateFragmentAnimator()

    /** Pops the top fragment, or finishes at the root; screens that track their pages override it. */
    open fun onBackPressed2() {
        // Makes the same delegate call as onBackPressedSupport, so subclasses can change it
        // without touching the interface method.
        fragmentationDelegate.onBackPressedSupport()
    }
}
