package ir.mimelin.android.ui.evrato.flight.esterdad

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import app.ui.base.BaseView
import ir.mimelin.android.widget.CustomToolbar
import javax.inject.Inject
import org.jetbrains.anko.textColor

class EsterdadActivity : BaseActivity(), BaseView, HasSupportFragmentInjector {

    private lateinit var refundNativationController: NavController

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    @Inject
    lateinit var presenter: ActivityInjector<Any>

    /**
     * Fragments in the refund graph that inject themselves through Dagger's support injection get
     * their injector from this dispatcher.
     */
    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    // Leaves the activity from the success screen, otherwise steps back in the refund flow
    override fun onBackPressed() {
        // A null current destination does not match success, so it also falls through to
        // navigateUp.
        if (refundNativationController.currentDestination?.id != R.id.resultRefunfFragment) {
            if (!refundNativationController.navigateUp()) finish()
        }
        else finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must exist before setupToolbar looks up the nav host fragment and the
        // toolbar.
        setContentView(R.layout.activity_esterdad)
        presenter.attachView(this)
        setupToolbar()
    }

    private fun setupToolbar() {
        refundNativationController = Navigation.findNavController(this, R.id.navHostRefund)
        findViewById<CustomToolbar>(R.id.esterdadToolbar).setIcon(R.drawable.ic_back_arrow)
        findViewById<CustomToolbar>(R.id.esterdadToolbar).setTitle(getString(R.string.label_my_tickets))
        findViewById<CustomToolbar>(R.id.esterdadToolbar).setBackgroundColor(resources.getColor(R.color.colorPrimary))
        // The toolbar action goes through onBackPressed, so it follows the same step-back or
        // finish rule.
        findViewById<CustomToolbar>(R.id.esterdadToolbar).setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })

        // Updates the step indicator and toolbar for each refund screen
        refundNativationController.addOnDestinationChangedListener { _, destination, _ ->
            when (destination.id) {
                R.id.resultRefunfFragment -> {
                    // Only hides the step indicator; the toolbar title and icon keep whatever the
                    // previous destination set.
                    findViewById<ConstraintLayout>(R.id.refundFlow).visibility = View.GONE

                }
                R.id.reasonFragment -> {
                    findViewById<ConstraintLayout>(R.id.refundFlow).visibility = View.VISIBLE
                    // This screen colours tvRefundAmount white, the pay screen colours it primary
                    // dark, and the info screen leaves it as it was.
                    findViewById<AppCompatTextView>(R.id.tvRefundAmount).textColor = ContextCompat.getColor(this@EsterdadActivity, R.color.ic_white)
                    findViewById<AppCompatTextView>(R.id.tvPayWay).textColor = ContextCompat.getColor(this@EsterdadActivity, R.color.colorPrimaryDark)
                    findViewById<AppCompatImageView>(R.id.img_two).setImageDrawable(ContextCompat.getDrawable(this@EsterdadActivity, R.drawable.rounded_circle_primary_color_element))
                    findViewById<AppCompatImageView>(R.id.line_one).setImageDrawable(ContextCompat.getDrawable(this@EsterdadActivity, R.drawable.rounded_rect_primary_color))
                    findViewById<CustomToolbar>(R.id.esterdadToolbar).setTitle(getString(R.string.label_esterdad_my_ticket))
                    findViewById<AppCompatImageView>(R.id.img_three).setImageDrawable(ContextCompat.getDrawable(this@EsterdadActivity, R.drawable.ic_circle_with_border_primary))
                    findViewById<AppCompatImageView>(R.id.line_two).setImageDrawable(ContextCompat.getDrawable(this@EsterdadActivity, R.drawable.rounded_rect_with_border))
                }
                // Here img_three and line_two use the filled and primary styles, while the form
                // and pay screens use the bordered ones.
                R.id.listOfPersonFragment -> {
                    findViewById<ConstraintLayout>(R.id.refundFlow).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tvPayWay).textColor = ContextCompat.getColor(this@EsterdadActivity, R.color.ic_white)
                    findViewById<CustomToolbar>(R.id.esterdadToolbar).setTitle(getString(R.string.label_esterdad_my_ticket))
                    findViewById<AppCompatImageView>(R.id.img_two).setImageDrawable(ContextCompat.getDrawable(this@EsterdadActivity, R.drawable.rounded_circle_primary_color_element))
                    findViewById<AppCompatImageView>(R.id.line_one).setImageDrawable(ContextCompat.getDrawable(this@EsterdadActivity, R.drawable.rounded_rect_primary_color))
                    findViewById<AppCompatImageView>(R.id.img_three).setImageDrawable(ContextCompat.getDrawable(this@EsterdadActivity, R.drawable.ic_circle_primary_filled))
                    findViewById<AppCompatImageView>(R.id.line_two).setImageDrawable(ContextCompat.getDrawable(this@EsterdadActivity, R.drawable.rounded_rect_primary_color))
                }
                R.id.payWayFragment -> {
                    findViewById<ConstraintLayout>(R.id.refundFlow).visibility = View.VISIBLE
                    findViewById<CustomToolbar>(R.id.esterdadToolbar).setTitle(getString(R.string.label_esterdad_my_ticket))
                    // Only the pay screen puts a check on img_two; the form and info screens
                    // restore the circle.
                    findViewById<AppCompatImageView>(R.id.img_two).setImageDrawable(ContextCompat.getDrawable(this@EsterdadActivity, R.drawable.ic_check))
                    findViewById<AppCompatImageView>(R.id.line_one).setImageDrawable(ContextCompat.getDrawable(this@EsterdadActivity, R.drawable.rounded_rect_with_border))
                    findViewById<AppCompatImageView>(R.id.img_three).setImageDrawable(ContextCompat.getDrawable(this@EsterdadActivity, R.drawable.ic_circle_with_border_primary))
                    findViewById<AppCompatImageView>(R.id.line_two).setImageDrawable(ContextCompat.getDrawable(this@EsterdadActivity, R.drawable.rounded_rect_with_border))
                    findViewById<AppCompatTextView>(R.id.tvRefundAmount).textColor = ContextCompat.getColor(this@EsterdadActivity, R.color.colorPrimaryDark)
                    findViewById<AppCompatTextView>(R.id.tvPayWay).textColor = ContextCompat.getColor(this@EsterdadActivity, R.color.colorPrimaryDark)
                }
                R.id.myTicketFragment -> {

                    findViewById<ConstraintLayout>(R.id.refundFlow).visibility = View.VISIBLE
                    findViewById<CustomToolbar>(R.id.esterdadToolbar).setTitle(getString(R.string.label_esterdad_my_ticket))
                    // Only this destination clears the toolbar icon; setupToolbar sets it once and
                    // no other branch sets it again.
                    findViewById<CustomToolbar>(R.id.esterdadToolbar).setIcon(null)

                }
            }
        }
    }

    override fun onDestroy() {
        // onDestroy also runs when the activity is recreated, such as on rotation, unless the
        // manifest handles that change, so this is not limited to the user leaving.
        presenter.detachView()
        super.onDestroy()
    }

}
