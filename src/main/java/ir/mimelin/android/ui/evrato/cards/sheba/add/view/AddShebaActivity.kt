/*
 * Shows a form for adding or editing a bank account (sheba) number, with first and last name, and
 * returns the result to the calling screen. As the number is typed, a text watcher looks up the
 * bank and keeps its name in enteredSheba. The submit handler checks that value before it builds a
 * BankAccount and gives it to the presenter. An "action_edit" intent with a position fills the
 * form from a serialized account and locks the number field. The presenter answers through
 * onShebaAdded, which finishes with RESULT_OK, while back finishes with RESULT_CANCELED.
 */
package ir.mimelin.android.ui.evrato.cards.sheba.add.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.Fragment
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import app.card.model.DebitCard
import app.model.user.BankAccount
import ir.mimelin.android.text.NumberFormatWatcher
import ir.mimelin.android.ui.base.view.BaseActivity
import app.iban.cards.add.presenter.AddShebaPresenterContract
import app.iban.cards.add.view.AddShebaView
import ir.mimelin.android.utils.PhoneNumberUtils
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.widget.CustomToolbar
import kotlinx.android.synthetic.main.activity_add_sheba.*

class AddShebaActivity : BaseActivity(), AddShebaView, HasSupportFragmentInjector {
    @javax.inject.Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    @javax.inject.Inject
    lateinit var mPresenter: AddShebaPresenterContract<AddShebaView>

    // Holds the bank name found for the current number, or "" when none was found, and submit
    // refuses an empty value.
    private var enteredSheba: String? = ""
    private var editedIban: BankAccount? = null
    // -1 means a new entry; any other value is the index being edited, and it becomes the edit
    // flag for submit and part of the returned result.
    private var position: Int = -1

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_sheba)
        mPresenter.attachView(this)
        setupViews()
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    fun setupViews() {
        mToolbar.setIcon(R.drawable.vc_arrow_back)
        mToolbar.setTitle(getString(R.string.add_sheba))
        mToolbar.setBackgroundColor(ViewUtils.getPrimaryColor(this))
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })

        etNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                // The bank is only looked up once the number has its full length
                if (editable != null && editable.length == 24) {
                    // A null lookup result is turned back into "" below, so the rest of the class
                    // only needs to check for "".
                    enteredSheba = BankAccount.getBankNameFromSheba(etNumber.text.toString())
                    if (enteredSheba != null) {
                        // Takes the first bank whose bankName equals the found name; if no bank
                        // matches, enteredSheba stays non-empty and the label keeps its previous
                        // text.
                        DebitCard.getAllBanks()
                                .firstOrNull { enteredSheba == it.bankName }
                                ?.let { tvBankName.text = it.getLocalizedBankName() }
                    } else {
                        enteredSheba = ""
                        tvBankName.text = ""
                    }
                } else {
                    enteredSheba = ""
                    tvBankName.text = ""
                }
            }
        })
        // Added after the bank watcher, so both watchers receive every change to the number field.
        etNumber.addTextChangedListener(NumberFormatWatcher(this, 8f))
        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (etFirstName.text == "") {
                    showErrorResId(R.string.error_empty_first_name)
                } else if (etLastName.text == "") {
                    showErrorResId(R.string.error_empty_last_name)
                } else if (!PhoneNumberUtils.isValidSheba(getString(R.string.ir_value, etNumber.text))) {
                    showErrorResId(R.string.error_valid_sheba_number)
                } else if (enteredSheba == "") {
                    showErrorResId(R.string.error_empty_bank_name)
                } else {
                    val iban = BankAccount(getString(R.string.ir_value, etNumber.text),
                            etFirstName.text,
                            etLastName.text,
                            enteredSheba ?: "")

                    // The second argument is true only in edit mode, when a position was passed
                    // in.
                    mPresenter.submit(iban, position != -1)
                }
            }
        })

        intent?.let { intent ->
            if ("action_edit" == intent.action) {
                // When the extra is missing, position stays -1, so no account is loaded and submit
                // acts as an add, though the button and title still switch to edit wording.
                position = getIntent().getIntExtra("param_position", -1)

                if (position != -1) {
                    editedIban = getIntent()?.extras?.getSerializable("param_object") as BankAccount?
                }

                editedIban?.let {
                    etFirstName.setText(it.firstName ?: "")
                    etLastName.setText(it.lastName ?: "")
                    etNumber.setText(it.ibanWithoutPrefix)
                    // setText fires the bank watcher, so the bank label is filled before the field
                    // is locked.
                    etNumber.isEnabled = false
                }

                btnSubmit.setText(R.string.update)

                mToolbar.setTitle(getString(R.string.edit_sheba))
            }
        }

        btnHelp.setOnClickListener { openUrl("https://help.example/sheba", true) }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        hideKeyboard()
        setResult(Activity.RESULT_CANCELED, null)
        finish()
    }

    override fun onShebaAdded(userIban: BankAccount?) {
        hideKeyboard()
        Intent().also {
            // Both branches put the account; the position is added only when editing, so the
            // caller can tell which entry to replace.
            if (position == -1)
                it.putExtra("param_object", userIban)
            else {
                it.putExtra("param_object", userIban)
                it.putExtra("param_position", position)
            }
        }.also {
            setResult(Activity.RESULT_OK, it)
            finish()
        }
    }
}
