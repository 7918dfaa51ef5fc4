/*
 * Form for saving a favorite phone number with a nickname, used for adding and, when started with
 * the action_edit intent action, for editing. Intent extras can prefill the fields, and the phone
 * field can be filled from the contacts picker. Submitting validates the input, works out the
 * operator from the number, and passes the record with an edit flag to the presenter; if the
 * operator can't be detected, saving waits for a choice in OperatorDialog. onNumberSelected
 * returns the record, plus the list position when known, to the caller as RESULT_OK.
 */
package ir.mimelin.android.ui.profile.tabs.others.numbers.add.view

import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.CustomToolbar
import app.model.user.UserPhoneNumber
import app.favorites.callback.AddNumberView
import app.enums.Operator
import ir.mimelin.android.ui.profile.tabs.others.numbers.add.presenter.AddNumberPresenter
import app.ui.dialog.OperatorDialog
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.PhoneValidator
import ir.mimelin.android.utils.ViewUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_add_number.*

class AddNumberActivity : BaseActivity(), AddNumberView,
    HasSupportFragmentInjector {

    // Set to null by the phone field's text-cleared callback.
    private var selectedPhone: String? = null

    @Inject
    lateinit var mPresenter: AddNumberPresenter<AddNumberView>

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector
    // Index of the number in the caller's list, read from param_position. A value of -1 means
    // there is no position: no object is prefilled and none is returned with a position.
    private var position: Int = -1

    private var phoneNumber: UserPhoneNumber? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_number)

        mPresenter.attachView(this)

        setupViews()
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    fun setupViews() {
        mToolbar.setIcon(R.drawable.icon_back)
        mToolbar.setTitle(getString(R.string.saved_favorite_number))
        mToolbar.setBackgroundColor(ViewUtils.getPrimaryColor(this))
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })
        btnSubmit.setOnClickListener {

            // Each check sets its own error so several fields can be flagged in one tap. The
            // combined test below then stops the click before anything is built or saved.
            if (etPhone.text == "")
                etPhone.setError(R.string.empty_phone_input)
            if (!PhoneValidator.isMobile(etPhone.text))
                etPhone.setError(R.string.phone_number_invalid_length)
            if (etName.text == "")
                etName.setError(R.string.empty_nickname_input)
            if (etPhone.text == "" || !PhoneValidator.isMobile(etPhone.text) || etName.text == "")
                return@setOnClickListener

            val userPhoneNumber = UserPhoneNumber().apply {
                nickname = etName.text
                phoneNumber = etPhone.text
                // An undetected operator yields an empty provider string, which the check below
                // treats the same as null.
                provider = Operator.fromPhoneNumber(phoneNumber)?.value ?: ""
            }

            if (userPhoneNumber.provider == null || userPhoneNumber.provider == "") {
                // The operator couldn't be detected from the number, so let the user pick it
                val operatorDialog =
                    OperatorDialog(this)
                operatorDialog.setOnOperatorSelectedListener(object : OperatorDialog.OnOperatorSelectedListener {
                    override fun onOperatorSelected(operator: Operator) {
                        userPhoneNumber.provider = operator.value
                        val edit = intent?.action == "action_edit"
                        // On this path saving happens only inside this callback, so the number is
                        // not saved unless an operator is selected.
                        mPresenter.saveNumber(userPhoneNumber, edit)
                    }
                })
                operatorDialog.show()
            } else {
                val edit = intent?.action == "action_edit"
                mPresenter.saveNumber(userPhoneNumber, edit)
            }

            // This runs right after the dialog is shown, so on the dialog path the logged request
            // still has an empty provider.
            Logger.log("AddNumberActivity request=${Gson().toJson(userPhoneNumber)}")
        }

        when (intent?.action) {
            "action_edit", "action_add_recently" -> {
                // Both actions read the same extras. If param_position is missing it stays -1 and
                // param_object is ignored, so the fields stay empty. A failed cast to
                // UserPhoneNumber also leaves phoneNumber null.
                position = intent.getIntExtra("param_position", -1)
                if (position != -1)
                    phoneNumber =
                        intent?.extras?.getSerializable("param_object") as? UserPhoneNumber

                phoneNumber?.also { number ->
                    etPhone.setText(number.phoneNumber ?: "")
                    etName.setText(number.nickname ?: "")
                }
            }
        }

        if (intent?.action == "action_edit") {
            // In edit mode the number is locked and only the nickname can change, and the button
            // and title switch to their edit labels.
            etPhone.disableEditing()
            btnSubmit.setText(R.string.action_edit)
            mToolbar.setTitle(getString(R.string.edit_favorite_number))
        }

        etPhone.setMListener(object : CustomEditText.CardInputListener {
            override fun onNumberSelected(number: UserPhoneNumber?) {
            }

            override fun onLeftIconClick(view: View) {
            }

            override fun onContactClick(view: View) {

                // Picks one phone entry from the contacts provider. Request code 105 ties the
                // result to onActivityResult, and the resolveActivity check avoids starting an
                // intent no app can handle.
                val intent =
                    Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)

                if (intent.resolveActivity(packageManager) != null) {
                    startActivityForResult(intent, 105)
                } else {
                    showErrorResId(R.string.message_error_not_support_contact)
                }
            }
        })

        etPhone.mTextChangeListener = object : CustomEditText.CardTextChangeListener {
            override fun onTextCleared() {
                Logger.log("AddNumberActivity onRemovePhoneNumber")
                selectedPhone = null
            }

            override fun onTextChanged(number: String?) {
            }
        }
    }

    override fun onNumberSelected(userPhoneNumber: UserPhoneNumber) {
        hideKeyboard()
        val intent = Intent()

        // The object is always returned. The position is added only when the screen was opened for
        // an existing list item, so the caller can tell an update at that index from a new entry.
        if (position == -1) {
            intent.putExtra("param_object", userPhoneNumber)
        } else {
            intent.putExtra("param_object", userPhoneNumber)
            intent.putExtra("param_position", position)
        }

        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 105 && resultCode == RESULT_OK && data != null -> {
                val userPhoneNumber = parseActivityResult(data)
                // A picked contact is used only if parsing yields a number that PhoneValidator
                // accepts as mobile. Otherwise the fields stay unchanged and a snackbar reports
                // the rejected number.
                if (userPhoneNumber != null && PhoneValidator.isMobile(userPhoneNumber.phoneNumber)) {
                    etPhone.setPhoneText(userPhoneNumber)
                    etName.setText(userPhoneNumber.nickname)

                } else
                    showSnackbarMessage(getString(R.string.incorrect_selected_number))
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        hideKeyboard()
        // Backing out reports RESULT_CANCELED with no data, so the caller receives no number.
        setResult(RESULT_CANCELED, null)
        finish()
    }
}
