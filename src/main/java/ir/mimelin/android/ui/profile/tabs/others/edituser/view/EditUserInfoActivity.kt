/*
 * Shows the user's name, phone and referrer id, lets only the name be edited, and sends a changed
 * name to the injected presenter. setupViews wires the toolbar and submit button, then asks the
 * presenter to load content; the presenter answers through showUserInfo, which fills the fields
 * and stores the loaded name in fullName. The presenter is attached in onCreate before setupViews
 * and detached in onDestroy.
 */
package ir.mimelin.android.ui.profile.tabs.others.edituser.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.widget.CustomToolbar
import app.model.user.BillGroup
import ir.mimelin.android.ui.profile.tabs.others.edituser.presenter.EditUserPresenter
import ir.mimelin.android.utils.ViewUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_edituserinfo.*

class EditUserInfoActivity : BaseActivity(),
    EditUserView, HasSupportFragmentInjector {

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>
    @Inject
    lateinit var mPresenter: EditUserPresenter<EditUserView>



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edituserinfo)
        mPresenter.attachView(this)
        setupViews()
    }

    fun setupViews() {
        mToolbar.setIcon(R.drawable.ic_arrow_right)
        mToolbar.setTitle(getString(R.string.edit_user_information))
        mToolbar.setBackgroundColor(ViewUtils.getPrimaryColor(this))
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
            override fun onActionClick() {
                onBackPressed()

            }
        })

        // An empty name shows an error, and a name equal to the last loaded one sends nothing, so
        // only a real change reaches the presenter; with "ab" loaded, editing to "abc" calls
        // updateFullName("abc").
        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (etFullname.text == "") {
                    showErrorResId(R.string.please_enter_your_fullname)
                    return
                }
                if (fullName == etFullname.text) return
                mPresenter.updateFullName(etFullname.text)
            }
        })

        // Requested after the listeners are wired, so the submit button is already in place when
        // showUserInfo fills the fields.
        mPresenter.loadContent()

    }

    // Starts empty, so until showUserInfo runs, any non-empty name counts as changed and is sent.
    private var fullName: String = ""

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun showUserInfo(billGroup: BillGroup?, userPhone: String) {
        // A null group loads as an empty name and an empty referrer id.
        fullName = billGroup?.name ?: ""
        etFullname.setText(fullName)
        etPhone.setText(userPhone)
        etReferrerId.setText(billGroup?.referrerId ?: "")
        // Phone and referrer id are shown read-only, leaving the name as the only editable field.
        etPhone.disableEditing()
        etReferrerId.disableEditing()
    }

}
