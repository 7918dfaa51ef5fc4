/*
 * Builds a three-tab cards screen: the sheba list at index 0, others' cards at 1 and the user's
 * own cards at 2. It then chooses the opening tab from the intent. A widget launch is handled
 * last, so its extra_position overrides the tab chosen from param_title. For card tabs it also
 * scrolls to the card named by extra_id.
 */
package ir.mimelin.android.ui.evrato.cards

import android.os.Bundle
import androidx.fragment.app.Fragment
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import app.card.model.DebitCard.CardOwnership
import ir.mimelin.android.ui.base.view.BaseTabedActivity
import app.cards.ui.list.CardListFragment as CardsFragment
import app.iban.cards.list.view.ShebaListFragment
import javax.inject.Inject

class CardsListActivity : BaseTabedActivity(), HasSupportFragmentInjector {
    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addFragmentWithTitleRes(ShebaListFragment.newInstance(), R.string.sheba_list_title)
        addFragmentWithTitleRes(CardsFragment.newInstance(CardOwnership.OTHER), R.string.others)
        addFragmentWithTitleRes(CardsFragment.newInstance(CardOwnership.ME), R.string.my_cards)
        setToolbarTitle(getString(R.string.cards_list))

        intent?.let {
            // A param_title equal to the transfer-to-sheba string resource opens tab 0. Anything
            // else, including no extra, opens my cards (tab 2).
            if (it.getIntExtra("param_title", 0) == R.string.transfer_to_sheba)
                setCurrentTab(0)
            else
                setCurrentTab(2)
        }

        // Launched from a widget click: open the requested tab and card
        if ("widget_click" == intent.action) {
            val extraId = intent.getStringExtra("extra_id")
            // With no extra_position, the widget path opens my cards at tab 2.
            val extraPosition = intent.getIntExtra("extra_position", 2)
            setCurrentTab(extraPosition)
            // Tab 0 holds the sheba list, not a card list, so the cast and scroll run only for
            // positive positions, which the add order above gives to card-list tabs.
            if (extraPosition > 0) {
                (getFragment(extraPosition) as CardsFragment).scrollToCard(extraId)
            }
        }
    }
}
