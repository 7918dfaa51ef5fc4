/*
 * Runs a multi-step password flow in one reusable activity whose mode is chosen by boolean intent
 * extras. setupViews first wires a default continue button. Each extra that is set (change_pass,
 * current_pass_again, newpass) then relabels the views and replaces the continue listener, so if
 * several are set the later block wins. Typed text goes to the presenter, which can call back
 * through UserPassView methods such as showFailState and openNewPass. openNewPass and
 * openCurrentPassAgain start new instances of this activity with the extras for the next step.
 */
package ir.mimelin.android.ui.userpass.view

import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.core.content.ContextCompat
import app.mobile.client.ui.userpass.presenter.UserPassPresenter
import app.mobile.client.ui.userpass.view.UserPassView
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.userpass.userpasssetting.view.UserPassSettingActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_user_pass.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.textColor

class UserPassActivity : BaseActivity(), UserPassView {
    @Inject
    lateinit var mPresenter: UserPassPresenter<UserPassView>

    fun setupViews() {
        img_back.setOnClickListener{onBackPressed()}
        // normal step
        btnContinue.setOnClickListener{
            // In default mode the settings screen opens at once, without waiting for any presenter
            // outcome.
            mPresenter.showTitle(etpass.text.toString())
            openPassSettings()
        }

        // change pass step
        if (intent.getBooleanExtra("change_pass", false)) {
            img_back.visibility= GONE
            // Labels come from extras. A missing extra gives null, which the TextView shows as
            // empty.
            tvTitle.text = intent.getStringExtra("toolbar_title")
            label_choose_pass.text = intent.getStringExtra("title")
            label_pass.text = intent.getStringExtra("hint")
            btnContinue.text = intent.getStringExtra("btn_title")
            if (intent.getBooleanExtra("hide_description", false)) {
                label_choose_pass_hint.visibility = GONE
            }

            // This replaces the default listener, so this mode never opens settings directly. What
            // follows is left to getErrorMessage.
            btnContinue.setOnClickListener {
                mPresenter.getErrorMessage(etpass.text.toString())
            }

            txtForgetPass?.apply {
                visibility = VISIBLE
                setOnClickListener {
                    mPresenter.clearState()
                }
            }
        }

        // check pass step
        if (intent.getBooleanExtra("current_pass_again", false)) {
            img_back.visibility= GONE
            btnContinue.setOnClickListener{
                mPresenter.checkPassAgain(etpass.text.toString())
            }
            label_choose_pass.text = intent.getStringExtra("title_new_again")
            label_pass.text = intent.getStringExtra("hint_new_again")
            btnContinue.text = intent.getStringExtra("btn_title_new_again")
        }

        // new pass step
        if (intent.getBooleanExtra("newpass", false)) {
            img_back.visibility=View.GONE
            label_pass.text = intent.getStringExtra("hint_new")
            label_choose_pass.text = intent.getStringExtra("title_new")
            btnContinue?.apply {
                text = intent.getStringExtra("btn_title_new")
                // Chains to the confirm step. The new password goes to showTitle, and another
                // instance opens in current_pass_again mode.
                setOnClickListener{
                    mPresenter.showTitle(etpass.text.toString())
                    openCurrentPassAgain()
                }
            }
        }
    }

    /**
     * Switches the label and field tint to the error colour and shows the failure view. Nothing in
     * this class resets them.
     */
    override fun showFailState() {
        label_pass.textColor = ContextCompat.getColor(this, R.color.stateError)
        fail_passes.visibility = View.VISIBLE
        etpass.setTintColor(ContextCompat.getColor(this, R.color.stateError))
    }

    override fun openPassSettings() {
        startActivity(AnkoInternals.createIntent(this, UserPassSettingActivity::class.java, arrayOf()))
    }

    /**
     * The current instance is not finished, so it stays on the back stack under the new one.
     */
    override fun openNewPass() {
        startActivity(AnkoInternals.createIntent(this, UserPassActivity::class.java, arrayOf())
                .putExtra("hint_new", getString(R.string.pass_hint))
                .putExtra("title_new", getString(R.string.new_pass_title))
                .putExtra("btn_title_new", getString(R.string.next))
                .putExtra("newpass", true))
    }

    fun openCurrentPassAgain() {
        startActivity(AnkoInternals.createIntent(this, UserPassActivity::class.java, arrayOf())
                .putExtra("hint_new_again", getString(R.string.pass_hint))
                .putExtra("title_new_again", getString(R.string.new_pass_title_again))
                .putExtra("btn_title_new_again", getString(R.string.next))
                .putExtra("current_pass_again", true))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_pass)
        // The view is attached before the click listeners are wired. This way any presenter call
        // made from a click can call back into this activity.
        mPresenter.attachView(this)
        setPresenter(mPresenter)
        setupViews()
    }
}
