package com.priroto.app.ui

import android.app.Activity
import android.content.pm.PackageManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.ActivityCompat

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PermissionRequests(activity: Activity, requestType: Int){
    val networkPermCheck = ActivityCompat.checkSelfPermission(
        activity,
        android.Manifest.permission.ACCESS_NETWORK_STATE
    )

    // rememberSaveable keeps this flag across configuration changes such as rotation, so once
    // closed the dialog stays closed; it starts true, so the dialog shows on first composition,
    // only while the permission is not granted.
    var dismissBoxState by rememberSaveable { mutableStateOf(networkPermCheck != PackageManager.PERMISSION_GRANTED) }

    if(dismissBoxState) {
        // A back press or a tap outside calls onDismissRequest, which hides the dialog the same
        // way the first button does.
        BasicAlertDialog(
            onDismissRequest = { dismissBoxState = false }
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Only requestType 1 puts any content in the dialog.
                if(requestType == 1) {
                    Icon(
                        Icons.Filled.Info,
                        contentDescription = "Icon for network access"
                    )

                    Spacer(modifier = Modifier.height(12.dp))

                    Text(
                        "Allow access to network",
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp
                    )

                    Spacer(modifier = Modifier.height(10.dp))

                    Text("Allow access to network")

                    Spacer(modifier = Modifier.height(12.dp))

                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // close the dialog box
                        TextButton(onClick = { dismissBoxState = false },
                            content = PermissionRequestLabels.cancelLabel)

                        Spacer(modifier = Modifier.height(10.dp))

                        // The request is asynchronous: the answer arrives later in the activity's
                        // onRequestPermissionsResult with code 100, and the dialog is hidden at
                        // once without waiting for it.
                        // close the dialog box and allow access to the network
                        TextButton(onClick = {
                            ActivityCompat.requestPermissions(
                                activity,
                                arrayOf(android.Manifest.permission.ACCESS_NETWORK_STATE),
                                100  // requestCode: 100 = network access
                            )
                            dismissBoxState = false
                        }, content = PermissionRequestLabels.acceptLabel)
                    }
                }
            }
        }
    }
}
