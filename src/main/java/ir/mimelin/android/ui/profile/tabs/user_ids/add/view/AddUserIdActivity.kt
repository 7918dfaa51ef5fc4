/*
 * Lets the user type a new user id, submits it through the presenter, and returns the created id
 * to the calling activity as its result. onCreate attaches the presenter and then wires the
 * toolbar and buttons and asks the presenter to loadContent, which supplies help entries through
 * showMarkups. On success, onUserIdCreated sends the id back with RESULT_OK under the
 * "param_object" extra, while going back sets RESULT_CANCELED.
 */
package ir.mimelin.android.ui.profile.tabs.user_ids.add.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.widget.CustomToolbar
import app.model.card.CardListResponse
import ir.mimelin.android.ui.profile.tabs.user_ids.add.presenter.AddUserIdPresenter
import ir.mimelin.android.utils.ViewUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_add_user_id.*

class AddUserIdActivity : BaseActivity(), AddUserIdView, HasSupportFragmentInjector {

        @Inject
        lateinit var mPresenter: AddUserIdPresenter<AddUserIdView>

        @Inject
        lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

        // Help entries for the bottom sheet. The list is empty until showMarkups fills it, and the
        // help button does nothing while it is empty.
        val markups = ArrayList<CardListResponse.Markup>()

        override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
                return fragmentDispatchingAndroidInjector
        }

        override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                setContentView(R.layout.activity_add_user_id)
                // Attached before setupViews, because loadContent is called there and answers
                // through this view.
                mPresenter.attachView(this)
                setupViews()
        }

        private fun setupViews() {
                mToolbar.setIcon(R.drawable.ic_round_arrow_right)
                mToolbar.setTitle(getString(R.string.create_new_user_id))
                mToolbar.setBackgroundColor(ViewUtils.getPrimaryColor(this))
                mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
                        override fun onActionClick() {
                                onBackPressed()
                        }
                })
                // The markups can arrive at any time after this call, since btnHelp reads the list
                // only when it is tapped.
                mPresenter.loadContent()
                btnSubmit.setOnClickListener {
                        // Empty input shows an error on the field and returns before createUserId
                        // is called.
                        if (etId.text == "") {
                                etId.setError(R.string.error_empty_field)
                                return@setOnClickListener
                        }
                        mPresenter.createUserId(etId.text)
                }
                btnHelp.setOnClickListener {
                        if (markups.isEmpty()) {
                                return@setOnClickListener
                        }
                        // A new sheet is built on each tap with the markups held at that moment.
                        val sheet = MarkupBottomSheet(this)
                        sheet.setTitle(getString(R.string.create_user_id))
                        sheet.setItems(markups)
                        sheet.show()
                }
        }

        // The caller reads the new id from the "param_object" extra of the RESULT_OK intent.
        override fun onUserIdCreated(id: String) {
                hideKeyboard()
                val intent = Intent()
                intent.putExtra("param_object", id)
                setResult(Activity.RESULT_OK, intent)
                finish()
        }

        // Replaces the list rather than appending to it, so loading the content again does not
        // duplicate the help entries.
        override fun showMarkups(markups: java.util.ArrayList<CardListResponse.Markup>) {
                this.markups.clear()
                this.markups.addAll(markups)
        }

        override fun onBackPressed() {
                super.onBackPressed()
                hideKeyboard()
                // Leaving without creating an id reports RESULT_CANCELED with no data.
                setResult(Activity.RESULT_CANCELED, null)
                finish()
        }

        override fun onDestroy() {
                // Pairs with the attachView call in onCreate.
                mPresenter.detachView()
                super.onDestroy()
        }

}
