/*
 * Screen where the user enters an identifier code and submits it through the injected presenter,
 * with a bottom sheet of markup entries for extra detail. The presenter is attached in onCreate
 * before setupViews, because setupViews immediately calls loadContent, and it is detached in
 * onDestroy. Results arrive through the IdentifierCodeView overrides: setMarkups fills the list
 * the sheet reads, and showIdentifierCode locks the form once a code exists.
 */
package ir.mimelin.android.ui.profile.tabs.others.identifier_code.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.widget.CustomToolbar
import app.model.IdentifierCodeRequest
import app.model.card.CardListResponse.Markup
import app.model.user.BillGroup
import ir.mimelin.android.ui.profile.tabs.others.identifier_code.presenter.IdentifierCodePresenter
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ViewUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_identifier_code.*

class IdentifierCodeActivity : BaseActivity(), IdentifierCodeView, HasSupportFragmentInjector {

    @Inject
    lateinit var mPresenter: IdentifierCodePresenter<IdentifierCodeView>

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>
    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector

    // The activity's own copy of the markups the sheet shows. It starts empty, so tapping more
    // detail does nothing until setMarkups has supplied entries.
    private val markups = arrayListOf<Markup>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identifier_code)

        mPresenter.attachView(this)

        setupViews()
    }

    fun setupViews() {
        mPresenter.loadContent()

        mToolbar.setIcon(R.drawable.icon_arrow_right)
        mToolbar.setTitle(getString(R.string.label_identifier_code))
        mToolbar.setBackgroundColor(ViewUtils.getPrimaryColor(this))
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })
        more_detail.setOnClickListener {
            showMarkupSheet()
        }

        btn.setOnClickListener {
            // Loading is shown before the request is built, and the entered text is sent as is,
            // with no emptiness check here.
            showLoading()

            IdentifierCodeRequest().apply {
                identifierCode = edt.text.toString()
                mPresenter.submitIdentifierCode(this)
            }
        }
    }

    override fun setMarkups(markups: ArrayList<Markup>) {
        // Clearing first makes each call replace the list rather than append, so a repeated
        // delivery doesn't duplicate entries.
        this.markups.run {
            clear()
            addAll(markups)
        }
    }

    fun showMarkupSheet() {
        Logger.log("onBannerClick 2")
        if (markups.isEmpty())
            return
        MarkupBottomSheet(this).run {
            setTitle(getString(R.string.label_identifier_code))
            setItems(markups)
            show()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun showIdentifierCode(billGroup: BillGroup?) {
        // Only a non-empty code changes the form. A null billGroup, or a null or empty
        // identifierCode, leaves the field editable. With a code such as "123", the field is
        // filled and disabled, the card is hidden, and the button is greyed out and disabled, so
        // it cannot be submitted again.
        if (!billGroup?.identifierCode.isNullOrEmpty()) {
            edt.setText(billGroup?.identifierCode ?: "", TextView.BufferType.EDITABLE)
            edt.isEnabled = false
            card.visibility = View.GONE
            btn.backgroundTintList =
                ContextCompat.getColorStateList(this, R.color.colorAccentDisabled)
            btn.isEnabled = false
        }
    }
}
