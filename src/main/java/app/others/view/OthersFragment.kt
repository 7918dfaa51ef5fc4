/*
 * Settings and links screen that mirrors the stored preferences in switch rows and opens other
 * screens or web pages on tap. The presenter is attached in onViewCreated and loads content in
 * onResume, which also re-syncs the login pass switch. Switch rows flip their own display first,
 * then pass the new state to the presenter to store. An update row appears only when both update
 * links are known; it opens the market link and falls back to the direct one.
 */
package app.others.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.payment.model.RequestSetting
import app.others.presenter.OthersPresenter
import app.ui.base.BaseFragment
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.R
import ir.mimelin.android.ui.profile.tabs.others.changepass.view.ChangePasswordActivity
import ir.mimelin.android.ui.profile.tabs.others.edituser.view.EditUserInfoActivity
import ir.mimelin.android.ui.profile.tabs.others.identifier_code.view.IdentifierCodeActivity
import ir.mimelin.android.ui.profile.tabs.others.numbers.view.NumbersActivity
import ir.mimelin.android.ui.profile.tabs.others.shortcuts.view.ShortcutsActivity
import ir.mimelin.android.ui.userpass.userpasssetting.view.UserPassSettingActivity
import ir.mimelin.android.ui.userpass.view.UserPassActivity
import ir.mimelin.android.widget.ListItemView
import javax.inject.Inject
import org.jetbrains.anko.support.v4.startActivity

class OthersFragment : BaseFragment(), OthersView {

    @Inject
    lateinit var mPresenter: OthersPresenter<OthersView>

    companion object {
        // Takes no arguments; the fragment needs no bundle state.
        fun newInstance(): OthersFragment = OthersFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_others, container, false)
    }

    override fun initViews(contentView: View) {
        // The version text is a fixed literal and is repeated in showUpdateInfo, so both places
        // must change together.
        contentView.findViewById<TextView>(R.id.tvVersion).text =
            getString(R.string.app_version, "3.0.7")
        setupClickListeners()
    }

    override fun onResume() {
        // Runs on each resume, so the switches refresh after returning from the opened screens.
        mPresenter.loadContent()
        super.onResume()
    }

    override fun onDestroyView() {
        Logger.debug("OthersFragment onDestroyView")
        // Here detachView only re-syncs loginPass, because the presenter's override does not call
        // the base detach.
        mPresenter.detachView()
        super.onDestroyView()
    }

    fun setupClickListeners() {
        // requireView throws IllegalStateException if the fragment has no view yet.
        with(requireView()) {
            findViewById<ListItemView>(R.id.livEditUserInfo).setOnClickListener {
                startActivity<EditUserInfoActivity>()
            }
            findViewById<ListItemView>(R.id.livChangePassword).setOnClickListener {
                startActivity<ChangePasswordActivity>()
            }
            findViewById<ListItemView>(R.id.livIdentifierId).setOnClickListener {
                startActivity<IdentifierCodeActivity>()
            }
            findViewById<ListItemView>(R.id.livShortcuts).setOnClickListener {
                startActivity<ShortcutsActivity>()
            }
            findViewById<ListItemView>(R.id.loginPass).setOnClickListener {
                // After routing to a pass screen, detachView stores loginPass from the pass mode
                // at click time. The switch catches up on the next resume through loadContent.
                mPresenter.onLoginPassClick()
                mPresenter.detachView()
            }
            findViewById<ListItemView>(R.id.livSavedNumbers).setOnClickListener {
                startActivity<NumbersActivity>()
            }
            findViewById<ListItemView>(R.id.livInAppBrowser).setOnClickListener {
                // The switch flips first and its new state is read back, so the stored value
                // always matches the display: off becomes on and setInAppBrowser(true) is called.
                setInAppBrowserChecked(!findViewById<ListItemView>(R.id.livInAppBrowser).isSwitchChecked())
                mPresenter.setInAppBrowser(findViewById<ListItemView>(R.id.livInAppBrowser).isSwitchChecked())
            }
            findViewById<ListItemView>(R.id.livPayWithOneClick).setOnClickListener {
                // Same flip-then-store order as the in-app browser row.
                setPayWithOneClickChecked(!findViewById<ListItemView>(R.id.livPayWithOneClick).isSwitchChecked())
                mPresenter.setPayWithOneClick(
                    findViewById<ListItemView>(R.id.livPayWithOneClick).isSwitchChecked()
                )
            }
            findViewById<ListItemView>(R.id.livCommonQuestion).setOnClickListener {
                // Same address as the support row below.
                openUrl("https://app.example/support", true)
            }
            findViewById<ListItemView>(R.id.livAbout).setOnClickListener {
                openUrl("https://app.example/about", true)
            }
            findViewById<ListItemView>(R.id.livTerms).setOnClickListener {
                openUrl("https://app.example/terms", true)
            }
            findViewById<ListItemView>(R.id.livSupport).setOnClickListener {
                openUrl("https://app.example/support", true)
            }
            findViewById<ImageView>(R.id.ivTelegram).setOnClickListener {
                openUrl("https://t.me/example_app", false)
            }
            findViewById<ImageView>(R.id.ivAparat).setOnClickListener {
                openUrl("https://aparat.com/example_app", false)
            }
            findViewById<ImageView>(R.id.ivInstagram).setOnClickListener {
                openUrl("https://instagram.com/example_app", false)
            }
            findViewById<ImageView>(R.id.ivTwitter).setOnClickListener {
                openUrl("https://twitter.com/example_app", false)
            }
            findViewById<ImageView>(R.id.ivWeb).setOnClickListener {
                openUrl("https://app.example/", false)
            }
            findViewById<TextView>(R.id.tvCopyright).setOnClickListener {
                openUrl("https://app.example", false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attached before super.onViewCreated, so the presenter already has its view when onResume
        // calls loadContent.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Updates only the switch display; storing is done by the presenter through the click
     * handlers.
     */
    override fun setPayWithOneClickChecked(checked: Boolean) {
        requireView().findViewById<ListItemView>(R.id.livPayWithOneClick).setSwitchCheck(checked)
    }


    override fun setInAppBrowserChecked(checked: Boolean) {
        requireView().findViewById<ListItemView>(R.id.livInAppBrowser).setSwitchCheck(checked)
    }


    override fun setLoginPassChecked(checked: Boolean) {
        // Called from both loadContent and the presenter's detachView.
        requireView().findViewById<ListItemView>(R.id.loginPass).setSwitchCheck(checked)
    }


    override fun showUpdateInfo(setting: RequestSetting) {
        // The row is hidden unless both the market and direct links are set; only then is the
        // click wired to openUpdateUrl.
        if (setting.marketUrl == null || setting.directUrl == null) {
            requireView().findViewById<ListItemView>(R.id.livUpdate).visibility = View.GONE

        } else {
            with(requireView().findViewById<ListItemView>(R.id.livUpdate)) {
                setSubTitle(getString(R.string.app_version, "3.0.7"))
                // Two spaces pad each side of the action label.
                setActionText("  " + getString(R.string.update) + "  ")
                setOnClickListener {
                    openUpdateUrl(setting)
                }
            }
        }
    }

    override fun openUserPass() {
        // Opened by onLoginPassClick when no pass mode is set; openUserPassSetting is opened when
        // one is.
        startActivity<UserPassActivity>()
    }

    override fun openUserPassSetting() {
        startActivity<UserPassSettingActivity>()
    }

    /**
     * Called only from the update row, which is shown when both links are set.
     */
    fun openUpdateUrl(requestSetting: RequestSetting) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(requestSetting.marketUrl)))
        } catch (e: ActivityNotFoundException) {
            // no app can open the market link, fall back to the direct link
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(requestSetting.directUrl)))
        }
    }


}
