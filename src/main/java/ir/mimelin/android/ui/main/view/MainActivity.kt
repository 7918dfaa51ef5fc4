/*
 * Runs the app's main screen, where a bottom navigation bar swaps four tab fragments inside one
 * container. The toolbar and the highlighted tab are kept in step with whichever fragment is on
 * top of the back stack. onCreate attaches the presenter, reads deep-link and shortcut extras,
 * prepares remote config and then calls setupNavigation. That method seeds the back stack, picks
 * the starting tab and only then attaches the navigation listener. Tab switches reuse a fragment
 * found by tag and add a back stack entry only when they create one, and a remote-config flag can
 * replace the content with a server-down page.
 */
package ir.mimelin.android.ui.main.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import app.model.transaction.Transaction
import app.model.version.VersionResponse
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.main.presenter.MainPresenter
import ir.mimelin.android.ui.messages.view.MessagesFragment
import ir.mimelin.android.ui.profile.tabs.others.crisp.CrispActivity
import ir.mimelin.android.ui.profile.tabs.others.edituser.view.EditUserInfoActivity
import app.profile.tabs.ProfileTabsFragment as ProfileFragment
import ir.mimelin.android.ui.status.serverdown.view.ServerDownFragment
import ir.mimelin.android.ui.transactions.view.TransactionsFragment
import ir.mimelin.android.ui.vitrin.view.host.HostFragment
import ir.mimelin.android.utils.DensityUtils
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.widget.MainToolbar
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.item_badge.view.*
import org.jetbrains.anko.intentFor
import javax.inject.Inject

/**
 * Implements the MainView callbacks the presenter calls, supplies Dagger's fragment injector to
 * child fragments, and listens for bottom navigation selections itself.
 */
class MainActivity : BaseActivity(), MainView, HasSupportFragmentInjector, BottomNavigationView.OnNavigationItemSelectedListener {

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
        // Hands fragments the injected dispatcher, so the lateinit field must already be set when
        // a fragment asks for it, otherwise reading it throws.
        return fragmentDispatchingAndroidInjector
    }

    /**
     * Caches the latest values from setUserInfo so the profile toolbar can show them whenever the
     * profile fragment comes back on top. A null name falls back to the your_name string.
     */
    private var userPhone: String? = null
    private var userName: String? = null
    /**
     * Each badge view is inflated the first time it is shown and afterwards only switched between
     * VISIBLE and GONE. Null means it was never shown.
     */
    private var messagesBadge: View? = null
    private var profileBadge: View? = null
     /**
      * Records the item that was still selected when the profile item was tapped, so
      * restoreSelectedItem can put the highlight back. It stays null until profile is tapped once.
      */
     var selectedNavItemId: Int? = null
    private var remoteConfig: FirebaseRemoteConfig? = null
    /**
     * Filled from a view intent and consumed once in setupNavigation, which then clears it so the
     * transaction is loaded only one time.
     */
    private var pendingTransactionId = ""
    /**
     * Each fragment is created once per activity instance and reused for every tab switch. The
     * show and replace paths hand these same instances back to the container.
     */
    private val evratoFragment: HostFragment = HostFragment.create()
    private val serverDownFragment: ServerDownFragment = ServerDownFragment.newInstance()
    private val transactionsFragment: TransactionsFragment = TransactionsFragment.newInstance()
    private val messagesFragment: MessagesFragment = MessagesFragment.newInstance()
    private val profileFragment: ProfileFragment = ProfileFragment.newInstance()

    @Inject
    lateinit var mPresenter: MainPresenter<MainView>
    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>


     /**
      * The presenter is attached before setupNavigation because setupNavigation calls
      * mPresenter.loadData. pendingTransactionId is read before it for the same reason, since
      * setupNavigation consumes it.
      */
     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)
        mPresenter.onAttach(this)
        setPresenter(mPresenter)

        // Only a view intent is checked for a transaction id. A missing extra leaves the field
        // empty, so no transaction is loaded.
        if (intent.action == Intent.ACTION_VIEW)
            pendingTransactionId = intent.getStringExtra("transaction_id") ?: ""

        // The XML defaults give getBoolean a value before any fetch succeeds.
        remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig!!.setDefaultsAsync(R.xml.remote_config_defaults)

        val configSetting = FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build()
        remoteConfig!!.setConfigSettingsAsync(configSetting)

        setupNavigation()

        // Launcher shortcut intents carry a Transaction serialized as JSON. It is parsed with Gson
        // and handed to handleShortcutClick after navigation is already set up.
        if (intent.action == "action_shortcut_click") {
            val shortcut = intent.getStringExtra("shortcut")
            shortcut?.let {
                val transaction: Transaction = Gson().fromJson(it, Transaction::class.java)
                handleShortcutClick(transaction)
            }
        }

        // Only a success listener is added, so the token reaches the presenter only when the
        // instance id task succeeds.
        val instanceId: FirebaseInstanceId = FirebaseInstanceId.getInstance();
        instanceId.instanceId.addOnSuccessListener { instanceIdResult: InstanceIdResult ->
            val token = instanceIdResult.token
            mPresenter.registerPushToken(token)
        }

        // The transactions fragment reports a flag. When it is true the toolbar shows sort and
        // filter icons, otherwise only sort. Icons are told apart by the drawable id kept in each
        // view's tag: the sort icon calls reloadTransactions, which shows the empty-state filter,
        // and the filter icon calls refreshTransactions, which reloads data.
        transactionsFragment.setLoadingListener {
            if (it) {
                mToolbar.setIcons(intArrayOf(R.drawable.ic_sort, R.drawable.ic_filter), View.OnClickListener { view ->
                    when (view.tag) {
                        R.drawable.ic_sort -> reloadTransactions()
                        R.drawable.ic_filter -> refreshTransactions()
                    }
                })
            } else {
                mToolbar.setIcons(intArrayOf(R.drawable.ic_sort), View.OnClickListener { view ->
                    when (view.tag) {
                        R.drawable.ic_sort -> reloadTransactions()
                    }
                })
            }
        }

        // The extra holds a menu item id rather than an index, because it is assigned to
        // selectedItemId. By this point the listener is attached, so the assignment runs
        // onNavigationItemSelected and switches the fragment. A value of -1 skips this step.
        if (this.intent.hasExtra("BOTTOM_NAVIGATION_POSITION")) {
            val currentNavItem = this.intent.getIntExtra("BOTTOM_NAVIGATION_POSITION", -1)
            if (currentNavItem != -1) {
                mBottomNavigation.selectedItemId = currentNavItem
            }
        }
    }

    override fun onDestroy() {
        // The presenter's detachView runs before the activity is torn down.
        mPresenter.detachView()
        super.onDestroy()
    }

    /**
     * A cache expiration of 0 asks for fresh values on every call. On success the fetched values
     * are activated and then checked by showServerDown. On failure nothing happens and the active
     * values stay as they were. The listener is bound to this activity.
     */
    private fun fetchRemoteConfig() {
        remoteConfig!!.fetch(0).addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                remoteConfig!!.activateFetched()
                showServerDown()
            }
        }
    }

    /**
     * Called by the presenter. The cached values serve later profile displays, and the title
     * changes right away only when the profile item is the one selected now.
     */
    override fun setUserInfo(phone: String?, name: String?) {
        userPhone = phone
        userName = name

        if (mBottomNavigation.selectedItemId == R.id.navigation_profile) {
            setToolbarTitleText(name ?: getString(R.string.your_name))
        }
    }

    /**
     * The menu view is the first child of the bar, and its first item view receives this badge. It
     * is inflated with the menu view as parent for layout params but not attached, then added to
     * the item. If a cast gives null, the badge is still created but is never added.
     */
    private fun showProfileBadgeView() {
        if (profileBadge != null) {
            profileBadge?.visibility = View.VISIBLE
        } else {
            val bottomNav = mBottomNavigation.getChildAt(0) as BottomNavigationMenuView?
            val itemView = bottomNav?.getChildAt(0) as BottomNavigationItemView?
            profileBadge = LayoutInflater.from(this).inflate(R.layout.item_badge, bottomNav, false)
            itemView?.addView(profileBadge)
        }
    }

    /**
     * Same lazy creation as the profile badge, but attached to the second item view.
     */
    private fun showMessagesBadge() {
        Logger.e("MainActivity addMessagesBadge")
        if (messagesBadge != null)
            messagesBadge?.visibility = View.VISIBLE
        else {
            val bottomNav = mBottomNavigation.getChildAt(0) as BottomNavigationMenuView?
            val itemView = bottomNav?.getChildAt(1) as BottomNavigationItemView?
            messagesBadge = LayoutInflater.from(this).inflate(R.layout.item_badge, bottomNav, false)
            itemView?.addView(messagesBadge)
        }
    }

    /**
     * After this call isMessagesBadgeHidden returns true, so showMessageBadge updates the text but
     * leaves the view hidden.
     */
    override fun hideMessagesBadge() {
        messagesBadge?.apply {
            badgeTv?.text = ""
        }
        messagesBadge?.visibility = View.GONE
    }

    override fun hideProfileBadge() {
        profileBadge?.apply {
            badgeTv?.text = ""
        }
        profileBadge?.visibility = View.GONE
    }

    /**
     * isProfileBadgeHidden is false both before the badge exists and while it is visible, so the
     * first call creates it and later calls keep it visible. Once it has been hidden, only its
     * text changes. For example, hideProfileBadge followed by showProfileBadge(3) sets the text to
     * "3" on a view that stays GONE.
     */
    override fun showProfileBadge(text: Int) {
        if (!isProfileBadgeHidden())
            showProfileBadgeView()

        profileBadge?.apply {
            badgeTv?.text = text.toString()
        }
    }

    /**
     * Follows the same hidden-check rule as showProfileBadge, applied to the messages badge.
     */
    override fun showMessageBadge(text: Int) {
        Logger.e("MainActivity showMessageBadge, text = $text")
        if (!isMessagesBadgeHidden())
            showMessagesBadge()

        messagesBadge?.apply {
            badgeTv?.text = text.toString()
        }
    }

    /**
     * Returns true only for a badge that exists and is GONE. A badge that was never created counts
     * as not hidden.
     */
    override fun isProfileBadgeHidden(): Boolean {
        return profileBadge != null && profileBadge?.visibility == View.GONE
    }

    /**
     * Same rule as isProfileBadgeHidden, applied to the messages badge.
     */
    override fun isMessagesBadgeHidden(): Boolean {
        return messagesBadge != null && messagesBadge?.visibility == View.GONE
    }

    /**
     * Runs onTokenExpired before finishing this activity.
     */
    override fun closeActivity() {
        onTokenExpired()
        finish()
    }

    /**
     * The listener is detached while the id is set, so only the highlight moves and no fragment
     * transaction runs. Does nothing when no earlier tab was recorded.
     */
    override fun restoreSelectedItem() {
        selectedNavItemId?.let {
            mBottomNavigation.setOnNavigationItemSelectedListener(null)
            mBottomNavigation.selectedItemId = it
            mBottomNavigation.setOnNavigationItemSelectedListener(this)
        }
    }

    /**
     * param_position defaults to 5, which matches none of 0 to 3. In that case only the evrato
     * item is selected. The navigation listener is not attached yet, so these selections do not
     * fire onNavigationItemSelected.
     */
    fun setupInitialTab() {
        // This first selection makes sure evrato is highlighted even when the extra is missing.
        mBottomNavigation.selectedItemId = R.id.navigation_evrato
        if (intent.getIntExtra("param_position", 5) == 0) {
            supportFragmentManager.beginTransaction().replace(R.id.container, evratoFragment, "evrato").addToBackStack("evrato").commit()
            mBottomNavigation.selectedItemId = R.id.navigation_evrato
        }

        // Each matching position commits a replace with its own back stack entry on top of the
        // evrato entry setupNavigation added first. For example, position 2 gives the stack
        // evrato, messages, and a back press then returns to evrato.
        if (intent.getIntExtra("param_position", 5) == 1) {
            supportFragmentManager.beginTransaction().replace(R.id.container, transactionsFragment, "transactions").addToBackStack("transactions").commit()
            mBottomNavigation.selectedItemId = R.id.navigation_transactions
        }
        if (intent.getIntExtra("param_position", 5) == 2) {
            supportFragmentManager.beginTransaction().replace(R.id.container, messagesFragment, "messages").addToBackStack("messages").commit()
            mBottomNavigation.selectedItemId = R.id.navigation_messages
        }
        if (intent.getIntExtra("param_position", 5) == 3) {
            Toast.makeText(this, "three", Toast.LENGTH_SHORT).show()
            supportFragmentManager.beginTransaction().replace(R.id.container, profileFragment, "profile").addToBackStack("profile").commit()
            mBottomNavigation.selectedItemId = R.id.navigation_profile
        }


    }

    private fun setToolbarTitle(titleRes: Int) {
        mToolbar.setTitle(titleRes)
    }

    private fun setToolbarTitleText(title: String) {
        mToolbar.setTitle(title)
    }

    fun setupNavigation() {
        // The evrato fragment is placed unconditionally as the first back stack entry. Then
        // setupInitialTab runs before the listener is attached.
        supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.container, evratoFragment, "evrato")
                .addToBackStack("evrato")
                .commit()
        setupInitialTab()
        mBottomNavigation.setOnNavigationItemSelectedListener(this)
        // Started after the initial transactions are queued, so a server-down replace goes on top
        // of the starting tab.
        fetchRemoteConfig()

        // After each back stack change, the toolbar and the highlighted item are rebuilt from the
        // fragment actually in the container, so back presses and tab taps end in the same UI.
        // Where the selection is set, the listener is detached so onNavigationItemSelected is not
        // run again.
        supportFragmentManager.addOnBackStackChangedListener {
            Logger.e("MainActivity,onBackStackChanged ")
            val supportFragment = supportFragmentManager.findFragmentById(R.id.container)
            when (supportFragment) {
                is HostFragment -> {
                    Logger.e("MainActivity,onBackStackChanged is HostFragment ")
                    mToolbar.setSubtitle(null)
                    mBottomNavigation.setOnNavigationItemSelectedListener(null)
                    mBottomNavigation.selectedItemId = R.id.navigation_evrato
                    mBottomNavigation.setOnNavigationItemSelectedListener(this)
                    mToolbar.setElevation(R.dimen.elevation_toolbar)
                    mToolbar.clearIcons()
                    mToolbar.hideProfile()
                    mToolbar.setRightIcons(R.drawable.ic_support)
                    mToolbar.setSubtitle(null)
                }
                is TransactionsFragment -> {
                    Logger.e("MainActivity,onBackStackChanged is TransactionsFragment ")
                    mToolbar.setSubtitle(null)
                    mToolbar.setElevation(R.dimen.elevation_toolbar)
                    mToolbar.hideProfile()
                    // Shows only the sort icon whatever the loading listener last set, and that
                    // listener may add the filter icon again later.
                    mToolbar.setIcons(intArrayOf(R.drawable.ic_sort), View.OnClickListener { view ->
                        when (view.tag) {
                            R.drawable.ic_sort -> reloadTransactions()
                        }
                    })
                    setToolbarTitle(R.string.transactions)
                    mBottomNavigation.setOnNavigationItemSelectedListener(null)
                    mBottomNavigation.selectedItemId = R.id.navigation_transactions
                    mBottomNavigation.setOnNavigationItemSelectedListener(this)

                }
                is MessagesFragment -> {
                    Logger.e("MainActivity,onBackStackChanged is MessagesFragment ")
                    mToolbar.setSubtitle(null)
                    mToolbar.setElevation(R.dimen.elevation_toolbar)
                    mToolbar.hideProfile()
                    mToolbar.clearIcons()
                    setToolbarTitle(R.string.messages)
                    mBottomNavigation.setOnNavigationItemSelectedListener(null)
                    mBottomNavigation.selectedItemId = R.id.navigation_messages
                    mBottomNavigation.setOnNavigationItemSelectedListener(this)
                    // Bringing messages on top clears its badge.
                    hideMessagesBadge()


                }
                is ProfileFragment -> {
                    Logger.e("MainActivity,onBackStackChanged is ProfileFragment ")
                    // The subtitle and title come from the values cached by setUserInfo.
                    mToolbar.setSubtitle(userPhone)
                    mToolbar.setProfilePhoto(null)
                    mToolbar.setElevation(0)
                    // The settings icon opens a popup with a single exit item that reports to the
                    // presenter. The crisp icon starts CrispActivity.
                    mToolbar.setIcons(intArrayOf(R.drawable.ic_settings, R.drawable.ic_crisp), View.OnClickListener { view ->
                        when (view.tag) {
                            R.drawable.ic_settings -> {
                                val themedContext = ContextThemeWrapper(this, R.style.PopupMenuTheme)
                                val popupMenu = PopupMenu(themedContext, view)
                                popupMenu.menu.add(R.id.menu_exit, R.id.menu_exit, 0, getString(R.string.exit))
                                // Returns true for any item, so every click is treated as handled.
                                popupMenu.setOnMenuItemClickListener { menuItem ->
                                    if (menuItem?.itemId == R.id.menu_exit) {
                                        mPresenter.onExitSelected()
                                    }
                                    true
                                }
                                popupMenu.show()
                            }
                            R.drawable.ic_crisp -> {
                                startActivity(intentFor<CrispActivity>())
                            }
                        }

                    })
                    setToolbarTitleText(userName ?: getString(R.string.your_name))
                    mBottomNavigation.setOnNavigationItemSelectedListener(null)
                    mBottomNavigation.selectedItemId = R.id.navigation_profile
                    mBottomNavigation.setOnNavigationItemSelectedListener(this)
                    // Bringing profile on top clears its badge.
                    hideProfileBadge()

                }

                is ServerDownFragment -> {
                    // The bottom bar is not touched here, since showServerDown already hides it.
                    mToolbar.setSubtitle(null)
                    mToolbar.setElevation(R.dimen.elevation_toolbar)
                    mToolbar.hideProfile()
                    mToolbar.clearIcons()
                    setToolbarTitle(R.string.unavailable)
                }

            }
        }

        // The title opens the user info editor only while profile is selected. The request code is
        // matched in onActivityResult.
        mToolbar.setTitleClickListener(View.OnClickListener {
            if (mBottomNavigation.selectedItemId == R.id.navigation_profile) {
                startActivityForResult(intentFor<EditUserInfoActivity>(), 15246)
            }
        })
        // Data loads after all listeners are in place. A pending transaction switches to the
        // transactions tab, asks the presenter for that id, and then clears the id so it runs
        // once.
        mPresenter.loadData()
        if (pendingTransactionId != "") {
            showTransactions()
            mPresenter.loadTransaction(pendingTransactionId)
            pendingTransactionId = ""
        }
    }

     override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // returning from the user info editor
        if (15246 == requestCode) {
            mPresenter.onUserInfoEdited()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Looks the fragment up by tag, so it only logs when the transactions tab was never added.
     */
    private fun reloadTransactions() {
        val fragment = supportFragmentManager.findFragmentByTag("transactions") as TransactionsFragment?
        if (fragment != null) {
            fragment.showEmptyStateFilter()
        } else {
            Logger.e("MainActivity , transaction fragment is null")
        }
    }

    private fun refreshTransactions() {
        val fragment = supportFragmentManager.findFragmentByTag("transactions") as TransactionsFragment?
        if (fragment != null) {
            fragment.reloadData()
        } else {
            Logger.e("MainActivity , transaction fragment is null")
        }
    }

    /**
     * With one entry left, finishing the activity takes the place of popping, so the container is
     * never left empty. For example, with the stack evrato, transactions, the first back press
     * pops to evrato and the second finishes.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 1)
            finish()
        else supportFragmentManager.popBackStack()
    }

    /**
     * Returning true lets the bar highlight the item, and false for unknown ids leaves the
     * highlight unchanged. For profile, no fragment is shown here. It records the previous item
     * and defers to the presenter.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {


        hideKeyboard()
        when (item.itemId) {
            R.id.navigation_evrato -> {
                // With flags 0, the entries above "evrato" are popped and "evrato" stays on top.
                // It returns false when there is no such entry. A new instance is added to the
                // back stack only when neither the pop nor the tag lookup finds one. Otherwise the
                // existing instance is reused without a new back stack entry.
                val isPoppedBack = supportFragmentManager.popBackStackImmediate("evrato", 0)
                val f = supportFragmentManager.findFragmentByTag("evrato")
                if (!isPoppedBack && f == null) {
                    Logger.e("MainActivity create EVRATO")
                    //fragment not in back stack, create it.
                    val ft = supportFragmentManager.beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .replace(R.id.container, evratoFragment, "evrato")
                            .addToBackStack("evrato")
                    ft.commit()
                } else {
                    Logger.e("MainActivity find EVRATO")
                    // Found instances are replaced in place without a new entry, so the back stack
                    // depth is unchanged.
                    val ft = supportFragmentManager.beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .replace(R.id.container, f!!, "evrato")
                    ft.commit()
                }

                mToolbar.setRightIcons(R.drawable.ic_support)
            }
            R.id.navigation_transactions -> {

                showTransactions()

            }
            R.id.navigation_messages -> {

                // Same pop-or-create rule as the evrato tab, keyed on the "messages" tag and back
                // stack name.
                val isPoppedBack = supportFragmentManager.popBackStackImmediate("messages", 0)
                val f = supportFragmentManager.findFragmentByTag("messages")
                if (!isPoppedBack && f == null) {
                    Logger.e("MainActivity create MESSAGES")
                    //fragment not in back stack, create it.
                    val ft = supportFragmentManager.beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .replace(R.id.container, messagesFragment, "messages")
                            .addToBackStack("messages")
                    ft.commit()

                } else {
                    Logger.e("MainActivity find MESSAGES")
                    val ft = supportFragmentManager.beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .replace(R.id.container, f!!, "messages")
                    ft.commit()
                }

                // Sets the title directly, and the back stack listener sets the same title when
                // the messages fragment lands on top.
                setToolbarTitle(R.string.messages)

            }

            R.id.navigation_profile -> {
                selectedNavItemId = mBottomNavigation.selectedItemId
                mPresenter.onProfileTabSelected()
                return true
            }

            else -> return false
        }
        return true
    }

    /**
     * Uses the same pop-or-create rule, keyed on "transactions". For example, with the stack
     * evrato, transactions, messages, calling this pops messages and leaves two entries with
     * transactions on top.
     */
    fun showTransactions() {
        val isPoppedBack = supportFragmentManager.popBackStackImmediate("transactions", 0)
        val f = supportFragmentManager.findFragmentByTag("transactions")
        if (!isPoppedBack && f == null) {
            Logger.e("MainActivity create TRANSACTIONS")
            //fragment not in back stack, create it.
            val ft = supportFragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(R.id.container, transactionsFragment, "transactions")
                    .addToBackStack("transactions")
            ft.commit()

        } else {
            Logger.e("MainActivity find TRANSACTIONS")
            val ft = supportFragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(R.id.container, f!!, "transactions")
            ft.commit()
        }

        setToolbarTitle(R.string.transactions)

    }

    /**
     * Prefers uri and falls back to url when uri is null. If no activity can handle the first
     * link, it tries again with url.
     */
    private fun openUpdateLink(result: VersionResponse) {
        try {
            val uri = Uri.parse(result.data?.versionCheck?.uri ?: result.data?.versionCheck?.url)
            startActivity(Intent(Intent.ACTION_VIEW, uri))

        } catch (err: ActivityNotFoundException) {
            val uri = Uri.parse(result.data?.versionCheck?.url)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    /**
     * The dialog is not cancelable, so only its two buttons dismiss it. Not now also marks the
     * profile tab with a badge of 1.
     */
    override fun showUpdateDialog(result: VersionResponse) {

        val view: View = View.inflate(this, R.layout.view_force_update_notify_message, null)
        val updateDialog = DensityUtils.showDialog(this, view)
        updateDialog?.setCancelable(false)
        view.findViewById<TextView>(R.id.tvMessage).apply {
            text = result.data?.versionCheck?.message
        }

        view.findViewById<MaterialButton>(R.id.btnUpdate).apply {
            setOnClickListener {
                updateDialog?.dismiss()
                openUpdateLink(result)
            }
        }

        view.findViewById<MaterialButton>(R.id.btnNotNow).apply {
            setOnClickListener {
                updateDialog?.dismiss()
                showProfileBadge(1)
            }
        }

    }

    /**
     * Uses the same pop-or-create rule, keyed on "profile". The title comes from the cached name.
     */
    override fun showProfile() {
        val isPoppedBack = supportFragmentManager.popBackStackImmediate("profile", 0)
        val f = supportFragmentManager.findFragmentByTag("profile")
        if (!isPoppedBack && f == null) {
            Logger.e("MainActivity create PROFILE")
            //fragment not in back stack, create it.
            val ft = supportFragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(R.id.container, profileFragment, "profile")
                    .addToBackStack("profile")
            ft.commit()
        } else {
            Logger.e("MainActivity find PROFILE")
            val ft = supportFragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(R.id.container, f!!, "profile")
            ft.commit()
        }


        setToolbarTitleText(userName ?: getString(R.string.your_name))
    }

    /**
     * Clear task together with new task makes the update screen the only activity in its task.
     * Nothing happens when versionCheck is null.
     */
    override fun showForceUpdate(result: VersionResponse) {
        result.data?.versionCheck?.let {
            startActivity(intentFor<ForceUpdateActivity>()
                    .putExtra("param_object", it)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * tab is a menu item id, and setting it runs onNavigationItemSelected because the listener is
     * attached. Any section other than -1 is passed to the kept profile fragment no matter which
     * tab was chosen.
     */
    fun selectTab(tab: Int, section: Int) {
        mBottomNavigation.selectedItemId = tab
        if (section != -1) {
            profileFragment.showPage(section)
        }
    }

    // replaces the content with the server-down page when the remote flag is set
    private fun showServerDown() {

        // Reads the currently active value, which is the XML default until a fetched value is
        // activated.
        val serverDown = remoteConfig?.getBoolean("server_down_busy")!!
        if (serverDown) {

            Toast.makeText(this, "true", Toast.LENGTH_SHORT).show()
            Logger.e("fetch remoteconfig true")
            // The bar is hidden and the page is committed without a back stack entry, so the entry
            // count that onBackPressed checks does not change.
            mBottomNavigation.visibility = View.GONE

            supportFragmentManager
                    .beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(R.id.container, serverDownFragment, "server_down")
                    .commit()

        }
    }
}
