/*
 * Hosts the personal insurance screen in a fragmentation-based activity, using a PersonalView for
 * the toolbar and the fragment container. The "fa" language is applied both on create and after
 * every configuration change. When the intent carries extra_page_action equal to 1,
 * PersonalBox3Fragment becomes the root fragment. A stack of fragment class names records what was
 * loaded here, and the toolbar's action icon and back presses both go through
 * onBackPressedSupport, which pops that stack and finishes once it is empty.
 */
package ir.mimelin.android.ui.evrato.insurance.personal

import android.content.res.Configuration
import android.os.Bundle

import androidx.fragment.app.Fragment

import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector

import ir.mimelin.android.R
import ir.mimelin.android.helper.HorizontalAnimator
import ir.mimelin.android.ui.base.view.BaseFragmentationActivity
import ir.mimelin.android.ui.useful.FilterItemView
import ir.mimelin.android.widget.CustomToolbar

import java.util.Stack

import javax.inject.Inject

class PersonalActivity : BaseFragmentationActivity(), HasSupportFragmentInjector {
    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>
    override fun supportFragmentInjector() = fragmentDispatchingAndroidInjector

    private lateinit var mView: PersonalView
    private val backStack = Stack<String>()
    /**
     * Read on first access. A missing intent, missing extras or missing key all give 0, and 0
     * loads no root fragment in onCreate.
     */
    private val pageAction by lazy { intent?.extras?.getInt("extra_page_action") ?: 0 }
    private val filterItem by lazy { createFilterItem() }

    private fun createFilterItem() = FilterItemView(this).apply { setValues(R.string.title_insurance_personal, "بهترین رتبه", 2131231295, R.color.text_blue) }

    /**
     * Reapplies "fa" after super has handled the new configuration, so the language set in
     * onCreate is restored after the change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setAppLanguage("fa")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setAppLanguage("fa")
        mView = PersonalView(this)
        setContentView(mView)

        setFragmentAnimator(HorizontalAnimator())

        if (pageAction == 1) {
            // Skips loading when the fragment manager already holds PersonalBox3Fragment, as after
            // recreation. In that case backStack stays empty, so the next back press finishes the
            // activity.
            if (findFragment(PersonalBox3Fragment::class.java) == null) {
                loadRootFragment(R.id.container, PersonalBox3Fragment.newInstance())
                updateToolbar(R.string.insurance_box3, R.drawable.ic_close, true, false)
                backStack.push(PersonalBox3Fragment::class.java.toString())
            }
        }

        mView.mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
            override fun onActionClick() {
                onBackPressedSupport()
            }
        })
    }

    /**
     * With animate true the animated setters get the back flag. With animate false the icon and
     * title are set directly and back is ignored.
     */
    fun updateToolbar(titleRes: Int, iconRes: Int, animate: Boolean, back: Boolean) {
        if (animate) {
            mView.mToolbar.setAnimatedIcon(iconRes, back)
            mView.mToolbar.setAnimatedTitleRes(titleRes, back)
        } else {
            mView.mToolbar.setIcon(iconRes)
            mView.mToolbar.setTitle(titleRes)
        }
    }

    /**
     * super runs first so the fragmentation base handles its own fragment pop. The stack then
     * decides whether to finish: for a stack of [Box3], pop leaves it empty, second becomes "" and
     * the activity finishes. With two entries, one remains, second is a class name that never
     * equals "", and the activity stays open.
     */
    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        if (backStack.empty()) {
            finish()
            return
        }
        backStack.pop()
        val second = if (backStack.isEmpty()) "" else backStack.peek()
        when (second) {
            "" -> finish()
        }
    }
}
