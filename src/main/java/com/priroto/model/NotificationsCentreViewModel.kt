package com.priroto.model

import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.priroto.base.MainActivity
import com.priroto.util.PriroToDAO

/**
 * Holds five independent notification toggles, all false until setCheckedOpt changes one.
 */
class NotificationsCentreViewModel(
    private val priroToDAO: PriroToDAO,
    private val viewModel: MainActivityViewModel
) : ViewModel() {

    //Label attributes set up for reusability in notifications centre
    val label1 = "App notifications"
    val label2 = "New Report"
    val label3 = "New site"
    val label4 = "New Workplace Occ"
    val label5 = "General notifications"
    val label6 = "Login Activity"
    val label7 = "App Updates"

    //Mutable objects settings that can change thru the app for the notifications centre.
    private val _checkedNotif1: MutableLiveData<Boolean> = MutableLiveData(false)
    val checkedNotifc1: LiveData<Boolean>
        get() = _checkedNotif1
    private val _checkedNotif2: MutableLiveData<Boolean> = MutableLiveData(false)
    val checkedNotifc2: LiveData<Boolean>
        get() = _checkedNotif2
    private val _checkedNotif3: MutableLiveData<Boolean> = MutableLiveData(false)
    val checkedNotifc3: LiveData<Boolean>
        get() = _checkedNotif3
    private val _checkedNotif4: MutableLiveData<Boolean> = MutableLiveData(false)
    val checkedNotifc4: LiveData<Boolean>
        get() = _checkedNotif4
    private val _checkedNotif5: MutableLiveData<Boolean> = MutableLiveData(false)
    val checkedNotifc5: LiveData<Boolean>
        get() = _checkedNotif5



    /**
     * action2 defaults to a no-op, so callers may pass only the action for a true item.
     */
    fun checkCondition(item: Boolean, action1: () -> Unit, action2: () -> Unit = { Unit }) {

        if (item) action1.invoke()
        else action2.invoke()
    }

    //Sets checked option for notifications centre fragment
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun setCheckedOpt(set: Boolean, opt: Int, _activity: MainActivity? = null) {
        Log.i("viewModel_NotificationsCentreViewModel", "viewModel_setCheckedOpt is called.")
        if (_activity != null)
            // The permission work runs before the option is posted, and only when an activity is
            // passed.
            viewModel.permissionWorker(_activity, viewModel)

        //Set new notification options in viewModel
        when (opt) {

            // opt values outside 1 to 5 are ignored without error. postValue allows calls off the
            // main thread, but the new state reaches observers later.
            1 -> _checkedNotif1.postValue(set)
            2 -> _checkedNotif2.postValue(set)
            3 -> _checkedNotif3.postValue(set)
            4 -> _checkedNotif4.postValue(set)
            5 -> _checkedNotif5.postValue(set)
        }
    }

}
