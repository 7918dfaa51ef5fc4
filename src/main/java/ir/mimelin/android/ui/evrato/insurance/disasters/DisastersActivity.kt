/*
 * Hosts the disasters-insurance flow. onCreate builds a DisastersView, puts a navigation host
 * fragment for the disaster_insurance_navigation graph into the view's container, and sets the
 * toolbar's title and icon. Later toolbar changes go through updateToolbar. The toolbar's action
 * icon triggers platform back handling, and onSupportNavigateUp asks the navigation controller to
 * go up. The Persian language is applied at creation and again after every configuration change.
 */
package ir.mimelin.android.ui.evrato.insurance.disasters

import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.useful.FilterItemView
import java.util.Stack
import javax.inject.Inject

class DisastersActivity : BaseActivity(), HasSupportFragmentInjector {
    private val createFilterItemFor: FilterItemView by lazy { createFilterItem() }
    /**
     * Read once, on first access. Falls back to 0 when the activity has no intent, no extras or no
     * such key.
     */
    private val pageActionLazy: Lazy<Int> = lazy { intent?.extras?.getInt(EXTRA_PAGE_ACTION) ?: 0 }
    private val pageAction: Int get() = pageActionLazy.value
    private val pageStack = Stack<String>()
    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>
    lateinit var mView: DisastersView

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

    /**
     * When animated is set, animationFlag is passed to both the icon animation and the title
     * animation; otherwise both values are applied at once and animationFlag is ignored.
     */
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
        mView = DisastersView(this)
        setContentView(mView)

        // navHostFragment is lateinit, so it must be assigned here before onSupportNavigateUp
        // runs; reading it earlier throws.
        navHostFragment = NavHostFragment.create(R.navigation.disaster_insurance_navigation)

        supportFragmentManager.beginTransaction().apply {
            // mContainer carries R.id.container and sits below the toolbar, so the graph's screens
            // fill the area under it.
            replace(mView.mContainer.id, navHostFragment, "nav_host_fragment")
        }.commit()

        updateToolbar(R.string.disasters_insurance, iconRes = R.drawable.ic_structure, animated = true, animationFlag = false)

        mView.mToolbar.setOnActionIconClickListener {
            onBackPressed()
        }
    }

    lateinit var navHostFragment: NavHostFragment
    override fun onSupportNavigateUp(): Boolean {
        // The controller is looked up through the host fragment's id, which is the id of the
        // container it was placed in.
        val navController = Navigation.findNavController(this, navHostFragment.id)
        return navController.navigateUp()
    }

    companion object {
        private const val EXTRA_PAGE_ACTION = "extra_page_action"
    }
}
