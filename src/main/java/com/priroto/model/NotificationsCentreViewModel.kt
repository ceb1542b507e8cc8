/*
 * Holds the notification-centre labels and five on/off notification settings as LiveData for a
 * view to observe. Each setting is a private MutableLiveData starting at false, exposed read-only.
 * setCheckedOpt writes one of them, chosen by an option number from 1 to 5, after optionally
 * passing an activity to the main view model's permission worker. checkCondition picks one of two
 * lambdas by a boolean.
 */
package com.priroto.model

import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.priroto.base.MainActivity
import com.priroto.util.PriroToDAO

class NotificationsCentreViewModel(
    private val priroToDAO: PriroToDAO,
    private val viewModel: MainActivityViewModel
) : ViewModel() {

    //Label attributes set up for reusability in notifications centre
    val appNotificationsLab = "App notifications"
    val newReportLab = "New Report"
    val newSiteLab = "New site"
    val newWpoLab = "New Workplace Occ"
    val generalNotificationsLab = "General notifications"
    val loginActivityLab = "Login Activity"
    val appUpdatesLab = "App Updates"

    //Mutable objects settings that can change thru the app for the notifications centre.
    private val _newReportChecked: MutableLiveData<Boolean> = MutableLiveData(false)
    val newReportChecked: LiveData<Boolean>
        get() = _newReportChecked
    private val _newSiteChecked: MutableLiveData<Boolean> = MutableLiveData(false)
    val newSiteChecked: LiveData<Boolean>
        get() = _newSiteChecked
    private val _newWpoChecked: MutableLiveData<Boolean> = MutableLiveData(false)
    val newWpoChecked: LiveData<Boolean>
        get() = _newWpoChecked
    private val _loginActivityChecked: MutableLiveData<Boolean> = MutableLiveData(false)
    val loginActivityChecked: LiveData<Boolean>
        get() = _loginActivityChecked
    private val _appUpdatesChecked: MutableLiveData<Boolean> = MutableLiveData(false)
    val appUpdatesChecked: LiveData<Boolean>
        get() = _appUpdatesChecked



    /**
     * Runs action1 when item is true, otherwise action2, which defaults to a no-op, so callers may
     * pass only the true branch.
     */
    fun checkCondition(item: Boolean, action1: () -> Unit, action2: () -> Unit = {}) {

        if (item) action1.invoke()
        else action2.invoke()
    }

    //Sets checked option for notifications centre fragment
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun setCheckedOpt(set: Boolean, opt: Int, activity: MainActivity? = null) {
        Log.i("viewModel_NotificationsCentreViewModel", "viewModel_setCheckedOpt is called.")
        // The permission worker runs only when an activity is passed; a call without one just
        // updates the setting.
        if (activity != null)
            viewModel.permissionWorker(activity, viewModel)

        //Set new notification options in viewModel
        when (opt) {

            // postValue hands the value to the main thread later, so this may be called from any
            // thread; an opt outside 1 to 5 changes nothing. Example: opt 3 with true sets
            // newWpoChecked.
            1 -> _newReportChecked.postValue(set)
            2 -> _newSiteChecked.postValue(set)
            3 -> _newWpoChecked.postValue(set)
            4 -> _loginActivityChecked.postValue(set)
            5 -> _appUpdatesChecked.postValue(set)
        }
    }

}
