/*
 * Holds the labels, field state and checks for the user profile screen. Two LiveData values carry
 * the username hint and a password-field flag to observers. Username text is checked against a
 * length limit and a regex. A password change is written to the stored account of the user signed
 * in through MainActivityViewModel. The validation helpers do not touch shared state, while
 * changePassword reads the session and then updates the DAO on a background coroutine.
 */
package com.priroto.model

import android.content.Context
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priroto.base.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.text.Regex

class UserProfileViewModel(private val viewModel:MainActivityViewModel): ViewModel() {
    // Constants
    val usernameph = "Username"
    val passwdph = "Password"
    val mpasswdph = "Change Password"
    val submitLab = "Submit"
    val logoutLab = "Logout"
    val usernamestxt = "E.g. @ExampleUser, @user78"
    val usernameLm = 10
    /**
     * Starts on the example hint text. The setter uses postValue, so it may be called from any
     * thread, and observers get the value later on the main thread.
     */
    private val _usernameTextFieldChk = MutableLiveData<String>(usernamestxt)
    val usernameTextFieldChk : LiveData<String>
        get() = _usernameTextFieldChk
    fun setUsernameTextFieldChk(set:String){
        Log.i("userProfileViewModel_setUsernameTextFieldChk","setUsernameTextFieldChk is called.")
        _usernameTextFieldChk.postValue(set)
    }
    private val _passwdTextField = MutableLiveData<Boolean>(true)
    val passwdTextField : LiveData<Boolean>
        get() = _passwdTextField
    fun setpasswdTextField(set:Boolean){
        Log.i("userProfileViewModel_setpasswdTextField","setpasswdTextField is called.")
        _passwdTextField.postValue(set)
    }

    /**
     * Matches either empty text or @ followed by 1 to 10 letters or digits, and Regex.matches
     * tests it against the whole text.
     */
    val regex = "^\$|^@[a-zA-Z0-9]{1,10}$"

    @Composable
    fun <T>CheckConditionComp(item: Boolean, actionT: @Composable () -> T, actionF: @Composable () -> T){
        Log.i("userProfileViewModel_checkCondition","checkConditionComp is called.")
        if(item == true)
            actionT()
        else
            actionF()
    }

    /**
     * Runs exactly one of the two lambdas, and its result is discarded.
     */
    fun <T>checkCondition(item: Boolean, actionT: () -> T, actionF: () -> T){
        Log.i("userProfileViewModel_checkCondition","checkCondition is called.")
        if(item == true)
            actionT()
        else
            actionF()
    }

    // Returns true when the text does not match the pattern
    fun checkTextRegex(pattern:String=regex, lookup: String):Boolean{
        Log.e("","Text is: "+lookup)
        Log.e("","Text regex result: " + Regex(pattern).matches(lookup))
        // With the default pattern, "user78" gives true; "@user78" and empty text give false.
        return !Regex(pattern).matches(lookup)
    }

    fun validateStr(text:String, limit:Int = usernameLm) : Boolean{
        Log.i("userProfileViewModel_validateStr","viewModel_validateStr is called.")
        return text.trim().length > limit
    }

    // "OK" for a well-formed username, else the reason it is not
    fun validationChecks(text: String): String =
        if (validateStr(text) || checkTextRegex(lookup = text)) Status.Status.Fail.INPUT_DATA else "OK"

    fun composableProcess(process: String){
        Log.i("userProfileViewModel_composableProcess","composableProcess: $process")
    }

    // Stores the new password's hashCode in the signed-in account, as create-account does
    fun changePassword(context: Context, passwd: String){
        // An empty password leaves the account unchanged.
        if (passwd.isEmpty()) return
        val username = viewModel.getUsernameSession(context)
        viewModelScope.launch(Dispatchers.IO) {
            // Takes the first account whose username equals the session username. If no account
            // matches, nothing is written.
            viewModel.reportDAO.getUserAcc().firstOrNull { it.streamUser?.userName == username }?.let {
                viewModel.reportDAO.updateUserAccState(
                    it.streamUser!!.copy(password = passwd.hashCode().toLong()), it.userId)
            }
        }
    }
}
