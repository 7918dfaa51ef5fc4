/*
 * Collects a debit card number, an owner name and an optional expiry date, detects the bank from
 * the first six characters of the card number, and builds a DebitCard that it passes to the
 * injected presenter. onCreate sets the layout, attaches the presenter and then runs setupViews,
 * which wires the text watchers and click listeners, prefills the fields in edit mode and finally
 * calls loadContent. The presenter answers through showDefaultCardNumber, which may prefill the
 * owner name, and onDefaultCardChanged, which returns the card as RESULT_OK and closes the screen.
 * The fields ownsCard, bankCode, position and ownerName are shared state, read and written by the
 * watchers, the click handlers and these callbacks.
 */
package ir.mimelin.android.ui.evrato.cards.cards.add.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.Fragment
import androidx.transition.Slide
import androidx.transition.TransitionManager
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.widget.CustomToolbar
import app.card.model.DebitCard
import app.cards.presenters.defaultcard.contract.DefaultCardContract
import app.cards.presenters.defaultcard.view.DefaultCardView
import app.payment.model.RadioThumbModel
import ir.mimelin.android.text.NumberFormatWatcher
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_add_debit_card.*

class AddCardActivity : BaseActivity(), DefaultCardContract, HasSupportFragmentInjector {

    // Injector returned by supportFragmentInjector for fragments hosted by this activity.
    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector

    // Attached in onCreate before setupViews runs, and detached in onDestroy.
    @Inject
    lateinit var  mPresenter: DefaultCardView<DefaultCardContract>

    // Set only in edit mode from the intent; its id is copied into the card built on submit.
    private var debitCard: DebitCard? = null
    // Starts from the "owns_the_card" extra and is flipped by the two radio handlers. It is stored
    // on the submitted card and decides whether showDefaultCardNumber fills anything.
    private var ownsCard = false
    private var isBankFound = false
    // Bank name of the matched bin, or empty when no bank matches; submit refuses an empty value.
    private var bankCode = ""
    // -1 means a new card. Any other value comes from the edit intent, is returned with the result
    // and makes setDefaultCard get true.
    private var position = -1
    // Last owner name received from the presenter; the radio handlers use it to restore or clear
    // the owner field.
    private var ownerName: String = ""


    // Both branches put the card under "param_object"; only edit mode also returns the position.
    override fun onDefaultCardChanged(debitCard: DebitCard) {
        hideKeyboard()
        val data = Intent()
        if (position == -1)
            data.putExtra("param_object", debitCard)
        else{
            data.putExtra("param_object", debitCard)
            data.putExtra("param_position",position)
        }

        setResult(Activity.RESULT_OK, data)
        finish()
    }

    // Acts only for an own card and a non-empty name, then moves focus to the card number field.
    override fun showDefaultCardNumber(defaultCardOwner: String?) {
        if(ownsCard && defaultCardOwner != null && defaultCardOwner != "") {
            etOwnerName?.setText(defaultCardOwner)
            val etCardNumber = etCard
            showKeyboard(etCardNumber)
            ownerName = defaultCardOwner;
        }

    }


    // The watchers are added before the edit prefill, so setText in edit mode runs bank detection
    // and expiry formatting too. For example, stored month "05" and year "27" are set as "0527"
    // into an empty field, and the watcher turns that into "05/27".
    fun setupViews() {
        ownsCard = intent?.getBooleanExtra("owns_the_card", false) ?: false

        this.mToolbar.setIcon(R.drawable.ic_arrow_back_white_32dp)
        this.mToolbar.setTitle(getString(R.string.add_new_card))
        this.mToolbar.setBackgroundColor(ViewUtils.getPrimaryColor(this))
        this.mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })

        // expiry date, formatted as MM/YY
        this.etExpire.addTextChangedListener(object : TextWatcher {
            // lastLength is taken before each change and currentLength after it; together they
            // pick which formatting rule applies.
            internal var currentLength = 0
            internal var lastLength = 0
            internal var seperator = "/"

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                this.lastLength = s?.length ?: 0
                Logger.log("AddCardActivity beforeTextChanged $s ,lastLength=$lastLength ")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                this.currentLength = s?.length ?: 0
                Logger.log("AddCardActivity afterTextChanged $s , currentLength = $currentLength")
                // Example: "0527" pasted into an empty field becomes "05/27", and the cursor is
                // put at index 5, after the last digit.
                if (this.lastLength == 0 && this.currentLength == 4) {
                    /*
                     * four digits set at once: put '/' after the month
                     */
                    if (s?.get(2).toString() != seperator) {
                        s?.insert(2, seperator)
                        etExpire.setSelection(5)
                    }
                }
                /*
                 * month completed: append '/'
                 */
                else if (this.lastLength == 1 && this.currentLength == 2) {
                    // Example: typing "2" after "1" gives "12/". Appending edits the text again
                    // and calls this watcher with lengths 2 and 3. That call finds the '/' and
                    // does nothing.
                    if (s != null) {
                        if (s.indexOf(seperator) == -1) {
                            s.append(seperator)
                        }
                    }
                }
                /*
                 * a char was added after the month
                 */
                else if (this.lastLength == 2 && this.currentLength == 3) {
                    // re-insert a missing '/'
                    if (s != null) {
                        // Example: after the '/' is removed from "12/" and "5" is typed, "125"
                        // becomes "12/5".
                        if (s.indexOf(seperator) == -1) {
                            s.insert(2, seperator)
                        }
                    }

                    // still no '/': move the cursor to the end
                    if (s != null) {
                        if (s.indexOf(seperator) == -1) {
                            etExpire.setSelection(s.length)
                        }
                    }

                } else if (this.lastLength == 4 && this.currentLength == 3) {
                    // e.g. "MM/Y" shortened to "MM/": drop the '/'
                    s?.delete(2, 3)
                }
            }
        })

        // card number: detect the bank from the first six digits
        this.etCard.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Bank lookup compares the first six characters of the field with each bank's
                    // bins. This watcher is added before NumberFormatWatcher, so it runs first on
                    // every change.
                    if (it.length >= 6) {
                        // Reset before the search. The break leaves only the bins loop, so the
                        // remaining banks are still checked and a later match overwrites the shown
                        // bank.
                        isBankFound = false
                        for (bank in DebitCard.getAllBanks()) {
                            for (bins in bank.bins!!) {
                                if (bins == s.subSequence(0, 6).toString()) {
                                    tvBankName.text = bank.getLocalizedBankName()
                                    tvBankName.background = null
                                    bankCode = bank.bankName
                                    ivLogo.setImageDrawable(ResourceUtils.getDrawable(this@AddCardActivity, bank.logoResId))
                                    isBankFound = true
                                    break
                                }
                            }
                        }
                        // No bin matched: clear the name and code and show the search icon in both
                        // views.
                        if (!isBankFound) {
                            tvBankName.text = ""
                            bankCode = ""
                            tvBankName.background = ResourceUtils.getDrawable(this@AddCardActivity, R.drawable.places_ic_search)
                            ivLogo.setImageDrawable(ResourceUtils.getDrawable(this@AddCardActivity, R.drawable.places_ic_search))
                        }
                    } else if (it.length < 6) {
                        // Below six characters the bank display is reset only if a bank is
                        // currently shown, so the drawables are not reloaded on every keystroke.
                        if (isBankFound) {
                            isBankFound = false
                            tvBankName.text = ""
                            bankCode = ""
                            tvBankName.background = ResourceUtils.getDrawable(this@AddCardActivity, R.drawable.places_ic_search)
                            ivLogo.setImageDrawable(ResourceUtils.getDrawable(this@AddCardActivity, R.drawable.places_ic_search))
                        }
                    }
                }
            }
        })

        // Exactly one of the two radios starts checked, depending on ownsCard.
        val originRadioModel = RadioThumbModel(title = getString(R.string.my_card), radioType = 1)
        val descRadioModel = RadioThumbModel(title = getString(R.string.destination_card), radioType = 1)

        originRadioModel.checked = ownsCard
        descRadioModel.checked = !ownsCard


        // The origin detail panel is shown only for the user's own card.
        if (!ownsCard) {
            rlOriginDetail.visibility = View.GONE
        }

        radio_origin_card.bind(originRadioModel)
        radio_dest_card.bind(descRadioModel)

        // Does nothing if this is already an own card. It restores the presenter's owner name only
        // into an empty field, then slides the detail panel in.
        radio_origin_card.setOnClickListener {
            if (ownsCard)
                return@setOnClickListener
            ownsCard = true

            if (this.etOwnerName.text.toString() == "") {
                this.etOwnerName.setText(ownerName)
            }

            radio_origin_card.setChecked(true)
            radio_dest_card.setChecked(false)
            TransitionManager.beginDelayedTransition(root, Slide())
            rlOriginDetail.visibility = View.VISIBLE

        }

        // Clears the owner field only while it still holds the presenter's name, so a name the
        // user typed is kept.
        radio_dest_card.setOnClickListener {
            if (!ownsCard)
                return@setOnClickListener
            ownsCard = false

            if (this.etOwnerName.text.toString() == ownerName) {
                this.etOwnerName.setText("")
            }

            radio_origin_card.setChecked(false)
            radio_dest_card.setChecked(true)
            TransitionManager.beginDelayedTransition(root, Slide())
            rlOriginDetail.visibility = View.GONE
        }

        // Added after the bank lookup watcher, so it runs second on each change.
        this.etCard.addTextChangedListener(NumberFormatWatcher(this, 8F))


        // Checks run in order: empty number, short number, empty owner, unknown bank, then expiry.
        // The first failure shows its error and stops. The length check counts every character of
        // the field text.
        btnSubmit.setOnClickListener {
            val cardNumber = this.etCard.text.toString()
            if (cardNumber == "") {
                showErrorResId(R.string.a2s_fill_card)
                return@setOnClickListener
            }
            if (this.etCard.text.toString().length < 16) {
                showErrorResId(R.string.a2s_error_plz_fill_card)
                return@setOnClickListener
            }
            if (this.etOwnerName.text.toString() == "") {
                showErrorResId(R.string.a2s_fill_cardOwner)
                return@setOnClickListener
            }

            if (bankCode == "") {
                showErrorResId(R.string.add_debit_card_error_bank_is_not_valid)
                return@setOnClickListener
            }

            val card = DebitCard()
            card.bankName = bankCode
            card.cardNumber = etCard.text.toString()
            card.ownerName = etOwnerName.text.toString()
            card.ownsTheCard = ownsCard

            // Expiry is optional; when given it must be exactly 5 characters. Month is taken from
            // indexes 0–1 and year from 3–4, so "05/27" gives "05" and "27". The character at
            // index 2 is not checked.
            if (etExpire.text.toString() != "") {
                if (etExpire.text.toString().length != 5) {
                    showErrorResId(R.string.add_debit_card_error_bad_exp)
                    return@setOnClickListener
                } else {
                    card.expMonth = etExpire.text.subSequence(0, 2).toString()
                    card.expYear = etExpire.text.subSequence(3, 5).toString()
                }
            }

            // When editing, the card keeps the stored id, and the second argument tells the
            // presenter this is an edit.
            if( position != -1 && debitCard != null)
                card.id = debitCard?.id?:""

            mPresenter.setDefaultCard(card, position != -1)
        }


        if ("action_edit" == intent?.action) {

            // A missing position gives -1, which keeps the screen in add mode for the card data
            // although the labels below still switch to editing.
            position = intent.getIntExtra("param_position", -1)

            if (position != -1) {
                if (intent.extras != null) {
                    // A missing "param_object" extra gives null, and then no field is prefilled.
                    debitCard = intent.extras?.getSerializable("param_object") as DebitCard?
                }
            }

            if( debitCard != null) {
                etCard.setText(debitCard?.cardNumber ?: "")
                etOwnerName.setText(debitCard?.ownerName ?: "")
                if( debitCard?.expMonth != null && debitCard?.expMonth != "" &&
                        debitCard?.expYear != null && debitCard?.expYear != "" )
                    etExpire.setText(debitCard?.expMonth + debitCard?.expYear )
            }

            // The radios are disabled so the own/destination choice cannot change while editing.
            btnSubmit.setText(R.string.button_label_modify)
            mToolbar.setTitle(getString(R.string.edit_card))
            radio_origin_card.isEnabled = false
            radio_dest_card.isEnabled = false

        }

        this.etCard?.requestFocus()
        // Called only after every view and listener is wired.
        mPresenter.loadContent()
    }



    // Also reached from the toolbar's back icon. It hides the keyboard and reports RESULT_CANCELED
    // with no data.
    override fun onBackPressed() {
        super.onBackPressed()
        hideKeyboard()
        setResult(Activity.RESULT_CANCELED, null)
        finish()
    }

    // The layout must be set before setupViews, which reads the synthetic view properties, and the
    // presenter is attached before loadContent is called.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_debit_card)
        mPresenter.attachView(this)
        setupViews()
    }

    override fun onDestroy() {
        // Detached before super.onDestroy.
        mPresenter.detachView()
        super.onDestroy()
    }


}
