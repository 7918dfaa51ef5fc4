/*
 * Hosts the healthy-insurance screens on a fragment-stack base activity. When the launching intent
 * asks for the main page, onCreate builds a HealthyView, loads HealthyMainFragment into the
 * container and records it in pageStack. pageStack holds the class names of the pages shown.
 * onBackPress pops it and closes the activity once nothing is left. The toolbar action icon routes
 * through the same back handling, and the Persian language is applied at creation and after each
 * configuration change.
 */
package ir.mimelin.android.ui.evrato.insurance.healthy

import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.helper.HorizontalAnimator
import ir.mimelin.android.ui.base.view.BaseFragmentationActivity
import ir.mimelin.android.ui.useful.FilterItemView
import ir.mimelin.android.ui.evrato.insurance.healthy.main.HealthyMainFragment
import java.util.Stack
import javax.inject.Inject

class HealthyActivity : BaseFragmentationActivity(), HasSupportFragmentInjector {
    private val createFilterItemFor: FilterItemView by lazy { createFilterItem() }
    private val pageActionLazy: Lazy<Int> = lazy { intent?.extras?.getInt(EXTRA_PAGE_ACTION) ?: 0 }
    private val pageAction: Int get() = pageActionLazy.value
    /**
     * Kept only in memory, so a recreated activity starts with an empty stack even if its
     * fragments were restored.
     */
    private val pageStack = Stack<String>()

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>
    lateinit var mView: HealthyView

    fun createFilterItem(): FilterItemView {
        return FilterItemView(this).apply {
            setValues(
                R.string.top_rate,
                "بهترین رتبه",
                R.drawable.ic_flash_circle,
                R.color.colorAccent
            )
        }
    }

    fun updateToolbar(titleRes: Int, iconRes: Int, animated: Boolean, animationFlag: Boolean) {
        if (animated) {
            mView.mToolbar.setAnimatedIcon(iconRes, animationFlag)
            mView.mToolbar.setAnimatedTitleRes(titleRes, animationFlag)
        } else {
            mView.mToolbar.setIcon(iconRes)
            mView.mToolbar.setTitle(titleRes)
        }
    }

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setAppLanguage("fa")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setAppLanguage("fa")
        mView = HealthyView(this)
        setContentView(mView)
        setFragmentAnimator(HorizontalAnimator())
        // Runs only when pageAction is 1 and no HealthyMainFragment exists yet, so a restored
        // fragment is not loaded twice. With any other pageAction, including the default 0, the
        // container stays empty and nothing is pushed.
        if (pageAction == ACTION_TO_MAIN_TOOLBAR && findFragment(HealthyMainFragment::class.java) == null) {
            loadRootFragment(R.id.container, HealthyMainFragment.newInstance())
            updateToolbar(R.string.healthy_insurance, iconRes = R.drawable.ic_structure, animated = true, animationFlag = false)
            pageStack.push(HealthyMainFragment::class.java.toString())
        }
        mView.mToolbar.setOnActionIconClickListener {
            onBackPress()
        }
    }

    override fun onBackPress() {
        super.onBackPress()
        // An empty stack here means no page was pushed in this instance, so back simply closes the
        // screen.
        if (pageStack.isEmpty()) {
            finish()
            return
        }
        // Example: with only the main page pushed, one back press pops it, leaves the stack empty
        // and finishes the activity.
        pageStack.pop()
        // Close the screen once no page is left on the stack
        when (if (pageStack.isEmpty()) "" else pageStack.peek()) {
            "" -> finish()
        }
    }

    companion object {
        private const val EXTRA_PAGE_ACTION = "extra_page_action"
        private const val ACTION_TO_MAIN_TOOLBAR = 1
    }
}
