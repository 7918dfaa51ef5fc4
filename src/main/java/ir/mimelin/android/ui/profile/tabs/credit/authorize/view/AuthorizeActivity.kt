/*
 * Shows the user's identity-verification status and offers two help pages. onCreate attaches the
 * presenter and runs initToolbar, which styles the toolbar, asks the presenter to load content and
 * sets up the two help buttons. The presenter reports back through showVerificationStatus, which
 * maps each status to one private method. That method shows or hides the explanation, example,
 * send-document and status cards, and fills in the status icon, text and color.
 */
package ir.mimelin.android.ui.profile.tabs.credit.authorize.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import ir.mimelin.android.adapter.VerificationStatus
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.profile.tabs.credit.authorize.presenter.AuthorizePresenter
import ir.mimelin.android.widget.CustomToolbar
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_authorize.*

class AuthorizeActivity : BaseActivity(), AuthorizeView, HasSupportFragmentInjector {

    // The expression body reads the injected field only when it is called, so declaring it above
    // the field works as long as injection has already run.
    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector


    @Inject
    lateinit var mPresenter: AuthorizePresenter<AuthorizeView>

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    // The view is attached before initToolbar, so the presenter already has a view when
    // loadContent runs inside initToolbar.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authorize)
        mPresenter.attachView(this)
        initToolbar()
    }

    // A null status changes no views, so the screen keeps whatever visibility it already had,
    // which at first is the layout's own.
    override fun showVerificationStatus(verificationStatus: VerificationStatus?) {
        when (verificationStatus) {
            VerificationStatus.UNVERIFIED -> showUnverifiedState()
            VerificationStatus.MISSING_DOCUMENTS -> showMissingDocumentsState()
            VerificationStatus.VERIFYING -> showVerifyingState()
            VerificationStatus.VERIFIED -> showVerifiedState()
            VerificationStatus.REJECTED -> showRejectedState()
            null -> {}
        }
    }


    private fun initToolbar() {

        mToolbar.setIcon(R.drawable.ic_back)
        mToolbar.setTitle(getString(R.string.authentication))
        mToolbar.setBackgroundColor(ViewUtils.getPrimaryColor(this))
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })

        mPresenter.loadContent()



        // Both help buttons open a fixed external page through openUrl from the base class.
        btnAuthorizeGuide.setOnClickListener {
            openUrl("https://vendor.example/idcp", true)
        }

        btnSendDocument.setOnClickListener {
            openUrl("https://vendor.example/support", true)
        }

    }

    // Verified: every card except the status card is hidden, and the status shows the approved
    // icon in green with no description.
    private fun showVerifiedState() {
        cvExplainNotAuthorized.visibility = View.GONE
        cvSendDocument.visibility = View.GONE

        tvExamplePic.visibility = View.GONE
        ivExample.visibility = View.GONE

        cvStatusDetails.visibility = View.VISIBLE
        ivStatus.setImageDrawable(ResourceUtils.getDrawable(this, R.drawable.status_approved))
        tvStatus.setText(R.string.account_verified)
        tvStatus.setTextColor(ResourceUtils.getColor(this, R.color.green))
        tvStatusDescription.visibility = View.GONE
    }

    // Missing documents: status card plus the send-document card, with the same color and
    // description as the rejected state; the icon and status string differ.
    private fun showMissingDocumentsState() {
        cvExplainNotAuthorized.visibility = View.GONE
        tvExamplePic.visibility = View.GONE
        ivExample.visibility = View.GONE

        cvSendDocument.visibility = View.VISIBLE

        cvStatusDetails.visibility = View.VISIBLE
        ivStatus.setImageDrawable(ResourceUtils.getDrawable(this, R.drawable.status_pending))
        tvStatus.setText(R.string.account_pending)
        tvStatus.setTextColor(ResourceUtils.getColor(this, R.color.toolbarIconColor))
        tvStatusDescription.visibility = View.VISIBLE
        tvStatusDescription.text = getString(R.string.required_docs)
        // The button label is set only here and in the rejected state; the unverified state shows
        // the same card without setting the label.
        btnSendDocument.text = getString(R.string.send_document)
    }

    // Unverified: the explanation, example and send-document views are shown and the status card
    // is hidden; the status icon and text are not updated.
    private fun showUnverifiedState() {
        cvExplainNotAuthorized.visibility = View.VISIBLE
        cvSendDocument.visibility = View.VISIBLE

        tvExamplePic.visibility = View.VISIBLE
        ivExample.visibility = View.VISIBLE

        cvStatusDetails.visibility = View.GONE
    }

    // Verifying: only the status card is shown, with the pending icon, blue status text and a
    // visible description.
    private fun showVerifyingState() {
        cvExplainNotAuthorized.visibility = View.GONE
        cvSendDocument.visibility = View.GONE

        tvExamplePic.visibility = View.GONE
        ivExample.visibility = View.GONE

        cvStatusDetails.visibility = View.VISIBLE
        ivStatus.setImageDrawable(ResourceUtils.getDrawable(this, R.drawable.status_pending))
        tvStatus.setText(R.string.account_verifying)
        tvStatus.setTextColor(ResourceUtils.getColor(this, R.color.blue))
        tvStatusDescription.visibility = View.VISIBLE
    }

    // Rejected: shows the same views as the missing-documents state; only the icon and status
    // string differ.
    private fun showRejectedState() {
        cvExplainNotAuthorized.visibility = View.GONE

        tvExamplePic.visibility = View.GONE
        ivExample.visibility = View.GONE

        cvSendDocument.visibility = View.VISIBLE

        cvStatusDetails.visibility = View.VISIBLE
        ivStatus.setImageDrawable(ResourceUtils.getDrawable(this, R.drawable.status_rejected))
        tvStatus.setText(R.string.account_rejected)
        tvStatus.setTextColor(ResourceUtils.getColor(this, R.color.toolbarIconColor))
        tvStatusDescription.visibility = View.VISIBLE
        tvStatusDescription.text = getString(R.string.required_docs)
        btnSendDocument.text = getString(R.string.send_document)
    }

    // Detaches the presenter before the base teardown, so it stops holding this activity.
    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }
}
