/*
 * Shows a tabbed screen with one activation tab for each charity. onCreate attaches the presenter,
 * sets the title from "param_title" or a default, and asks for charities only when a "param_key"
 * extra is present. The presenter answers through showCharitiesWithPayments, which links each
 * charity to its recurring payment before the charity's tab is created.
 */
package ir.mimelin.android.ui.evrato.charity.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import app.model.charity.Charity
import app.model.charity.CharityModel
import ir.mimelin.android.ui.base.view.BaseTabedActivity
import app.charity.activation.ui.CharityActivationFragment
import ir.mimelin.android.ui.evrato.charity.presenter.CharityPresenter

class CharityActivity : BaseTabedActivity(), HasSupportFragmentInjector, CharityView {

    @javax.inject.Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    @javax.inject.Inject
    lateinit var mPresenter: CharityPresenter<CharityView>


    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector

    /**
     * Checks every payment against each charity by id; when several payments match, the last one
     * wins, and a charity with no match keeps its current continuousPayment. Tabs are added in
     * list order, each titled by the charity's title.
     */
    override fun showCharitiesWithPayments(charities: ArrayList<Charity>, recurrentPayments: ArrayList<CharityModel>) {
        charities.forEach {
            if (recurrentPayments.size > 0) {
                recurrentPayments.forEach { subs ->
                    val info = subs.charityInfo
                    val id = info?.charity?.id
                    if (id == it.id)
                        it.continuousPayment = subs
                }
            }

            addFragment(CharityActivationFragment.newInstance(it, "EXTRAS_CHARITY"), it.title)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter.attachView(this)
        intent?.let {
            setToolbarTitle(it.getStringExtra("param_title")
                    ?: getString(R.string.charity))

            if (it.hasExtra("param_key"))
                // The "" fallback only satisfies the non-null parameter, since the extra is known
                // to be present.
                mPresenter.loadCharities(it.getStringExtra("param_key") ?: "")

        }
    }
}
