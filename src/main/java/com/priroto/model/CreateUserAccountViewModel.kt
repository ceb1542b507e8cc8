/*
 * Holds the form state for creating a user account and turns submitted fields into a UserAccount.
 * Labels and hints are fixed strings, while LiveData fields carry the field-check texts, password
 * flags, loading flags and the result dialog's visibility and message, each updated through
 * postValue. A submit enters createUserAccountViewSub, which hashes and compares both passwords,
 * builds the account with initUserAccountScaffold, then lets validateNewUserAcc pass it to
 * UserAccountManager when online. A password mismatch or an offline state opens the dialog with a
 * message, and exceptions are caught and logged inside these methods rather than rethrown.
 */
package com.priroto.model

import android.content.Context
import android.util.Log
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import com.priroto.base.Status
import com.priroto.base.UserAccountManager
import com.priroto.data.PriroToResponses
import com.priroto.data.UserAccount
import com.priroto.util.PriroToLogger

class CreateUserAccountViewModel(
    private val viewModel: MainActivityViewModel,
): ViewModel(){

    // Variables
    val nameph = "Name"
    val usernameph = "Username"
    val passwdph = "Create Password"
    val rtpasswdph = "Re-type Created Password"
    val submitLab = "Create account"

    val usernamestxt = "E.g. @ExampleUsr, @user78"
    val namestxt = "E.g. alex.sample, sam.example"
    /**
     * usernameLm is the default limit used by validateStr.
     */
    val usernameLm = 10
    val nameLm = 30
    val privacyPolicyText = "I have read & understood the privacy policy" +
            " provided by the app developer."

    // Result dialogs: plain icons stand in for the missing animations, then their texts.
    val successIcon = Icons.Filled.Check
    val errorIcon = Icons.Filled.Close
    val successMsg = "Success: "
    val goToSignInLab = "Go to sign in"
    val errorMsg = "Error: "

    /**
     * Starts with the namestxt example text. postValue delivers on the main thread, so the setter
     * may run on any thread, and if several posts arrive before delivery only the last is
     * observed.
     */
    private val _nameTextFieldChk = MutableLiveData(namestxt)
    val nameTextFieldChk : LiveData<String>
        get() = _nameTextFieldChk
    fun setNameTextFieldChk(set: String) {
        Log.i(
            "userProfileViewModel_setNameTextFieldChk",
            "setNameTextFieldChk is called.")

        _nameTextFieldChk.postValue(set)
    }

    private val _usernameTextFieldChk = MutableLiveData(usernamestxt)
    val usernameTextFieldChk : LiveData<String>
        get() = _usernameTextFieldChk
    fun setUsernameTextFieldChk (set: String) {
        Log.i(
            "userProfileViewModel_setUsernameTextFieldChk",
            "setUsernameTextFieldChk is called.")

        _usernameTextFieldChk.postValue(set)
    }

    private val _passwdTextField = MutableLiveData(true)
    val passwdTextField: LiveData<Boolean>
        get() = _passwdTextField
    fun setpasswdTextField ( set: Boolean) {
        Log.i(
            "userProfileViewModel_setpasswdTextField",
            "setpasswdTextField is called.")

        _passwdTextField.postValue(set)
    }

    private val _rpasswdTextField = MutableLiveData(true)
    val rpasswdTextField: LiveData<Boolean>
        get() = _rpasswdTextField
    fun setrpasswdTextField ( set: Boolean) {
        Log.i(
            "userProfileViewModel_setrpasswdTextField",
            "setrpasswdTextField is called.")

        _rpasswdTextField.postValue(set)
    }

    // Animation load data
    private val _animationLoad = MutableLiveData(false)
    val animationLoad: LiveData<Boolean>
        get() = _animationLoad
    fun setAnimationLoad ( set: Boolean = true ) {
        Log.i(
            "createUserAccountViewModel_setAnimationLoad",
            "setAnimationLoad is called."
        )

        _animationLoad.postValue(set)
    }


    // Animation load complete data
    private val _animationLoadCompl = MutableLiveData(false)
    val animationLoadCompl : LiveData<Boolean>
        get() = _animationLoadCompl
    fun setAnimationLoadCompl (
        set: Boolean = true
    ) {
        Log.i(
            "createUserAccountViewModel_setAnimationLoadCompl",
            "setAnimationLoadCompl is called."
        )

        _animationLoadCompl.postValue(set)
    }


    // Initial dialog data
    private val _iniDialog = MutableLiveData(false)
    val iniDialog: LiveData<Boolean>
        get() = _iniDialog
    fun setIniDialog (
        set: Boolean = false
    ) {
        Log.i(
            "createUserAccountViewModel_setIniDialog",
            "setIniDialog is called."
        )

        _iniDialog.postValue(set)
    }

    // Initial dialog display mess data
    private val _iniDialogMess = MutableLiveData<String>()
    val iniDialogMess: LiveData<String>
        get() = _iniDialogMess
    fun setIniDialogMess(
        set: String
    ) {
        Log.i(
            "createUserAccountViewModel_setIniDialogMess",
            "setIniDialogMess is called."
        )

        _iniDialogMess.postValue(set)
    }

    // Functions
    @Composable
    fun<T> CheckConditionComp(
        item: Boolean,
        actionT: @Composable () -> T,
        actionF: @Composable () -> T,
    ) {
        Log.i(
            "userProfileViewModel_checkCondition",
            "checkConditionComp is called."
        )
        // Exactly one of the two composables runs; its T result is dropped because the function
        // returns Unit.
        if (item) {
            actionT()
        } else actionF()
    }

    fun<T> checkCondition(
        item: Boolean,
        actionT: () -> T,
        actionF: () -> T,
    ) {
        Log.i(
            "userProfileViewModel_checkCondition",
            "checkCondition is called."
        )
        // Same choice as CheckConditionComp for plain lambdas; the result is likewise discarded.
        if (item) {
            actionT()
        } else actionF()
    }

    // Empty text or "@" followed by one to ten alphanumerics.
    val regex = "^$|" +
            "^@[a-zA-Z0-9]{1,10}$"

    fun checkTextRegex(
        pattern: String = regex,
        lookup: String
    ): Boolean {
        Log.e("", "Text is: $lookup")
        Log.e("", "Text regex result: ${pattern.toRegex().matches(lookup)}")
        return !pattern.toRegex().matches(lookup)
    }

    /**
     * True means too long: with the default limit 10, " sam.example " trims to 11 characters and
     * returns true, while "alex" returns false.
     */
    fun validateStr(text: String,
                    limit: Int = usernameLm
    ): Boolean {
        Log.i(
            "userProfileViewModel_validateStr",
            "viewModel_validateStr is called."
        )
        return text.trim().length > limit
    }

    fun validateNewUserAcc(
        navController: NavController,
        account: UserAccount,
        context: Context,
        netModel: NetworkConnectionsViewModel,
        isNetState: Boolean,
        log: PriroToLogger.Builder
    ) {
        // Only with a network state does the account reach UserAccountManager; a true result posts
        // false to the dialog flag, a false result opens the dialog and leaves iniDialogMess
        // unchanged.
        try {
            if (isNetState) {
                val createUserAccountBuilderResult = UserAccountManager.Builder().createUserAccount(
                    context, account, viewModel, netModel, log
                )
                if (createUserAccountBuilderResult) {
                    setIniDialog()
                } else setIniDialog(true)
            } else {
                // The dialog and its message are posted before the throw, and the catch below only
                // logs it.
                setIniDialog(true)
                setIniDialogMess(Status.Status.Fail.FAILED_UPLOAD_NO_INTERNET)
                throw Exception(
                    Status.Status.Fail.FAILED_UPLOAD_NO_INTERNET
                )
            }
        } catch (e: Exception) {
            log.logger(
                "E",
                "createUserAccountViewModel_validateNewUserAcc is called."
            )
            Log.i(
                "createUserAccountViewModel_validateNewUserAcc",
                "Something happened we can't proceed. Cause: ${e.cause}, Message: ${e.message}."
            )
        }
    }

    fun getUserSignScreen(navController: NavController) {
        // Popping up to signInRoute inclusively removes any existing sign-in entry first, so the
        // back stack holds a single sign-in destination.
        navController.navigate(
            viewModel.signInRoute,
            NavOptions.Builder()
                .setPopUpTo(viewModel.signInRoute, inclusive = true)
                .build()
        )
    }

    fun createUserAccountViewSub(
        name: String,
        username: String?,
        passwd: String,
        rpasswd: String,
        navController: NavController,
        context: Context,
        netModel: NetworkConnectionsViewModel,
        isNetState: Boolean,
        logger: PriroToLogger.Builder
    ) {
        Log.i(
            "CreateUserAccountViewSub_createUserAccountScaffold",
            "createUserAccountViewSub is called."
        )
        try {
            // Keys 0 to 3 are the positions initUserAccountScaffold reads: name, username,
            // password hash and retyped hash.
            val fields = mutableMapOf<Int, String?>()
            fields[0] = name
            fields[1] = username
            // Only String.hashCode values are kept, so the match below compares hashes and the
            // plain passwords go no further.
            fields[2] = passwd.hashCode().toString()
            fields[3] = rpasswd.hashCode().toString()

            // On mismatch the dialog opens with its message before throwing, and the throw skips
            // account creation.
            if (fields[2] != fields[3]) {
                // Update the dialog message.
                setIniDialog(true)
                setIniDialogMess("Password don't match.")

                // Throw error.
                throw Exception("Password don't match.")
            }

            validateNewUserAcc(
                navController = navController,
                account = initUserAccountScaffold(fields),
                context = context,
                netModel = netModel,
                isNetState = isNetState,
                log = logger
            )
        } catch (e: Exception) {
            // Besides the mismatch, this also catches a NullPointerException raised when username
            // is null and initUserAccountScaffold applies !!.
            Log.e(
                "CreateUserAccountViewSub_createUserAccountViewSub",
                "createUserAccountViewSub failed, Cause: ${e.cause}; Message: ${e.message}"
            )
        }
    }

    private fun initUserAccountScaffold(account: Map<Int, String?>): UserAccount {
        Log.i("createUserAccountViewModel_initUserAccountScaffold", "initUserAccountScaffold is called.")

        // name and username must be non-null or !! throws. The stored hash string parses back to
        // the same Long, for example "a" hashes to 97 and the string "97" becomes 97L.
        // userVersionTag is the username's hash, and dateCreated is read from the shared
        // viewModel's sysDate.
        return UserAccount (
            streamUser = PriroToResponses.UserScaffold (
                name = account[0]!!,
                userName = account[1]!!,
                password = account[2]?.toLong() ?: 0L,
                loginState = false,
                userVersionTag = account[1].hashCode().toLong()
            ),

            dateCreated = viewModel.sysDate
        )
    }
}
