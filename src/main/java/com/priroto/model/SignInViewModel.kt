/*
 * Drives the sign-in screen: it holds the screen's labels and observable UI state, checks username
 * input, and signs a user in by matching a username and hashed password against locally stored
 * accounts. setUserAccountViewSub reads the database on the IO dispatcher. Its completion handler
 * then either raises the failure dialog through the dialog StateFlows, or saves the session to
 * SharedPreferences, queues two background workers and hands off to validateUserAcc.
 * validateUserAcc rewrites the account with a fresh session expiry built by
 * initUserAccountScaffold and navigates to the dashboard after two seconds. The details map
 * carries the looked-up username and password hash from the database coroutine to that handler,
 * and each attempt overwrites it.
 */
package com.priroto.model

import android.content.Context
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.work.NetworkType
import com.priroto.base.ERWorkBuilder
import com.priroto.base.Status
import com.priroto.base.Worker1
import com.priroto.base.Worker2
import com.priroto.data.PriroToResponses
import com.priroto.data.ServerResponseUserAccState
import com.priroto.data.UserAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * viewModel supplies the DAO, the dashboard route, the system date and the transaction queue;
 * netModel is used by fetchUserAccounts.
 */
class SignInViewModel(private val viewModel: MainActivityViewModel, private val netModel: NetworkConnectionsViewModel) : ViewModel() {

    val usernameph: String = "Username"
    val passwdph: String = "Password"
    val submitLab = "Submit"
    val createAccountLab = "Create account"

    /**
     * This must stay declared above _usernameTextFieldChk, because property initializers run in
     * order; moved below it, that LiveData would start out null.
     */
    val usernamestxt: String = "E.g. @ExampleUsr, @user78"
    val usernameLm: Int = 10

    // Username textfield messages constants on user screen
    private val _usernameTextFieldChk = MutableLiveData(this.usernamestxt)
    val usernameTextFieldChk: LiveData<String> = _usernameTextFieldChk
    fun setUsernameTextFieldChk(set: String) {
        Log.i("userProfileViewModel_setUsernameTextFieldChk", "setUsernameTextFieldChk is called.")
        // postValue can be called from background threads; if several posts arrive before the main
        // thread runs, observers only see the last one.
        _usernameTextFieldChk.postValue(set)
    }

    // Variable for the password state
    private val _passwdTextField = MutableLiveData(true)
    val passwdTextField: LiveData<Boolean> = _passwdTextField
    fun setpasswdTextField(set: Boolean) {
        Log.i("userProfileViewModel_setpasswdTextField",
            "setpasswdTextField is called.")
        _passwdTextField.postValue(set)
    }

    // Variable for loading icon animation
    private val _animationLoad = MutableLiveData(false)
    val animationLoad: LiveData<Boolean> = _animationLoad
    fun setAnimationLoad(set: Boolean = true) {
        Log.i("signInViewModel_setAnimationLoad", "setAnimationLoad is called.")
        _animationLoad.postValue(set)
    }

    // Variable for loading icon animation complete
    private val _animationLoadComp = MutableStateFlow(false)
    val animationLoadComp: StateFlow<Boolean> = _animationLoadComp
    fun setAnimationLoadComp(set: Boolean = true) {
        Log.i("signInViewModel_setAnimationLoadComp",
            "setAnimationLoadComp is called.")
        // update on a StateFlow is atomic and emits nothing when the value is unchanged, so
        // setting true twice notifies collectors only once.
        _animationLoadComp.update { set }
    }

    // Variable for dialog message
    private val _dialogMessage = MutableStateFlow("")
    val dialogMessage: StateFlow<String> = _dialogMessage
    fun setDialogMessage(set: String) {
        Log.i("signInViewModel_setDialogMessage",
            "setDialogMessage is called.")
        _dialogMessage.update { set }
    }

    // Variable for dialog window state
    private val _stateDialogState = MutableStateFlow(false)
    val stateDialogState: StateFlow<Boolean> = _stateDialogState
    fun setStateDialogState(set: Boolean = true) {
        Log.i("signInViewModel_setStateDialogState",
            "setStateDialogState is called.")
        _stateDialogState.update { set }
    }

    val regex = """^$|^@[a-zA-Z0-9]{1,10}$"""

    /**
     * Composes one of the two lambdas depending on item; their T results are discarded, so the
     * call itself returns Unit.
     */
    @Composable
    fun<T> CheckConditionComp(
        item: Boolean,
        actionT: @Composable () -> T,
        actionF: @Composable () -> T) {
        Log.i("userProfileViewModel_checkCondition",
            "checkConditionComp is called.")
        if (item) actionT()
        else actionF()
    }

    // A catch-all method to handle various functionality
    fun <T> checkCondition(
        item: Boolean,
        actionT: () -> T,
        actionF: () -> T) {
        Log.i("userProfileViewModel_checkCondition",
            "checkCondition is called.")
        // This is the non-composable twin of CheckConditionComp; the chosen lambda's result is
        // likewise discarded.
        if (item) actionT()
        else actionF()
    }

    // A method to check user input using a regular expression
    fun checkTextRegex(
        pattern: String = regex,
        lookup: String): Boolean {

        Log.e("", "Text is: $lookup")
        Log.e("", "Text regex result: ${ lookup.matches(Regex(pattern)) }"
        )
        // The result is inverted, so true means the input is rejected: "@user78" gives false,
        // "user78" gives true.
        return !lookup.matches(Regex(pattern))
    }

    fun validateStr(text: String, limit: Int = usernameLm): Boolean {
        Log.i("userProfileViewModel_validateStr", "viewModel_validateStr is called.")
        // True means too long: "  @ExampleUsr " trims to 11 characters, and 11 > 10 gives true.
        return text.trim().length > limit
    }

    fun storeUserSession(
        context: Context,
        pref: String = "userPreferences",
        item: Any,
        name: String,
        storage: Int = 0): Boolean {

        Log.i("UserAccountManager_storeUserSession", "storeUserSession is called.")
        // MODE_PRIVATE keeps the preferences file readable only by this app; by default every
        // value goes into "userPreferences".
        val sharedPreferences = context.getSharedPreferences(pref, Context.MODE_PRIVATE)
        // The storage code picks the value type: 0 stores a String, 1 a Long, and any other code
        // stores nothing and returns false.
        return when(storage){
            0 -> {
                // The cast throws ClassCastException if item is not a String; apply() writes to
                // disk asynchronously.
                sharedPreferences.edit().putString(name, item as String).apply()
                true
            }
            1 -> {
                sharedPreferences.edit().putLong(name, item as Long).apply()
                true
            }
            else -> false
        }
    }

    fun setUserAccountViewSub(
        username: String?,
        passwd: String,
        navController: NavController,
        context: Context,
        netModel: NetworkConnectionsViewModel) {
        
        Log.i("CreateUserAccountViewSub_createUserAccountScaffold",
            "createUserAccountViewSub is called.")

        // These are filled by the IO coroutine and read by the completion handler, which runs only
        // after that coroutine has finished.
        var lookup: PriroToResponses.UserPrefScaffold? = null
        var userlookup: UserAccount? = null
        // The session expiry is two minutes (120,000 ms) after the call, computed before the
        // lookup starts.
        val time = System.currentTimeMillis() + 120_000

        try {
            // launch returns at once, so this outer try only sees errors raised while starting the
            // job, not errors inside it.
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // When no preference row has this username, !! throws; the catch below
                    // swallows it, lookup stays null, and the handler takes the failure branch.
                    lookup = viewModel.reportDAO.getStreamUserPref().firstOrNull {
                        it.userName == username }!!

                    userlookup = viewModel.reportDAO.getUserAcc().firstOrNull {
                        it.streamUser?.userName  == username
                    }
                }catch (e: Exception) {
                    // The failure dialog is raised once, by the completion handler below.
                    Log.e("CreateUserAccountViewSub_createUserAccountViewSub",
                        "createUserAccountViewSub failed, Cause: ${ e.cause }; " +
                                "Message: ${ e.message }")
                }
            }.invokeOnCompletion {

                // The handler runs on whichever thread completed the job, which is usually an IO
                // thread here.
                details[0] = lookup?.userName
                // hashCode is an Int, so its decimal string, e.g. "-1234", always parses back with
                // toLong below.
                details[1] = passwd.hashCode().toString()

                // Sign-in fails when no username was found, or when the stored password differs
                // from the hash. A missing account also fails, since a Long never equals null.
                if (details[0].isNullOrEmpty() || details[1]?.toLong() !=
                    userlookup?.streamUser?.password){
                    // viewModelScope runs on the main dispatcher; the delay lets the loading
                    // animation play for two seconds before the dialog opens.
                    viewModelScope.launch {
                        delay(2_000)
                        setAnimationLoadComp()
                        setStateDialogState()
                        setDialogMessage(Status.Status.Fail.USER_NF)
                    }
                }else {
                    // The username is stored as a String (code 0) and the expiry time as a Long
                    // (code 1).
                    storeUserSession(context, item = details[0] as String, name = "login_user", storage = 0)
                    storeUserSession(context, item = time, name = "user_session", storage = 1)
                    // Bring the server's accounts and reports into the app once it is online
                    ERWorkBuilder().setContext(context).setUsername(details[0] as String).setWorkManager()
                        .setConstraints(NetworkType.CONNECTED, action = 1)
                        .setWorkId(UUID.randomUUID().toString()).setRequest<Worker1>()
                        .setWorkId(UUID.randomUUID().toString()).setRequest<Worker2>()

                    // userlookup is non-null here, because the success branch requires its
                    // password to equal a non-null Long.
                    validateUserAcc(navController, context, userlookup!!)
                }
            }
        }catch (e: Exception) {
            Log.e("CreateUserAccountViewSub_createUserAccountViewSub",
                "createUserAccountViewSub failed, Cause: ${ e.cause }; " +
                        "Message: ${ e.message }")
        }
    }

    /**
     * Key 0 holds the found username and key 1 the password hash string; both are overwritten on
     * every sign-in attempt.
     */
    val details = mutableMapOf<Int, String?>()

    /**
     * On the success code this stores each returned account, queues each received transaction and
     * reports the account count; on the other codes it only logs.
     */
    private fun setFetchedUserAcc(
        response: ServerResponseUserAccState,
        netStatus: Boolean,
        context: Context) {
        Log.i("viewModelNetworkConnections_setFetchedSites",
            "setFetchedSites is called.")
        when (response.code) {
            Status.Status.Success.STATUS_CODE -> {
                Log.d("viewModelNetworkConnections_setFetchedSites",
                    "data is: $response.")
                try {
                    for (item in response.data) {
                        Log.e("viewModelNetworkConnections_setFetchedSites",
                            "data: $item.")
                        // Each insert runs in its own coroutine, so a database failure there
                        // escapes this try block.
                        viewModelScope.launch(Dispatchers.IO) {
                            viewModel.reportDAO.insertUsrAcc(
                                UserAccount(
                                    streamUser = item,
                                    dateCreated = viewModel.sysDate))
                        }
                    }
                    
                    for (i in response.receive){
                        // Add the submission to the transaction state
                        viewModel.initClientTransactionQueState(transactionQue = i)
                    }
                    
                    // The message carries response.data.size, e.g. 3 when three accounts came
                    // back.
                    viewModel.setSnackStatusMessageWatcher(
                        Status.Status.Success.setSize(
                            response.data.size, Status.Status.Success.ITEM_SITE)
                    )
                } catch (e: Exception) {
                    Log.e("viewModelNetworkConnections_setFetchedSites",
                        "Something happened from the database we " +
                                "can't proceed. Cause: ${ e.cause }; " +
                                "Message: ${ e.message }")
                }
            }
            Status.Status.Success.STATUS_CODE_ERR -> {
                Log.e("viewModelNetworkConnections_setFetchedSites",
                    "Something happened from the database we can't proceed. " +
                            "Cause: ${ response.code }; Message: ${ response.message }")
            }
            else -> {
                Log.wtf("viewModelNetworkConnections_setFetchedSites",
                    "Something happened we can't proceed. " +
                            "Cause: ${ response.code }; Message: ${ response.message }")
            }
        }
    }

    /**
     * Builds one transaction tagged "userAccountTransQue" and asks the network layer to check
     * account status with it as a single-element list.
     */
    private suspend fun fetchUserAccounts(
        netModel: NetworkConnectionsViewModel) {
        val transaction = viewModel.initTransactionQueReport(
            "userAccountTransQue")
        netModel.netImpl.checkUserAccStatus(
            listOf(transaction)
        )

        Log.e("viewModelNetworkConnections_checkUserAccStatus",
            "checkUserAccStatus - transaction is empty: " +
                    "${ listOf(transaction) }")
    }

    fun validateUserAcc(navController: NavController, context: Context,
        account: UserAccount) {
        Log.i("signInViewModel_validateUserAcc", "validateUserAcc is called.")
        // The update is launched on IO, and setUserAccountManager runs right away without waiting
        // for it to finish.
        viewModelScope.launch(Dispatchers.IO) {
            // Set this account as the current user account
            viewModel.reportDAO.updateUserAccState(
                initUserAccountScaffold(account).streamUser!!,
                account.userId)
        }
        viewModel.setUserAccountManager()

        // Navigate to the first destination after a short delay
        viewModelScope.launch(Dispatchers.Main) {
            // Navigation waits two seconds and runs on Main.
            delay(2_000)
            navController.navigate(viewModel.dashboardRoute)
        }
    }

    /**
     * Copies every field of streamUser but sets session to a new expiry; userId is not passed,
     * which is why validateUserAcc supplies account.userId separately.
     */
    fun initUserAccountScaffold(account: UserAccount): UserAccount {
        Log.i("viewModel_initUserAccountScaffold",
            "initUserAccountScaffold is called.")
        val time = System.currentTimeMillis() + 120_000
        Log.e("UserAccountManager_storeUserSession",
            "time is: $time.")
        // Each !! throws if the account has no streamUser.
        return UserAccount(
            streamUser = PriroToResponses.UserScaffold(
                name = account.streamUser!!.name,
                userName = account.streamUser!!.userName,
                password = account.streamUser!!.password,
                loginState = account.streamUser!!.loginState,
                userPrefId = account.streamUser!!.userPrefId,
                userVersionTag = account.streamUser!!.userVersionTag,
                session = time),
            dateCreated = account.dateCreated)
    }
}
