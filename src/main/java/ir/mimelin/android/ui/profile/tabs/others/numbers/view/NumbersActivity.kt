/*
 * Lists favourite and recently used numbers in one RecyclerView. showNumbers fills two parallel
 * lists, the adapter's rows and numbers, with favourites first; favoriteCount marks where the
 * recents begin, and every click handler maps a position through that split. Content reloads in
 * every onResume, so changes made in AddNumberActivity appear on return.
 */
package ir.mimelin.android.ui.profile.tabs.others.numbers.view

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.favorites.presenter.FavoritesPresenter
import app.favorites.view.FavoritesAdapter
import app.favorites.view.FavoritesView
import app.model.user.UserPhoneNumber
import ir.mimelin.android.R
import ir.mimelin.android.listener.OnItemClickListener
import ir.mimelin.android.listener.RecyclerItemClickListener
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.dialog.model.InfoItem
import ir.mimelin.android.ui.profile.tabs.others.numbers.add.view.AddNumberActivity
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.widget.CustomToolbar
import javax.inject.Inject
import org.jetbrains.anko.intentFor

/**
 * The saved numbers: the favourites (tap to edit, the row's icon deletes) and then the recently used
 * numbers (tap or the row's icon saves one as a favourite); a button adds a new one.
 */
class NumbersActivity : BaseActivity(), FavoritesView, FavoritesAdapter.OnItemClickListener {

    @Inject
    lateinit var mPresenter: FavoritesPresenter<FavoritesView>

    private val items = ArrayList<InfoItem>()
    /**
     * Has the same order and length as the adapter's rows, so a position indexes both.
     */
    private val numbers = ArrayList<UserPhoneNumber>()
    /**
     * Positions below this value are favourites. With 3 favourites and 2 recents, positions 0 to 2
     * are favourites and 3 to 4 are recents.
     */
    private var favoriteCount = 0
    private lateinit var adapter: FavoritesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_numbers)
        mPresenter.attachView(this)
        findViewById<CustomToolbar>(R.id.mToolbar).apply {
            setIcon(R.drawable.icon_back)
            setTitle(getString(R.string.saved_numbers))
            setBackgroundColor(ViewUtils.getPrimaryColor(this@NumbersActivity))
            setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
                override fun onActionClick() = onBackPressed()
            })
        }
        adapter = FavoritesAdapter(items, this).also { it.listener = this }
        findViewById<RecyclerView>(R.id.rv).let { rv ->
            rv.layoutManager = LinearLayoutManager(this)
            rv.adapter = adapter
            // Row taps arrive through this touch listener and icon taps through the adapter's
            // listener set above, so one row has two click targets.
            rv.addOnItemTouchListener(RecyclerItemClickListener(this, rv, object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) = onRowClick(position)

                override fun onItemLongClick(view: View, position: Int) {}
            }))
        }
        findViewById<View>(R.id.btnAdd).setOnClickListener { startActivity(intentFor<AddNumberActivity>()) }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, not only the first, and reloads both lists.
        mPresenter.loadContent()
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun showNumbers(favoriteNumbers: ArrayList<UserPhoneNumber>, recentlyUsedNumbers: ArrayList<UserPhoneNumber>, userPhoneNumber: String?) {
        // The lists are rebuilt from scratch each time, so repeated onResume loads do not
        // duplicate rows.
        numbers.clear()
        numbers.addAll(favoriteNumbers)
        numbers.addAll(recentlyUsedNumbers)
        favoriteCount = favoriteNumbers.size
        adapter.clearItems()
        adapter.addItems(ArrayList(favoriteNumbers.map {
            InfoItem(title = it.nickname, subtitle = it.phoneNumber, endIcon = R.drawable.ic_delete, viewType = 1)
        } + recentlyUsedNumbers.map {
            InfoItem(title = it.phoneNumber, subtitle = getString(R.string.recently_used), endIcon = R.drawable.ic_add, viewType = 2)
        }))
    }

    private fun onRowClick(position: Int) {
        // A favourite opens the editor directly. A recent number is handed to the presenter
        // instead of opening anything here.
        if (position < favoriteCount)
            startActivity(intentFor<AddNumberActivity>("param_position" to position, "param_object" to numbers[position]).setAction("action_edit"))
        else
            mPresenter.selectNumber(numbers[position], position)
    }

    /** The row's icon: deletes a favourite, saves a recent number. */
    override fun onItemClick(position: Int) {
        // Uses the same split as a row tap, but a favourite's icon deletes the number, while a
        // recent's icon behaves exactly like tapping its row.
        if (position < favoriteCount) mPresenter.deleteNumber(numbers[position], position)
        else mPresenter.selectNumber(numbers[position], position)
    }

    override fun showSelectedNumber(selectedNumberPosition: Int) {
        // The number is looked up in numbers by the returned position, so the list must not change
        // between selectNumber and this call.
        startActivity(intentFor<AddNumberActivity>("param_position" to selectedNumberPosition,
            "param_object" to numbers[selectedNumberPosition]).setAction("action_add_recently"))
    }

    override fun onItemRemoved(position: Int) {
        // numbers, favoriteCount and the adapter shrink together. Removing position 1 of 3
        // favourites leaves favoriteCount at 2 and moves the first recent from position 3 to 2.
        // The decrement fits because deleteNumber is only called for favourites here.
        numbers.removeAt(position)
        favoriteCount--
        adapter.removeItem(position)
    }
}
