/*
 * Lays out a notification settings column: a bold heading with three switch rows, then a second
 * bold heading with two more rows. Each row is drawn by NotificationOption. It observes one
 * LiveData<Boolean> from NotificationsCentreViewModel for its checked state and passes each toggle
 * back to that view-model, tagged with the row's option number. The row keeps no state of its own,
 * so a switch moves only when the view-model updates the LiveData it observes. Both functions
 * carry RequiresApi for API 33 (TIRAMISU).
 */
package com.priroto.app.ui

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import androidx.navigation.NavController
import com.priroto.base.MainActivity
import com.priroto.model.MainActivityViewModel
import com.priroto.model.NotificationsCentreViewModel

/**
 * The notifications centre: options 1 to 3 are app notifications, 4 and 5 general ones. Turning
 * an option on asks for the app's permissions; turning it off only stores the option.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
@Composable
fun notificationsCentreScreen(
    innerPadding: PaddingValues,
    viewModel: MainActivityViewModel,
    navController: NavController,
    notificationsCentreViewModel: NotificationsCentreViewModel,
    activity: MainActivity
) {
    // m is only a short alias: every label and LiveData below is read from this one view-model.
    val m = notificationsCentreViewModel
    // innerPadding is applied first, then a further 12dp inside it.
    Column(Modifier.padding(innerPadding).padding(12.dp)) {
        Text(m.appNotificationsLab, fontWeight = FontWeight.Bold)
        // The number in each row (1 to 5) is the option id passed to setCheckedOpt. The rows
        // differ only in label, LiveData, id and thumb.
        NotificationOption(m, m.newReportLab, m.newReportChecked, 1, NotificationSwitchThumbs.newReportThumb, activity)
        NotificationOption(m, m.newSiteLab, m.newSiteChecked, 2, NotificationSwitchThumbs.newSiteThumb, activity)
        NotificationOption(m, m.newWpoLab, m.newWpoChecked, 3, NotificationSwitchThumbs.newWpoThumb, activity)
        Text(m.generalNotificationsLab, fontWeight = FontWeight.Bold)
        NotificationOption(m, m.loginActivityLab, m.loginActivityChecked, 4, NotificationSwitchThumbs.loginActivityThumb, activity)
        NotificationOption(m, m.appUpdatesLab, m.appUpdatesChecked, 5, NotificationSwitchThumbs.appUpdatesThumb, activity)
    }
}

/**
 * checkCondition receives the new switch value and two callbacks. The first calls
 * setCheckedOpt(true, opt, activity); the second calls setCheckedOpt(false, opt) without the
 * activity. Which one runs is decided inside checkCondition.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
@Composable
private fun NotificationOption(
    m: NotificationsCentreViewModel, label: String, checked: LiveData<Boolean>, opt: Int,
    thumb: @Composable () -> Unit, activity: MainActivity
) {
    // Until the LiveData holds a value the switch shows off, since false is the initial state.
    val isChecked by checked.observeAsState(false)
    // SpaceBetween puts the label at the start and the switch at the end of the full-width row.
    Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
        Text(label)
        // The NotificationSwitchThumbs lambdas passed in as thumb draw nothing inside the thumb.
        Switch(isChecked, { m.checkCondition(it, { m.setCheckedOpt(true, opt, activity) },
            { m.setCheckedOpt(false, opt) }) }, thumbContent = thumb)
    }
}
