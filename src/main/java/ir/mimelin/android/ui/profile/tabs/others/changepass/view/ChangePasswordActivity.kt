/*
 * Collects the current password and a new password typed twice, checks them locally, and hands the
 * current and new password to the injected presenter only when every check passes. The presenter
 * is attached to this activity right after the layout is set and detached in onDestroy before the
 * superclass teardown, so presenter calls fall between those two points. The toolbar's action icon
 * acts as back navigation.
 */
package ir.mimelin.android.ui.profile.tabs.others.changepass.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.profile.tabs.others.changepass.presenter.ChangePasswordPresenter
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.widget.CustomToolbar
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : BaseActivity(), ChangePasswordView,
    HasSupportFragmentInjector {


    // Returns the injected dispatcher so fragments hosted here can be injected by Dagger; it reads
    // a lateinit field, so it must not be called before injection has filled it.
    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>
    @Inject
    lateinit var mPresenter: ChangePasswordPresenter<ChangePasswordView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        // Attached after setContentView, so the view the presenter talks to already has its layout
        // in place.
        mPresenter.attachView(this)
        setupViews()
    }

    fun setupViews() {
        mToolbar.setIcon(R.drawable.ic_arrow_right)
        mToolbar.setTitle(getString(R.string.change_login_password))
        mToolbar.setBackgroundColor(ViewUtils.getPrimaryColor(this))
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
            override fun onActionClick() {
                onBackPressed()

            }
        })
        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Checks run in field order and stop at the first failure, so at most one field
                // shows an error per tap; an empty current password marks only that field, even if
                // the other two are also empty.
                if (etCurrentPass.text.toString() == "") {
                    etCurrentPass.error = getString(R.string.notempty)
                    return
                }

                if (etNewPass.text.toString() == "") {
                    etNewPass.error = getString(R.string.notempty)
                    return
                }

                if (etNewPassRepeat.text.toString() == "") {
                    etNewPassRepeat.error = getString(R.string.notempty)
                    return
                }

                // Compared only after all three fields are non-empty; "abc" against "abd" puts the
                // mismatch error on the repeat field, not on the new-password field.
                if (etNewPass.text.toString() != etNewPassRepeat.text.toString()) {
                    etNewPassRepeat.error = getString(R.string.passrepeatvalidation)
                    return
                }

                // Only the current and new passwords are sent; the repeat field is used solely for
                // the local match check.
                mPresenter.changePassword(
                    etCurrentPass.text.toString(), etNewPass.text.toString()
                )

            }
        })

    }

    override fun onDestroy() {
        // Detached before super.onDestroy, so the presenter drops its reference while the activity
        // still exists.
        mPresenter.detachView()
        super.onDestroy()
    }

}
